import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen Nokia canvas that also implements Runnable. Its state is held in public fields so
 * other classes can read and change it directly.
 */
public final class GameScreen extends FullCanvas implements Runnable {

    public X_Inline helper;
    public boolean running;
    public Image background;
    public Graphics graphics;
    public int offsetY;
    public int offsetX;
    public int[] cellA;
    public int[] cellB;
    public int[] cellC;
    public byte[] flagBytes;
    public byte activeSide;
    public int[] anchorX;
    public int[] anchorY;
    /**
     * The code here handles values 0 to 6. Index i pairs with autoFlags[i + 3], and 6 pairs with
     * autoFlags[9].
     */
    public int lastSelected;
    public byte focusSlot;
    public int lastAction;
    /**
     * Only two entries are read here. Each pose method checks them as a pair and sets both back to
     * 0 once it has handled them.
     */
    public int[] enemyXs;
    public int[] codeDigits;
    public int bonus;
    public boolean[] actionFlags;
    public boolean[] autoFlags;
    public Image[] halfImages;

    /**
     * Maps the enemyXs pair to an even action code: match i sets lastAction = 2 * i. applyOddPose
     * mirrors this with 2 * i + 1.
     */
    private void applyEvenPose()
    {
        // When codeDigits[5] is 3 or 4, this branch returns early. In that case enemyXs, bonus and
        // focusSlot keep their values.
        if(codeDigits[5] == 3 || codeDigits[5] == 4)
        {
            if(lastSelected == 6 || autoFlags[9])
            {
                actionFlags[0] = true;
                lastAction = 12;
                activeSide = 2;
            }
            drawClippedImage(graphics, anchorX[0], anchorY[0], background, anchorX[0], anchorY[0], 30, 24);
            return;
        }
        // Only the first matching pair counts. Each coordinate is accepted in either form, for
        // example -4 or 54.
        if((enemyXs[0] == -4 || enemyXs[0] == 54) && enemyXs[1] == 0)
        {
            // The action fires if the player picked this slot or if its auto flag is on. A match
            // alone does nothing.
            if(lastSelected == 0 || autoFlags[3])
            {
                actionFlags[0] = true;
                lastAction = 0;
                activeSide = 2;
            }
        } else
        if((enemyXs[0] == -3 || enemyXs[0] == 52) && enemyXs[1] == 0)
        {
            if(lastSelected == 1 || autoFlags[4])
            {
                actionFlags[0] = true;
                lastAction = 2;
                activeSide = 2;
            }
        } else
        if((enemyXs[0] == -1 || enemyXs[0] == 50) && (enemyXs[1] == -3 || enemyXs[1] == 52))
        {
            if(lastSelected == 2 || autoFlags[5])
            {
                actionFlags[0] = true;
                lastAction = 4;
                activeSide = 2;
            }
        } else
        if((enemyXs[0] == -1 || enemyXs[0] == 50) && (enemyXs[1] == -4 || enemyXs[1] == 54))
        {
            if(lastSelected == 3 || autoFlags[6])
            {
                actionFlags[0] = true;
                lastAction = 6;
                activeSide = 2;
            }
        } else
        if((enemyXs[0] == -1 || enemyXs[0] == 50) && (enemyXs[1] == -1 || enemyXs[1] == 50))
        {
            if(lastSelected == 4 || autoFlags[7])
            {
                actionFlags[0] = true;
                lastAction = 8;
                activeSide = 2;
            }
        } else
        if((enemyXs[0] == -1 || enemyXs[0] == 50) && (enemyXs[1] == -2 || enemyXs[1] == 56))
        {
            if(lastSelected == 5 || autoFlags[8])
            {
                actionFlags[0] = true;
                lastAction = 10;
                activeSide = 2;
            }
        } else
        {
            // No pair matched, so the bonus is dropped along with the focus.
            enemyXs[0] = 0;
            enemyXs[1] = 0;
            bonus = 0;
            focusSlot = 0;
        }
        // actionFlags[0] is never cleared in this method. A flag left set by an earlier call still
        // triggers the repaint.
        if(actionFlags[0])
            drawClippedImage(graphics, anchorX[0], anchorY[0], background, anchorX[0], anchorY[0], 30, 24);
        // Every path except the early return ends with the pair and focus at 0. That way the same
        // pair is not handled again on the next call.
        focusSlot = 0;
        enemyXs[0] = 0;
        enemyXs[1] = 0;
    }

    /**
     * Same structure as applyEvenPose, but it checks -3/52 before -4/54. This swaps which pair
     * produces codes 1 and 3.
     */
    private void applyOddPose()
    {
        if(codeDigits[5] == 3 || codeDigits[5] == 4)
        {
            if(lastSelected == 6 || autoFlags[9])
            {
                actionFlags[0] = true;
                lastAction = 13;
                activeSide = 2;
            }
            drawClippedImage(graphics, anchorX[0], anchorY[0], background, anchorX[0], anchorY[0], 30, 24);
            return;
        }
        if((enemyXs[0] == -3 || enemyXs[0] == 52) && enemyXs[1] == 0)
        {
            if(lastSelected == 0 || autoFlags[3])
            {
                actionFlags[0] = true;
                lastAction = 1;
                activeSide = 2;
            }
        } else
        if((enemyXs[0] == -4 || enemyXs[0] == 54) && enemyXs[1] == 0)
        {
            if(lastSelected == 1 || autoFlags[4])
            {
                actionFlags[0] = true;
                lastAction = 3;
                activeSide = 2;
            }
        } else
        if((enemyXs[0] == -1 || enemyXs[0] == 50) && (enemyXs[1] == -3 || enemyXs[1] == 52))
        {
            if(lastSelected == 2 || autoFlags[5])
            {
                actionFlags[0] = true;
                lastAction = 5;
                activeSide = 2;
            }
        } else
        if((enemyXs[0] == -1 || enemyXs[0] == 50) && (enemyXs[1] == -4 || enemyXs[1] == 54))
        {
            if(lastSelected == 3 || autoFlags[6])
            {
                actionFlags[0] = true;
                lastAction = 7;
                activeSide = 2;
            }
        } else
        if((enemyXs[0] == -1 || enemyXs[0] == 50) && (enemyXs[1] == -1 || enemyXs[1] == 50))
        {
            if(lastSelected == 4 || autoFlags[7])
            {
                actionFlags[0] = true;
                lastAction = 9;
                activeSide = 2;
            }
        } else
        if((enemyXs[0] == -1 || enemyXs[0] == 50) && (enemyXs[1] == -2 || enemyXs[1] == 56))
        {
            if(lastSelected == 5 || autoFlags[8])
            {
                actionFlags[0] = true;
                lastAction = 11;
                activeSide = 2;
            }
        } else
        {
            enemyXs[0] = 0;
            enemyXs[1] = 0;
            bonus = 0;
            focusSlot = 0;
        }
        if(actionFlags[0])
            drawClippedImage(graphics, anchorX[0], anchorY[0], background, anchorX[0], anchorY[0], 30, 24);
        focusSlot = 0;
        enemyXs[0] = 0;
        enemyXs[1] = 0;
    }

    /**
     * Draws one 9x9 marker cut from halfImages[3] at source row 33. The source columns are 0, 9,
     * 18, 27 or 36. Nothing is drawn unless flagBytes for the active side holds a recognised
     * value.
     */
    private void drawSelectionMarkers()
    {
        if(lastSelected == 0)
        {
            // Side 0 draws 10 px left of the anchor. Side 1 draws 24 px right of it.
            if(activeSide == 0)
            {
                // For slots 0 and 1, only the value 11 draws a marker. The two sides use swapped
                // columns, 27 and 18.
                if(flagBytes[0] == 11)
                    drawClippedImage(graphics, anchorX[0] - 10, anchorY[0], halfImages[3], 27, 33, 9, 9);
            } else
            if(activeSide == 1)
            {
                if(flagBytes[1] == 11)
                    drawClippedImage(graphics, anchorX[0] + 24, anchorY[0], halfImages[3], 18, 33, 9, 9);
            }
        } else
        if(lastSelected == 1)
        {
            if(activeSide == 0)
            {
                if(flagBytes[0] == 11)
                    drawClippedImage(graphics, anchorX[0] - 10, anchorY[0], halfImages[3], 18, 33, 9, 9);
            } else
            if(activeSide == 1)
            {
                if(flagBytes[1] == 11)
                    drawClippedImage(graphics, anchorX[0] + 24, anchorY[0], halfImages[3], 27, 33, 9, 9);
            }
        } else
        if(lastSelected == 2)
        {
            // For slots 2 to 5, value 11 always uses column 0. Value 13 picks the column for each
            // slot.
            if(activeSide == 0)
            {
                if(flagBytes[0] == 11)
                    drawClippedImage(graphics, anchorX[0] - 10, anchorY[0], halfImages[3], 0, 33, 9, 9);
                else
                if(flagBytes[0] == 13)
                    drawClippedImage(graphics, anchorX[0] - 10, anchorY[0], halfImages[3], 18, 33, 9, 9);
            } else
            if(activeSide == 1)
                if(flagBytes[1] == 11)
                    drawClippedImage(graphics, anchorX[0] + 24, anchorY[0], halfImages[3], 0, 33, 9, 9);
                else
                if(flagBytes[1] == 13)
                    drawClippedImage(graphics, anchorX[0] + 24, anchorY[0], halfImages[3], 18, 33, 9, 9);
        } else
        if(lastSelected == 3)
        {
            if(activeSide == 0)
            {
                if(flagBytes[0] == 11)
                    drawClippedImage(graphics, anchorX[0] - 10, anchorY[0], halfImages[3], 0, 33, 9, 9);
                else
                if(flagBytes[0] == 13)
                    drawClippedImage(graphics, anchorX[0] - 10, anchorY[0], halfImages[3], 27, 33, 9, 9);
            } else
            if(activeSide == 1)
                if(flagBytes[1] == 11)
                    drawClippedImage(graphics, anchorX[0] + 24, anchorY[0], halfImages[3], 0, 33, 9, 9);
                else
                if(flagBytes[1] == 13)
                    drawClippedImage(graphics, anchorX[0] + 24, anchorY[0], halfImages[3], 27, 33, 9, 9);
        } else
        if(lastSelected == 4)
        {
            if(activeSide == 0)
            {
                if(flagBytes[0] == 11)
                    drawClippedImage(graphics, anchorX[0] - 10, anchorY[0], halfImages[3], 0, 33, 9, 9);
                else
                if(flagBytes[0] == 13)
                    drawClippedImage(graphics, anchorX[0] - 10, anchorY[0], halfImages[3], 0, 33, 9, 9);
            } else
            if(activeSide == 1)
                if(flagBytes[1] == 11)
                    drawClippedImage(graphics, anchorX[0] + 24, anchorY[0], halfImages[3], 0, 33, 9, 9);
                else
                if(flagBytes[1] == 13)
                    drawClippedImage(graphics, anchorX[0] + 24, anchorY[0], halfImages[3], 0, 33, 9, 9);
        } else
        if(lastSelected == 5)
        {
            if(activeSide == 0)
            {
                if(flagBytes[0] == 11)
                    drawClippedImage(graphics, anchorX[0] - 10, anchorY[0], halfImages[3], 0, 33, 9, 9);
                else
                if(flagBytes[0] == 13)
                    drawClippedImage(graphics, anchorX[0] - 10, anchorY[0], halfImages[3], 9, 33, 9, 9);
            } else
            if(activeSide == 1)
                if(flagBytes[1] == 11)
                    drawClippedImage(graphics, anchorX[0] + 24, anchorY[0], halfImages[3], 0, 33, 9, 9);
                else
                if(flagBytes[1] == 13)
                    drawClippedImage(graphics, anchorX[0] + 24, anchorY[0], halfImages[3], 9, 33, 9, 9);
        } else
        if(lastSelected == 6)
            if(codeDigits[5] == 0)
                if(activeSide == 0)
                {
                    // Slot 6 draws at a fixed point shifted by offsetX/offsetY rather than at the
                    // anchor. It draws only when codeDigits[5] is 0.
                    if(flagBytes[0] == 5 || flagBytes[0] == 7)
                        drawClippedImage(graphics, 55 + offsetX, 75 + offsetY, halfImages[3], 36, 33, 9, 9);
                } else
                if(activeSide == 1 && (flagBytes[1] == 5 || flagBytes[1] == 7))
                    drawClippedImage(graphics, 55 + offsetX, 75 + offsetY, halfImages[3], 36, 33, 9, 9);
    }
}
