import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas holding the game's drawing and update state. Most per-frame work erases and
 * redraws small regions instead of repainting the screen.
 */
public final class GameScreen extends FullCanvas implements Runnable
{
    public X_Inline helper;
    public boolean running;
    public String statusText;
    public int margin = 16;
    public Image background;
    public Graphics graphics;
    public Random random = new Random();
    public byte phase;
    public int state;
    public int screenWidth;
    public int screenHeight;
    public int offsetY2;
    public int offsetX2;
    public int originY;
    public int menuIndex;
    public int cursorX;
    public int cursorY;
    public int[] drawXs;
    public int[] drawYs;
    public int scrollStep;
    public int[] baseX;
    public int[] baseY;
    public int[] costsLevel;
    public int[] menuOffsets;
    public int[] menuYs;
    public int[] animState;
    public int[] blockX;
    public int[] blockY;
    public int[] cellA;
    public int[] cellB;
    public int[] cellC;
    public int[] freeCells;
    public int[][] gridCells;
    public int row;
    public int col;
    public int animFrame;
    public int cursor;
    public int variant;
    public int savedAnimState;
    public int carX;
    public int carY;
    public byte completed;
    public int ammo;
    public byte nextState;
    public byte command;
    public byte[] active;
    public int[] effectX;
    public int[] effectY;
    public int[] animFrames;
    public int[] animDelays;
    public byte goalAReached;
    public byte goalBReached;
    public byte cheatStage;
    public int linesPerPage;
    public static String gameText = null;
    public static Vector lines;
    public int itemCount;
    public int pageIndex;
    public int listTop;
    public int difficulty2;
    public boolean altFrame;
    public boolean[] spawnPending;
    public boolean[] flags;
    public boolean busy2;
    public boolean dirty;
    public boolean[] autoFlags;
    public boolean flashing;
    public Image[] icons;
    public Image[] sprites;

    // Restores the background under every sprite that moved since the last frame
    private void paintScene(){
        // Command 10 redraws the whole screen and command 11 blits the whole background. Either
        // one replaces all the per-sprite erasing below for that frame.
        if ( command == 10){
            drawScreen(state);
            command=0;
        } else if (command == 11) {
            graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
            command=0;
        } else {
        for(int i = 0; i < cellA.length; i++){
                if ( cellA[i] > -1 ){

                if (cellA[i] == 0){
                    drawClippedImage(graphics, blockX[i], blockY[i], background, blockX[i], blockY[i], 50, 33);
                } else if ( cellA[i] == 1){
                    drawClippedImage(graphics, blockX[i], blockY[i], background, blockX[i], blockY[i], 38, 26);
                } else if ( cellA[i] == 2){
                    drawClippedImage(graphics, blockX[i], blockY[i], background, blockX[i], blockY[i], 26, 21);
                } else if ( cellA[i] == 3){
                    drawClippedImage(graphics, blockX[i], blockY[i], background, blockX[i], blockY[i], 9, 9);
                } else if ( cellA[i] == 4){
                    drawClippedImage(graphics, blockX[i], blockY[i], background, blockX[i], blockY[i], 24, 15);
                } else if ( cellA[i] == 5){
                    // Kind 5 is drawn 3 px left of its block origin, so its erase box starts there
                    // too.
                    drawClippedImage(graphics, blockX[i]-3, blockY[i], background, blockX[i]-3, blockY[i], 18, 18);
                } else if ( cellA[i] == 6){
                    drawClippedImage(graphics, blockX[i], blockY[i], background, blockX[i], blockY[i], 24, 11);
                } else if ( cellA[i] == 7){
                    drawClippedImage(graphics, blockX[i], blockY[i], background, blockX[i], blockY[i], 32, 33);
                }
                // A cell whose cellB has reached the right edge is freed only after its area has
                // been erased this frame, so no image is left behind.
                if ( cellB[i] >= screenWidth ){
                    cellA[i] = -1;
                }
                }
        }

        if (flags[6] == true){
          drawClippedImage(graphics, offsetX2, 25+originY, background, offsetX2, 25+originY, 120, 80);
        }

        // Command 3 clears the top-right 45x18 area and then becomes 1, so the check just below
        // also erases the 59x33 area at block 2 in the same frame. Keep this check ahead of it.
        if ( command == 3){
          drawClippedImage(graphics, screenWidth-45, 0, background, screenWidth-45, 0, 45, 18);
          command=1;
        }
        // Command 1 is not reset here. The 59x33 erase at block 2 repeats every frame until
        // another command replaces it.
        if ( command == 1){
             drawClippedImage(graphics, blockX[2], blockY[2], background, blockX[2], blockY[2], 59, 33);
        } else {
          if ( command == 2){
             drawClippedImage(graphics, 0, screenHeight-40, background, 0, screenHeight-40, screenWidth, 40);
             drawClippedImage(graphics, blockX[2], blockY[2], background, blockX[2], blockY[2], 59, 33);
             command=0;
          } else if (command == 7){
              drawClippedImage(graphics, offsetX2, 25+originY, background, offsetX2, 25+originY, 120, 80);
              command=0;
          }
        }


        drawClippedImage(graphics, 0, 0, background, 0, 0, 55, 28);


        // drawXs/drawYs hold each trail segment's previous position. updateTrail stores them
        // before moving the segments.
        for (int i=0; i < 6; i++){
        drawClippedImage(graphics, drawXs[i], drawYs[i], background, drawXs[i], drawYs[i], 16, 8);
        }//end for


        drawClippedImage(graphics, blockX[5], blockY[5], background, blockX[5], blockY[5], 30, 25);
        drawClippedImage(graphics, blockX[5]-2, blockY[5], background, blockX[5]-2, blockY[5], 2, 25);
        // Values of 1 erase the 30x15 area above block 5 every frame without changing the flags.
        if (goalAReached == 1  || goalBReached == 1  || cheatStage == 1 ){
            drawClippedImage(graphics, blockX[5]-15, blockY[5]-15, background, blockX[5]-15, blockY[5]-15, 30, 15);
        } if (goalAReached == 2 || goalBReached == 2 ){
            drawClippedImage(graphics, blockX[5]-15, blockY[5]-15, background, blockX[5]-15, blockY[5]-15, 30, 15);
          if (goalAReached == 2){
              goalAReached = 0;
          } else {
              goalBReached = 0;
          }
        }


        for (int i=0; i < 5; i++){
            if (active[i] > 0 ){
                drawClippedImage(graphics, animFrames[i], animDelays[i], background, animFrames[i], animDelays[i], 20, 30);
            }//end if
            // Effects whose counter passed 5 are retired after their last erase. The -1
            // coordinates mark the slot as empty.
            if (active[i] > 5 ){
               active[i] = 0;
               effectX[i] = -1;
               effectY[i] = -1;
            }//end if
        }//end for




        if (flashing == true){
            drawClippedImage(graphics, 36+offsetX2, 55+originY, background, 36+offsetX2, 55+originY, 47, 7);
        }

        if ( command == 4){
            drawClippedImage(graphics, 36+offsetX2, 55+originY, background, 36+offsetX2, 55+originY, 47, 7);
            command=0;
        }



                // Block 6 has two sizes, and the erase box must cover the larger one whenever
                // animState[0] is not 0.
                if (animState[0] == 0 ){
                drawClippedImage(graphics, blockX[6], blockY[6], background, blockX[6], blockY[6], 10, 19);
                } else {
                drawClippedImage(graphics, blockX[6], blockY[6], background, blockX[6], blockY[6], 16, 53);
                }

                // Each animState[1] value 0..8 has its own erase size. Any other value erases
                // nothing at block 7.
                switch (animState[1]) {
                case 0:
                   drawClippedImage(graphics, blockX[7], blockY[7], background, blockX[7], blockY[7], 16, 53);
                break;
                case 1:
                   drawClippedImage(graphics, blockX[7], blockY[7], background, blockX[7], blockY[7], 18, 26);
                   break;
                case 2:
                   drawClippedImage(graphics, blockX[7], blockY[7], background, blockX[7], blockY[7], 26, 31);
                   break;
                case 3:
             	   drawClippedImage(graphics, blockX[7], blockY[7], background, blockX[7], blockY[7], 11, 34);
                   break;
                case 4:
             	   drawClippedImage(graphics, blockX[7], blockY[7], background, blockX[7], blockY[7], 9, 32);
                   break;
                case 5:
                   drawClippedImage(graphics, blockX[7], blockY[7], background, blockX[7], blockY[7], 52, 61);
                   break;
                case 6:
                   drawClippedImage(graphics, blockX[7], blockY[7], background, blockX[7], blockY[7], 53, 59);
                   break;
                case 7:
                   drawClippedImage(graphics, blockX[7], blockY[7], background, blockX[7], blockY[7], 61, 59);
                   break;
                case 8:
                   drawClippedImage(graphics, blockX[7], blockY[7], background, blockX[7], blockY[7], 53, 59);
                   break;
                }

        if (cheatStage == 1){
            drawClippedImage(graphics, screenWidth-55, 95+offsetY2, background, screenWidth-55, 95+offsetY2, 55, 28);
        }

                if ( command == 5){
                drawClippedImage(graphics, 0, 59+offsetY2, background, 0, 59+offsetY2, 73, 74);
                command=0;
        }
        }//end else
    }//end paintScene

    private void scrollBackground(){

	    clipToScreen(graphics);

        graphics.drawImage(icons[4], baseX[0], baseY[0], Graphics.TOP|Graphics.LEFT);
        graphics.drawImage(icons[4], baseX[1], baseY[1], Graphics.TOP|Graphics.LEFT);

        // Both tiles move 2 px right for every 1 px up per scrollStep. Drawing happens before the
        // move, so the new position shows on the next call.
        baseX[0] = baseX[0] + 2*scrollStep;
        baseY[0] = baseY[0] - 1*scrollStep;

        baseX[1] = baseX[1] + 2*scrollStep;
        baseY[1] = baseY[1] - 1*scrollStep;

        // Tiles leapfrog: the one reaching x 52 is placed 52 left and 26 below the other. For
        // example, with tile 1 at (40, 10), tile 0 moves to (-12, 36). Only one tile wraps per
        // call.
        if (baseX[0] >= 52 ){

            baseX[0] = baseX[1] - 52;
            baseY[0] = baseY[1] + 26;

        } else if (baseX[1] >= 52 ){

            baseX[1] = baseX[0] - 52;
            baseY[1] = baseY[0] + 26;

        }//end else if
    }//end scrollBackground


    private void updateTrail(){

    for (int i=0; i < 6; i++){

        // The position is saved before moving so paintScene can erase the 16x8 area the segment is
        // leaving.
        drawXs[i] = menuOffsets[i];
        drawYs[i] = menuYs[i];

        // A segment within 10 px of the right edge is moved to trail behind the next one.
        if (menuOffsets[i]+10 >= screenWidth){
            if (i == 5){
                // Segment 0 has already moved this frame, so no extra step is added when the last
                // segment wraps behind it.
                menuOffsets[i] = menuOffsets[0]-32;
                menuYs[i] = menuYs[0]+16;
            } else {
                // Segment i+1 has not moved yet in this pass, so this frame's step is added here
                // to keep the 32/16 spacing once it moves. For example, with scrollStep 1 and
                // segment i+1 at (100, 40), this segment lands at (70, 55).
                menuOffsets[i] = menuOffsets[i+1] - 32 + ( 2 * scrollStep );
                menuYs[i] = menuYs[i+1] + 16 - ( 1 * scrollStep);
            }//end else
        } else {
            menuOffsets[i] = menuOffsets[i]+( 2 * scrollStep );
            menuYs[i] = menuYs[i]-( 1 * scrollStep );
        }//end else

        // altFrame switches between the two 16x8 source frames at x 53 and x 69 in icons[2].
        if (altFrame == true){
         drawClippedImage(graphics, menuOffsets[i], menuYs[i], icons[2], 69, 35, 16, 8);
        } else {
         drawClippedImage(graphics, menuOffsets[i], menuYs[i], icons[2], 53, 35, 16, 8);
        }//end else

    }//end for loop

    }//end updateTrail


    private void paintMenu(){

	    clipToScreen(graphics);
        graphics.setColor(0x00000000);
    	// The bottom 10 px strip is cleared to black before the panel and footer are drawn.
    	graphics.fillRect(0, screenHeight - 10, screenWidth, 10);

        if (savedAnimState == 2){

            drawHighlightedPanel(0, screenHeight-50, screenWidth, 40);

            if (difficulty2 == 3){

            drawHighlightedPanel(0, screenHeight-60, screenWidth, 50);

            } else {

            drawHighlightedPanel(0, screenHeight-50, screenWidth, 40);

            }//end else

            for (int i = 1; i < linesPerPage+1; i++) {
                // The line index i + linesPerPage*page - 1 is zero-based. The test keeps it below
                // itemCount, so a short last page draws fewer lines.
                if (i + linesPerPage*completed < itemCount+1) {
                    gameText=(String)lines.elementAt(i + linesPerPage*pageIndex - 1);
                    drawText(graphics,gameText, 60+offsetX2, listTop + i * 15 + 70, Graphics.TOP | Graphics.HCENTER);
                }
            }

          drawClippedImage(graphics, 0, screenHeight-7, sprites[0], 65, 19, 21, 7);
          drawText(graphics,readLine(249), screenWidth-169-margin*2, screenHeight-12, Graphics.TOP | Graphics.LEFT);

        } else {
            if(savedAnimState == 3){

          if(spawnPending[5] == true){

          // The car respawns 40 px below spawn point 25 each time it has left the screen.
          carX= baseX[25];
          carY= baseY[25]+40;

          spawnPending[5]= false;

        }//end if

        int shootx = carX+costsLevel[6];

        // A hit needs the grid value within 5 px at or left of shootx, in column 2, while
        // animFrame is 6. In column 2 outside frame 6, animFrame becomes 7 instead.
        if (gridCells[row][col] >= shootx-5 && gridCells[row][col] <= shootx){

            if (col == 2){

                if (animFrame == 6){
                    flags[2] = true;
                    phase = 0;
                    animFrame = 8;
                    // ammo becomes 0 or 1. The unsigned shift keeps the remainder non-negative.
                    ammo = (random.nextInt() >>> 1) % 2;
                } else {
                    animFrame =7;
                }//end else
            }//end if
        }//end if

        clipToScreen(graphics);
        graphics.setColor(0x00ff0000);
        graphics.drawRect(shootx-2, carY, 14, 9);

          drawClippedImage(graphics, carX, carY, icons[3], 107, 43, 24, 11);

          // The car position is stored before it moves so paintScene can erase this frame's 59x33
          // area at block 2.
          blockX[2] = carX;
          blockY[2] = carY;

          carX = carX + 2*scrollStep;
          carY = carY - 1*scrollStep;

          // Leaving the right edge requests a respawn and clears the hit flag for the next pass.
          if (carX >= screenWidth){

             spawnPending[5] = true;

             if (flags[2] == true){
                 flags[2] = false;
             }//end True

          }//end if


           if (completed == 0){

                if (difficulty2 == 1) {
                        layoutRange(128, 128, 10, screenHeight-165, 15);
                    }
                    else if (difficulty2 == 2) {
                        layoutRange(128, 128, 10, screenHeight-145, 15);
                    }
                    else if (difficulty2 == 3) {
                        layoutRange(128, 128, 10, screenHeight-125, 15);
                    }
                    else if (difficulty2 == 4) {
                        layoutRange(128, 128, 10, screenHeight-145, 15);
                    }
                    else if (difficulty2 == 5) {
                        layoutRange(128, 128, 10, screenHeight-145, 15);
                    }
                    else if (difficulty2 == 6) {
                        layoutRange(128, 128, 10, screenHeight-145, 15);
                    }

            if (difficulty2 == 2 || difficulty2 == 4 || difficulty2 == 5|| difficulty2 == 6){

            drawHighlightedPanel(0, screenHeight-60, screenWidth, 50);

            for (int i = 1; i < linesPerPage+1; i++) {
                // With linesPerPage 3 and pageIndex 1, indexes 3..5 are drawn. With itemCount 4,
                // only index 3 is drawn.
                if (i + linesPerPage*pageIndex < itemCount+1) {
                    gameText=(String)lines.elementAt(i + linesPerPage*pageIndex - 1);
                    drawText(graphics,gameText, 60+offsetX2, listTop + i * 15 + 70, Graphics.TOP | Graphics.HCENTER);
                }
            }

            } else if (difficulty2 == 3){

            drawHighlightedPanel(0, screenHeight-70, screenWidth, 60);

            for (int i = 1; i < linesPerPage+1; i++) {
                if (i + linesPerPage*pageIndex < itemCount+1) {
                    // At difficulty2 3 the panel is 60 px tall, and lines are spaced 13 px instead
                    // of 15.
                    gameText=(String)lines.elementAt(i + linesPerPage*pageIndex - 1);
                    drawText(graphics,gameText, 60+offsetX2, listTop + i * 13 + 70, Graphics.TOP | Graphics.HCENTER);
                }
            }

            } else {

            drawHighlightedPanel(0, screenHeight-50, screenWidth, 40);

            for (int i = 1; i < linesPerPage+1; i++) {
                if (i + linesPerPage*pageIndex < itemCount+1) {
                    gameText=(String)lines.elementAt(i + linesPerPage*pageIndex - 1);
                    drawText(graphics,gameText, 60+offsetX2, listTop + i * 15 + 70, Graphics.TOP | Graphics.HCENTER);
                }
            }

               }//end else

            } else if (completed == 1){

               if (difficulty2 == 1) {
                       layoutRange(129, 130, 10, screenHeight-165, 15);
                   }
                   else if (difficulty2 == 2) {
                       layoutRange(129, 130, 10, screenHeight-165, 15);
                   }
                   else if (difficulty2 == 3) {
                       layoutRange(129, 130, 10, screenHeight-165, 15);
                   }
                   else if (difficulty2 == 4) {
                       layoutRange(129, 130, 10, screenHeight-165, 15);
                   }
                   else if (difficulty2 == 5) {
                       layoutRange(129, 130, 10, screenHeight-165, 15);
                   }
                   else if (difficulty2 == 6) {
                       layoutRange(129, 130, 10, screenHeight-165, 15);
                   }

                drawHighlightedPanel(0, screenHeight-50, screenWidth, 40);

            for (int i = 1; i < linesPerPage+1; i++) {
                if (i + linesPerPage*pageIndex < itemCount+1) {
                    gameText=(String)lines.elementAt(i + linesPerPage*pageIndex - 1);
                    drawText(graphics,gameText, 60+offsetX2, listTop + i * 15 + 70, Graphics.TOP | Graphics.HCENTER);
                }
            }
        } else if (completed == 2){

                 if (difficulty2 == 1) {
                         layoutRange(131, 132, 10, screenHeight-165, 15);
                     }
                     else if (difficulty2 == 2) {
                         layoutRange(131, 132, 10, screenHeight-165, 15);
                     }
                     else if (difficulty2 == 3) {
                         layoutRange(131, 132, 10, screenHeight-165, 15);
                     }
                     else if (difficulty2 == 4) {
                         layoutRange(131, 132, 10, screenHeight-165, 15);
                     }
                     else if (difficulty2 == 5) {
                         layoutRange(131, 132, 10, screenHeight-165, 15);
                     }
                     else if (difficulty2 == 6) {
                         layoutRange(131, 132, 10, screenHeight-165, 15);
                     }

          drawHighlightedPanel(0, screenHeight-50, screenWidth, 40);

               for (int i = 1; i < linesPerPage+1; i++) {
                if (i + linesPerPage*pageIndex < itemCount+1) {
                    gameText=(String)lines.elementAt(i + linesPerPage*pageIndex - 1);
                    drawText(graphics,gameText, 60+offsetX2, listTop + i * 15 + 70, Graphics.TOP | Graphics.HCENTER);
                }
            }

          } else if (completed >= 3){

                 if (difficulty2 == 1) {
                         layoutRange(133, 134, 10, screenHeight-165, 15);
                     }
                     else if (difficulty2 == 2) {
                         layoutRange(133, 134, 10, screenHeight-165, 15);
                     }
                     else if (difficulty2 == 3) {
                         layoutRange(133, 134, 10, screenHeight-145, 15);
                     }
                     else if (difficulty2 == 4) {
                         layoutRange(133, 134, 10, screenHeight-165, 15);
                     }
                     else if (difficulty2 == 5) {
                         layoutRange(133, 134, 10, screenHeight-165, 15);
                     }
                     else if (difficulty2 == 6) {
                         layoutRange(133, 134, 10, screenHeight-165, 15);
                     }

             if (difficulty2 == 3){
             drawHighlightedPanel(0, screenHeight-60, screenWidth, 50);
             } else {
          drawHighlightedPanel(0, screenHeight-50, screenWidth, 40);
             }//end else

               for (int i = 1; i < linesPerPage+1; i++) {
                if (i + linesPerPage*pageIndex < itemCount+1) {
                    gameText=(String)lines.elementAt(i + linesPerPage*pageIndex - 1);
                    drawText(graphics,gameText, 60+offsetX2, listTop + i * 15 + 70, Graphics.TOP | Graphics.HCENTER);
                }
            }
            drawClippedImage(graphics, 0, screenHeight-7, sprites[0], 65, 19, 21, 7);
            drawText(graphics,readLine(249), screenWidth-169-margin*2, screenHeight-12, Graphics.TOP | Graphics.LEFT);
            // This is set on every frame drawn in this state once completed reaches 3.
            autoFlags[1]= true;
           }//end else  completed >= x


            }//end completed x

           else if(savedAnimState == 4){

                if(spawnPending[5] == true){

                carX= baseX[19];
                carY= baseY[19]+40;

                spawnPending[5]= false;

                }//end if

                int shootx = carX+costsLevel[0];

                // State 4 uses a 15 px hit window instead of 5.
                if (gridCells[row][col] >= shootx-15 && gridCells[row][col] <= shootx){
                    if (2 == col) {
                        if (animFrame == 6) {
                            // flags[2] stops one pass from counting more than once. completed
                            // rises at most once until the flag is cleared.
                            if (flags[2] == false) {
                                completed++;
                                flags[2] = true;
                                // variant becomes 1 or 2 on a hit and returns to 0 when the car
                                // clears the target.
                                variant = (random.nextInt() >>> 1) % 2 + 1;
                            }//end if
                            // busy2 is cleared on every in-window frame 6, even when the hit was
                            // already counted.
                            busy2 = false;
                        }//end if
                    }//end if
                }//end if

                // Once the car is more than 3 px past the target, the hit state resets so the next
                // pass can score.
                if (flags[2] == true && gridCells[row][col]+3 <= carX) {
                    variant = 0;
                    dirty = false;
                    animFrame = 0;
                    flags[2] = false;
                }//end if

                clipToScreen(graphics);
                graphics.setColor(0x00ff0000);
                graphics.drawRect(shootx-6, carY+3, 14, 9);
                drawClippedImage(graphics, carX, carY, icons[3], 0, 0, 50, 33);

                blockX[2] = carX;
                blockY[2] = carY;

                carX = carX + 2*scrollStep;
                carY = carY - 1*scrollStep;

                if (carX >= screenWidth){
                   spawnPending[5] = true;
                   if (flags[2] == true){
                       flags[2] = false;
                   }//end True
                }//end if

                  if (completed == 0){

                       if (difficulty2 == 1) {
                               layoutRange(135, 135, 10, screenHeight-165, 15);
                           }
                           else if (difficulty2 == 2) {
                               layoutRange(135, 135, 10, screenHeight-165, 15);
                           }
                           else if (difficulty2 == 3) {
                               layoutRange(135, 135, 10, screenHeight-165, 15);
                           }
                           else if (difficulty2 == 4) {
                               layoutRange(135, 135, 10, screenHeight-165, 15);
                           }
                           else if (difficulty2 == 5) {
                               layoutRange(135, 135, 10, screenHeight-165, 15);
                           }
                           else if (difficulty2 == 6) {
                               layoutRange(135, 135, 10, screenHeight-165, 15);
                           }


                   drawHighlightedPanel(0, screenHeight-50, screenWidth, 40);

                   for (int i = 1; i < linesPerPage+1; i++) {
                       if (i + linesPerPage*pageIndex < itemCount+1) {
                           gameText=(String)lines.elementAt(i + linesPerPage*pageIndex - 1);
                           drawText(graphics,gameText, 60+offsetX2, listTop + i * 15 + 70, Graphics.TOP | Graphics.HCENTER);
                       }
                   }


                   } else if (completed == 1){

                      if (difficulty2 == 1) {
                              layoutRange(136, 137, 10, screenHeight-165, 15);
                          }
                          else if (difficulty2 == 2) {
                              layoutRange(136, 137, 10, screenHeight-165, 15);
                          }
                          else if (difficulty2 == 3) {
                              layoutRange(136, 137, 10, screenHeight-165, 15);
                          }
                          else if (difficulty2 == 4) {
                              layoutRange(136, 137, 10, screenHeight-165, 15);
                          }
                          else if (difficulty2 == 5) {
                              layoutRange(136, 137, 10, screenHeight-165, 15);
                          }
                          else if (difficulty2 == 6) {
                              layoutRange(136, 137, 10, screenHeight-165, 15);
                          }


                   drawHighlightedPanel(0, screenHeight-50, screenWidth, 40);

               for (int i = 1; i < linesPerPage+1; i++) {
                   if (i + linesPerPage*pageIndex < itemCount+1) {
                       gameText=(String)lines.elementAt(i + linesPerPage*pageIndex - 1);
                       drawText(graphics,gameText, 60+offsetX2, listTop + i * 15 + 70, Graphics.TOP | Graphics.HCENTER);
                   }
               }
           } else if (completed == 2){

                    if (difficulty2 == 1) {
                            layoutRange(138, 139, 10, screenHeight-165, 15);
                        }
                        else if (difficulty2 == 2) {
                            layoutRange(138, 139, 10, screenHeight-165, 15);
                        }
                        else if (difficulty2 == 3) {
                            layoutRange(138, 139, 10, screenHeight-165, 15);
                        }
                        else if (difficulty2 == 4) {
                            layoutRange(138, 139, 10, screenHeight-165, 15);
                        }
                        else if (difficulty2 == 5) {
                            layoutRange(138, 139, 10, screenHeight-165, 15);
                        }
                        else if (difficulty2 == 6) {
                            layoutRange(138, 139, 10, screenHeight-165, 15);
                        }



            drawHighlightedPanel(0, screenHeight-50, screenWidth, 40);

                  for (int i = 1; i < linesPerPage+1; i++) {
                   if (i + linesPerPage*pageIndex < itemCount+1) {
                       gameText=(String)lines.elementAt(i + linesPerPage*pageIndex - 1);
                       drawText(graphics,gameText, 60+offsetX2, listTop + i * 15 + 70, Graphics.TOP | Graphics.HCENTER);
                   }
               }

             } else if (completed >= 3){

                    if (difficulty2 == 1) {
                            layoutRange(140, 141, 10, screenHeight-165, 15);
                        }
                        else if (difficulty2 == 2) {
                            layoutRange(140, 141, 0, screenHeight-145, 15);
                        }
                        else if (difficulty2 == 3) {
                            layoutRange(140, 141, 10, screenHeight-165, 15);
                        }
                        else if (difficulty2 == 4) {
                            layoutRange(140, 141, 10, screenHeight-145, 15);
                        }
                        else if (difficulty2 == 5) {
                            layoutRange(140, 141, 10, screenHeight-145, 15);
                        }
                        else if (difficulty2 == 6) {
                            layoutRange(140, 141, 10, screenHeight-165, 15);
                        }


                // Difficulties 2, 4 and 5 get the 50 px panel, and the rest get 40 px.
                if (difficulty2 == 2 || difficulty2 == 4|| difficulty2 == 5){
                    drawHighlightedPanel(0, screenHeight-60, screenWidth, 50);
                    } else {
             drawHighlightedPanel(0, screenHeight-50, screenWidth, 40);
                     }//end else

                  for (int i = 1; i < linesPerPage+1; i++) {
                   if (i + linesPerPage*pageIndex < itemCount+1) {
                       gameText=(String)lines.elementAt(i + linesPerPage*pageIndex - 1);
                       drawText(graphics,gameText, 60+offsetX2, listTop + i * 15 + 70, Graphics.TOP | Graphics.HCENTER);
                   }
               }
               drawClippedImage(graphics, 0, screenHeight-7, sprites[0], 65, 19, 21, 7);
               drawText(graphics,readLine(249), screenWidth-169-margin*2, screenHeight-12, Graphics.TOP | Graphics.LEFT);
               // State 4 sets autoFlags[0], while state 3 sets autoFlags[1].
               autoFlags[0] = true;

        }//end else  completed >= x
        }//end completed x
       }//end else
    }//end paintMenu

    // Places pending items into randomly chosen free cells, then updates every occupied cell
    private void spawnItems(){
                    // Each pending flag places one item and is then cleared, so a flag spawns once
                    // per request.
                    if (spawnPending[2] == true){

                        // Free cell indexes are packed into freeCells[0..freeIndex-1]. freeCells
                        // must be as long as cellA for the case where every cell is free.
                        int freeIndex = 0;
                        for (int i = 0; i < cellA.length; i++) {
                            if (cellA[i] == -1) {
                                freeIndex++;
                                freeCells[freeIndex - 1] = i;
                            }//end if
                        }//end for

                        // Needs at least one free cell. With freeIndex at zero the modulo divides
                        // by zero and throws ArithmeticException. The unsigned shift clears the
                        // sign bit, so the result always falls in 0..freeIndex-1.
                        int freeSlot = (random.nextInt() >>> 1) % freeIndex;
                         cellA[freeCells[freeSlot]] = 3;
                         cellB[freeCells[freeSlot]] = baseX[22];
                         cellC[freeCells[freeSlot]] = baseY[22];

                         spawnPending[2] = false;
                    }//end if

                        if (spawnPending[3] == true){
                            // The free list is rebuilt because an earlier block in this call may
                            // have just filled a cell.
                            int freeIndex = 0;
                            for (int i = 0; i < cellA.length; i++) {
                                if (cellA[i] == -1) {
                                    freeIndex++;
                                    freeCells[freeIndex - 1] = i;
                                }//end if
                            }//end for

                            int freeSlot = (random.nextInt() >>> 1) % freeIndex;

                            // kind is 0..6 with equal odds.
                            int kind = (random.nextInt() >>> 1) % 7;
                             cellA[freeCells[freeSlot]] = kind;
                            // Kinds 0..6 read spawn points baseX/baseY[19..25]. Kind 7, forced
                            // below, reads index 26, so baseX and baseY need at least 27 entries.
                            int baseIndex = kind+19;
                             cellB[freeCells[freeSlot]] = baseX[baseIndex];
                             cellC[freeCells[freeSlot]] = baseY[baseIndex];

                             spawnPending[3] = false;
                        }//end if

                        if (spawnPending[4] == true){
                            int freeIndex = 0;
                            for (int i = 0; i < cellA.length; i++) {
                                if (cellA[i] == -1) {
                                    freeIndex++;
                                    freeCells[freeIndex - 1] = i;
                                }//end if
                            }//end for

                            int freeSlot = (random.nextInt() >>> 1) % freeIndex;
                            int kind = (random.nextInt() >>> 1) % 7;

                            // A nextState of 1 or 3 forces one kind-7 item and moves nextState to
                            // 2, so the forced spawn happens once per such state.
                            if (nextState == 1){
                                kind = 7;
                                nextState = 2;
                             } else if (nextState == 3){
                                kind = 7;
                                nextState = 2;
                             }//end else

                             cellA[freeCells[freeSlot]] = kind;
                             int baseIndex = kind+19;
                             cellB[freeCells[freeSlot]] = baseX[baseIndex];
                             cellC[freeCells[freeSlot]] = baseY[baseIndex];

                             spawnPending[4] = false;
                        }//end if

                // cursor persists across calls and cycles 0, 1, 2 over occupied cells only. For
                // example, with cells 0, 4, 5 and 7 occupied and cursor starting at 2,
                // updateEntity gets 2, 0, 1, 2.
                for( int i = 0; i < cellA.length; i++){
                         if (cellA[i] != -1){
                               updateEntity(cursor, i);
                                cursor++;
                               if (cursor > 2){
                                  cursor = 0;
                               }//end if
                         }//end if
              }// end for
     }//end spawnItems

}//end GameScreen
