import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen game canvas whose state lives in public fields shared with the rest of the game.
 * Slot 1 of posTrick, xSkate, ySkate and boolPos belongs to the roadside item.
 */
public final class GameScreen extends FullCanvas implements Runnable {
    public X_Inline inlineData;
    public boolean active;
    public Image bufferImage;
    public Graphics graphics;
    public Random rnd = new Random();
    public byte inputMode;
    public byte selectedOption;
    public int screenWidth;
    public int screenHeight;
    public int panelX;
    public int panelY;
    public int dialogStep;
    public int scrollSpeed;
    public int[] fotoX2;
    public int[] fotoY2;
    public int[] xHUECO;
    public int[] xSkate;
    public int[] ySkate;
    /**
     * posTrick[1] holds the item kind, from 0 to 8. Kind 0 is drawn but never opens a dialog.
     */
    public int[] posTrick;
    public int[] lastX;
    public int[] lastY;
    public int[][] positionGrid;
    public int[] stats;
    public int[] progress;
    public int gridRow;
    public int gridCol;
    public int savedScrollSpeed;
    public int activeTrick;
    public int tipIndex;
    public byte eventOutcome;
    public int linesPerPage;
    /**
     * Static, so the current line and laid-out text are shared by every instance. textLines
     * elements are read back as String.
     */
    public static String currentLine = null;
    public static Vector textLines;
    public int lineCount;
    public int pageIndex;
    public int textTop;
    public boolean textDirty;
    public int arrowOffset;
    public int languageIndex;
    public byte purchaseState;
    public boolean blinkFrame;
    public boolean[] boolPos;
    /**
     * Index 5 requests one reach test, index 6 marks the item as already reached, and index 7
     * keeps its dialog drawn.
     */
    public boolean[] eventFlags;
    public boolean[] ownedItems;
    public Image[] itemImages;
    public Image[] uiImages;
    public Image[] extraImages;
    public boolean blocked;
    public boolean dialogHidden;

    // Picks, moves and draws the roadside item and the dialog panels it opens.
    private void updateAndDrawTrick() {
        if (boolPos[1]) {
            // The unsigned shift clears the sign bit before the modulo. Without it, a negative
            // nextInt() would give a negative remainder, and that would index fotoX2 and xHUECO
            // below their intended range. The result is 0..8.
            posTrick[1] = (rnd.nextInt() >>> 1) % 9;
            if (purchaseState != 0 && posTrick[1] == 1) {
                // While purchaseState is nonzero, kind 1 is never picked. It is rerolled to 2..8,
                // since (0..6) + 2 gives that range.
                posTrick[1] = (rnd.nextInt() >>> 1) % 7 + 2;
            }
            // Remaps the roll by what the player owns. After this switch, kind 5 never remains: it
            // always becomes 7. Kind 4 becomes 6 once ownedItems[0] is set.
            switch (posTrick[1]) {
                case 2:
                    // Kind 2 survives only with item 1 owned, item 2 not owned and stats[0] of at
                    // least 5. Otherwise it falls back to 4, then 3, then 0, depending on which of
                    // items 0 and 1 are owned.
                    if (ownedItems[1] && !ownedItems[2] && stats[0] >= 5) {
                        break;
                    }
                    if (!ownedItems[0] && !ownedItems[1]) {
                        posTrick[1] = 4;
                        break;
                    }
                    if (ownedItems[0] && !ownedItems[1]) {
                        posTrick[1] = 3;
                        break;
                    }
                    // Kind 0 can be drawn but never triggers the reach check below, because that
                    // check requires a nonzero kind.
                    posTrick[1] = 0;
                    break;
                case 4:
                    if (ownedItems[0]) {
                        posTrick[1] = 6;
                    }
                    break;
                case 5:
                    posTrick[1] = 7;
                    break;
                default:
                    break;
            }
            // Initial position of the item
            if (posTrick[1] == 8) {
                xSkate[1] = fotoX2[27];
                ySkate[1] = fotoY2[27];
            } else {
                int i = posTrick[1] + 11;
                xSkate[1] = fotoX2[i];
                ySkate[1] = fotoY2[i];
            }
            // Cleared so the pick and placement happen once per pass. The flag is set again only
            // when the item leaves the right edge.
            boolPos[1] = false;
        }
        // Check whether the player has reached the item
        if (eventFlags[5] && posTrick[1] != 0 && !eventFlags[6]) {
            // The right edge of the hit window is the item x plus the width held at xHUECO[kind +
            // 7]. For example, kind 3 reads xHUECO[10]. Both bounds are strict, so a player value
            // exactly on either edge does not count.
            int i = xSkate[1] + xHUECO[posTrick[1] + 7];
            if (positionGrid[gridRow][gridCol] < i && positionGrid[gridRow][gridCol] > xSkate[1] && !blocked) {
                // Scrolling stops while the dialog is open. Because the item moves by scrollSpeed
                // at the end of this method, a speed of 0 also holds the item in place. The saved
                // value lets the speed be restored later.
                savedScrollSpeed = scrollSpeed;
                scrollSpeed = 0;
                eventFlags[6] = true;
                // eventFlags[7] gates every dialog drawn in the switch below.
                eventFlags[7] = true;
                activeTrick = posTrick[1];
                // Outcome 1 requires kind 3, item 0 owned, item 1 not owned and stats[0] of at
                // least 3. Every other trigger gets outcome 0 and a random tipIndex in 0..4.
                if (activeTrick == 3 && ownedItems[0] && !ownedItems[1] && stats[0] >= 3) {
                    eventOutcome = 1;
                } else {
                    eventOutcome = 0;
                    tipIndex = (rnd.nextInt() >>> 1) % 5;
                }
            }
            eventFlags[5] = false;
        }
        // Offset for the arrow label drawn next to the selection arrow. Language 1 gives 0, 2
        // gives -20, 3 or 5 gives -14, and 4 or 6 gives -30. Any other index leaves the previous
        // value in place.
        if (languageIndex == 1) {
            arrowOffset = 0;
        } else if (languageIndex == 2) {
            arrowOffset = -20;
        } else if (languageIndex != 3 && languageIndex != 5) {
            if (languageIndex != 4 && languageIndex != 6) {
                if (languageIndex == 6) {
                    arrowOffset = 8;
                }
            } else {
                arrowOffset = -30;
            }
        } else {
            arrowOffset = -14;
        }
        switch (posTrick[1]) {
            case 0:
                if (blinkFrame) {
                    drawClippedImage(graphics, xSkate[1], ySkate[1], itemImages[2], 0, 0, 16, 53);
                    break;
                }
                drawClippedImage(graphics, xSkate[1], ySkate[1], itemImages[2], 16, 0, 16, 53);
                break;
            case 1:
                drawClippedImage(graphics, xSkate[1], ySkate[1], itemImages[2], 32, 0, 18, 26);
                if (eventFlags[7]) {
                    // The purchase runs only while purchaseState is 1. Each branch that succeeds
                    // moves it above 1, so stats[1] is charged once, not once per frame while the
                    // dialog stays open. The tier comes from stats[0], and each tier has its own
                    // price: 8..14 costs 20 (state 3), 15..21 costs 50 (state 4), 22..28 costs 80
                    // (state 5), 29..35 costs 100 (state 6), 36..42 costs 150 (state 7) and above
                    // 42 costs 200 (state 8).
                    if (purchaseState == 1) {
                        if (stats[0] >= 8 && stats[0] <= 14 && stats[1] >= 20) {
                            stats[1] -= 20;
                            purchaseState = 3;
                        } else if (stats[0] > 14 && stats[0] <= 21 && stats[1] >= 50) {
                            stats[1] -= 50;
                            purchaseState = 4;
                        } else if (stats[0] > 21 && stats[0] <= 28 && stats[1] >= 80) {
                            stats[1] -= 80;
                            purchaseState = 5;
                        } else if (stats[0] > 28 && stats[0] <= 35 && stats[1] >= 100) {
                            stats[1] -= 100;
                            purchaseState = 6;
                        } else if (stats[0] > 35 && stats[0] <= 42 && stats[1] >= 150) {
                            stats[1] -= 150;
                            purchaseState = 7;
                        } else if (stats[0] > 42 && stats[1] >= 200) {
                            // Above 42, the charge also needs progress[0] to equal 11. Otherwise
                            // nothing is taken, dialogStep becomes 5 and purchaseState stays 1
                            // until step 5 is drawn and clears it.
                            if (progress[0] == 11) {
                                stats[1] -= 200;
                                purchaseState = 8;
                            } else {
                                dialogStep = 5;
                            }
                        } else {
                            // This branch is reached when stats[0] is below 8 or when stats[1]
                            // can't cover the tier's price. For example, stats[0] = 10 with
                            // stats[1] = 15 gives dialogStep 3, while stats[0] = 5 gives
                            // dialogStep 2. In both cases purchaseState drops to 0, so nothing is
                            // retried.
                            if (stats[0] < 8) {
                                dialogStep = 2;
                            } else {
                                dialogStep = 3;
                            }
                            purchaseState = 0;
                        }
                        // Every successful purchase leaves purchaseState between 3 and 8. This
                        // shows the same confirmation step for all of them.
                        if (purchaseState > 1) {
                            dialogStep = 4;
                        }
                    }
                    // While dialogHidden is set, the item is still drawn but no panel appears.
                    // While the panel is shown, selectedOption and inputMode are reset every
                    // frame.
                    if (!dialogHidden) {
                        selectedOption = 0;
                        inputMode = 1;
                        // Step 0 needs ownedItems[3]. Without it, dialogStep switches to 6, but
                        // nothing is drawn this frame; step 6 text appears from the next frame.
                        if (dialogStep == 0) {
                            if (ownedItems[3]) {
                                // textDirty gates the layoutRange call so it runs once rather than
                                // every frame. The flag is cleared even when languageIndex is
                                // outside 1..6 and no layout call was made.
                                if (textDirty) {
                                    if (languageIndex == 1) {
                                        layoutRange(146, 146, 60, screenHeight - 140, 15);
                                    } else if (languageIndex == 2) {
                                        layoutRange(146, 146, 60, screenHeight - 140, 15);
                                    } else if (languageIndex == 3) {
                                        layoutRange(146, 146, 60, screenHeight - 140, 15);
                                    } else if (languageIndex == 4) {
                                        layoutRange(146, 146, 60, screenHeight - 140, 15);
                                    } else if (languageIndex == 5) {
                                        layoutRange(146, 146, 60, screenHeight - 140, 15);
                                    } else if (languageIndex == 6) {
                                        layoutRange(146, 146, 60, screenHeight - 140, 15);
                                    }
                                    textDirty = false;
                                }
                                drawHighlightedPanel(panelX - 10, panelY, 140, 100);
                                // Shows one page of laid-out lines. The element index is i +
                                // linesPerPage * pageIndex - 1. With 4 lines per page on page 1,
                                // that is elements 4..7. The lineCount guard leaves the last page
                                // short instead of reading past the end. The first line sits at
                                // textTop - 10, and lines are 15 px apart.
                                for (int i = 1; i < linesPerPage + 1; i++) {
                                    if (i + linesPerPage * pageIndex < lineCount + 1) {
                                        currentLine = (String) textLines.elementAt(i + linesPerPage * pageIndex - 1);
                                        drawText(graphics, currentLine, 60 + panelX, textTop + i * 15 - 25, 17);
                                    }
                                }
                                // Rank label chosen by the same stats[0] bands as the purchase
                                // tiers, reading lines 147..152. Language 4 replaces line 152 with
                                // a fixed two-line string drawn 15 px higher.
                                if (stats[0] <= 14) {
                                    drawText(graphics, readLine(147), 60 + panelX, 70 + panelY, 17);
                                } else if (stats[0] > 14 && stats[0] <= 21) {
                                    drawText(graphics, readLine(148), 60 + panelX, 70 + panelY, 17);
                                } else if (stats[0] > 21 && stats[0] <= 28) {
                                    drawText(graphics, readLine(149), 60 + panelX, 70 + panelY, 17);
                                } else if (stats[0] > 28 && stats[0] <= 35) {
                                    drawText(graphics, readLine(150), 60 + panelX, 70 + panelY, 17);
                                } else if (stats[0] > 35 && stats[0] <= 42) {
                                    drawText(graphics, readLine(151), 60 + panelX, 70 + panelY, 17);
                                } else if (stats[0] > 42) {
                                    if (languageIndex == 4) {
                                        drawText(graphics, "[Profesional del", 60 + panelX, 50 + panelY, 17);
                                        drawText(graphics, "medio tubo]", 60 + panelX, 65 + panelY, 17);
                                    } else {
                                        drawText(graphics, readLine(152), 60 + panelX, 65 + panelY, 17);
                                    }
                                }
                            } else {
                                dialogStep = 6;
                            }
                        } else if (dialogStep == 1) {
                            if (textDirty) {
                                if (languageIndex == 1) {
                                    layoutRange(153, 153, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 2) {
                                    layoutRange(153, 153, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 3) {
                                    layoutRange(153, 153, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 4) {
                                    layoutRange(153, 153, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 5) {
                                    layoutRange(153, 153, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 6) {
                                    layoutRange(153, 153, 60, screenHeight - 140, 15);
                                }
                                textDirty = false;
                            }
                            drawHighlightedPanel(panelX - 10, panelY, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < lineCount + 1) {
                                    currentLine = (String) textLines.elementAt(i + linesPerPage * pageIndex - 1);
                                    drawText(graphics, currentLine, 60 + panelX, textTop + i * 15 - 25, 17);
                                }
                            }
                            // Same stats[0] bands as above, here reading lines 154..159, followed
                            // by line 160 beneath.
                            if (stats[0] <= 14) {
                                drawText(graphics, readLine(154), 60 + panelX, 61 + panelY, 17);
                            } else if (stats[0] > 14 && stats[0] <= 21) {
                                drawText(graphics, readLine(155), 60 + panelX, 61 + panelY, 17);
                            } else if (stats[0] > 21 && stats[0] <= 28) {
                                drawText(graphics, readLine(156), 60 + panelX, 61 + panelY, 17);
                            } else if (stats[0] > 28 && stats[0] <= 35) {
                                drawText(graphics, readLine(157), 60 + panelX, 61 + panelY, 17);
                            } else if (stats[0] > 35 && stats[0] <= 42) {
                                drawText(graphics, readLine(158), 60 + panelX, 61 + panelY, 17);
                            } else if (stats[0] > 42) {
                                drawText(graphics, readLine(159), 60 + panelX, 61 + panelY, 17);
                            }
                            drawText(graphics, readLine(160), 60 + panelX, 76 + panelY, 17);
                        } else if (dialogStep == 2) {
                            if (textDirty) {
                                if (languageIndex == 1) {
                                    layoutRange(161, 161, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 2) {
                                    layoutRange(161, 161, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 3) {
                                    layoutRange(161, 161, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 4) {
                                    layoutRange(161, 161, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 5) {
                                    layoutRange(161, 161, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 6) {
                                    layoutRange(161, 161, 60, screenHeight - 140, 15);
                                }
                                textDirty = false;
                            }
                            drawHighlightedPanel(panelX - 10, panelY, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < lineCount + 1) {
                                    currentLine = (String) textLines.elementAt(i + linesPerPage * pageIndex - 1);
                                    drawText(graphics, currentLine, 60 + panelX, textTop + i * 15 - 25, 17);
                                }
                            }
                        } else if (dialogStep == 3) {
                            if (textDirty) {
                                if (languageIndex == 1) {
                                    layoutRange(162, 162, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 2) {
                                    layoutRange(162, 162, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 3) {
                                    layoutRange(162, 162, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 4) {
                                    layoutRange(162, 162, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 5) {
                                    layoutRange(162, 162, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 6) {
                                    layoutRange(162, 162, 60, screenHeight - 140, 15);
                                }
                                textDirty = false;
                            }
                            drawHighlightedPanel(panelX - 10, panelY, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < lineCount + 1) {
                                    currentLine = (String) textLines.elementAt(i + linesPerPage * pageIndex - 1);
                                    drawText(graphics, currentLine, 60 + panelX, textTop + i * 15 - 25, 17);
                                }
                            }
                        } else if (dialogStep == 4) {
                            if (textDirty) {
                                if (languageIndex == 1) {
                                    layoutRange(163, 163, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 2) {
                                    layoutRange(163, 163, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 3) {
                                    layoutRange(163, 163, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 4) {
                                    layoutRange(163, 163, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 5) {
                                    layoutRange(163, 163, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 6) {
                                    layoutRange(163, 163, 60, screenHeight - 140, 15);
                                }
                                textDirty = false;
                            }
                            drawHighlightedPanel(panelX - 10, panelY, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < lineCount + 1) {
                                    currentLine = (String) textLines.elementAt(i + linesPerPage * pageIndex - 1);
                                    drawText(graphics, currentLine, 60 + panelX, textTop + i * 15 - 25, 17);
                                }
                            }
                        } else if (dialogStep == 5) {
                            if (textDirty) {
                                if (languageIndex == 1) {
                                    layoutRange(164, 164, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 2) {
                                    layoutRange(164, 164, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 3) {
                                    // For this step only, languages 3 and 6 use 40 and
                                    // screenHeight - 120 instead of 60 and screenHeight - 140.
                                    layoutRange(164, 164, 40, screenHeight - 120, 15);
                                } else if (languageIndex == 4) {
                                    layoutRange(164, 164, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 5) {
                                    layoutRange(164, 164, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 6) {
                                    layoutRange(164, 164, 40, screenHeight - 120, 15);
                                }
                                textDirty = false;
                            }
                            drawHighlightedPanel(panelX - 10, panelY, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < lineCount + 1) {
                                    currentLine = (String) textLines.elementAt(i + linesPerPage * pageIndex - 1);
                                    // This step starts its text 5 px higher than the other steps:
                                    // -30 instead of -25.
                                    drawText(graphics, currentLine, 60 + panelX, textTop + i * 15 - 30, 17);
                                }
                            }
                            // Step 5 ends a purchase attempt that charged nothing, so the pending
                            // state is dropped on each frame that it is drawn.
                            purchaseState = 0;
                        } else if (dialogStep == 6) {
                            if (textDirty) {
                                if (languageIndex == 1) {
                                    layoutRange(165, 165, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 2) {
                                    layoutRange(165, 165, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 3) {
                                    layoutRange(165, 165, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 4) {
                                    layoutRange(165, 165, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 5) {
                                    layoutRange(165, 165, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 6) {
                                    layoutRange(165, 165, 60, screenHeight - 140, 15);
                                }
                                textDirty = false;
                            }
                            drawHighlightedPanel(panelX - 10, panelY, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < lineCount + 1) {
                                    currentLine = (String) textLines.elementAt(i + linesPerPage * pageIndex - 1);
                                    drawText(graphics, currentLine, 60 + panelX, textTop + i * 15 - 25, 17);
                                }
                            }
                            // Step 6 likewise cancels any pending purchase while it is shown.
                            purchaseState = 0;
                        }
                        // Only step 0 gets the arrow image and the label of line 250, shifted by
                        // arrowOffset. The break skips the line-252 footer, so step 1 shows
                        // neither the arrow nor the footer, and steps 2..6 show the footer.
                        if (dialogStep < 1) {
                            drawClippedImage(graphics, 100 + panelX, 85 + panelY, uiImages[0], 65, 5, 24, 7);
                            drawText(graphics, readLine(250), 93 + panelX + arrowOffset, 80 + panelY, 20);
                            break;
                        }
                        if (dialogStep > 1) {
                            drawText(graphics, readLine(252), 55 + panelX, 80 + panelY, 17);
                        }
                    }
                }
                break;
            case 2:
                drawClippedImage(graphics, xSkate[1], ySkate[1], itemImages[2], 50, 0, 26, 31);
                if (eventFlags[7] && !dialogHidden) {
                    selectedOption = 0;
                    inputMode = 1;
                    if (dialogStep == 0) {
                        if (textDirty) {
                            if (languageIndex == 1) {
                                // Languages 1 and 5 use 60 here, and the other languages use 40.
                                layoutRange(142, 142, 60, screenHeight - 120, 15);
                            } else if (languageIndex == 2) {
                                layoutRange(142, 142, 40, screenHeight - 120, 15);
                            } else if (languageIndex == 3) {
                                layoutRange(142, 142, 40, screenHeight - 120, 15);
                            } else if (languageIndex == 4) {
                                layoutRange(142, 142, 40, screenHeight - 120, 15);
                            } else if (languageIndex == 5) {
                                layoutRange(142, 142, 60, screenHeight - 120, 15);
                            } else if (languageIndex == 6) {
                                layoutRange(142, 142, 40, screenHeight - 120, 15);
                            }
                            textDirty = false;
                        }
                        drawHighlightedPanel(panelX - 10, panelY, 140, 100);
                        for (int i = 1; i < linesPerPage + 1; i++) {
                            if (i + linesPerPage * pageIndex < lineCount + 1) {
                                currentLine = (String) textLines.elementAt(i + linesPerPage * pageIndex - 1);
                                drawText(graphics, currentLine, 60 + panelX, textTop + i * 15 - 30, 17);
                            }
                        }
                    } else if (dialogStep == 1) {
                        if (textDirty) {
                            if (languageIndex == 1) {
                                // This step lays out the range 143..145 rather than a single
                                // entry.
                                layoutRange(143, 145, 60, screenHeight - 140, 15);
                            } else if (languageIndex == 2) {
                                layoutRange(143, 145, 60, screenHeight - 140, 15);
                            } else if (languageIndex == 3) {
                                layoutRange(143, 145, 60, screenHeight - 140, 15);
                            } else if (languageIndex == 4) {
                                layoutRange(143, 145, 60, screenHeight - 140, 15);
                            } else if (languageIndex == 5) {
                                layoutRange(143, 145, 60, screenHeight - 140, 15);
                            } else if (languageIndex == 6) {
                                layoutRange(143, 145, 60, screenHeight - 140, 15);
                            }
                            textDirty = false;
                        }
                        drawHighlightedPanel(panelX - 10, panelY, 140, 100);
                        for (int i = 1; i < linesPerPage + 1; i++) {
                            if (i + linesPerPage * pageIndex < lineCount + 1) {
                                currentLine = (String) textLines.elementAt(i + linesPerPage * pageIndex - 1);
                                drawText(graphics, currentLine, 60 + panelX, textTop + i * 15 - 25, 17);
                            }
                        }
                    }
                    // Only step 0 of this kind offers the arrow; step 1 has no footer.
                    if (dialogStep < 1) {
                        drawClippedImage(graphics, 100 + panelX, 85 + panelY, uiImages[0], 65, 5, 24, 7);
                        drawText(graphics, readLine(250), 93 + panelX + arrowOffset, 80 + panelY, 20);
                    }
                }
                break;
            case 3:
                drawClippedImage(graphics, xSkate[1], ySkate[1], itemImages[2], 76, 0, 11, 34);
                if (eventFlags[7]) {
                    // Outcome 0 shows a single tip page plus the line-252 footer, then leaves the
                    // switch. Outcome 1 goes through dialog steps 0..3 below.
                    if (eventOutcome == 0) {
                        tipIndex = 4;
                        if (tipIndex == 0) {
                            if (textDirty) {
                                if (languageIndex == 1) {
                                    layoutRange(115, 115, 60, screenHeight - 120, 15);
                                } else if (languageIndex == 2) {
                                    layoutRange(115, 115, 60, screenHeight - 120, 15);
                                } else if (languageIndex == 3) {
                                    layoutRange(115, 115, 60, screenHeight - 120, 15);
                                } else if (languageIndex == 4) {
                                    layoutRange(115, 115, 60, screenHeight - 120, 15);
                                } else if (languageIndex == 5) {
                                    layoutRange(115, 115, 60, screenHeight - 120, 15);
                                } else if (languageIndex == 6) {
                                    layoutRange(115, 115, 60, screenHeight - 120, 15);
                                }
                                textDirty = false;
                            }
                            drawHighlightedPanel(panelX - 10, panelY, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < lineCount + 1) {
                                    currentLine = (String) textLines.elementAt(i + linesPerPage * pageIndex - 1);
                                    drawText(graphics, currentLine, 60 + panelX, textTop + i * 15 - 25, 17);
                                }
                            }
                        } else if (tipIndex == 1) {
                            if (textDirty) {
                                if (languageIndex == 1) {
                                    layoutRange(116, 116, 60, screenHeight - 120, 15);
                                } else if (languageIndex == 2) {
                                    layoutRange(116, 116, 60, screenHeight - 120, 15);
                                } else if (languageIndex == 3) {
                                    layoutRange(116, 116, 60, screenHeight - 120, 15);
                                } else if (languageIndex == 4) {
                                    layoutRange(116, 116, 60, screenHeight - 120, 15);
                                } else if (languageIndex == 5) {
                                    layoutRange(116, 116, 60, screenHeight - 120, 15);
                                } else if (languageIndex == 6) {
                                    layoutRange(116, 116, 60, screenHeight - 120, 15);
                                }
                                textDirty = false;
                            }
                            drawHighlightedPanel(panelX - 10, panelY, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < lineCount + 1) {
                                    currentLine = (String) textLines.elementAt(i + linesPerPage * pageIndex - 1);
                                    drawText(graphics, currentLine, 60 + panelX, textTop + i * 15 - 30, 17);
                                }
                            }
                        } else if (tipIndex == 2) {
                            if (textDirty) {
                                if (languageIndex == 1) {
                                    layoutRange(117, 117, 60, screenHeight - 120, 15);
                                } else if (languageIndex == 2) {
                                    layoutRange(117, 117, 60, screenHeight - 120, 15);
                                } else if (languageIndex == 3) {
                                    layoutRange(117, 117, 60, screenHeight - 120, 15);
                                } else if (languageIndex == 4) {
                                    layoutRange(117, 117, 60, screenHeight - 120, 15);
                                } else if (languageIndex == 5) {
                                    layoutRange(117, 117, 60, screenHeight - 120, 15);
                                } else if (languageIndex == 6) {
                                    layoutRange(117, 117, 60, screenHeight - 120, 15);
                                }
                                textDirty = false;
                            }
                            drawHighlightedPanel(panelX - 10, panelY, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < lineCount + 1) {
                                    currentLine = (String) textLines.elementAt(i + linesPerPage * pageIndex - 1);
                                    drawText(graphics, currentLine, 60 + panelX, textTop + i * 15 - 30, 17);
                                }
                            }
                        } else if (tipIndex == 3) {
                            if (textDirty) {
                                if (languageIndex == 1) {
                                    layoutRange(118, 118, 60, screenHeight - 120, 15);
                                } else if (languageIndex == 2) {
                                    layoutRange(118, 118, 60, screenHeight - 120, 15);
                                } else if (languageIndex == 3) {
                                    layoutRange(118, 118, 40, screenHeight - 120, 15);
                                } else if (languageIndex == 4) {
                                    layoutRange(118, 118, 60, screenHeight - 120, 15);
                                } else if (languageIndex == 5) {
                                    layoutRange(118, 118, 60, screenHeight - 120, 15);
                                } else if (languageIndex == 6) {
                                    layoutRange(118, 118, 60, screenHeight - 120, 15);
                                }
                                textDirty = false;
                            }
                            drawHighlightedPanel(panelX - 10, panelY, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < lineCount + 1) {
                                    currentLine = (String) textLines.elementAt(i + linesPerPage * pageIndex - 1);
                                    drawText(graphics, currentLine, 60 + panelX, textTop + i * 15 - 30, 17);
                                }
                            }
                        } else if (tipIndex == 4) {
                            if (textDirty) {
                                if (languageIndex == 1) {
                                    layoutRange(119, 119, 60, screenHeight - 120, 15);
                                } else if (languageIndex == 2) {
                                    layoutRange(119, 119, 60, screenHeight - 120, 15);
                                } else if (languageIndex == 3) {
                                    layoutRange(119, 119, 40, screenHeight - 120, 15);
                                } else if (languageIndex == 4) {
                                    layoutRange(119, 119, 60, screenHeight - 120, 15);
                                } else if (languageIndex == 5) {
                                    layoutRange(119, 119, 60, screenHeight - 120, 15);
                                } else if (languageIndex == 6) {
                                    layoutRange(119, 119, 60, screenHeight - 120, 15);
                                }
                                textDirty = false;
                            }
                            drawHighlightedPanel(panelX - 10, panelY, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < lineCount + 1) {
                                    currentLine = (String) textLines.elementAt(i + linesPerPage * pageIndex - 1);
                                    drawText(graphics, currentLine, 60 + panelX, textTop + i * 15 - 30, 17);
                                }
                            }
                        }
                        drawText(graphics, readLine(252), 55 + panelX, 80 + panelY, 17);
                        break;
                    }
                    if (!dialogHidden) {
                        selectedOption = 0;
                        inputMode = 1;
                        if (dialogStep == 0) {
                            if (textDirty) {
                                if (languageIndex == 1) {
                                    layoutRange(120, 120, 60, screenHeight - 120, 15);
                                } else if (languageIndex == 2) {
                                    layoutRange(120, 120, 60, screenHeight - 120, 15);
                                } else if (languageIndex == 3) {
                                    layoutRange(120, 120, 60, screenHeight - 120, 15);
                                } else if (languageIndex == 4) {
                                    layoutRange(120, 120, 60, screenHeight - 120, 15);
                                } else if (languageIndex == 5) {
                                    layoutRange(120, 120, 60, screenHeight - 120, 15);
                                } else if (languageIndex == 6) {
                                    layoutRange(120, 120, 60, screenHeight - 120, 15);
                                }
                                textDirty = false;
                            }
                            drawHighlightedPanel(panelX - 10, panelY, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < lineCount + 1) {
                                    currentLine = (String) textLines.elementAt(i + linesPerPage * pageIndex - 1);
                                    drawText(graphics, currentLine, 60 + panelX, textTop + i * 15 - 30, 17);
                                }
                            }
                        } else if (dialogStep == 1) {
                            if (textDirty) {
                                if (languageIndex == 1) {
                                    layoutRange(121, 121, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 2) {
                                    layoutRange(121, 121, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 3) {
                                    layoutRange(121, 121, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 4) {
                                    layoutRange(121, 121, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 5) {
                                    layoutRange(121, 121, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 6) {
                                    layoutRange(121, 121, 60, screenHeight - 140, 15);
                                }
                                textDirty = false;
                            }
                            drawHighlightedPanel(panelX - 10, panelY, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < lineCount + 1) {
                                    currentLine = (String) textLines.elementAt(i + linesPerPage * pageIndex - 1);
                                    drawText(graphics, currentLine, 60 + panelX, textTop + i * 15 - 30, 17);
                                }
                            }
                        } else if (dialogStep == 2) {
                            if (textDirty) {
                                if (languageIndex == 1) {
                                    layoutRange(122, 124, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 2) {
                                    layoutRange(122, 124, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 3) {
                                    layoutRange(122, 124, 60, screenHeight - 120, 15);
                                } else if (languageIndex == 4) {
                                    layoutRange(122, 124, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 5) {
                                    layoutRange(122, 124, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 6) {
                                    layoutRange(122, 124, 60, screenHeight - 140, 15);
                                }
                                textDirty = false;
                            }
                            drawHighlightedPanel(panelX - 10, panelY, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < lineCount + 1) {
                                    currentLine = (String) textLines.elementAt(i + linesPerPage * pageIndex - 1);
                                    drawText(graphics, currentLine, 60 + panelX, textTop + i * 15 - 25, 17);
                                }
                            }
                        } else if (dialogStep == 3) {
                            if (textDirty) {
                                if (languageIndex == 1) {
                                    layoutRange(125, 125, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 2) {
                                    layoutRange(125, 125, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 3) {
                                    layoutRange(125, 125, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 4) {
                                    layoutRange(125, 125, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 5) {
                                    layoutRange(125, 125, 60, screenHeight - 140, 15);
                                } else if (languageIndex == 6) {
                                    layoutRange(125, 125, 60, screenHeight - 140, 15);
                                }
                                textDirty = false;
                            }
                            drawHighlightedPanel(panelX - 10, panelY, 140, 100);
                            for (int i = 1; i < linesPerPage + 1; i++) {
                                if (i + linesPerPage * pageIndex < lineCount + 1) {
                                    currentLine = (String) textLines.elementAt(i + linesPerPage * pageIndex - 1);
                                    drawText(graphics, currentLine, 60 + panelX, textTop + i * 15 - 25, 17);
                                }
                            }
                        }
                        // Steps 0 and 1 show the arrow. Step 3 shows the footer 5 px higher than
                        // kind 1's footer. Step 2 shows neither.
                        if (dialogStep < 2) {
                            drawClippedImage(graphics, 100 + panelX, 85 + panelY, uiImages[0], 65, 5, 24, 7);
                            drawText(graphics, readLine(250), 93 + panelX + arrowOffset, 80 + panelY, 20);
                            break;
                        }
                        if (dialogStep == 3) {
                            drawText(graphics, readLine(252), 55 + panelX, 75 + panelY, 17);
                        }
                    }
                }
                break;
            case 4:
                drawClippedImage(graphics, xSkate[1], ySkate[1], itemImages[2], 87, 0, 9, 32);
                if (eventFlags[7] && !dialogHidden) {
                    selectedOption = 0;
                    inputMode = 1;
                    if (dialogStep == 0) {
                        if (textDirty) {
                            if (languageIndex == 1) {
                                layoutRange(109, 109, 60, screenHeight - 120, 15);
                            } else if (languageIndex == 2) {
                                layoutRange(109, 109, 60, screenHeight - 120, 15);
                            } else if (languageIndex == 3) {
                                layoutRange(109, 109, 40, screenHeight - 120, 15);
                            } else if (languageIndex == 4) {
                                layoutRange(109, 109, 60, screenHeight - 120, 15);
                            } else if (languageIndex == 5) {
                                layoutRange(109, 109, 60, screenHeight - 120, 15);
                            } else if (languageIndex == 6) {
                                layoutRange(109, 109, 60, screenHeight - 120, 15);
                            }
                            textDirty = false;
                        }
                        drawHighlightedPanel(panelX - 10, panelY, 140, 100);
                        for (int i = 1; i < linesPerPage + 1; i++) {
                            if (i + linesPerPage * pageIndex < lineCount + 1) {
                                currentLine = (String) textLines.elementAt(i + linesPerPage * pageIndex - 1);
                                drawText(graphics, currentLine, 60 + panelX, textTop + i * 15 - 30, 17);
                            }
                        }
                    } else if (dialogStep == 1) {
                        if (textDirty) {
                            if (languageIndex == 1) {
                                layoutRange(110, 110, 60, screenHeight - 140, 15);
                            } else if (languageIndex == 2) {
                                layoutRange(110, 110, 60, screenHeight - 140, 15);
                            } else if (languageIndex == 3) {
                                layoutRange(110, 110, 60, screenHeight - 140, 15);
                            } else if (languageIndex == 4) {
                                layoutRange(110, 110, 60, screenHeight - 140, 15);
                            } else if (languageIndex == 5) {
                                layoutRange(110, 110, 60, screenHeight - 140, 15);
                            } else if (languageIndex == 6) {
                                layoutRange(110, 110, 60, screenHeight - 140, 15);
                            }
                            textDirty = false;
                        }
                        drawHighlightedPanel(panelX - 10, panelY, 140, 100);
                        for (int i = 1; i < linesPerPage + 1; i++) {
                            if (i + linesPerPage * pageIndex < lineCount + 1) {
                                currentLine = (String) textLines.elementAt(i + linesPerPage * pageIndex - 1);
                                drawText(graphics, currentLine, 60 + panelX, textTop + i * 15 - 30, 17);
                            }
                        }
                    } else if (dialogStep == 2) {
                        if (textDirty) {
                            if (languageIndex == 1) {
                                // Multi-entry range 111..113. Language 3 uses 50 and screenHeight
                                // - 120 here.
                                layoutRange(111, 113, 60, screenHeight - 140, 15);
                            } else if (languageIndex == 2) {
                                layoutRange(111, 113, 60, screenHeight - 140, 15);
                            } else if (languageIndex == 3) {
                                layoutRange(111, 113, 50, screenHeight - 120, 15);
                            } else if (languageIndex == 4) {
                                layoutRange(111, 113, 60, screenHeight - 140, 15);
                            } else if (languageIndex == 5) {
                                layoutRange(111, 113, 60, screenHeight - 140, 15);
                            } else if (languageIndex == 6) {
                                layoutRange(111, 113, 60, screenHeight - 140, 15);
                            }
                            textDirty = false;
                        }
                        drawHighlightedPanel(panelX - 10, panelY, 140, 100);
                        for (int i = 1; i < linesPerPage + 1; i++) {
                            if (i + linesPerPage * pageIndex < lineCount + 1) {
                                currentLine = (String) textLines.elementAt(i + linesPerPage * pageIndex - 1);
                                drawText(graphics, currentLine, 60 + panelX, textTop + i * 15 - 25, 17);
                            }
                        }
                    } else if (dialogStep == 3) {
                        if (textDirty) {
                            if (languageIndex == 1) {
                                layoutRange(114, 114, 60, screenHeight - 140, 15);
                            } else if (languageIndex == 2) {
                                layoutRange(114, 114, 60, screenHeight - 140, 15);
                            } else if (languageIndex == 3) {
                                layoutRange(114, 114, 60, screenHeight - 140, 15);
                            } else if (languageIndex == 4) {
                                layoutRange(114, 114, 60, screenHeight - 140, 15);
                            } else if (languageIndex == 5) {
                                layoutRange(114, 114, 60, screenHeight - 140, 15);
                            } else if (languageIndex == 6) {
                                layoutRange(114, 114, 60, screenHeight - 140, 15);
                            }
                            textDirty = false;
                        }
                        drawHighlightedPanel(panelX - 10, panelY, 140, 100);
                        for (int i = 1; i < linesPerPage + 1; i++) {
                            if (i + linesPerPage * pageIndex < lineCount + 1) {
                                currentLine = (String) textLines.elementAt(i + linesPerPage * pageIndex - 1);
                                drawText(graphics, currentLine, 60 + panelX, textTop + i * 15 - 25, 17);
                            }
                        }
                    }
                    // Same footer rule as kind 3: the arrow for steps 0 and 1, and line 252 only
                    // for step 3.
                    if (dialogStep < 2) {
                        drawClippedImage(graphics, 100 + panelX, 85 + panelY, uiImages[0], 65, 5, 24, 7);
                        drawText(graphics, readLine(250), 93 + panelX + arrowOffset, 80 + panelY, 20);
                        break;
                    }
                    if (dialogStep == 3) {
                        drawText(graphics, readLine(252), 55 + panelX, 75 + panelY, 17);
                    }
                }
                break;
            case 5:
                // Kinds 5..8 share the same smaller 80x42 panel with lines 44 and 45. Kind 5 draws
                // no item image.
                clipToScreen(graphics);
                if (eventFlags[7] && !dialogHidden) {
                    selectedOption = 0;
                    inputMode = 1;
                    drawHighlightedPanel(20 + panelX, 25 + panelY, 80, 42);
                    drawText(graphics, readLine(44), 60 + panelX, 29 + panelY, 17);
                    drawText(graphics, readLine(45), 60 + panelX, 45 + panelY, 17);
                }
                break;
            case 6:
                clipToScreen(graphics);
                drawClippedImage(graphics, xSkate[1], ySkate[1], extraImages[1], 0, 0, extraImages[1].getWidth(), extraImages[1].getHeight());
                if (eventFlags[7] && !dialogHidden) {
                    selectedOption = 0;
                    inputMode = 1;
                    drawHighlightedPanel(20 + panelX, 25 + panelY, 80, 42);
                    drawText(graphics, readLine(44), 60 + panelX, 29 + panelY, 17);
                    drawText(graphics, readLine(45), 60 + panelX, 45 + panelY, 17);
                }
                break;
            case 7:
                clipToScreen(graphics);
                drawClippedImage(graphics, xSkate[1], ySkate[1], extraImages[0], 0, 0, extraImages[0].getWidth(), extraImages[0].getHeight());
                if (eventFlags[7] && !dialogHidden) {
                    selectedOption = 0;
                    inputMode = 1;
                    drawHighlightedPanel(20 + panelX, 25 + panelY, 80, 42);
                    drawText(graphics, readLine(44), 60 + panelX, 29 + panelY, 17);
                    drawText(graphics, readLine(45), 60 + panelX, 45 + panelY, 17);
                }
                break;
            case 8:
                clipToScreen(graphics);
                // Kind 8 draws the same image as kind 6 but starts from slot 27.
                drawClippedImage(graphics, xSkate[1], ySkate[1], extraImages[1], 0, 0, extraImages[1].getWidth(), extraImages[1].getHeight());
                if (eventFlags[7] && !dialogHidden) {
                    selectedOption = 0;
                    inputMode = 1;
                    drawHighlightedPanel(20 + panelX, 25 + panelY, 80, 42);
                    drawText(graphics, readLine(44), 60 + panelX, 29 + panelY, 17);
                    drawText(graphics, readLine(45), 60 + panelX, 45 + panelY, 17);
                }
                break;
            default:
                break;
        }
        // Keeps the pre-move position in slot 7 of lastX and lastY.
        lastX[7] = xSkate[1];
        lastY[7] = ySkate[1];
        // The item moves 2 px right for every 1 px up per unit of scrollSpeed. A speed of 3 gives
        // +6 in x and -3 in y. A speed of 0, as set during a dialog, leaves it still.
        xSkate[1] = xSkate[1] + 2 * scrollSpeed;
        ySkate[1] = ySkate[1] - 1 * scrollSpeed;
        // Once off screen, a new item is picked next frame
        if (xSkate[1] >= screenWidth) {
            // Only x is tested. Clearing eventFlags[6] re-arms the reach check for the next item,
            // and activeTrick 0 marks that no item is engaged.
            boolPos[1] = true;
            eventFlags[6] = false;
            activeTrick = 0;
        }
    }
}
