import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * FullCanvas takes the whole display and shows no command bar, so the soft-key labels are drawn by
 * hand in the bottom corners. mapKeyCode turns those keys into codes 21 and 22.
 */
public final class GameScreen extends FullCanvas implements Runnable {
    public X_Inline inlineState;
    public boolean running;
    public int stage = 1;
    public int margin = 16;
    public Image background;
    public Graphics graphics;
    public int screenWidth;
    public int screenHeight;
    public int offsetX2;
    public int menuIndex;
    public int[] menuAnim;
    public int[][] board;
    public int[][] secondaryBoard;
    public int[] session;
    public int fadeAlpha;
    public int linesPerPage;
    public static String currentItem = null;
    public static Vector lines;
    public int itemCount;
    public int pageIndex;
    public int listTop;
    public boolean needsRedraw;
    public int cursorOffset;
    public int difficulty2;
    public int bonusTimer;
    public int[] bonusCells;
    public byte boardSize;
    public int[] bonusValues;
    public int hintsLevel;
    public int selectedIndex;
    public Image[] frames;
    public Image[] sprites;
    public Font smallFont;

    /**
     * Draws the top info panel chosen by bonusTimer (0, or 2 to 6) and menuIndex. Any other
     * combination draws nothing beyond the clip reset.
     */
    private void paintInfoPanel() {
        clipToScreen(graphics);
        int extra = 0;
        if (bonusTimer == 0) {
            if (menuIndex == 0) {
                // The layout call runs once per needsRedraw request. Later frames reuse the
                // current lines and only repaint.
                if (needsRedraw) {
                    if (difficulty2 == 1) {
                        layoutRange(224, 224, 10, screenHeight - 160, 15);
                    } else if (difficulty2 == 2) {
                        layoutRange(224, 224, 10, screenHeight - 160, 15);
                    } else if (difficulty2 == 3) {
                        layoutRange(224, 224, 10, screenHeight - 160, 15);
                    } else if (difficulty2 == 4) {
                        layoutRange(224, 224, 10, screenHeight - 160, 15);
                    } else if (difficulty2 == 5) {
                        layoutRange(224, 224, 10, screenHeight - 160, 15);
                    } else if (difficulty2 == 6) {
                        layoutRange(224, 224, 10, screenHeight - 160, 15);
                    }
                    // The flag is cleared even when difficulty2 is outside 1 to 6 and no layout
                    // ran. The list is then drawn from the current contents of lines.
                    needsRedraw = false;
                }
                drawHighlightedPanel(0, 0, screenWidth, 68);
                drawText(graphics,
                        new StringBuffer(String.valueOf(readLine(222)))
                            .append(bonusValues[boardSize - 3])
                            .append(readLine(223))
                            .toString(),
                        screenWidth - 166, 6, 20);

                // Row r of page p shows element r + linesPerPage * p - 1, and only while that
                // position is within itemCount, so the last page may be partly empty. Example:
                // linesPerPage 4, pageIndex 2 and itemCount 10 draw elements 8 and 9 and skip rows
                // 3 and 4. currentItem is static and ends up holding the last line drawn.
                for (int row = 1; row < linesPerPage + 1; row++) {
                    if (row + linesPerPage * pageIndex < itemCount + 1) {
                        currentItem = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentItem, 60 + offsetX2, listTop + row * 15 - 60, 17);
                    }
                }
                drawClippedImage(graphics, screenWidth - 25, 58, sprites[0], 65, 5, 24, 7);
                drawText(graphics, readLine(250), screenWidth - 30 + cursorOffset, screenHeight - 155, 20);
                return;
            }
            if (menuIndex == 1) {
                if (needsRedraw) {
                    if (difficulty2 == 1)
                        layoutRange(225, 225, 10, screenHeight - 160, 15);
                    else if (difficulty2 == 2)
                        layoutRange(225, 225, 10, screenHeight - 160, 15);
                    else if (difficulty2 == 3)
                        layoutRange(225, 225, 10, screenHeight - 160, 15);
                    else if (difficulty2 == 4)
                        layoutRange(225, 225, 10, screenHeight - 160, 15);
                    else if (difficulty2 == 5)
                        layoutRange(225, 225, 10, screenHeight - 160, 15);
                    else if (difficulty2 == 6)
                        layoutRange(225, 225, 10, screenHeight - 160, 15);
                    needsRedraw = false;
                }
                drawHighlightedPanel(0, 0, screenWidth, 68);
                for (int row = 1; row < linesPerPage + 1; row++) {
                    if (row + linesPerPage * pageIndex < itemCount + 1) {
                        currentItem = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentItem, 60 + offsetX2, listTop + row * 15 - 80, 17);
                    }
                }
                drawClippedImage(graphics, screenWidth - 25, 58, sprites[0], 65, 5, 24, 7);
                drawText(graphics, readLine(250), screenWidth - 30 + cursorOffset, screenHeight - 155, 20);
                return;
            }
            if (menuIndex == 2) {
                drawHighlightedPanel(0, 0, screenWidth, 68);
                drawText(graphics, readLine(226), 60 + offsetX2, 6, 17);
                drawText(graphics, "1.", 36 + offsetX2, 21, 20);
                // Three stored values, bonusCells[0] to bonusCells[2], are listed as ranks 1 to 3.
                // bonusCells must hold at least four entries, because other states read index 3.
                drawText(graphics, new StringBuffer(String.valueOf(bonusCells[0])).toString(), 50 + offsetX2, 21, 20);
                drawText(graphics, "2.", 36 + offsetX2, 36, 20);
                drawText(graphics, new StringBuffer(String.valueOf(bonusCells[1])).toString(), 50 + offsetX2, 36, 20);
                drawText(graphics, "3.", 36 + offsetX2, 51, 20);
                drawText(graphics, new StringBuffer(String.valueOf(bonusCells[2])).toString(), 50 + offsetX2, 51, 20);
                drawClippedImage(graphics, screenWidth - 25, 58, sprites[0], 65, 5, 24, 7);
                drawText(graphics, readLine(250), screenWidth - 30 + cursorOffset, screenHeight - 155, 20);
                return;
            }
        } else if (bonusTimer == 2) {
            if (menuIndex == 0) {
                if (needsRedraw) {
                    if (difficulty2 == 1)
                        layoutRange(228, 229, 10, screenHeight - 160, 15);
                    else if (difficulty2 == 2)
                        layoutRange(228, 229, 10, screenHeight - 160, 15);
                    else if (difficulty2 == 3)
                        layoutRange(228, 229, 10, screenHeight - 160, 15);
                    else if (difficulty2 == 4)
                        layoutRange(228, 229, 10, screenHeight - 160, 15);
                    else if (difficulty2 == 5)
                        layoutRange(228, 229, 10, screenHeight - 160, 15);
                    else if (difficulty2 == 6)
                        layoutRange(228, 229, 10, screenHeight - 140, 15);
                    needsRedraw = false;
                }
                int offset = 0;
                // The panel grows for two difficulty2 values: 2 adds 10 px, and 6 adds 15 px and
                // moves the list rows down 5 px. Example: difficulty2 6 gives a 93 px panel with
                // the page sprite at y 78. Rows here are 14 px apart, not 15.
                if (difficulty2 == 2) extra = 10;
                else if (difficulty2 == 6) {
                    extra = 15;
                    offset = 5;
                }
                drawHighlightedPanel(0, 0, screenWidth, 78 + extra);
                drawText(graphics, readLine(227), 6 + offsetX2 - 5, 6, 20);
                drawText(graphics, new StringBuffer(String.valueOf(bonusCells[3])).toString(), 50 + offsetX2 - 5, 6, 20);
                for (int row = 1; row < linesPerPage + 1; row++) {
                    if (row + linesPerPage * pageIndex < itemCount + 1) {
                        currentItem = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentItem, 60 + offsetX2, listTop + row * 14 - (65 - offset), 17);
                    }
                }
                drawClippedImage(graphics, screenWidth - 25, 63 + extra, sprites[0], 65, 5, 24, 7);
                drawText(graphics, readLine(250), screenWidth - 30 + cursorOffset, screenHeight - 155 + 5 + extra, 20);
                return;
            }
            if (menuIndex == 1) {
                if (needsRedraw) {
                    if (difficulty2 == 1)
                        layoutRange(230, 230, 10, screenHeight - 160, 15);
                    else if (difficulty2 == 2)
                        layoutRange(230, 230, 10, screenHeight - 160, 15);
                    else if (difficulty2 == 3)
                        layoutRange(230, 230, 10, screenHeight - 140, 15);
                    else if (difficulty2 == 4)
                        layoutRange(230, 230, 10, screenHeight - 160, 15);
                    else if (difficulty2 == 5)
                        layoutRange(230, 230, 10, screenHeight - 140, 15);
                    else if (difficulty2 == 6)
                        layoutRange(230, 230, 10, screenHeight - 140, 15);
                    needsRedraw = false;
                }
                int offset = 0;
                int height;
                // This follows the same growth rule as the bonusTimer 2 score panel, but 3 and 5
                // also add 10 px. The footer label moves down with the panel.
                if (difficulty2 == 2 || difficulty2 == 3 || difficulty2 == 5) height = 10;
                else if (difficulty2 == 6) {
                    height = 15;
                    offset = 5;
                } else height = 0;
                drawHighlightedPanel(0, 0, screenWidth, 78 + height);
                for (int row = 1; row < linesPerPage + 1; row++) {
                    if (row + linesPerPage * pageIndex < itemCount + 1) {
                        currentItem = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentItem, 60 + offsetX2, listTop + row * 15 - (80 - offset), 17);
                    }
                }
                drawText(graphics, readLine(252), 55 + offsetX2, 59 + height, 17);
                return;
            }
        } else if (bonusTimer == 3) {
            if (menuIndex == 0) {
                drawHighlightedPanel(0, 0, screenWidth, 68);
                drawText(graphics, readLine(226), 60 + offsetX2, 6, 17);
                drawText(graphics, "1.", 36 + offsetX2, 21, 20);
                // bonusCells[3] is drawn at rank 1 in its own colour, and the colour is restored
                // before the next line. The earlier first and second entries move down to ranks 2
                // and 3.
                graphics.setColor(16776960);
                drawText(graphics, new StringBuffer(String.valueOf(bonusCells[3])).toString(), 50 + offsetX2, 21, 20);
                graphics.setColor(16777215);
                drawText(graphics, "2.", 36 + offsetX2, 36, 20);
                drawText(graphics, new StringBuffer(String.valueOf(bonusCells[0])).toString(), 50 + offsetX2, 36, 20);
                drawText(graphics, "3.", 36 + offsetX2, 51, 20);
                drawText(graphics, new StringBuffer(String.valueOf(bonusCells[1])).toString(), 50 + offsetX2, 51, 20);
                drawClippedImage(graphics, screenWidth - 25, 58, sprites[0], 65, 5, 24, 7);
                drawText(graphics, readLine(250), screenWidth - 30 + cursorOffset, screenHeight - 155, 20);
                return;
            }
            if (menuIndex == 1) {
                if (needsRedraw) {
                    if (difficulty2 == 1)
                        layoutRange(231, 232, 10, screenHeight - 160, 15);
                    else if (difficulty2 == 2)
                        layoutRange(231, 232, 10, screenHeight - 160, 15);
                    else if (difficulty2 == 3)
                        layoutRange(231, 232, 10, screenHeight - 160, 15);
                    else if (difficulty2 == 4)
                        layoutRange(231, 232, 10, screenHeight - 160, 15);
                    else if (difficulty2 == 5)
                        layoutRange(231, 232, 10, screenHeight - 160, 15);
                    else if (difficulty2 == 6)
                        layoutRange(231, 232, 10, screenHeight - 160, 15);
                    needsRedraw = false;
                }
                drawHighlightedPanel(0, 0, screenWidth, 78);
                for (int row = 1; row < linesPerPage + 1; row++) {
                    if (row + linesPerPage * pageIndex < itemCount + 1) {
                        currentItem = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentItem, 60 + offsetX2, listTop + row * 15 - 80, 17);
                    }
                }
                drawText(graphics, readLine(252), 55 + offsetX2, 54, 17);
                return;
            }
        } else if (bonusTimer == 4) {
            if (menuIndex == 0) {
                drawHighlightedPanel(0, 0, screenWidth, 68);
                drawText(graphics, readLine(226), 60 + offsetX2, 6, 17);
                drawText(graphics, "1.", 36 + offsetX2, 21, 20);
                drawText(graphics, new StringBuffer(String.valueOf(bonusCells[0])).toString(), 50 + offsetX2, 21, 20);
                drawText(graphics, "2.", 36 + offsetX2, 36, 20);
                // Here bonusCells[3] takes rank 2, between bonusCells[0] and bonusCells[1].
                graphics.setColor(16776960);
                drawText(graphics, new StringBuffer(String.valueOf(bonusCells[3])).toString(), 50 + offsetX2, 36, 20);
                graphics.setColor(16777215);
                drawText(graphics, "3.", 36 + offsetX2, 51, 20);
                drawText(graphics, new StringBuffer(String.valueOf(bonusCells[1])).toString(), 50 + offsetX2, 51, 20);
                drawClippedImage(graphics, screenWidth - 25, 58, sprites[0], 65, 5, 24, 7);
                drawText(graphics, readLine(250), screenWidth - 30 + cursorOffset, screenHeight - 155, 20);
                return;
            }
            if (menuIndex == 1) {
                if (needsRedraw) {
                    if (difficulty2 == 1)
                        layoutRange(233, 233, 10, screenHeight - 160, 15);
                    else if (difficulty2 == 2)
                        layoutRange(233, 233, 10, screenHeight - 160, 15);
                    else if (difficulty2 == 3)
                        layoutRange(233, 233, 10, screenHeight - 160, 15);
                    else if (difficulty2 == 4)
                        layoutRange(233, 233, 10, screenHeight - 160, 15);
                    else if (difficulty2 == 5)
                        layoutRange(233, 233, 10, screenHeight - 160, 15);
                    else if (difficulty2 == 6)
                        layoutRange(233, 233, 10, screenHeight - 160, 15);
                    needsRedraw = false;
                }
                drawHighlightedPanel(0, 0, screenWidth, 78);
                for (int row = 1; row < linesPerPage + 1; row++) {
                    if (row + linesPerPage * pageIndex < itemCount + 1) {
                        currentItem = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentItem, 60 + offsetX2, listTop + row * 15 - 80, 17);
                    }
                }
                drawText(graphics, readLine(252), 55 + offsetX2, 54, 17);
                return;
            }
        } else if (bonusTimer == 5) {
            if (menuIndex == 0) {
                drawHighlightedPanel(0, 0, screenWidth, 68);
                drawText(graphics, readLine(226), 60 + offsetX2, 6, 17);
                drawText(graphics, "1.", 36 + offsetX2, 21, 20);
                drawText(graphics, new StringBuffer(String.valueOf(bonusCells[0])).toString(), 50 + offsetX2, 21, 20);
                drawText(graphics, "2.", 36 + offsetX2, 36, 20);
                drawText(graphics, new StringBuffer(String.valueOf(bonusCells[1])).toString(), 50 + offsetX2, 36, 20);
                drawText(graphics, "3.", 36 + offsetX2, 51, 20);
                // bonusCells[3] takes rank 3, and the earlier third entry is not shown.
                graphics.setColor(16776960);
                drawText(graphics, new StringBuffer(String.valueOf(bonusCells[3])).toString(), 50 + offsetX2, 51, 20);
                drawClippedImage(graphics, screenWidth - 25, 58, sprites[0], 65, 5, 24, 7);
                drawText(graphics, readLine(250), screenWidth - 30 + cursorOffset, screenHeight - 155, 20);
                return;
            }
            if (menuIndex == 1) {
                if (needsRedraw) {
                    if (difficulty2 == 1)
                        layoutRange(234, 235, 10, screenHeight - 160, 15);
                    else if (difficulty2 == 2)
                        layoutRange(234, 235, 10, screenHeight - 160, 15);
                    else if (difficulty2 == 3)
                        layoutRange(234, 235, 10, screenHeight - 160, 15);
                    else if (difficulty2 == 4)
                        layoutRange(234, 235, 10, screenHeight - 160, 15);
                    else if (difficulty2 == 5)
                        layoutRange(234, 235, 10, screenHeight - 160, 15);
                    else if (difficulty2 == 6)
                        layoutRange(234, 235, 10, screenHeight - 160, 15);
                    needsRedraw = false;
                }
                drawHighlightedPanel(0, 0, screenWidth, 78);
                for (int row = 1; row < linesPerPage + 1; row++) {
                    if (row + linesPerPage * pageIndex < itemCount + 1) {
                        currentItem = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentItem, 60 + offsetX2, listTop + row * 15 - 80, 17);
                    }
                }
                drawText(graphics, readLine(252), 55 + offsetX2, 54, 17);
                return;
            }
        } else if (bonusTimer == 6) {
            if (menuIndex == 0) {
                drawHighlightedPanel(0, 0, screenWidth, 68);
                drawText(graphics, readLine(226), 60 + offsetX2, 6, 17);
                drawText(graphics, "1.", 36 + offsetX2, 21, 20);
                // This uses the same ordering as bonusTimer 3, with bonusCells[3] first.
                graphics.setColor(16776960);
                drawText(graphics, new StringBuffer(String.valueOf(bonusCells[3])).toString(), 50 + offsetX2, 21, 20);
                graphics.setColor(16777215);
                drawText(graphics, "2.", 36 + offsetX2, 36, 20);
                drawText(graphics, new StringBuffer(String.valueOf(bonusCells[0])).toString(), 50 + offsetX2, 36, 20);
                drawText(graphics, "3.", 36 + offsetX2, 51, 20);
                drawText(graphics, new StringBuffer(String.valueOf(bonusCells[1])).toString(), 50 + offsetX2, 51, 20);
                drawClippedImage(graphics, screenWidth - 25, 58, sprites[0], 65, 5, 24, 7);
                drawText(graphics, readLine(250), screenWidth - 30 + cursorOffset, screenHeight - 155, 20);
                return;
            }
            if (menuIndex == 1) {
                if (needsRedraw) {
                    if (difficulty2 == 1)
                        layoutRange(236, 237, 10, screenHeight - 160, 15);
                    else if (difficulty2 == 2)
                        layoutRange(236, 237, 10, screenHeight - 160, 15);
                    else if (difficulty2 == 3)
                        layoutRange(236, 237, 10, screenHeight - 160, 15);
                    else if (difficulty2 == 4)
                        layoutRange(236, 237, 10, screenHeight - 160, 15);
                    else if (difficulty2 == 5)
                        layoutRange(236, 237, 10, screenHeight - 160, 15);
                    else if (difficulty2 == 6)
                        layoutRange(236, 237, 10, screenHeight - 160, 15);
                    needsRedraw = false;
                }
                drawHighlightedPanel(0, 0, screenWidth, 78);
                for (int row = 1; row < linesPerPage + 1; row++) {
                    if (row + linesPerPage * pageIndex < itemCount + 1) {
                        currentItem = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentItem, 60 + offsetX2, listTop + row * 15 - 80, 17);
                    }
                }
                drawClippedImage(graphics, 55 + offsetX2, 59, sprites[0], 0, 5, 10, 5);
                drawText(graphics, readLine(252), 55 + offsetX2, 54, 17);
            }
        }
    }

    /**
     * Paints one page of lines over the background frames[0], with a back and forward footer.
     * linesPerPage, pageIndex and itemCount must agree with the size of lines.
     */
    private void paintItemPage() {
        clipToScreen(graphics);
        graphics.drawImage(frames[0], 0, 0, 20);
        graphics.setFont(smallFont);
        for (int index = 1; index < linesPerPage + 1; index++) {
            if (index + linesPerPage * pageIndex < itemCount + 1) {
                currentItem = (String) lines.elementAt(index + linesPerPage * pageIndex - 1);
                drawText(graphics, currentItem, 60 + offsetX2, listTop + index * 15, 17);
            }
        }

        // cursorOffset moves the right soft-key label left for certain difficulty2 values, and any
        // other value leaves the previous offset in place. It is set after the list because only
        // the footer uses it.
        if (difficulty2 == 1) cursorOffset = 0;
        else if (difficulty2 == 2) cursorOffset = -18;
        else if (difficulty2 == 3 || difficulty2 == 5) cursorOffset = -14;
        else if (difficulty2 == 4 || difficulty2 == 6) cursorOffset = -30;
        else if (difficulty2 == 6) cursorOffset = 4;

        drawClippedImage(graphics, 0, screenHeight - 7, sprites[0], 21, 5, 23, 7);
        drawText(graphics, readLine(249), screenWidth - 169 - margin * 2, screenHeight - 12, 20);

        // fadeAlpha acts as the last page index, so the forward label shows only on earlier pages.
        if (pageIndex < fadeAlpha) {
            drawClippedImage(graphics, screenWidth - 24, screenHeight - 7, sprites[0], 65, 5, 24, 7);
            drawText(graphics, readLine(250), screenWidth - 32 + cursorOffset, screenHeight - 12, 20);
        }
        // A back label shows from the second page on. On the last page it takes the right corner;
        // otherwise it sits 36 px further left so both labels fit.
        if (pageIndex > 0) {
            if (pageIndex == fadeAlpha) {
                drawClippedImage(graphics, screenWidth - 24, screenHeight - 7, sprites[0], 0, 27, 20, 7);
                drawText(graphics, readLine(251), screenWidth - 17, screenHeight - 12, 20);
            } else {
                drawClippedImage(graphics, screenWidth - 60 + cursorOffset, screenHeight - 7, sprites[0], 0, 27, 20, 7);
                drawText(graphics, readLine(251), screenWidth - 53 + cursorOffset, screenHeight - 12, 20);
            }
        }
        // This is only a request, and the VM may ignore it.
        System.gc();
    }

    private void paintSettingsList() {
        clipToScreen(graphics);
        graphics.drawImage(frames[0], 0, 0, 20);
        // Six slots are drawn, each frames[1].getHeight() + 5 px apart from y 26. The highlight
        // goes on slot menuIndex * 2, so menuIndex 0 to 2 marks slots 0, 2 and 4, one per setting.
        for (int index = 0; index < 6; index++) {
            graphics.drawImage(frames[1], 0, 26 + index * (frames[1].getHeight() + 5), 0);
            if (index == menuIndex * 2)
                graphics.drawImage(frames[2], 1, 31 + index * (frames[1].getHeight() + 5), 0);
        }

        // Each label sits on an even slot. With a slot height of 20, label 1 lands at y 25 and
        // label 2 at y 75, one pixel above slots 0 and 2 at 26 and 76.
        for (int index = 1; index < linesPerPage + 1; index++) {
            if (index + linesPerPage * pageIndex < itemCount + 1) {
                currentItem = (String) lines.elementAt(index + linesPerPage * pageIndex - 1);
                drawText(graphics,
                    currentItem,
                    frames[2].getWidth() + 5,
                    2 + index * 2 * (frames[1].getHeight() + 5) - 27,
                    20);
            }
        }

        // hintsLevel 0 picks one string, and any other value picks the other.
        if (hintsLevel == 0) drawText(graphics, readLine(12), frames[2].getWidth() + 16, screenHeight - 155, 0);
        else drawText(graphics, readLine(11), frames[2].getWidth() + 16, screenHeight - 155, 0);

        // selectedIndex is zero-based but is shown one-based.
        drawText(graphics, new StringBuffer(String.valueOf(selectedIndex + 1)).toString(), frames[2].getWidth() + 16, screenHeight - 100, 0);
        drawText(graphics, readLine(13), frames[2].getWidth() + 16, screenHeight - 50, 0);
        drawClippedImage(graphics, 0, screenHeight - 7, sprites[0], 21, 5, 23, 7);
        drawText(graphics, readLine(249), screenWidth - 169 - margin * 2, screenHeight - 12, 20);
    }

    /**
     * This uses the same layout as paintItemPage with a different set of footer strings (34 to
     * 36). It neither sets smallFont nor requests a collection.
     */
    private void paintItemPageAlt() {
        clipToScreen(graphics);
        graphics.drawImage(frames[0], 0, 0, 20);
        for (int index = 1; index < linesPerPage + 1; index++) {
            if (index + linesPerPage * pageIndex < itemCount + 1) {
                currentItem = (String) lines.elementAt(index + linesPerPage * pageIndex - 1);
                drawText(graphics, currentItem, 60 + offsetX2, listTop + index * 15, 17);
            }
        }
        if (difficulty2 == 1) cursorOffset = 0;
        else if (difficulty2 == 2) cursorOffset = -18;
        else if (difficulty2 == 3 || difficulty2 == 5) cursorOffset = -14;
        else if (difficulty2 == 4 || difficulty2 == 6) cursorOffset = -30;
        else if (difficulty2 == 6) cursorOffset = 4;

        drawClippedImage(graphics, 0, screenHeight - 7, sprites[0], 21, 5, 23, 7);
        drawText(graphics, readLine(34), screenWidth - 169 - margin * 2, screenHeight - 12, 20);

        if (pageIndex < fadeAlpha) {
            drawClippedImage(graphics, screenWidth - 24, screenHeight - 7, sprites[0], 65, 5, 24, 7);
            drawText(graphics, readLine(35), screenWidth - 32 + cursorOffset, screenHeight - 12, 20);
        }
        if (pageIndex > 0) {
            if (pageIndex == fadeAlpha) {
                drawClippedImage(graphics, screenWidth - 24, screenHeight - 7, sprites[0], 0, 27, 20, 7);
                drawText(graphics, readLine(36), screenWidth - 17, screenHeight - 12, 20);
            } else {
                drawClippedImage(graphics, screenWidth - 60 + cursorOffset, screenHeight - 7, sprites[0], 0, 27, 20, 7);
                drawText(graphics, readLine(36), screenWidth - 53 + cursorOffset, screenHeight - 12, 20);
            }
        }

    }

    private void clipToScreen(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Draws one w-by-h cell of a sprite sheet at (x, y). The clip is narrowed to the cell and the
     * whole sheet is shifted back by (srcX, srcY), so only that cell shows. Example: (screenWidth
     * - 25, 58) with source (65, 5) and size 24x7 places the sheet at (screenWidth - 90, 53). The
     * clip stays narrowed afterwards, which is why each paint method starts with clipToScreen.
     */
    private static void drawClippedImage(Graphics g, int x, int y, Image image, int srcX, int srcY, int w, int h) {
        g.setClip(x, y, w, h);
        g.drawImage(image, x - srcX, y - srcY, 20);
    }

    // Maps a game action to an internal key code, falling back to the raw key code.
    private static int mapKeyCode(int key, int fallback) {
        // The Canvas game actions UP, LEFT, RIGHT and DOWN keep their own values, and FIRE becomes
        // 20. Game actions are tested before the raw code, so any other action falls through to
        // the raw key.
        if (key == 1) return 1;
        if (key == 6) return 6;
        if (key == 2) return 2;
        if (key == 5) return 5;
        if (key == 8) return 20;
        // The two soft keys are accepted with either sign of the key code and become 21 and 22.
        // Every other raw code is returned unchanged.
        if (fallback == 6 || fallback == -6) return 21;
        if (fallback == 7 || fallback == -7) return 22;
        return fallback;
    }
}
