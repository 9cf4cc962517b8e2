import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas that holds the game state in public fields and draws it. paintMenu2 draws the
 * shop menu and paintGame draws one game frame. Both methods also advance state, so each call
 * changes what the next call shows.
 */
public final class GameCanvas extends FullCanvas implements Runnable {
    public X_Inline helper;

    public boolean running;

    public int level = 1;

    public int margin = 16;

    public Image background;

    public Graphics g;

    public Random random = new Random();

    public int mode;

    public byte frameTick;

    public int state;

    public int screenWidth;

    public int screenHeight;

    public int panelWidth;

    public int offsetY2;

    public int offsetX2;

    public int originY;

    public int menuIndex;

    public int[] blockX;

    public int[] blockY;

    public int[] cellValues;

    public int[] cellTypes;

    public int[] cellStates;

    public int[] stats;

    public byte commandState;

    public byte dialogMode;

    public int[] coins;

    public int[] prices;

    public int linesPerPage;

    public static String currentItem = null;

    public static Vector lines;

    public int itemCount;

    public int pageIndex;

    public int listTop;

    public boolean needsRedraw;

    public int cursorOffset;

    public int difficulty2;

    /**
     * Pose index per side: slot 0 is the left figure and slot 1 the right, with values 0 to 13
     * chosen in paintGame's switch. Slot 3 picks which message the moveStep 3 panel shows.
     */
    public byte[] layerImage;

    /**
     * Selects which layerImage slot is drawn this frame: 0 or 1. Any other value, such as the -1
     * set after a round ends, draws no figure.
     */
    public byte activeSide;

    /**
     * Top-left of the last drawn figure pose, recorded so the next frame can repaint the
     * background over it before drawing the new pose.
     */
    public int[] anchorX;

    public int[] anchorY;

    public byte animPhase;

    public byte inputPos;

    /**
     * In the sequence phase this holds the countdown shown on screen, not a key code. It drops by
     * one every fifth frame and is reset to 5.
     */
    public int keyCode;

    public int lastSelected;

    public int lastAction;

    /**
     * The player's entries for the five sequence slots. 0 means not yet entered, 1 to 4 are the
     * symbols. Slot 4 being set means input is complete.
     */
    public int[] moveSequenceB;

    /**
     * Slots 0 to 4 hold the target symbols, each 1 to 4. Slot 5 is the phase: 1 generates a new
     * sequence, 2 runs input and countdown, 3 is success and 4 is failure.
     */
    public int[] moveSequenceA;

    public int moveStep;

    public int bossTimer;

    public int[] scores;

    public int moneyGetCount;

    public byte boardSize;

    public int[] rewards;

    public boolean[] eventFlags;

    public boolean actionPending;

    /**
     * Indexed as menuIndex + 3 or lastSelected + 3, so the first three entries are not used by
     * these paths. With menuIndex reaching 6 the array needs at least 10 entries.
     */
    public boolean[] menuOpen;

    public Image[] halfImages;

    public Image[] titleImages;

    public Image[] sprites;

    public Font smallFont;

    public Font titleFont;

    public boolean checkInput;

    public boolean flagConfirmPending;

    public boolean countdownPaused;

    /**
     * Draws the shop page: background, title, the stats[1] value, a paged text list, the current
     * item's numbers and the previous/next labels. It also performs a pending purchase, so
     * painting has side effects.
     */
    private void paintMenu2() {
        drawClippedImage(g, 0, 0, background, 0, 0, screenWidth,
                         screenHeight); //Background

        // Repaints the 90x30 area behind the two price rows so the new numbers do not overdraw the
        // old ones.
        drawClippedImage(g, 10 + offsetX2 + 0, 70 + originY, background,
                         10 + offsetX2, 70 + originY, 90, 30);

        resetClip(g);

        g.setFont(titleFont);
        g.setColor(0xffffff);

        drawText(g,
                 s_getString(207),
                 43 + offsetX2 + 0, 4 + originY + 3, 20);

        g.setFont(smallFont);
        drawNumber(g, stats[1], 115 + offsetX2 + 0, 31 + originY + 7, false,
                   1);

        resetClip(g);
        // dialogMode 1 to 3 shows a red message for five frames (frameTick 0 to 4). It then lays
        // out the text list for string 211 and drops back to 0. Mode 0 shows the list in white.
        if (dialogMode == 1) {

            if (frameTick < 5) {
                g.setColor(0xff0000);
                // needsRedraw makes layoutRange run once per message rather than on every frame,
                // because the flag is cleared right after.
                if (needsRedraw) {

                    if (difficulty2 == 1) {
                        layoutRange(208, 208, 50, screenHeight - 12 - 24, 15);
                    } else if (difficulty2 == 2) {
                        layoutRange(208, 208, 50, screenHeight - 12 - 24, 15);
                    } else if (difficulty2 == 3) {
                        layoutRange(208, 208, 50, screenHeight - 12 - 24, 15);
                    } else if (difficulty2 == 4) {
                        layoutRange(208, 208, 50, screenHeight - 12 - 24, 15);
                    } else if (difficulty2 == 5) {
                        layoutRange(208, 208, 50, screenHeight - 12 - 24, 15);
                    } else if (difficulty2 == 6) {
                        layoutRange(208, 208, 50, screenHeight - 12 - 24, 15);
                    }
                    needsRedraw = false;
                }
                // Shows page pageIndex of lines: row a (1-based) is element a +
                // linesPerPage*pageIndex - 1. With 5 lines per page, page 2 and itemCount 12, rows
                // 1 and 2 draw elements 10 and 11, and rows 3 to 5 are skipped.
                for (int a = 1; a < linesPerPage + 1; a++) {
                    if (a + linesPerPage * pageIndex < itemCount + 1) {
                        currentItem = (String) lines.elementAt(a + linesPerPage * pageIndex - 1);
                        drawText(g, currentItem, 60 + offsetX2 + 0, listTop + a * 12 + 58, 17);

                    }
                }

            } else {

              // Once the message frames are over, the list is laid out again for string 211 and
              // the dialog ends. Only difficulty2 4 uses 20 as the third argument here.
              if(difficulty2==1){layoutRange(211, 211, 50, screenHeight    - 12 - 24, 15);}
              else if(difficulty2==2){layoutRange(211, 211, 50, screenHeight    - 12 - 24, 15);}
              else if(difficulty2==3){layoutRange(211, 211, 50, screenHeight    - 12 - 24, 15);}
              else if(difficulty2==4){layoutRange(211, 211, 20, screenHeight    - 12 - 24, 15);}
              else if(difficulty2==5){layoutRange(211, 211, 50, screenHeight    - 12 - 24, 15);}
              else if(difficulty2==6){layoutRange(211, 211, 50, screenHeight    - 12 - 24, 15);}
              dialogMode = 0;
            }
          }
          else if (dialogMode == 2) {

              if(frameTick<5){
                  g.setColor(0xff0000);
                  if(needsRedraw){
                if(difficulty2==1){layoutRange(209, 209, 50, screenHeight    - 12 - 24, 15);}
                else if(difficulty2==2){layoutRange(209, 209, 50, screenHeight    - 12 - 24, 15);}
                else if(difficulty2==3){layoutRange(209, 209, 50, screenHeight    - 12 - 24, 15);}
                else if(difficulty2==4){layoutRange(209, 209, 50, screenHeight    - 12 - 24, 15);}
                else if(difficulty2==5){layoutRange(209, 209, 50, screenHeight    - 12 - 24, 15);}
                else if(difficulty2==6){layoutRange(209, 209, 50, screenHeight    - 12 - 24, 15);}
                    needsRedraw = false;
               }
               for(int a = 1; a < linesPerPage+1; a++){
                if(a + linesPerPage*pageIndex < itemCount + 1){
                    currentItem = (String) lines.elementAt(a+linesPerPage*pageIndex-1);
                     drawText(g, currentItem, 60 + offsetX2 + 0, listTop+a*12+58, 17);
                }
              }
              }
              else {
              if(difficulty2==1){layoutRange(211, 211, 50, screenHeight    - 12 - 24, 15);}
              else if(difficulty2==2){layoutRange(211, 211, 50, screenHeight    - 12 - 24, 15);}
              else if(difficulty2==3){layoutRange(211, 211, 50, screenHeight    - 12 - 24, 15);}
              else if(difficulty2==4){layoutRange(211, 211, 20, screenHeight    - 12 - 24, 15);}
              else if(difficulty2==5){layoutRange(211, 211, 50, screenHeight    - 12 - 24, 15);}
              else if(difficulty2==6){layoutRange(211, 211, 50, screenHeight    - 12 - 24, 15);}
              dialogMode = 0;
            }
          }
          else if (dialogMode == 3) {
              if(frameTick<5){
                  g.setColor(0xff0000);
                // Mode 3 draws whatever lines already holds, without a layoutRange call. Rows are
                // 9 px apart for difficulty2 2 to 4 and 12 px otherwise.
                if(difficulty2==2||difficulty2==3||difficulty2==4){
                  for(int a = 1; a < linesPerPage+1; a++){
                  if(a + linesPerPage*pageIndex < itemCount + 1){
                    currentItem = (String) lines.elementAt(a+linesPerPage*pageIndex-1);
                     drawText(g, currentItem, 60 + offsetX2 + 0, listTop+a*9+58, 17);
                  }
                }
                }
                else {
                  for (int a = 1; a < linesPerPage + 1; a++) {
                    if (a + linesPerPage * pageIndex < itemCount + 1) {
                        currentItem = (String) lines.elementAt(a +
                            linesPerPage * pageIndex - 1);
                        drawText(g,
                                 currentItem,
                                 60 + offsetX2 + 0, listTop + a * 12 + 58, 17);

                    }
                }
                }
            } else {

              if (difficulty2 == 1) {
                  layoutRange(211, 211, 50, screenHeight - 12 - 24, 15);
              } else if (difficulty2 == 2) {
                  layoutRange(211, 211, 50, screenHeight - 12 - 24, 15);
              } else if (difficulty2 == 3) {
                  layoutRange(211, 211, 30, screenHeight - 12 - 24, 15);
              } else if (difficulty2 == 4) {
                  layoutRange(211, 211, 20, screenHeight - 12 - 24, 15);
              } else if (difficulty2 == 5) {
                  layoutRange(211, 211, 50, screenHeight - 12 - 24, 15);
              } else if (difficulty2 == 6) {

                  layoutRange(211, 211, 50, screenHeight - 12 - 24, 15);
              }
              dialogMode = 0;
            }
        } else {
            g.setColor(0xffffff);
            for (int a = 1; a < linesPerPage + 1; a++) {
                if (a + linesPerPage * pageIndex < itemCount + 1) {
                    currentItem = (String) lines.elementAt(a +
                        linesPerPage * pageIndex - 1);
                    drawText(g,
                             currentItem,
                             60 + offsetX2 + 0, listTop + a * 12 + 58, 17);

                }
            }
        }
        // drawText anchors follow Graphics: 20 is TOP|LEFT and 17 is TOP|HCENTER.
        g.setColor(0xffffff);

        // An item not yet opened shows its two numbers. An opened one shows a red notice instead,
        // and a purchase request for it is discarded.
        if (!menuOpen[menuIndex + 3]) {
            drawText(g,
                     s_getString(212),
                     10 + offsetX2 + 0,
                     70 + originY, 20);
            drawText(g,
                     s_getString(213),
                     10 + offsetX2 + 0,
                     85 + originY, 20);
            drawText(g,
                     Integer.toString(coins[menuIndex]),
                     85 + offsetX2 + 0,
                     70 + originY, 20);
            drawText(g,
                     Integer.toString(prices[menuIndex]),
                     85 + offsetX2 + 0, 85 + originY, 20);
            drawText(g,
                     s_getString(200 + menuIndex),
                     60 + offsetX2 + 0, 105 + originY + 5, 17);
            // The purchase runs here, during painting, and the request is consumed so it fires
            // once per key press.
            if (actionPending) {
                tryPurchase(menuIndex);
                actionPending = false;
            }
        } else {
            g.setColor(0xff0000);
            drawText(g, s_getString(214),
                     60 + offsetX2 + 0, 72 + originY, 17);
            drawText(g, s_getString(215),
                     60 + offsetX2 + 0, 87 + originY, 17);
            g.setColor(0xffffff);
            drawText(g,
                     s_getString(200 + menuIndex),
                     60 + offsetX2 + 0, 105 + originY + 5, 17);
            if (actionPending) {
                actionPending = false;
            }
        }

        // Horizontal shift for the navigation labels by difficulty2: 1 gives 0, 2 gives -18, 3 and
        // 5 give -14, 4 and 6 give -30. Any other value keeps the previous shift.
        if (difficulty2 == 1) {
            cursorOffset = 0;
        } else if (difficulty2 == 2) {
            cursorOffset = -18;
        } else if (difficulty2 == 3 || difficulty2 == 5) {
            cursorOffset = -14;
        } else if (difficulty2 == 4 || difficulty2 == 6) {
            cursorOffset = -30;
        } else if (difficulty2 == 6) {
            cursorOffset = 4;
        }

        // Items 0 to 5 show a "next" label at the right edge. Every item but 0 shows "previous".
        if (menuIndex < 6) {
            drawClippedImage(g,
                             (screenWidth - 24) + 0, (screenHeight - 7), sprites[0],
                             65, 5, 24, 7);

            drawText(g,
                     s_getString(250),
                     (screenWidth - 32) + cursorOffset + 0, (screenHeight - 12) + 0, 20);

        }
        if (menuIndex > 0) {
            // On the last item (6) there is no "next", so "previous" moves into the right-hand
            // slot.
            if (menuIndex == 6) {
                drawClippedImage(g,
                                 (screenWidth - 24) + 0, (screenHeight - 7), sprites[0],
                                 0, 27, 20, 7);

                drawText(g,
                         s_getString(251),
                         (screenWidth - 17) + 0, (screenHeight - 12), 20);

            } else {

                drawClippedImage(g,
                                 (screenWidth - 67) + cursorOffset + 0, screenHeight - 7, sprites[0],
                                 0, 27, 20, 7);

                drawText(g,
                         s_getString(251),
                         (screenWidth - 60) + cursorOffset + 0, (screenHeight - 12) + 0, 20);
            }
        }
    }

    /**
     * Draws one frame of play and advances its state machines: figure animation, the memory
     * sequence, the end-of-round ranking and the unlock panel. It ends by setting mode 2.
     */
    private void paintGame() {
        // One-time full repaint of the title images, which then stays on screen until checkInput
        // is set again.
        if (checkInput) {
            g.drawImage(titleImages[1], 0, 0, 20);
            g.drawImage(titleImages[0], 0, (screenHeight -
                67), 20);
            if (state == 15) {
                resetClip(g);

                g.setColor(0x888888);
                g.fillRect(0 + 0, 0, screenWidth, 20);

            // Light edges on the top and left and dark edges on the bottom and right give the
            // header bar a raised look.
            g.setColor(10865398);
            g.drawLine(0 + 0, 0, screenWidth, 0);
                g.drawLine(0 + 0, 0, 0, 0 + 19);
            g.setColor(4473924);
            g.drawLine(0 + 0, 0 + 19, screenWidth, 0 + 19);
                g.drawLine(screenWidth - 1, 1,
                           screenWidth - 1, 0 + 19);

                g.setColor(0x000000);
                g.fillRect(0 + 0 + 3, 0 + 0 + 3 + margin, 46, 13);
                g.fillRect(0 + 0 + 52, 0 + 0 + 3 + margin, 70, 13);

            }
            checkInput = false;
        }
        // Erases the previous pose before the switch below draws the new one. It clears a 30x24
        // area at the anchor plus 9x9 areas at 10 px left and at 24 px right. Moving this after
        // the switch would wipe the current figure.
        drawClippedImage(g, anchorX[0] + 0, anchorY[0] + 0, background,
                         anchorX[0], anchorY[0], 30, 24);
        drawClippedImage(g, (anchorX[0] - 10) + 0, anchorY[0] + 0, background,
                         anchorX[0] - 10, anchorY[0], 9, 9);
        drawClippedImage(g, (anchorX[0] + 24) + 0, anchorY[0] + 0, background,
                         anchorX[0] + 24, anchorY[0], 9, 9);
        if (state == 15) {
            drawClippedImage(g, 3 + 0, 3 + 0, background, 3, 3, 46, 13);
            drawClippedImage(g, 52 + 0, 3 + 0, background, 52, 3, 70, 13);
            drawClippedImage(g, 127 + 0, 3 + 0, background, 127, 3, 46, 13);
        } else {

            drawClippedImage(g,
                             0 + 0, (screenHeight - 7) + 0, sprites[0],
                             65, 19, 21, 7);
            drawText(g,
                     s_getString(249),
                     (screenWidth - 169 - margin * 2) + 0,
                     (screenHeight - 12) + 0, 20);

        }
        // While the sequence runs, its two rows and the 52x20 countdown box are repainted every
        // frame so new symbols and numbers do not stack.
        if (moveSequenceA[5] == 2) {
            drawClippedImage(g, 16 + offsetX2 + 0, 15 + originY, background,
                             16 + offsetX2, 15 + originY, 89, 13); //Background
            drawClippedImage(g, 20 + offsetX2 + 0, 30 + originY, background,
                             20 + offsetX2, 30 + originY, 81, 9); //Background
            drawClippedImage(g, 124 + 0, 0 + 0, background, 124, 0, 52, 20); //Background
        }
        // commandState asks for one background repaint of a region and is then reset to 0. Code
        // that sets it, like the sequence end below, gets the repaint on the next call.
        if (commandState == 1) {
            drawClippedImage(g, 16 + offsetX2 + 0, 15 + originY, background,
                             16 + offsetX2, 15 + originY, 89, 13); //Background
            drawClippedImage(g, 20 + offsetX2 + 0, 30 + originY, background,
                             20 + offsetX2, 30 + originY, 81, 9); //Background
            drawClippedImage(g, 124 + 0, 0 + 0, background, 124, 0, 52, 20); //Background
            commandState = 0;
        } else if (commandState == 2) {
            drawClippedImage(g, 10 + 0, 10 + 0, background, 10, 10,
                             screenWidth - 20, screenHeight - 20);
            commandState = 0;
        } else if (commandState == 3) {
            drawClippedImage(g, 0 + 0, 0 + 0, background, 0, 0, screenWidth,
                             68);
            commandState = 0;
        } else if (commandState == 5) {
            drawClippedImage(g, 90 + panelWidth + 0, 127 + offsetY2 + 0,
                             background, 90 + panelWidth, 127 + offsetY2,
                             30, 6);
            commandState = 0;
        } else if (commandState == 6) {
            drawClippedImage(g, 0 + 0, 0 + 0, background, 0, 0, screenWidth,
                             43);

            commandState = 0;
        }

        if (lastSelected == 6) {
            drawClippedImage(g, 55 + offsetX2 + 0, 75 + offsetY2 + 0,
                             background, 55 + offsetX2, 75 + offsetY2, 9,
                             9);
        }

        // Each pose draws a slice of halfImages and records its position in anchorX[0]/anchorY[0].
        // Side 1 mirrors side 0 horizontally. Poses 0 to 13 follow a path through the scene.
        switch (activeSide) {
        case 0:
            switch (layerImage[0]) {
            case 0:
                drawClippedImage(g, 9 + offsetX2 + 0, 65 + offsetY2 + 0,
                                 halfImages[0], 68, 0, 20, 17);

                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 65 + offsetY2;
                break;

            case 1:
                drawClippedImage(g, 9 + offsetX2 + 0, 79 + offsetY2 + 0,
                                 halfImages[0], 68, 0, 20, 17);

                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 79 + offsetY2;
                break;

            case 2:
                drawClippedImage(g, 12 + offsetX2 + 0, 89 + offsetY2 + 0,
                                 halfImages[0], 94, 19, 18, 18);

                anchorX[0] = 12 + offsetX2;
                anchorY[0] = 89 + offsetY2;
                break;

            case 3:
                drawClippedImage(g, 20 + offsetX2 + 0, 96 + offsetY2 + 0,
                                 halfImages[0], 94, 19, 18, 18);

                anchorX[0] = 20 + offsetX2;
                anchorY[0] = 96 + offsetY2;
                break;

            case 4:
                drawClippedImage(g, 31 + offsetX2 + 0, 93 + offsetY2 + 0,
                                 halfImages[1], 17, 0, 15, 24);

                anchorX[0] = 31 + offsetX2;
                anchorY[0] = 93 + offsetY2;
                break;

            case 5:
                drawClippedImage(g, 42 + offsetX2 + 0, 93 + offsetY2 + 0,
                                 halfImages[1], 17, 0, 15, 24);

                anchorX[0] = 42 + offsetX2;
                anchorY[0] = 93 + offsetY2;
                break;

            case 6:
                drawClippedImage(g, 54 + offsetX2 + 0, 94 + offsetY2 + 0,
                                 halfImages[1], 32, 0, 14, 24);

                anchorX[0] = 54 + offsetX2;
                anchorY[0] = 94 + offsetY2;
                break;

            case 7:
                drawClippedImage(g, 63 + offsetX2 + 0, 94 + offsetY2 + 0,
                                 halfImages[1], 32, 0, 14, 24);

                anchorX[0] = 63 + offsetX2;
                anchorY[0] = 94 + offsetY2;
                break;

            case 8:
                drawClippedImage(g, 74 + offsetX2 + 0, 94 + offsetY2 + 0,
                                 halfImages[1], 0, 0, 17, 24);

                anchorX[0] = 74 + offsetX2;
                anchorY[0] = 94 + offsetY2;
                break;

            case 9:
                drawClippedImage(g, 84 + offsetX2 + 0, 93 + offsetY2 + 0,
                                 halfImages[1], 0, 0, 17, 24);

                anchorX[0] = 84 + offsetX2;
                anchorY[0] = 93 + offsetY2;
                break;

            case 10:
                drawClippedImage(g, 88 + offsetX2 + 0, 94 + offsetY2 + 0,
                                 halfImages[0], 59, 17, 17, 20);

                anchorX[0] = 88 + offsetX2;
                anchorY[0] = 94 + offsetY2;
                break;

            case 11:
                drawClippedImage(g, 93 + offsetX2 + 0, 86 + offsetY2 + 0,
                                 halfImages[0], 59, 17, 17, 20);

                anchorX[0] = 93 + offsetX2;
                anchorY[0] = 86 + offsetY2;
                break;

            case 12:
                drawClippedImage(g, 87 + offsetX2 + 0, 80 + offsetY2 + 0,
                                 halfImages[0], 0, 2, 24, 15);

                anchorX[0] = 87 + offsetX2;
                anchorY[0] = 80 + offsetY2;
                break;

            case 13:
                drawClippedImage(g, 87 + offsetX2 + 0, 70 + offsetY2 + 0,
                                 halfImages[0], 0, 2, 24, 15);

                anchorX[0] = 87 + offsetX2;
                anchorY[0] = 70 + offsetY2;

                // The last pose of the left figure applies its effect once that pose is reached.
                applyEvenPose();
                break;
            }
            break;

        case 1:
            switch (layerImage[1]) {
            case 0:
                drawClippedImage(g, 91 + offsetX2 + 0, 65 + offsetY2 + 0,
                                 halfImages[0], 48, 0, 20, 17);

                anchorX[0] = 91 + offsetX2;
                anchorY[0] = 65 + offsetY2;
                break;

            case 1:
                drawClippedImage(g, 91 + offsetX2 + 0,
                                 79 + offsetY2 + 0,
                                 halfImages[0], 48, 0, 20, 17);

                anchorX[0] = 91 + offsetX2;
                anchorY[0] = 79 + offsetY2;
                break;

            case 2:
                drawClippedImage(g,
                                 90 + offsetX2 + 0,
                                 89 + offsetY2 + 0,
                                 halfImages[0], 76, 19, 18, 18);

                anchorX[0] = 90 + offsetX2;
                anchorY[0] = 89 + offsetY2;
                break;

            case 3:
                drawClippedImage(g,
                                 82 + offsetX2 + 0,
                                 96 + offsetY2 + 0,
                                 halfImages[0], 76, 19, 18, 18);

                anchorX[0] = 82 + offsetX2;
                anchorY[0] = 96 + offsetY2;
                break;

            case 4:
                drawClippedImage(g,
                                 74 + offsetX2 + 0,
                                 93 + offsetY2 + 0,
                                 halfImages[1], 60, 0, 15, 24);

                anchorX[0] = 74 + offsetX2;
                anchorY[0] = 93 + offsetY2;
                break;

            case 5:
                drawClippedImage(g,
                                 63 + offsetX2 + 0,
                                 93 + offsetY2 + 0,
                                 halfImages[1], 60, 0, 15, 24);

                anchorX[0] = 63 + offsetX2;
                anchorY[0] = 93 + offsetY2;
                break;

            case 6:
                drawClippedImage(g,
                                 52 + offsetX2 + 0,
                                 94 + offsetY2 + 0,
                                 halfImages[1], 46, 0, 14, 24);

                anchorX[0] = 52 + offsetX2;
                anchorY[0] = 94 + offsetY2;
                break;

            case 7:
                drawClippedImage(g,
                                 43 + offsetX2 + 0,
                                 94 + offsetY2 + 0,
                                 halfImages[1], 46, 0, 14, 24);

                anchorX[0] = 43 + offsetX2;
                anchorY[0] = 94 + offsetY2;
                break;

            case 8:
                drawClippedImage(g,
                                 29 + offsetX2 + 0,
                                 94 + offsetY2 + 0,
                                 halfImages[1], 75, 0, 17, 24);

                anchorX[0] = 29 + offsetX2;
                anchorY[0] = 94 + offsetY2;
                break;

            case 9:
                drawClippedImage(g,
                                 19 + offsetX2 + 0,
                                 93 + offsetY2 + 0,
                                 halfImages[1], 75, 0, 17, 24);

                anchorX[0] = 19 + offsetX2;
                anchorY[0] = 93 + offsetY2;
                break;

            case 10:
                drawClippedImage(g,
                                 15 + offsetX2 + 0,
                                 94 + offsetY2 + 0,
                                 halfImages[0], 42, 17, 17, 20);

                anchorX[0] = 15 + offsetX2;
                anchorY[0] = 94 + offsetY2;
                break;

            case 11:
                drawClippedImage(g,
                                 10 + offsetX2 + 0,
                                 86 + offsetY2 + 0,
                                 halfImages[0], 42, 17, 17, 20);

                anchorX[0] = 10 + offsetX2;
                anchorY[0] = 86 + offsetY2;
                break;

            case 12:
                drawClippedImage(g,
                                 9 + offsetX2 + 0,
                                 80 + offsetY2 + 0,
                                 halfImages[0], 24, 2, 24, 15);

                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 80 + offsetY2;
                break;

            case 13:
                drawClippedImage(g,
                                 9 + offsetX2 + 0,
                                 70 + offsetY2 + 0,
                                 halfImages[0], 24, 2, 24, 15);

                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 70 + offsetY2;

                applyOddPose();
                break;
            }
            break;

        default:
            break;
        }
        resetClip(g);

        // In state 15 the round result is settled here once bossTimer is 1: the money counter runs
        // down, then scores[3] is ranked.
        if (state == 15) {
            if (bossTimer == 1) {
                g.setColor(0xffffff);
                drawText(g,
                         s_getString(216) +
                         moneyGetCount,
                         (screenWidth >> 1) - 83 - margin + 0,
                         0 + 0, 20);
                drawText(g,
                         s_getString(217) +
                         scores[3],
                         (screenWidth >> 1) - 32 - margin + 0,
                         0 + 0, 20);

                if (animPhase == 0) {
                    if (!flagConfirmPending) {
                        drawScrollList(g,
                                       (screenWidth - 100) >> 1,
                                       (screenHeight) >> 2,
                                       20, 10);
                    }

                } else if (moneyGetCount > 0) {
                    // Counts down one unit every fifth frame unless paused. This only happens
                    // after the animation has started (animPhase not 0).
                    if (frameTick % 5 == 0) {
                        if (!countdownPaused) {
                            moneyGetCount -= 1;
                        }
                    }
                } else {
                    // scores[0], scores[1] and scores[2] act as thresholds checked from highest to
                    // lowest. Beating scores[0] gives 3, or 6 when stats[0] > 42 on board size 8,
                    // plus a reward. Beating scores[1] gives 4, scores[2] gives 5, and anything
                    // else gives 2.
                    if (scores[3] > scores[0]) {

                        if (stats[0] > 42 && boardSize == 8) {
                            bossTimer = 6;
                            // Rewards are indexed from board size 3, so boardSize 8 reads
                            // rewards[5]. boardSize must be at least 3.
                            stats[1] += rewards[boardSize - 3];

                        } else {
                            bossTimer = 3;
                            stats[1] += rewards[boardSize - 3];

                        }
                    } else if (scores[3] > scores[1]) {
                        bossTimer = 4;
                    } else if (scores[3] > scores[2]) {
                        bossTimer = 5;
                    } else {
                        bossTimer = 2;
                    }

                    // Resets to the first menu item and hides both figures (activeSide -1) after
                    // the ranking.
                    menuIndex = 0;
                    animPhase = 0;
                    activeSide = -1;
                }
            }
        } else if(animPhase == 0 && !flagConfirmPending && moveStep < 3) {
            drawScrollList(g, (screenWidth - 100) >> 1, (screenHeight) >> 2, 20, 10);
        }

        if (moveSequenceA[5] == 1) {
            for (int i = 0; i < 5; i++) {
                // The >>> 1 clears the sign bit, so the remainder is 0 to 3 and each symbol is 1
                // to 4. A plain % on a negative int would give values down to -3.
                moveSequenceA[i] = ((random.nextInt() >>> 1) % 4) + 1;
            }
            // Switching to phase 2 right after generating keeps the sequence from being rerolled
            // on the next frame.
            moveSequenceA[5] = 2;
            frameTick = 0;

        } else if (moveSequenceA[5] == 2) {
            resetClip(g);

            if (state == 15) {
                g.setColor(0x000000);
                g.fillRect(127 + 0, 3 + 0, 46, 13);
                g.setColor(0xff0000);
                drawText(g,
                         s_getString(218) +
                         keyCode,
                         ((screenWidth) - 47) - margin * 2 + 0,
                         0 + 0, 20);
            } else {
                g.setColor(0x888888);
                g.fillRect(124 + 0, 0, 52, 20);
                g.setColor(10865398);
                   g.setColor(4473924);
                g.setColor(0x000000);
                g.fillRect(127 + 0, 3, 46, 13);
                g.setColor(0xff0000);
                drawText(g,
                         s_getString(218) +
                         keyCode,
                         ((screenWidth) - 47) - margin * 2 + 0,
                         0 + 0, 20);

            }
            g.setFont(smallFont);
            // The countdown drops every fifth frame. At 0 the entries are cleared and the attempt
            // counts as a failure (phase 4), just as a wrong sequence does.
            if (frameTick % 5 == 0) {
                if (keyCode <= 0) {
                    for (int a = 0; a < 5; a++) {
                        moveSequenceB[a] = 0;
                    }
                    moveSequenceA[5] = 4;
                    keyCode = 5;
                    inputPos = 0;

                    commandState = 1;
                } else {
                    keyCode -= 1;
                }
            }

            for (int i = 0; i < 5; i++) {
                drawClippedImage(g, ((16 + offsetX2 + 0) + i * 18), (15 + originY),
                                 halfImages[3], 45, 33, 17, 13);
                // Symbols 1 to 4 select 9 px wide cells at x 0, 9, 18 and 27 of row 33 in
                // halfImages[3].
                drawClippedImage(g, (4 + (16 + offsetX2 + 0) + i * 18), (17 + originY),
                                 halfImages[3], 9 * (moveSequenceA[i] - 1), 33,
                                 9, 9);

                if (moveSequenceB[i] > 0) { //INPUTED
                    drawClippedImage(g,
                                     (4 + (16 + offsetX2 + 0) + i * 18), (30 + originY),
                                     halfImages[3], 9 * (moveSequenceB[i] - 1),
                                     33, 9, 9);
                }

            }
            // Input is only checked once all five entries exist. All five must match, and either
            // result resets input and the countdown for the next attempt.
            if (moveSequenceB[4] > 0) { //END INPUT
                if (moveSequenceA[0] == moveSequenceB[0] &&
                    moveSequenceA[1] == moveSequenceB[1] &&
                    moveSequenceA[2] == moveSequenceB[2] &&
                    moveSequenceA[3] == moveSequenceB[3] &&
                    moveSequenceA[4] == moveSequenceB[4]) {
                    moveSequenceA[5] = 3; //success
                } else {
                    moveSequenceA[5] = 4; //fail
                }
                for (int a = 0; a < 5; a++) {
                    moveSequenceB[a] = 0;
                }
                keyCode = 5;
                inputPos = 0;

                commandState = 1;
            }
        }

        // A pending flag move replaces the normal animation step. In state 15 it waits until
        // bossTimer is 1.
        if (eventFlags[0]) {
            if (state == 15) {
                if (bossTimer == 1) {
                    flagMove(lastAction);
                }
            } else {
                flagMove(lastAction);
            }
        } else {
            if (animPhase > 6 && state != 15) {
                drawSelectionMarkers();
            }

            // Each phase moves one side's pose up to a limit, then hands over to the other side
            // with a new start pose. Phases 7 and 8 move 2 at a time from 1, so the poses are 1,
            // 3, ..., 13, and the two phases alternate until animPhase is set elsewhere.
            switch (animPhase) {
            case 1:
                if (layerImage[0] < 10) {
                    layerImage[0] += 1;
                } else {
                    animPhase = 2;
                    activeSide = 1;
                    layerImage[1] = 3;
                }
                break;

            case 2:
                if (layerImage[1] < 11) {
                    layerImage[1] += 1;
                } else {
                    animPhase = 3;
                    activeSide = 0;
                    layerImage[0] = 2;
                }
                break;

            case 3:
                if (layerImage[0] < 11) {
                    layerImage[0] += 1;
                } else {
                    animPhase = 4;
                    activeSide = 1;
                    layerImage[1] = 2;
                }
                break;

            case 4:
                if (layerImage[1] < 12) {
                    layerImage[1] += 1;
                } else {
                    animPhase = 5;
                    activeSide = 0;
                    layerImage[0] = 1;
                }
                break;

            case 5:
                if (layerImage[0] < 13) {
                    layerImage[0] += 1;
                } else {
                    animPhase = 6;
                    activeSide = 1;
                    layerImage[1] = 0;
                }
                break;

            case 6:
                if (layerImage[1] < 13) {
                    layerImage[1] += 1;
                } else {
                    animPhase = 7;
                    activeSide = 0;
                    layerImage[0] = 1;
                }
                break;

            case 7:
                if (layerImage[0] < 13) {
                    layerImage[0] += 2;
                } else {
                    animPhase = 8;
                    activeSide = 1;
                    layerImage[1] = 1;
                }
                break;

            case 8:
                if (layerImage[1] < 13) {
                    layerImage[1] += 2;
                } else {
                    animPhase = 7;
                    activeSide = 0;
                    layerImage[0] = 1;
                }
                break;
            }
        }

        if (eventFlags[1]) {

            // Each menu item owns two action ids: item 2 answers to actions 4 and 5.
            int cnt1 = lastSelected * 2;
            int cnt2 = lastSelected * 2 + 1;
            if (lastAction == cnt1 || lastAction == cnt2) {
                if (!menuOpen[lastSelected + 3]) { // not already open

                    // moveStep stops at 3, and the item opens when it gets there. A matching
                    // action on an item already open does not count.
                    if (moveStep < 3) {
                        moveStep += 1;
                    }
                    if (moveStep == 3) {
                        menuOpen[lastSelected + 3] = true;
                    }
                }
            }
            // The event is used up on every frame, whether or not it matched.
            eventFlags[1] = false;
        }

        if (difficulty2 == 1) {
            cursorOffset = 0;
        } else if (difficulty2 == 2) {
            cursorOffset = -18;
        } else if (difficulty2 == 3 || difficulty2 == 5) {
            cursorOffset = -14;
        } else if (difficulty2 == 4 || difficulty2 == 6) {
            cursorOffset = -30;
        } else if (difficulty2 == 6) {
            cursorOffset = 4;

        }

        // With the item open, a banner shows across the top 43 px. When the active figure's pose
        // reaches 5, the animation stops and commandState 5 repaints the area at 90+panelWidth,
        // 127+offsetY2.
        if (moveStep == 3) {
            drawHighlightedPanel(0,
                                 0, screenWidth, 43);
            g.setColor(0xffffff);
            if (layerImage[3] == 0) {
                drawText(g,
                         s_getString(219),
                         40 + offsetX2 + 0, 5, 17);
                drawText(g,
                         s_getString(200 +
                                     lastSelected),
                         60 + offsetX2 + 0, 15, 20);
                drawClippedImage(g, (screenWidth - 24) + 0, (34),
                                 sprites[0], 65, 5, 24, 7);
                drawText(g,
                         s_getString(250),
                         (screenWidth - 31) + cursorOffset +
                         0, (34 - 5) + 0, 20);
            } else {
                drawText(g,
                         s_getString(220),
                         60 + offsetX2 + 0, 7, 17);
                drawText(g,
                         s_getString(221),
                         60 + offsetX2 + 0, 22, 17);

            }
            if (layerImage[activeSide] == 5) {
                animPhase = 0;
                commandState = 5;
            }
        }

        // Set after all drawing so that updateMode sees this frame's final state.
        mode = 2;
        updateMode();

    }
}
