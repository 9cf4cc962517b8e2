import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas that renders each screen state into the bgBuffer off-screen image and then
 * copies that image to screenGraphics in one draw.
 */
public final class GameScreen extends FullCanvas implements Runnable {

    public X_Inline slotCanvas;

    public boolean dataLoaded;

    public String statusText;

    public int margin = 16;

    public Thread gameThread;

    public Image bgBuffer;

    public Graphics screenGraphics;

    public Graphics offscreen2;

    public int xBase;

    public int yBase;

    public int panelX;

    public int panelY;

    public int offsetY;

    public int offsetX;

    public int speed2;

    public boolean colaMode;

    public boolean[] showFlags;

    public int[][] scrollTbl;

    public byte diskFrame2;

    public Image[] scrollSprites2;

    public Image[] mergeImages;

    public Image[] backImages;

    public Image[] softkeySprites;

    public Font smallFont;

    public Font bigFont;

    public boolean backPending;

    private void drawScreen(int state) {
        // States 0, 1 and 30 draw nothing here and leave the screen as it was.
        if (state != 0 && state != 1 && state != 30) {
            // The buffer is created on first use at xBase by yBase and reused for every later
            // frame.
            if (this.bgBuffer == null) {
                this.bgBuffer = Image.createImage(xBase, yBase);
                offscreen2 = this.bgBuffer.getGraphics();
            }
            clipToScreen(offscreen2);
            if (state == 4) {
                try {
                    // back.png is loaded at most once, and only while backPending is set.
                    if (backImages == null && backPending) {
                        backImages = new Image[1];
                        backImages[0] = Image.createImage("/back.png");
                        backPending = false;
                    }
                } catch (Exception e) {
                    // a missing background image is ignored
                }
                if (colaMode) {
                    offscreen2.setColor(6183263);
                } else {
                    offscreen2.setColor(2825824);
                }
                offscreen2.fillRect(0, 0, xBase, yBase);
                if (colaMode) {
                    // diskFrame2 scales the scrollTbl[speed2] offsets, so at 0 tiles sit at their
                    // base spots. At 1 each row gets one extra tile and shifts left by [0] and
                    // down by [1]. This extra tile carries the diagonal one row up (154 = 132 +
                    // 22, 77 = 99 - 22) and moves only vertically.
                    if (diskFrame2 == 1) {
                        drawClippedImage(offscreen2, 154, 77 + diskFrame2 * scrollTbl[speed2][1], backImages[0], 22, 70, 22, 22);
                    }
                    // Rows step 44 px left and 22 px down (x 132/88/44, y 99/121/143) and widen by
                    // two tiles each. With diskFrame2 at 0, the second row has 4 tiles at x 88,
                    // 110, 132 and 154.
                    for (int col = 0; col < 2 + diskFrame2; col++) {
                        drawClippedImage(offscreen2, 132 + col * 22 - diskFrame2 * scrollTbl[speed2][0], 99 + diskFrame2 * scrollTbl[speed2][1], backImages[0], 22, 70, 22, 22);
                    }
                    for (int col = 0; col < 4 + diskFrame2; col++) {
                        drawClippedImage(offscreen2, 88 + col * 22 - diskFrame2 * scrollTbl[speed2][0], 121 + diskFrame2 * scrollTbl[speed2][1], backImages[0], 22, 70, 22, 22);
                    }
                    for (int col = 0; col < 6 + diskFrame2; col++) {
                        drawClippedImage(offscreen2, 44 + col * 22 - diskFrame2 * scrollTbl[speed2][0], 143 + diskFrame2 * scrollTbl[speed2][1], backImages[0], 22, 70, 22, 22);
                    }
                } else {
                    // Same layout as the colaMode branch, but the tiles come from source x 66
                    // instead of 22.
                    if (diskFrame2 == 1) {
                        drawClippedImage(offscreen2, 154, 77 + diskFrame2 * scrollTbl[speed2][1], backImages[0], 22, 70, 22, 22);
                    }
                    for (int col = 0; col < 2 + diskFrame2; col++) {
                        drawClippedImage(offscreen2, 132 + col * 22 - diskFrame2 * scrollTbl[speed2][0], 99 + diskFrame2 * scrollTbl[speed2][1], backImages[0], 66, 70, 22, 22);
                    }
                    for (int col = 0; col < 4 + diskFrame2; col++) {
                        drawClippedImage(offscreen2, 88 + col * 22 - diskFrame2 * scrollTbl[speed2][0], 121 + diskFrame2 * scrollTbl[speed2][1], backImages[0], 66, 70, 22, 22);
                    }
                    for (int col = 0; col < 6 + diskFrame2; col++) {
                        drawClippedImage(offscreen2, 44 + col * 22 - diskFrame2 * scrollTbl[speed2][0], 143 + diskFrame2 * scrollTbl[speed2][1], backImages[0], 66, 70, 22, 22);
                    }
                }
                // 44x41 pieces climb diagonally, 44 px right and 22 px up per step. For i3 = 1 the
                // piece goes to x 44, y -17 before the scroll offset.
                for (int i3 = 0; i3 < 2 + diskFrame2; i3++) {
                    int x = i3 * 44;
                    int y = 5 - i3 * 22;
                    if (colaMode) {
                        drawClippedImage(offscreen2, x - diskFrame2 * scrollTbl[speed2][0], y + diskFrame2 * scrollTbl[speed2][1], backImages[0], 0, 0, 44, 41);
                    } else {
                        drawClippedImage(offscreen2, x - diskFrame2 * scrollTbl[speed2][0], y + diskFrame2 * scrollTbl[speed2][1], backImages[0], 44, 0, 44, 41);
                    }
                }
                for (int i3 = 0; i3 < 4 + diskFrame2; i3++) {
                    int x = i3 * 44;
                    int y = 114 - i3 * 22;
                    if (colaMode) {
                        drawClippedImage(offscreen2, x - diskFrame2 * scrollTbl[speed2][0], y + diskFrame2 * scrollTbl[speed2][1], backImages[0], 0, 41, 44, 51);
                    } else {
                        drawClippedImage(offscreen2, x - diskFrame2 * scrollTbl[speed2][0], y + diskFrame2 * scrollTbl[speed2][1], backImages[0], 44, 41, 44, 51);
                    }
                }
            } else if (state == 20 || state == 21 || state == 2 || state == 3 || state == 10 || state == 11 || state == 13 || state == 15 || state == 12) {
                // This group shares the layer order: black fill, backImages[1] at the top, then
                // backImages[0] aligned to the bottom edge 67 px up.
                loadImages(0);
                offscreen2.setColor(0);
                offscreen2.fillRect(0, 0, xBase, yBase);
                clipToScreen(offscreen2);
                offscreen2.drawImage(backImages[1], 0, 0, 20);
                offscreen2.drawImage(backImages[0], 0, yBase - 67, 20);
                clipToScreen(offscreen2);
                if (state == 0 || state == 1) {
                    offscreen2.drawImage(mergeImages[1], 55, 20 + offsetY, 20);
                }
                // State 15 adds a 20 px bar across the top with a one-pixel frame and two black
                // boxes at x 3 and x 52.
                if (state == 15) {
                    clipToScreen(offscreen2);
                    offscreen2.setColor(8947848);
                    offscreen2.fillRect(0, 0, xBase, 20);
                    offscreen2.setColor(10865398);
                    offscreen2.drawLine(0, 0, xBase, 0);
                    offscreen2.drawLine(0, 0, 0, 19);
                    offscreen2.setColor(4473924);
                    offscreen2.drawLine(0, 19, xBase, 19);
                    offscreen2.drawLine(xBase - 1, 1, xBase - 1, 19);
                    offscreen2.setColor(0);
                    offscreen2.fillRect(3, 3, 46, 13);
                    offscreen2.fillRect(52, 3, 70, 13);
                    loadHalfImages();
                } else if (state == 20) {
                    loadImages(20);
                } else if (state == 21) {
                    loadImages(20);
                }
            }
            // States 5 to 8 take the else branch. Every other state reaching here draws extra
            // content only for 9 and 12.
            if (state != 5 && state != 6 && state != 7 && state != 8) {
                if (state == 9) {
                    loadImages(3);
                    drawPanel(offscreen2, 0, 0, xBase, yBase);
                    // Centres the image: (xBase - width) >> 1. A 100 px image on a 176 px screen
                    // lands at x 38. Anchor 0 is treated as TOP|LEFT.
                    offscreen2.drawImage(backImages[0], (xBase - backImages[0].getWidth()) >> 1, (yBase - backImages[0].getHeight()) >> 1, 0);
                    drawClippedImage(offscreen2, 0, yBase - 7, softkeySprites[0], 65, 19, 21, 7);
                    // With margin at 16 this x works out to xBase - 201.
                    drawText(offscreen2, readLine(249), xBase - 169 - margin * 2, yBase - 12, 20);
                } else if (state == 12) {
                    // The 120x126 panel is clipped to its own rectangle so its fills cannot spill
                    // outside panelX, panelY.
                    offscreen2.setClip(panelX, panelY, 120, 126);
                    offscreen2.setColor(8487297);
                    offscreen2.fillRect(panelX, panelY, 120, 126);
                    offscreen2.setColor(16494429);
                    offscreen2.fillRect(6 + panelX, 25 + panelY, 108, 96);
                    offscreen2.setColor(0);
                    drawText(offscreen2, readLine(198), 60 + panelX, 5 + panelY, 17);
                    offscreen2.drawLine(panelX, panelY, 120 + panelX, panelY);
                    offscreen2.drawLine(panelX, panelY, panelX, 126 + panelY);
                    // Seven 14 px rows starting 24 px below panelY. Each row is outlined in black,
                    // and the next loop draws white one pixel up and left.
                    for (int i7 = 0; i7 < 7; i7++) {
                        int kk = i7 * 14 + 24;
                        offscreen2.setColor(0);
                        offscreen2.drawRect(5 + panelX, kk + panelY, 110, 14);
                    }
                    for (int i7 = 0; i7 < 7; i7++) {
                        int kk = i7 * 14 + 23;
                        offscreen2.setColor(16777215);
                        offscreen2.drawRect(4 + panelX, kk + panelY, 110, 14);
                    }
                    clipToScreen(offscreen2);
                    offscreen2.setColor(0);
                    offscreen2.fillRect(0, yBase - 10, xBase, 10);
                    drawClippedImage(offscreen2, 0, yBase - 7, softkeySprites[0], 65, 19, 21, 7);
                    drawText(offscreen2, readLine(249), xBase - 169 - margin * 2, yBase - 12, 20);
                    if (showFlags[3]) {
                        drawClippedImage(offscreen2, xBase - 7, yBase - 7, softkeySprites[0], 44, 5, 15, 7);
                        drawText(offscreen2, readLine(252), xBase - 18, yBase - 12, 20);
                    }
                    loadHalfImages();
                }
            } else {
                loadImages(4);
                drawPanel(offscreen2, 0, 0, xBase, yBase);
                offscreen2.drawImage(backImages[0], (xBase - backImages[0].getWidth()) >> 1, (yBase - backImages[0].getHeight()) >> 1, 0);
                clipToScreen(offscreen2);
                offscreen2.setFont(bigFont);
                offscreen2.setColor(16777215);
                // State 5 shows only the panel, image and softkey. States 6 to 8 each add four
                // sprite pieces about 111 px below panelY.
                if (state != 5) {
                    if (state == 6) {
                        clipToScreen(offscreen2);
                        drawClippedImage(offscreen2, 20 + panelX, 101 + panelY + 10, scrollSprites2[1], 122, 21, 9, 21);
                        drawClippedImage(offscreen2, 44 + panelX, 101 + panelY + 10, scrollSprites2[1], 134, 21, 8, 21);
                        drawClippedImage(offscreen2, 65 + panelX, 102 + panelY + 10, scrollSprites2[1], 145, 21, 15, 21);
                        drawClippedImage(offscreen2, 85 + panelX, 101 + panelY + 10, scrollSprites2[1], 21, 21, 21, 21);
                    } else if (state == 7) {
                        drawClippedImage(offscreen2, 17 + panelX, 101 + panelY + 10, scrollSprites2[1], 105, 21, 14, 21);
                        drawClippedImage(offscreen2, 38 + panelX, 101 + panelY + 10, scrollSprites2[1], 63, 21, 21, 21);
                        drawClippedImage(offscreen2, 62 + panelX, 101 + panelY + 10, scrollSprites2[1], 84, 21, 21, 21);
                        drawClippedImage(offscreen2, 86 + panelX, 101 + panelY + 10, scrollSprites2[1], 42, 21, 21, 21);
                    } else if (state == 8) {
                        drawClippedImage(offscreen2, 27 + panelX, 101 + panelY + 10, scrollSprites2[1], 0, 21, 21, 21);
                        drawClippedImage(offscreen2, 49 + panelX, 101 + panelY + 10, scrollSprites2[1], 127, 0, 21, 21);
                        drawClippedImage(offscreen2, 72 + panelX, 101 + panelY + 10, scrollSprites2[1], 84, 0, 21, 21);
                        drawClippedImage(offscreen2, 97 + panelX, 101 + panelY + 10, scrollSprites2[1], 105, 0, 21, 21);
                    }
                }
                screenGraphics.setFont(smallFont);
                clipToScreen(offscreen2);
                drawClippedImage(offscreen2, 0, yBase - 7, softkeySprites[0], 65, 19, 21, 7);
                drawText(offscreen2, readLine(249), xBase - 169 - margin * 2, yBase - 12, 20);
            }
            // copy the finished frame to the screen
            clipToScreen(screenGraphics);
            // Anchor 20 is TOP|LEFT, so the buffer covers the screen from its origin.
            screenGraphics.drawImage(this.bgBuffer, 0, 0, 20);
            return;
        }
    }

    private void drawInfoBox() {
        int boxW = 100;
        int boxH = 60;
        // Centred the same way as the images: with xBase 176, boxX is 38.
        int boxX = (xBase - boxW) >> 1;
        int boxY = (yBase - boxH) >> 1;
        // The drawn panel is 20 px wider than boxW, so it starts 10 px further left and stays
        // centred. On 176 px it spans x 28 to 148.
        drawHighlightedPanel(boxX - 10, boxY, 120, boxH);
        drawText(screenGraphics, readLine(14), boxX + 6, boxY + 10, 17);
        drawText(screenGraphics, readLine(15), boxX + 5, boxY + 30, 17);
    }

    private void drawConfirmBox() {
        int boxW = 100;
        int boxH = 60;
        int boxX = (xBase - boxW) >> 1;
        int boxY = (yBase - boxH) >> 1;
        drawHighlightedPanel(boxX, boxY, boxW, boxH);
        drawText(screenGraphics, readLine(238), boxX + 6, boxY + 10, 17);
        drawText(screenGraphics, readLine(239), boxX + 5, boxY + 30, 17);
    }
}
