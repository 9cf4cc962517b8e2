import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas whose paint method is a state machine keyed by state. Each call draws one
 * frame and consumes one-shot flags such as needsBuild, fullscreen, command and selectPressed.
 * Runnable lets gameThread drive the repaints.
 */
public final class GameScreen extends FullCanvas implements Runnable {
  public X_Inline helper;
  public boolean running;
  public String statusText;
  public MidiPlayer menu;
  public int margin = 16;
  public Thread gameThread;
  public Image background;
  public Graphics graphics;
  public Graphics bufferGraphics;
  public Random random = new Random();
  public int mode;
  public byte frameTick;
  public byte phase;
  public int state;
  public int screenWidth;
  public int screenHeight;
  public int offsetY2;
  public int offsetX2;
  public int originY;
  public int panelX;
  public int score;
  public int menuIndex;
  public int cursorX;
  public int cursorY;
  public int[] blockX;
  public int[] blockY;
  public int blockCount;
  public int[] cellB;
  public int[] cellC;
  public int[] cellD;
  public int[] cellE;
  public int[] cellF;
  public int[] creditScore;
  public int[] achievementFlags;
  public int[] timer;
  public int[] cellA;
  public int[] trickState;
  public int[][] gridCells;
  public int[][] gridRows;
  public int[] stats;
  public int[] enemySlots;
  public int clockSeconds;
  public int activeIndex;
  public int ammo;
  public byte command;
  public byte[] using;
  public byte[] actionTypes;
  public byte cheatStage;
  public int linesPerPage;
  public static String currentItem = null;
  public static Vector lines;
  public int itemCount;
  public int pageIndex;
  public int listTop;
  public boolean needsRedraw;
  public int cursorOffset;
  public int difficulty2;
  public byte action;
  public int animStep;
  public int bonusTimer;
  public int[] bonusCells;
  public int bonusLimit;
  public byte resultStage;
  public int hintsLevel;
  public int animStep2;
  public byte storeIndex;
  public byte buffer;
  public boolean needsBuild;
  public boolean menuVisible;
  public boolean stateChanged;
  public boolean[] flags;
  public boolean redrawScreen;
  public boolean boardActive;
  public boolean hintShown;
  public boolean boardReady;
  public boolean[] autoFlags;
  public boolean exitTarget;
  public boolean flashed;
  public boolean selectPressed;
  public boolean fullscreen;
  public int[] sliderX;
  public int[] dialogX;
  public int[] dialogY;
  public byte iconCount;
  public boolean confirmExit;
  public int creditTimer;
  public int offsetX;
  public int offsetY;
  public Image[] iconImages;
  public Image[] frames;
  public Image gameMenuImage;
  public Image[] icons;
  public Image[] backSheets;
  public Image[] endImages;
  public Image[] sprites;
  public Image backdropImage;
  public Font smallFont;
  public Font titleFont;
  public boolean reloadMenuImages;
  public boolean resetPending;
  public boolean creditsActive;
  public boolean repaintBackground;

  /**
   * Order matters here. Pending rebuilds and one-shot blits run before the per-state drawing, so a
   * state switched to on the previous frame has its resources ready. A state changed inside the
   * switch only takes effect on the next call.
   */
  public final void paint(Graphics g) {
    graphics = g;
    g.translate(offsetX, offsetY);
    // frameTick is a byte, so it wraps to -1 after 100 rather than overflowing at 127. Its range
    // is -1..100, and the blink tests below use it.
    ++frameTick;
    if (frameTick > 100) {
      frameTick = -1;
    }
    // Rebuild the current state once after a state change, then ask for a collection to reclaim
    // what the previous screen held.
    if (needsBuild) {
      setState(state);
      drawScreen(state);
      needsBuild = false;
      System.gc();
    }
    // One-shot full background blit; the flag is cleared even when background is null.
    if (fullscreen) {
      if (background != null) {
        clipToScreen(g);
        g.drawImage(background, 0, 0, 20);
      }
      fullscreen = false;
    }
    // Commands 12 and 15 last exactly one frame, because both branches reset command to 0.
    if (command == 12) {
      g.drawImage(background, 0, 0, 20);
      command = 0;
    } else if (command == 15) {
      drawScreen(state);
      command = 0;
    }
    clipToScreen(g);
    switch (state) {
      case -2:
        g.setColor(16777215);
        g.fillRect(0, 0, screenWidth, screenHeight);
        drawLogos();
        // storeIndex is a byte counter for the logo sequence. With storeIndex starting at 0,
        // layoutLogos runs for steps 1..38; on the 39th increment the screen moves to state 0 and
        // is rebuilt on the next paint.
        if (++storeIndex > 38) {
          state = 0;
          storeIndex = 0;
          needsBuild = true;
          break;
        }
        layoutLogos(storeIndex);
        break;
      case 0:
        g.drawImage(
            iconImages[8],
            (screenWidth - iconImages[8].getWidth())
                >> 1, // drawImage(Image img, int x, int y, int anchor);
            0,
            0);
        g.drawImage(iconImages[9], 62, screenHeight - 30, 20);
        int tempx = 0;
        // Clamp to 7 so the slider lookups stay in range: sliderX is read at 0..7 and at 8..15, so
        // it needs at least 16 entries.
        if (iconCount < 8) {
          tempx = iconCount;
        } else {
          tempx = 7;
        }
        g.drawImage(iconImages[4], sliderX[tempx], 22, 20);
        g.drawImage(iconImages[5], sliderX[tempx + 8], 41, 20);
        if (iconCount >= 8) {
          g.drawImage(
              iconImages[6],
              (screenWidth - iconImages[6].getWidth()) >> 1,
              screenHeight - (iconImages[6].getHeight() + 30),
              0);
        }
        if (iconCount >= 9) {
          g.drawImage(
              iconImages[7],
              (screenWidth - iconImages[7].getWidth()) >> 1,
              screenHeight - (iconImages[7].getHeight() + 30),
              0);
        }
        // Frames 10..13 show iconImages[0..3] one at a time, placed by dialogX/dialogY at the same
        // index.
        if ((iconCount >= 10) && (iconCount <= 13)) {
          g.drawImage(
              iconImages[iconCount - 10], dialogX[iconCount - 10], dialogY[iconCount - 10], 0);
        }
        ++iconCount;
        // Pin iconCount at 14 so the byte stops growing once the intro is done. From then on the
        // list is drawn only on even frameTick values.
        if (iconCount > 13) {
          iconCount = 14;
          // blink every other frame
          if (frameTick % 2 == 0) {
            drawScrollList(g, (screenWidth - 100) >> 1, 45, 10, 0);
          }
        }
        break;
      case 1:
      case 30:
        clipToScreen(g);
        g.drawImage(frames[0], 0, 0, 0);
        if (action == 0) {
          for (int ii = 0; ii < 5; ii++) {
            g.drawImage(frames[1], 0, 26 + ii * (frames[1].getHeight() + 5), 0);
            if (ii == menuIndex) {
              g.drawImage(frames[2], 1, 31 + ii * (frames[1].getHeight() + 5), 0);
            }
          }
          // Paged list, 1-based. The item number is ii + linesPerPage * pageIndex, drawn only
          // while it is at most itemCount, and read from element number - 1. Example: linesPerPage
          // 4, pageIndex 1 gives items 5..8 (elements 4..7); with itemCount 6 only items 5 and 6
          // are drawn.
          for (int ii = 1; ii < linesPerPage + 1; ii++) {
            if (ii + (linesPerPage * pageIndex) < (itemCount + 1)) {
              currentItem = (String) lines.elementAt((ii + (linesPerPage * pageIndex)) - 1);
              drawText(g, currentItem, frames[2].getWidth() + 5, 2 + ii * (frames[1].getHeight() + 5), 20);
            }
          }
          if (confirmExit) {
            drawInfoBox();
          }
        } else if (action == 1) {
          for (int ii = 0; ii < 2; ii++) {
            g.drawImage(frames[1], 0, 26 + ii * (frames[1].getHeight() + 5), 0);
            if (ii == menuIndex) {
              g.drawImage(frames[2], 1, 31 + ii * (frames[1].getHeight() + 5), 0);
            }
          }
          for (int ii = 1; ii < linesPerPage + 1; ii++) {
            if (ii + (linesPerPage * pageIndex) < (itemCount + 1)) {
              currentItem = (String) lines.elementAt((ii + (linesPerPage * pageIndex)) - 1);
              drawText(g, currentItem, frames[2].getWidth() + 5, 2 + ii * (frames[1].getHeight() + 5), 20);
            }
          }
          drawClippedImage(g, 0, screenHeight - 7, sprites[0], 21, 5, 23, 7);
          drawText(
              g,
              readLine(249),
              (screenWidth - 169) - (margin * 2),
              screenHeight - 12,
              20);
        } else if (action == 2) {
          // animated trailing dots
          drawHighlightedPanel((offsetX2 + 30), (originY + 33), 65, 26);
          // animStep2 cycles 0..3, adding one dot per frame. The break statements leave the switch
          // once the frame's text is drawn.
          if (animStep2 == 0) {
            drawText(g, readLine(17), 38 + offsetX2, 37 + originY, 20);
            ++animStep2;
            break;
          } else if (animStep2 == 1) {
            drawText(g, new StringBuffer(String.valueOf(readLine(17))).append(".").toString(), 38 + offsetX2, 37 + originY, 20);
            ++animStep2;
            break;
          } else if (animStep2 == 2) {
            drawText(g, new StringBuffer(String.valueOf(readLine(17))).append("..").toString(), 38 + offsetX2, 37 + originY, 20);
            ++animStep2;
            break;
          } else if (animStep2 == 3) {
            drawText(g, new StringBuffer(String.valueOf(readLine(17))).append("...").toString(), 38 + offsetX2, 37 + originY, 20);
            animStep2 = 0;
          }
        } else if (action == 3) {
          // The readLine(16) panel stays for 5 frames, then the screen returns to action 1 and the
          // counter is reset for reuse.
          if (animStep2 < 5) {
            drawHighlightedPanel((offsetX2 + 30), (originY + 33), 65, 26);
            drawText(g, readLine(16), 60 + offsetX2, 37 + originY, 17);
            ++animStep2;
          } else {
            action = 1;
            animStep2 = 0;
          }
          break;
        } else if (action == 4) {
          drawHighlightedPanel(offsetX2 - 15, 25 + originY, 150, 95);
          for (int ii = 1; ii < linesPerPage + 1; ii++) {
            if (ii + (linesPerPage * pageIndex) < (itemCount + 1)) {
              currentItem = (String) lines.elementAt((ii + (linesPerPage * pageIndex)) - 1);
              drawText(g, currentItem, 60 + offsetX2, listTop + ii * 15, 17);
            }
          }
        }
        break;
      case 2:
        // The sheet layers are redrawn into bufferGraphics only while repaintBackground is set. On
        // every frame background is then drawn to g as it stands.
        if (repaintBackground) {
          updatePanelBuffer(0);
          clipToScreen(bufferGraphics);
          bufferGraphics.drawImage(backSheets[1], 0, 0, 20);
          bufferGraphics.drawImage(backSheets[0], 0 + margin, screenHeight - 67, 20);
          clipToScreen(bufferGraphics);
        }
        g.drawImage(background, 0, 0, 20);
        if (menuIndex <= 2) {
          drawHighlightedPanel(0, 0, screenWidth, 68);
        }
        drawClippedImage(g, 10 + margin, 100 + offsetY2, backdropImage, 0, 0, 27, 33);
        clipToScreen(g);
        g.setFont(smallFont);
        g.setColor(16777215);
        for (int i = 1; i < linesPerPage + 1; i++) {
          if (i + (linesPerPage * pageIndex) < (itemCount + 1)) {
            currentItem = (String) lines.elementAt((i + (linesPerPage * pageIndex)) - 1);
            drawText(g, currentItem, 60 + offsetX2, listTop + i * 15 - 80, 17);
          }
        }
        // cursorOffset shifts the x of the readLine(250) label per difficulty2 value. Values
        // outside 1..6 keep whatever offset the previous frame left.
        if (difficulty2 == 1) {
          cursorOffset = 0;
        } else if (difficulty2 == 2) {
          cursorOffset = -20;
        } else if ((difficulty2 == 3) || (difficulty2 == 5)) {
          cursorOffset = -14;
        } else if ((difficulty2 == 4) || (difficulty2 == 6)) {
          cursorOffset = -30;
        } else if (difficulty2 == 6) {
          cursorOffset = 4;
        }
        drawClippedImage(
            g,
            (screenWidth - 171) - (margin * 2) - 5,
            screenHeight - 149,
            sprites[0],
            16,
            10,
            5,
            5);
        drawText(g, readLine(253), (screenWidth - 164) - (margin * 2) - 5, screenHeight - 155, 20);
        drawClippedImage(g, screenWidth - 25, 0 + 58, sprites[0], 65, 5, 24, 7);
        drawText(g, readLine(250), (screenWidth - 30) + cursorOffset, screenHeight - 155, 20);
        break;
      case 3:
        if (repaintBackground) {
          updatePanelBuffer(0);
          clipToScreen(bufferGraphics);
          bufferGraphics.drawImage(backSheets[1], 0, 0, 20);
          bufferGraphics.drawImage(backSheets[0], 0 + margin, screenHeight - 67, 20);
          clipToScreen(bufferGraphics);
        }
        g.drawImage(background, 0, 0, 20);
        drawClippedImage(g, 10 + margin, 100 + offsetY2, backdropImage, 0, 0, 27, 33);
        clipToScreen(g);
        g.setFont(smallFont);
        g.setColor(16777215);
        if (difficulty2 == 1) {
          cursorOffset = 0;
        } else if (difficulty2 == 2) {
          cursorOffset = -20;
        } else if ((difficulty2 == 3) || (difficulty2 == 5)) {
          cursorOffset = -14;
        } else if ((difficulty2 == 4) || (difficulty2 == 6)) {
          cursorOffset = -30;
        } else if (difficulty2 == 6) {
          cursorOffset = 8;
        }
        // tempinc makes the panel taller and moves the bottom prompts down by the same amount.
        // Example: menuIndex 0 with ammo 0 gives 25, so the panel is 93 high and the prompt sits
        // at screenHeight - 130.
        int tempinc = 0;
        if (menuIndex == 0) {
          if (ammo == 0) {
            // Text layout runs only when needsRedraw is set and is then cached. Anything that
            // changes menuIndex, ammo or difficulty2 must set needsRedraw again, or the old layout
            // keeps showing.
            if (needsRedraw) {
              if (difficulty2 == 1) {
                layoutRange(26, 26, 10, screenHeight - 140, 15);
              } else if (difficulty2 == 2) {
                layoutRange(26, 26, 10, screenHeight - 120, 15);
              } else if (difficulty2 == 3) {
                layoutRange(26, 26, 10, screenHeight - 140, 15);
              } else if (difficulty2 == 4) {
                layoutRange(26, 26, 10, screenHeight - 120, 15);
              } else if (difficulty2 == 5) {
                layoutRange(26, 26, 30, screenHeight - 120, 15);
              } else if (difficulty2 == 6) {
                layoutRange(26, 26, 10, screenHeight - 140, 15);
              }
              needsRedraw = false;

            }
            tempinc = 25;
            drawHighlightedPanel(0, 0, screenWidth, 68 + tempinc);
            for (int i = 1;
                i < linesPerPage + 1;
                i++) {
              if (i + (linesPerPage * pageIndex) < (itemCount + 1)) {
                currentItem = (String) lines.elementAt((i + (linesPerPage * pageIndex)) - 1);
                drawText(g, currentItem, 60 + offsetX2, listTop + i * 15 - 70, 17);
              }
            }
          } else {
            if (needsRedraw) {
              if (difficulty2 == 1) {
                layoutRange(33, 34, 10, screenHeight - 160, 15);
              } else if (difficulty2 == 2) {
                layoutRange(33, 34, 10, screenHeight - 160, 15);
              } else if (difficulty2 == 3) {
                layoutRange(33, 34, 10, screenHeight - 160, 15);
              } else if (difficulty2 == 4) {
                layoutRange(33, 34, 10, screenHeight - 160, 15);
              } else if (difficulty2 == 5) {
                layoutRange(33, 34, 30, screenHeight - 160, 15);
              } else if (difficulty2 == 6) {
                layoutRange(33, 34, 10, screenHeight - 160, 15);
              }
              needsRedraw = false;
            }
            drawHighlightedPanel(0, 0, screenWidth, 68 + tempinc);
            for (int i = 1;
                i < linesPerPage + 1;
                i++) {
              if (i + (linesPerPage * pageIndex) < (itemCount + 1)) {
                currentItem = (String) lines.elementAt((i + (linesPerPage * pageIndex)) - 1);
                drawText(g, currentItem, 60 + offsetX2, listTop + i * 15 - 80, 17);
              }
            }
          }
        } else if (menuIndex == 1) {
          if (ammo == 0) {
            if (needsRedraw) {
              if (difficulty2 == 1) {
                layoutRange(27, 27, 10, screenHeight - 160, 15);
              } else if (difficulty2 == 2) {
                layoutRange(27, 27, 10, screenHeight - 140, 15);
              } else if (difficulty2 == 3) {
                layoutRange(27, 27, 10, screenHeight - 160, 15);
              } else if (difficulty2 == 4) {
                layoutRange(27, 27, 10, screenHeight - 160, 15);
              } else if (difficulty2 == 5) {
                layoutRange(27, 27, 30, screenHeight - 160, 15);
              } else if (difficulty2 == 6) {
                layoutRange(27, 27, 10, screenHeight - 160, 15);
              }
              needsRedraw = false;
            }
            if (difficulty2 == 2) {
              tempinc = 5;
            } else {
              tempinc = 0;
            }
            drawHighlightedPanel(0, 0, screenWidth, 68 + tempinc);
            for (int i = 1; i < linesPerPage + 1; i++) {
              if (i + (linesPerPage * pageIndex) < (itemCount + 1)) {
                currentItem = (String) lines.elementAt((i + (linesPerPage * pageIndex)) - 1);
                drawText(g, currentItem, 60 + offsetX2, listTop + i * 15 - 80, 17);
              }
            }
          } else {
            if (needsRedraw) {
              if (difficulty2 == 1) {
                layoutRange(35, 35, 10, screenHeight - 160, 15);
              } else if (difficulty2 == 2) {
                layoutRange(35, 35, 10, screenHeight - 160, 15);
              } else if (difficulty2 == 3) {
                layoutRange(35, 35, 10, screenHeight - 160, 15);
              } else if (difficulty2 == 4) {
                layoutRange(35, 35, 10, screenHeight - 160, 15);
              } else if (difficulty2 == 5) {
                layoutRange(35, 35, 30, screenHeight - 140, 15);
              } else if (difficulty2 == 6) {
                layoutRange(35, 35, 10, screenHeight - 160, 15);
              }
              needsRedraw = false;
            }
            if (difficulty2 == 5) {
              tempinc = 5;
            } else {
              tempinc = 0;
            }
            drawHighlightedPanel(0, 0, screenWidth, 68 + tempinc);
            for (int i = 1; i < linesPerPage + 1; i++) {
              if (i + (linesPerPage * pageIndex) < (itemCount + 1)) {
                currentItem = (String) lines.elementAt((i + (linesPerPage * pageIndex)) - 1);
                drawText(g, currentItem, 60 + offsetX2, listTop + i * 15 - 80, 17);
              }
            }
          }
        } else if (menuIndex == 2) {
          if (needsRedraw) {
            if (difficulty2 == 1) {
              layoutRange(28, 29, 10, screenHeight - 160, 15);
            } else if (difficulty2 == 2) {
              layoutRange(28, 29, 10, screenHeight - 140, 15);
            } else if (difficulty2 == 3) {
              layoutRange(28, 29, 10, screenHeight - 160, 15);
            } else if (difficulty2 == 4) {
              layoutRange(28, 29, 10, screenHeight - 160, 15);
            } else if (difficulty2 == 5) {
              layoutRange(28, 29, 30, screenHeight - 160, 15);
            } else if (difficulty2 == 6) {
              layoutRange(28, 29, 10, screenHeight - 160, 15);
            }
            needsRedraw = false;
          }
          drawHighlightedPanel(0, 0, screenWidth, 68);
          for (int i = 1; i < linesPerPage + 1; i++) {
            if (i + (linesPerPage * pageIndex) < (itemCount + 1)) {
              currentItem = (String) lines.elementAt((i + (linesPerPage * pageIndex)) - 1);
              drawText(g, currentItem, 60 + offsetX2, listTop + i * 15 - 80, 17);
            }
          }
        } else if (menuIndex == 3) {
          if (needsRedraw) {
            if (difficulty2 == 1) {
              layoutRange(30, 32, 10, screenHeight - 160, 15);
            } else if (difficulty2 == 2) {
              layoutRange(30, 32, 10, screenHeight - 140, 15);
            } else if (difficulty2 == 3) {
              layoutRange(30, 32, 10, screenHeight - 160, 15);
            } else if (difficulty2 == 4) {
              layoutRange(30, 32, 10, screenHeight - 160, 15);
            } else if (difficulty2 == 5) {
              layoutRange(30, 32, 30, screenHeight - 160, 15);
            } else if (difficulty2 == 6) {
              layoutRange(30, 32, 10, screenHeight - 140, 15);
            }
            needsRedraw = false;
          }
          drawHighlightedPanel(0, 0, screenWidth, 68);
          for (int i = 1;
              i < linesPerPage + 1;
              i++) {
            if (i + (linesPerPage * pageIndex) < (itemCount + 1)) {
              currentItem = (String) lines.elementAt((i + (linesPerPage * pageIndex)) - 1);
              drawText(g, currentItem, 60 + offsetX2, listTop + i * 15 - 80, 17);
            }
          }
        }
        // The readLine(253) prompt appears only for the first two entries, and the readLine(250)
        // prompt for every entry except 3.
        if (menuIndex < 2) {
          drawClippedImage(
              g,
              (screenWidth - 171) - (margin * 2) - 5,
              screenHeight - 149 + tempinc,
              sprites[0],
              16,
              10,
              5,
              5);
          drawText(
              g,
              readLine(253),
              (screenWidth - 164) - (margin * 2) - 5,
              screenHeight - 155 + tempinc,
              20);
        }
        if (menuIndex != 3) {
          drawClippedImage(g, screenWidth - 25, 0 + 58 + tempinc, sprites[0], 65, 5, 24, 7);
          drawText(g, readLine(250), (screenWidth - 30) + cursorOffset, screenHeight - 155 + tempinc,
              20);
        }
        break;
      case 4:
        // The three branches are board active without hint (the in-game menu), hint without board
        // (a bare panel), and anything else (normal play).
        if (boardActive && !hintShown) {
          if (action == 0) {
            clipToScreen(g);
            g.setColor(0);
            g.fillRect(0, 200, screenWidth, 8);
            // When boardReady is set, phase and frameTick are reset on every frame while this menu
            // is open.
            if (boardReady) {
              phase = 0;
              frameTick = 1;

              paintScene();
              scrollBackground();
              updateTrail();
              drawAndMoveItem();
              paintMenu();
              drawFrame();
            } else {
              drawBoard();
              scrollBackground();
              updateTrail();
              drawHud();
            }
            // The menu box is 104x67 and centred. Example: a 176x208 screen puts it at (36, 70).
            // The highlight bar moves 9 pixels per menuIndex, matching the 9-pixel spacing of the
            // five labels readLine(193..197).
            drawClippedImage(
                g,
                (screenWidth - 104) >> 1,
                (screenHeight - 67) >> 1,
                gameMenuImage,
                0,
                0,
                104,
                67);
            drawClippedImage(
                g,
                ((screenWidth - 104) >> 1) + 5,
                ((screenHeight - 67) >> 1) + 18 + menuIndex * 9,
                gameMenuImage,
                3,
                69,
                93,
                9);
            for (int i = 0; i < 5; i++) {
              drawText(
                  g,
                  readLine(193 + i),
                  ((screenWidth - 104) >> 1) + 5,
                  ((screenHeight - 67) >> 1) + 13 + i * 9,
                  7);
            }
          } else if (action == 1) {
            clipToScreen(g);
            g.setFont(titleFont);
            g.setColor(16777215);
            drawHighlightedPanel(13 + offsetX2, 35 + originY + 17, 95, 22);
            if (animStep2 == 0) {
              drawText(g, readLine(194), 24 + offsetX2, 37 + originY + 17, 20);
              ++animStep2;
            } else if (animStep2 == 1) {
              drawText(g, new StringBuffer(String.valueOf(readLine(194))).append(".").toString(),
                  24 + offsetX2, 37 + originY + 17, 20);
              ++animStep2;
            } else if (animStep2 == 2) {
              drawText(g, new StringBuffer(String.valueOf(readLine(194))).append("..").toString(),
                  24 + offsetX2, 37 + originY + 17, 20);
              ++animStep2;
            } else if (animStep2 >= 3) {
              drawText(g, new StringBuffer(String.valueOf(readLine(194))).append("...").toString(),
                  24 + offsetX2, 37 + originY + 17, 20);
              ++animStep2;
            }
            if (selectPressed && (animStep2 >= 7)) {
              mode = 2;
              applyMode();
              action = 0;
              selectPressed = false;
              animStep2 = 0;
            }
          } else if (action == 2) {
            // Menu images are reloaded only when frames was dropped and a reload was requested.
            // The play branch below sets frames to null.
            if ((frames == null) && (reloadMenuImages)) {
              loadMenuImages();
              reloadMenuImages = false;
            }
            paintItemPage();
          } else if (action == 3) {
            if ((frames == null) && (reloadMenuImages)) {
              loadMenuImages();
              reloadMenuImages = false;
            }
            paintSettingsList();
          }
          break;
        } else if (hintShown && !boardActive) {
          drawHighlightedPanel(32 + offsetX2, 45 + originY, 56, 20);
          g.setFont(titleFont);
          g.setColor(16777215);
          break;
        } else {
          if (redrawScreen) {
            drawScreen(state);
            redrawScreen = false;
          }
          if (boardReady) {
            paintScene();

            drawBoard();
            scrollBackground();
            updateTrail();
            drawAndMoveItem();
            paintMenu();
            drawFrame();
          } else {

            // Releases the menu frame images while the board is being played; the menu branches
            // reload them on demand.
            frames = null;
            // Draw order sets the layering: scene, board, background, trail and items first, then
            // frame, poses, trick and HUD on top.
            paintScene();

            drawBoard();

            scrollBackground();
            updateTrail();
            drawAndMoveItem();
            spawnItems();
            drawFrame();
            checkGoals();
            // using and actionTypes are indexed like cellA, so both must be at least cellA.length
            // long.
            for (int ii = 0; ii < cellA.length; ++ii) {

              if (using[ii] > 0) {
                drawPose(ii, actionTypes[ii]);
              }
            }
            updateAndDrawTrick();
            drawHud();
            // icons[5] blinks on even frameTick values below 10. After that the flash ends and
            // command 4 is posted for a later frame.
            if (flashed) {
              if (frameTick < 10) {
                if (frameTick % 2 == 0) {
                  clipToScreen(g);
                  g.drawImage(icons[5], 36 + offsetX2, 55 + originY, 20);
                }
              } else {
                flashed = false;
                command = 4;
              }
            }
            // activeIndex of -1 means no entry is selected, so this overlay is skipped.
            if (activeIndex > -1) {
              g.setFont(smallFont);
              if (flags[activeIndex]) {
                if (cellA[activeIndex] == 7) {
                  if (menuIndex == 1) {
                    if (needsRedraw) {
                      if (difficulty2 == 1) {
                        layoutRange(178, 179, 60, screenHeight - 140, 15);
                      } else if (difficulty2 == 2) {
                        layoutRange(178, 179, 60, screenHeight - 120, 15);
                      } else if (difficulty2 == 3) {
                        layoutRange(178, 179, 60, screenHeight - 140, 15);
                      } else if (difficulty2 == 4) {
                        layoutRange(178, 179, 60, screenHeight - 140, 15);
                      } else if (difficulty2 == 5) {
                        layoutRange(178, 179, 60, screenHeight - 140, 15);
                      } else if (difficulty2 == 6) {
                        layoutRange(178, 179, 60, screenHeight - 120, 15);
                      }
                      needsRedraw = false;
                    }
                    drawHighlightedPanel(offsetX2 - 10, originY, 140, 100);
                    for (int i = 1; i < linesPerPage + 1; i++) {
                      if (i + (linesPerPage * pageIndex) < (itemCount + 1)) {
                        currentItem = (String) lines.elementAt((i + (linesPerPage * pageIndex)) - 1);
                        drawText(g, currentItem, 60 + offsetX2, listTop + i * 15 - 30, 17);
                      }
                    }
                  } else if (menuIndex == 2) {
                    if (ammo == 0) {
                      if (needsRedraw) {
                        if (difficulty2 == 1) {
                          layoutRange(180, 181, 60, screenHeight - 140, 15);
                        } else if (difficulty2 == 2) {
                          layoutRange(180, 181, 60, screenHeight - 140, 15);
                        } else if (difficulty2 == 3) {
                          layoutRange(180, 181, 60, screenHeight - 120, 15);
                        } else if (difficulty2 == 4) {
                          layoutRange(180, 181, 60, screenHeight - 140, 15);
                        } else if (difficulty2 == 5) {
                          layoutRange(180, 181, 60, screenHeight - 140, 15);
                        } else if (difficulty2 == 6) {
                          layoutRange(180, 181, 60, screenHeight - 120, 15);
                        }
                        needsRedraw = false;
                      }
                      drawHighlightedPanel(offsetX2 - 10, originY, 140, 100);
                      for (int i = 1; i < linesPerPage + 1; i++) {
                        if (i + (linesPerPage * pageIndex) < (itemCount + 1)) {
                          currentItem = (String) lines.elementAt((i + (linesPerPage * pageIndex)) - 1);
                          drawText(g, currentItem, 60 + offsetX2, listTop + i * 15 - 30, 17);
                        }
                      }
                    } else {
                      if (needsRedraw) {
                        if (difficulty2 == 1) {
                          layoutRange(182, 183, 60, screenHeight - 140, 15);
                        } else if (difficulty2 == 2) {
                          layoutRange(182, 183, 60, screenHeight - 140, 15);
                        } else if (difficulty2 == 3) {
                          layoutRange(182, 183, 60, screenHeight - 140, 15);
                        } else if (difficulty2 == 4) {
                          layoutRange(182, 183, 60, screenHeight - 140, 15);
                        } else if (difficulty2 == 5) {
                          layoutRange(182, 183, 60, screenHeight - 140, 15);
                        } else if (difficulty2 == 6) {
                          layoutRange(182, 183, 60, screenHeight - 140, 15);
                        }
                        needsRedraw = false;
                      }
                      drawHighlightedPanel(offsetX2 - 10, originY, 140, 100);
                      for (int i = 1; i < linesPerPage + 1; i++) {
                        if (i + (linesPerPage * pageIndex) < (itemCount + 1)) {
                          currentItem = (String) lines.elementAt((i + (linesPerPage * pageIndex)) - 1);
                          drawText(g, currentItem, 60 + offsetX2, listTop + i * 15 - 25, 17);
                        }
                      }
                    }
                  } else if (menuIndex == 3) {
                    if (needsRedraw) {
                      if (difficulty2 == 1) {
                        layoutRange(184, 186, 60, screenHeight - 140, 15);
                      } else if (difficulty2 == 2) {
                        layoutRange(184, 186, 60, screenHeight - 140, 15);
                      } else if (difficulty2 == 3) {
                        layoutRange(184, 186, 60, screenHeight - 140, 15);
                      } else if (difficulty2 == 4) {
                        layoutRange(184, 186, 60, screenHeight - 140, 15);
                      } else if (difficulty2 == 5) {
                        layoutRange(184, 186, 60, screenHeight - 140, 15);
                      } else if (difficulty2 == 6) {
                        layoutRange(184, 186, 60, screenHeight - 140, 15);
                      }
                      needsRedraw = false;
                    }
                    drawHighlightedPanel(offsetX2 - 10, originY, 140, 100);
                    for (int i = 1; i < linesPerPage + 1; i++) {
                      if (i + (linesPerPage * pageIndex) < (itemCount + 1)) {
                        currentItem = (String) lines.elementAt((i + (linesPerPage * pageIndex)) - 1);
                        drawText(g, currentItem, 60 + offsetX2, listTop + i * 15 - 25, 17);
                      }
                    }
                  } else if (menuIndex == 4) {
                    if (needsRedraw) {
                      if (difficulty2 == 1) {
                        layoutRange(187, 187, 60, screenHeight - 140, 15);
                      } else if (difficulty2 == 2) {
                        layoutRange(187, 187, 60, screenHeight - 140, 15);
                      } else if (difficulty2 == 3) {
                        layoutRange(187, 187, 60, screenHeight - 140, 15);
                      } else if (difficulty2 == 4) {
                        layoutRange(187, 187, 60, screenHeight - 140, 15);
                      } else if (difficulty2 == 5) {
                        layoutRange(187, 187, 60, screenHeight - 140, 15);
                      } else if (difficulty2 == 6) {
                        layoutRange(187, 187, 60, screenHeight - 140, 15);
                      }
                      needsRedraw = false;
                    }
                    drawHighlightedPanel(offsetX2 - 10, originY, 140, 100);
                    for (int i = 1; i < linesPerPage + 1; i++) {
                      if (i + (linesPerPage * pageIndex) < (itemCount + 1)) {
                        currentItem = (String) lines.elementAt((i + (linesPerPage * pageIndex)) - 1);
                        drawText(g, currentItem, 60 + offsetX2, listTop + i * 15 - 30, 17);
                      }
                    }
                  } else if (menuIndex == 5) {
                    if (needsRedraw) {
                      if (difficulty2 == 1) {
                        layoutRange(188, 190, 60, screenHeight - 140, 15);
                      } else if (difficulty2 == 2) {
                        layoutRange(188, 190, 60, screenHeight - 140, 15);
                      } else if (difficulty2 == 3) {
                        layoutRange(188, 190, 60, screenHeight - 140, 15);
                      } else if (difficulty2 == 4) {
                        layoutRange(188, 190, 60, screenHeight - 140, 15);
                      } else if (difficulty2 == 5) {
                        layoutRange(188, 190, 60, screenHeight - 140, 15);
                      } else if (difficulty2 == 6) {
                        layoutRange(188, 190, 60, screenHeight - 140, 15);
                      }
                      needsRedraw = false;
                    }
                    drawHighlightedPanel(offsetX2 - 10, originY, 140, 100);
                    for (int i = 1; i < linesPerPage + 1; i++) {
                      if (i + (linesPerPage * pageIndex) < (itemCount + 1)) {
                        currentItem = (String) lines.elementAt((i + (linesPerPage * pageIndex)) - 1);
                        drawText(g, currentItem, 60 + offsetX2, listTop + i * 15 - 30, 17);
                      }
                    }
                  }
                  // Entries 1 and 2 show the readLine(250) prompt and entries 4 and 5 show
                  // readLine(252); entry 3 shows neither.
                  if ((menuIndex > 0) && (menuIndex < 3)) {
                    drawClippedImage(g, 100 + offsetX2, 85 + originY, sprites[0], 65, 5, 24, 7);
                    drawText(g, readLine(250), 93 + offsetX2 + cursorOffset, 80 + originY, 20);
                  } else if ((menuIndex > 3) && (menuIndex < 6)) {
                    drawText(g, readLine(252), 55 + offsetX2, 80 + originY, 17);
                  }
                }
              }
            }
            clipToScreen(g);
            // This text is drawn from the 22nd second on, unless flags[7] is set.
            if (clockSeconds >= 22) {
              if (!flags[7]) {
                int offset = 0;
                int xoffset = 0;
                int yoffset = 0;
                if (difficulty2 == 3) {
                  xoffset = -22;
                  yoffset = -10;
                } else if ((difficulty2 == 4) | (difficulty2 == 5)) {
                  xoffset = -10;
                  yoffset = -5;
                } else if (difficulty2 == 6) {
                  xoffset = 10;
                  yoffset = 5;
                }
                g.setColor(16777215);
                g.setFont(titleFont);
                drawText(g, readLine(191), screenWidth - 42 + xoffset, 135, 20);
                drawText(g, readLine(192), screenWidth - 42 + yoffset, 120, 20);
                g.setFont(smallFont);
              }
            }
            // While the board is not ready, a black strip covers the bottom 7 rows before the
            // readLine(254) text is drawn.
            if (!boardReady) {
              g.setColor(0);
              g.fillRect(0, screenHeight - 7, screenWidth, 7);
              drawText(g, readLine(254), screenWidth - 38, screenHeight - 60, 20);
            }
            // Leaving for state 14 releases the game arrays. The break skips the exitTarget check
            // for this frame.
            if (cheatStage == 2) {
              needsRedraw = true;
              mode = 2;
              applyMode();
              releaseArrays();
              cheatStage = 3;
              phase = 0;
              state = 14;
              stateChanged = true;
              break;
            } else if (exitTarget) {
              releaseArrays();
              resultStage = 0;
              state = 20;
              prepareEndScreen();
              needsBuild = true;
              creditTimer = 0;
              creditsActive = false;
            }
          }
          break;
        }
      case 5:
        paintMenu2();
        break;
      case 6:
        paintBuildingMenu();
        break;
      case 7:
        paintUnitMenu();
        break;
      case 8:
        paintUpgradeMenu();
        break;
      case 9:
        paintMainPanel();
        break;
      case 10:
      case 13:
        // The game is repainted only while repaintBackground is clear. The confirm box shows while
        // it is set, except when animStep is 3.
        if (!repaintBackground) {
          paintGame();
        }
        if (repaintBackground && (animStep != 3)) {
          drawConfirmBox();
        }
        break;
      case 11:
        if (repaintBackground) {
          updatePanelBuffer(0);
          clipToScreen(bufferGraphics);
          bufferGraphics.drawImage(backSheets[1], 0, 0, 20);
          bufferGraphics.drawImage(backSheets[0], 0, screenHeight - 67, 20);
          clipToScreen(bufferGraphics);
        }
        g.drawImage(background, 0, 0, 20);
        // A non-zero buffer blanks the screen and waits for select before switching to mode 3.
        if (buffer == 0) {
          if (command == 12) {
            g.drawImage(background, 0, 0, 20);
            command = 0;
          }
          drawHighlightedPanel(0, 0, screenWidth, 68);
          g.setColor(16711680);
          // The red outline follows menuIndex in 20-pixel steps, matching the 20-pixel row pitch
          // of the list below.
          g.drawRect(offsetX2 - 15, 6 + menuIndex * 20, 145, 16);
          for (int i = 1; i < linesPerPage + 1; i++) {
            if (i + (linesPerPage * pageIndex) < (itemCount + 1)) {
              currentItem = (String) lines.elementAt((i + (linesPerPage * pageIndex)) - 1);
              drawText(g, currentItem, 60 + offsetX2, listTop + i * 20 - 85, 17);
            }
          }
        } else {
          g.setColor(0);
          g.fillRect(0, 0, screenWidth, screenHeight);
          if (selectPressed) {
            mode = 3;
            applyMode();
            selectPressed = false;
          }
        }
        break;
      case 12: {
        if (repaintBackground) {
          updatePanelBuffer(0);
          clipToScreen(bufferGraphics);
          bufferGraphics.drawImage(backSheets[1], 0, 0, 20);
          bufferGraphics.drawImage(backSheets[0], 0, screenHeight - 67, 20);
          clipToScreen(bufferGraphics);
          bufferGraphics.setColor(0);
          bufferGraphics.fillRect(0, screenHeight - 10, screenWidth, 10);
          drawClippedImage(bufferGraphics, 0, screenHeight - 7, sprites[0], 65, 19, 21, 7);
          drawClippedImage(bufferGraphics, screenWidth - 15, screenHeight - 7, sprites[0], 44, 5, 15, 7);
        }
        g.drawImage(background, 0, 0, 20);
        // Copies the 108x12 area at the cursor from background onto itself at the same spot.
        drawClippedImage(g, cursorX, cursorY, background, cursorX, cursorY, 108, 12);
        // counts enabled entries into the animation counter
        for (int i = 0; i < 7; i++) {
          // autoFlags is read at 3..9, so it needs at least 10 entries. animStep2 is not reset in
          // this state, so the count grows on every frame.
          if (autoFlags[i + 3]) {
            ++animStep2;
          }
        }
        int selectedY = (menuIndex * 14) + 25 + originY;
        // The selection bar is drawn only when some entry is enabled. When none is, the
        // readLine(199) notice is shown instead.
        if (animStep2 > 0) {
          clipToScreen(g);
          g.setColor(15885602);
          g.fillRect(6 + offsetX2, selectedY, 108, 12);
        }
        for (int i2 = 0; i2 < 7; i2++) {
          int tempY = (i2 * 14) + 23 + originY;
          if (autoFlags[i2 + 3]) {
            drawMenuText(
                new StringBuffer(String.valueOf(1 + i2)).append(".").append(readLine(200 + i2))
                    .toString(),
                0,
                10 + offsetX2,
                tempY,
                20);
          } else {
            clipToScreen(g);
            g.setColor(8690844);
            g.fillRect(6 + offsetX2, (i2 * 14) + 25 + originY, 108, 12);
          }
        }
        if (animStep2 == 0) {
          drawHighlightedPanel(10 + offsetX2, 55 + originY, 100, 22);
          g.setColor(16777215);
          drawText(g, readLine(199), 60 + offsetX2, 58 + originY, 17);
        }
        break;
      }
      case 14:
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(16777215);
        // Three frames build the text up one line at a time. On the third, the screen moves to
        // state 3 with a rebuild.
        if (phase == 0) {
          drawText(g, readLine(24), 55 + offsetX2, 60 + originY, 20);
          ++phase;
        } else if (phase == 1) {
          drawText(g, readLine(24), 55 + offsetX2, 60 + originY, 20);
          drawText(g, readLine(25), 67 + offsetX2, 48 + originY, 20);
          ++phase;
        } else if (phase == 2) {
          drawText(g, readLine(24), 55 + offsetX2, 60 + originY, 20);
          drawText(g, readLine(25), 67 + offsetX2, 48 + originY, 20);
          drawText(g, readLine(25), 79 + offsetX2, 36 + originY, 20);
          if (cheatStage == 3) {
            // The unsigned shift clears the sign bit of nextInt, so the remainder is always 0 or 1
            // and never negative.
            ammo = ((random.nextInt() >>> 1) % 2);
            phase = 0;
            state = 3;
            needsBuild = true;
            // Adds 20 to stats[2] and stats[3], capped at stats[4] and stats[5]. Example: 90 of
            // 100 becomes 100, not 110.
            stats[2] += 20;
            stats[3] += 20;
            if (stats[2] > stats[4]) {
              stats[2] = stats[4];
            }
            if (stats[3] > stats[5]) {
              stats[3] = stats[5];
            }
          } else {
            phase = 0;
            state = 3;
            needsBuild = true;
          }
        }
        break;
      case 15:
        if (!repaintBackground) {
          paintGame();
        }

        if (bonusTimer == 1) {
          if (repaintBackground && (bonusTimer == 1)) {
            drawText(
                g,
                new StringBuffer(String.valueOf(readLine(216))).append(bonusLimit).toString(),
                (screenWidth >> 1) - 83,
                0,
                20);
            drawText(
                g,
                new StringBuffer(String.valueOf(readLine(217))).append(bonusCells[3]).toString(),
                (screenWidth >> 1) - 32,
                0,
                20);
            drawConfirmBox();
          }
        } else {
          drawInfo();
        }
        break;
      case 20:
        if (repaintBackground) {
          updatePanelBuffer(0);
          clipToScreen(bufferGraphics);
          bufferGraphics.drawImage(backSheets[1], 0, 0, 20);
          bufferGraphics.drawImage(backSheets[0], 0, screenHeight - 67, 20);
          clipToScreen(bufferGraphics);
        }
        g.drawImage(background, 0, 0, 20);
        drawScrollList(g, (screenWidth - 100) >> 1, screenHeight >> 2, 20, 20);
        drawClippedImage(g, 43 + margin, 40 + originY, endImages[1], 0, 0, 89, 12);

        // creditTimer counts frames on this screen and stops at 5.
        ++creditTimer;
        if (creditTimer > 5) {
          creditTimer = 5;
        }
        break;
      case 21:
        if (repaintBackground) {
          updatePanelBuffer(0);
          clipToScreen(bufferGraphics);
          bufferGraphics.drawImage(backSheets[1], 0, 0, 20);
          bufferGraphics.drawImage(backSheets[0], 0, screenHeight - 67, 20);
          clipToScreen(bufferGraphics);
        }
        g.drawImage(background, 0, 0, 20);
        drawScrollList(g, (screenWidth - 100) >> 1, screenHeight >> 2, 20, 20);
        drawClippedImage(g, 34 + margin, 25 + originY, endImages[0], 0, 0, 108, 57);

        // The game arrays are reinitialised before applyMode(4), so the mode starts from fresh
        // arrays.
        if (selectPressed) {
          initGameArrays();
          mode = 4;
          applyMode();
          selectPressed = false;
        }
        break;
      case 25:
        paintItemPage();
        break;
      case 26:
        paintSettingsList();
        break;
      case 28:
        paintItemPageAlt();
        break;
      case 31:
        clipToScreen(g);
        g.drawImage(frames[0], 0, 0, 20);
        for (int ii = 0; ii < 6; ii++) {
          g.drawImage(frames[1], 0, 26 + ii * (frames[1].getHeight() + 5), 0);
          if (ii == menuIndex) {
            g.drawImage(frames[2], 1, 31 + ii * (frames[1].getHeight() + 5), 0);
          }
        }
        for (int ii = 1; ii < linesPerPage + 1; ii++) {
          if (ii + (linesPerPage * pageIndex) < (itemCount + 1)) {
            currentItem = (String) lines.elementAt((ii + (linesPerPage * pageIndex)) - 1);
            drawText(g, currentItem, frames[2].getWidth() + 5, 2 + ii * (frames[1].getHeight() + 5), 20);
          }
        }
        drawClippedImage(g, screenWidth - 7, screenHeight - 7, sprites[0], 21, 5, 7, 7);
        drawText(g, readLine(6), screenWidth - 18, screenHeight - 12, 20);
        break;
      default:
        break;
    }

    // Catches cheatStage 2 reached in any state, since case 4 has already moved it to 3. The
    // player is halted only while hintsLevel is positive.
    if (cheatStage == 2) {
      cheatStage = 3;
      phase = 0;
      state = 14;
      stateChanged = true;
      if (hintsLevel > 0)
        menu.halt(true);
    }
    // Set after every frame, whatever the state.
    menuVisible = true;

    if (resetPending) {
      resetPending = false;
    }
  }
}
