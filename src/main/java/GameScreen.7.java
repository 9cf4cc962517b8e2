import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * FullCanvas implementing Runnable; drawing goes through the shared graphics field. Slot 5 of
 * blockX/blockY tracks the figure drawn by drawFrame, and slot 6 tracks the item drawn by
 * drawAndMoveItem.
 */
public final class GameScreen extends FullCanvas implements Runnable {
   public Graphics graphics;
   public X_Inline helper;
   public Random random = new Random();
   public boolean running;
   public byte frameTick;
   public byte phase;
   public int score;
   public int speed;
   public int[] baseX;
   public int[] baseY;
   public int[] itemX;
   public int[] enemySlots;
   public int[] animState;
   public int[] blockX;
   public int[] blockY;
   public int[][] gridCells;
   public int[][] gridRowsB;
   public int[] stats;
   public int row;
   public int col;
   public int animFrame;
   public int savedSpeed;
   public int variant;
   public int lastVariant;
   public byte completed;
   public int ammo;
   public int movingFlag;
   public byte[] active;
   public byte[] actionTypes;
   public int[] effectX;
   public int[] effectY;
   public boolean altFrame;
   public boolean[] spawnPending;
   public boolean[] flags;
   public boolean busy2;
   public boolean dirty;
   public boolean boardReady;
   public boolean exitRequested;
   public Image[] icons;
   public Image[] motionImages;

   // Draws the moving item, picking a random spawn point when a new one is due,
   // and advances it diagonally by the current speed.
   private void drawAndMoveItem() {
      if (this.spawnPending[0]) {
         // The unsigned shift clears the sign bit before the modulo, so animState[0] is only ever
         // 0 or 1. Without it, a negative nextInt() would give -1 and still take the else branch
         // below.
         this.animState[0] = (this.random.nextInt() >>> 1) % 2;
         if (this.animState[0] == 0) {
            this.itemX[0] = this.baseX[9];
            this.enemySlots[0] = this.baseY[9];
         } else {
            this.itemX[0] = this.baseX[10];
            this.enemySlots[0] = this.baseY[10];
         }

         this.spawnPending[0] = false;
      }

      // animState picks between the 10x19 and the 16x53 frames, and altFrame picks which of the
      // pair is shown.
      if (this.animState[0] == 0) {
         if (this.altFrame) {
            drawClippedImage(this.graphics, this.itemX[0], this.enemySlots[0], this.icons[2], 32, 26, 10, 19);
         } else {
            drawClippedImage(this.graphics, this.itemX[0], this.enemySlots[0], this.icons[2], 42, 26, 10, 19);
         }
      } else if (this.altFrame) {
         drawClippedImage(this.graphics, this.itemX[0], this.enemySlots[0], this.icons[2], 0, 0, 16, 53);
      } else {
         drawClippedImage(this.graphics, this.itemX[0], this.enemySlots[0], this.icons[2], 16, 0, 16, 53);
      }

      // The position is recorded before moving, so slot 6 of the box arrays matches what was drawn
      // this call, not where the item goes next.
      this.blockX[6] = this.itemX[0];
      this.blockY[6] = this.enemySlots[0];
      // Each call moves the item right by twice and up by once the speed. For example, speed 3
      // moves it 6 right and 3 up. Speed 0 freezes it in place.
      this.itemX[0] += 2 * this.speed;
      this.enemySlots[0] += -1 * this.speed;
      // The respawn happens at the start of the next call, before drawing, so an item at or past x
      // 120 is never drawn there.
      if (this.itemX[0] >= 120) {
         this.spawnPending[0] = true;
      }

   }

   // Draws the current animation frame at the selected grid cell and steps the animation state.
   private void drawFrame() {
      // animFrame selects the state. Multi-step states advance phase through 0..3, one step per
      // call. Every state writes blockX[5]/blockY[5] with the position the figure was drawn at
      // this call. row and col must be valid indexes into both gridCells and gridRowsB, which
      // supply the x and y of the cell.
      switch(this.animFrame) {
      case 0:
         // The same 11x6 region at (115,0) is drawn under the figure in most states, offset to
         // follow it.
         drawClippedImage(this.graphics, this.gridCells[this.row][this.col], this.gridRowsB[this.row][this.col] + 19, this.motionImages[0], 115, 0, 11, 6);
         if (this.variant == 4) {
            // frameTick is a byte and can be negative. Since -1 % 2 is -1, negative odd ticks also
            // take the second image.
            if (this.frameTick % 2 == 0) {
               drawClippedImage(this.graphics, this.gridCells[this.row][this.col], this.gridRowsB[this.row][this.col], this.motionImages[0], 44, 20, 16, 25);
            } else {
               drawClippedImage(this.graphics, this.gridCells[this.row][this.col], this.gridRowsB[this.row][this.col], this.motionImages[0], 60, 20, 15, 25);
            }
            this.blockX[5] = this.gridCells[this.row][this.col];
            this.blockY[5] = this.gridRowsB[this.row][this.col];
            this.dirty = false;
            // lastVariant is recorded here for the scoring in case 8.
            this.lastVariant = this.variant;
         } else {
            if (this.frameTick % 2 == 0) {
               drawClippedImage(this.graphics, this.gridCells[this.row][this.col], this.gridRowsB[this.row][this.col], this.motionImages[0], 0, 46, 13, 23);
            } else {
               drawClippedImage(this.graphics, this.gridCells[this.row][this.col], this.gridRowsB[this.row][this.col], this.motionImages[0], 13, 46, 12, 23);
            }
            this.blockX[5] = this.gridCells[this.row][this.col];
            this.blockY[5] = this.gridRowsB[this.row][this.col];
            this.dirty = false;
            this.lastVariant = this.variant;
         }

         // busy2 is cleared only here, at the end of a successful case 8, and on release from case
         // 9.
         this.busy2 = false;
         return;
      case 1:
         switch(this.phase) {
         case 0:
            drawClippedImage(this.graphics, this.gridCells[this.row][this.col] + 20, this.gridRowsB[this.row][this.col] + 9, this.motionImages[0], 115, 0, 11, 6);
            drawClippedImage(this.graphics, this.gridCells[this.row][this.col] + 20, this.gridRowsB[this.row][this.col] - 10, this.motionImages[1], 0, 0, 16, 23);
            this.blockX[5] = this.gridCells[this.row][this.col] + 20;
            this.blockY[5] = this.gridRowsB[this.row][this.col] - 10;
            // movingFlag is cleared on the first step of the approach in case 1 and on the first
            // step of case 2.
            if (this.movingFlag == 1) {
               this.movingFlag = 0;
            }

            ++this.phase;
            break;
         case 1:
            drawClippedImage(this.graphics, this.gridCells[this.row][this.col] + 15, this.gridRowsB[this.row][this.col] + 12, this.motionImages[0], 115, 0, 11, 6);
            drawClippedImage(this.graphics, this.gridCells[this.row][this.col] + 15, this.gridRowsB[this.row][this.col] - 7, this.motionImages[1], 16, 0, 15, 23);
            this.blockX[5] = this.gridCells[this.row][this.col] + 15;
            this.blockY[5] = this.gridRowsB[this.row][this.col] - 7;
            ++this.phase;
            break;
         case 2:
            drawClippedImage(this.graphics, this.gridCells[this.row][this.col] + 10, this.gridRowsB[this.row][this.col] + 14, this.motionImages[0], 115, 0, 11, 6);
            drawClippedImage(this.graphics, this.gridCells[this.row][this.col] + 10, this.gridRowsB[this.row][this.col] - 5, this.motionImages[1], 32, 0, 18, 23);
            this.blockX[5] = this.gridCells[this.row][this.col] + 10;
            this.blockY[5] = this.gridRowsB[this.row][this.col] - 5;
            ++this.phase;
            break;
         case 3:
            drawClippedImage(this.graphics, this.gridCells[this.row][this.col] + 5, this.gridRowsB[this.row][this.col] + 16, this.motionImages[0], 115, 0, 11, 6);
            drawClippedImage(this.graphics, this.gridCells[this.row][this.col] + 5, this.gridRowsB[this.row][this.col] - 3, this.motionImages[1], 50, 0, 15, 23);
            this.blockX[5] = this.gridCells[this.row][this.col] + 5;
            this.blockY[5] = this.gridRowsB[this.row][this.col] - 3;
            // Over four calls the offset shrinks 20, 15, 10, 5 (x) while the figure climbs toward
            // the cell. Case 2 then draws at offset 0.
            this.phase = 0;
            this.animFrame = 2;
         }

         this.dirty = false;
         return;
      case 2:
         drawClippedImage(this.graphics, this.gridCells[this.row][this.col], this.gridRowsB[this.row][this.col] + 19, this.motionImages[0], 115, 0, 11, 6);
         // Case 2 never leaves on its own. phase wraps from 3 to 0 and animFrame stays 2.
         switch(this.phase) {
         case 0:
            drawClippedImage(this.graphics, this.gridCells[this.row][this.col], this.gridRowsB[this.row][this.col], this.motionImages[1], 0, 0, 16, 23);
            if (this.movingFlag == 1) {
               this.movingFlag = 0;
            }

            ++this.phase;
            break;
         case 1:
            drawClippedImage(this.graphics, this.gridCells[this.row][this.col], this.gridRowsB[this.row][this.col], this.motionImages[1], 16, 0, 15, 23);
            ++this.phase;
            break;
         case 2:
            drawClippedImage(this.graphics, this.gridCells[this.row][this.col], this.gridRowsB[this.row][this.col], this.motionImages[1], 32, 0, 18, 23);
            ++this.phase;
            break;
         case 3:
            drawClippedImage(this.graphics, this.gridCells[this.row][this.col], this.gridRowsB[this.row][this.col], this.motionImages[1], 50, 0, 15, 23);
            this.phase = 0;
         }

         this.blockX[5] = this.gridCells[this.row][this.col];
         this.blockY[5] = this.gridRowsB[this.row][this.col];
         this.dirty = false;
         return;
      case 3:
         switch(this.phase) {
         case 0:
            drawClippedImage(this.graphics, this.gridCells[this.row][this.col] - 20, this.gridRowsB[this.row][this.col] + 29, this.motionImages[0], 115, 0, 11, 6);
            drawClippedImage(this.graphics, this.gridCells[this.row][this.col] - 20, this.gridRowsB[this.row][this.col] + 10, this.motionImages[0], 25, 45, 15, 24);
            this.blockX[5] = this.gridCells[this.row][this.col] - 20;
            this.blockY[5] = this.gridRowsB[this.row][this.col] + 10;
            ++this.phase;
            break;
         case 1:
            drawClippedImage(this.graphics, this.gridCells[this.row][this.col] - 15, this.gridRowsB[this.row][this.col] + 26, this.motionImages[0], 115, 0, 11, 6);
            drawClippedImage(this.graphics, this.gridCells[this.row][this.col] - 15, this.gridRowsB[this.row][this.col] + 7, this.motionImages[0], 40, 45, 15, 24);
            this.blockX[5] = this.gridCells[this.row][this.col] - 15;
            this.blockY[5] = this.gridRowsB[this.row][this.col] + 7;
            ++this.phase;
            break;
         case 2:
            drawClippedImage(this.graphics, this.gridCells[this.row][this.col] - 10, this.gridRowsB[this.row][this.col] + 24, this.motionImages[0], 115, 0, 11, 6);
            drawClippedImage(this.graphics, this.gridCells[this.row][this.col] - 10, this.gridRowsB[this.row][this.col] + 5, this.motionImages[0], 24, 45, 15, 24);
            this.blockX[5] = this.gridCells[this.row][this.col] - 10;
            this.blockY[5] = this.gridRowsB[this.row][this.col] + 5;
            ++this.phase;
            break;
         case 3:
            drawClippedImage(this.graphics, this.gridCells[this.row][this.col] - 5, this.gridRowsB[this.row][this.col] + 22, this.motionImages[0], 115, 0, 11, 6);
            drawClippedImage(this.graphics, this.gridCells[this.row][this.col] - 5, this.gridRowsB[this.row][this.col] + 3, this.motionImages[0], 40, 45, 15, 24);
            this.blockX[5] = this.gridCells[this.row][this.col] - 5;
            this.blockY[5] = this.gridRowsB[this.row][this.col] + 3;
            // Mirror of case 1 from the other side: x offset -20 to -5, y offset +10 to +3, then
            // back to state 0.
            this.phase = 0;
            this.animFrame = 0;
         }

         this.dirty = false;
         return;
      case 4:
         switch(this.phase) {
         case 0:
            drawClippedImage(this.graphics, this.gridCells[this.row][this.col] + 14, this.gridRowsB[this.row][this.col] + 31, this.motionImages[0], 115, 0, 11, 6);
            if (this.variant == 4) {
               drawClippedImage(this.graphics, this.gridCells[this.row][this.col] + 2, this.gridRowsB[this.row][this.col] + 17, this.motionImages[0], 92, 25, 20, 20);
               this.blockX[5] = this.gridCells[this.row][this.col] + 2;
               this.blockY[5] = this.gridRowsB[this.row][this.col] + 17;
            } else {
               drawClippedImage(this.graphics, this.gridCells[this.row][this.col] + 2, this.gridRowsB[this.row][this.col] + 17, this.motionImages[0], 0, 0, 20, 20);
               this.blockX[5] = this.gridCells[this.row][this.col] + 2;
               this.blockY[5] = this.gridRowsB[this.row][this.col] + 17;
            }

            ++this.phase;
            break;
         case 1:
            drawClippedImage(this.graphics, this.gridCells[this.row][this.col] + 10, this.gridRowsB[this.row][this.col] + 28, this.motionImages[0], 115, 0, 11, 6);
            if (this.variant == 4) {
               drawClippedImage(this.graphics, this.gridCells[this.row][this.col], this.gridRowsB[this.row][this.col] + 13, this.motionImages[0], 112, 25, 21, 20);
               this.blockX[5] = this.gridCells[this.row][this.col];
               this.blockY[5] = this.gridRowsB[this.row][this.col] + 13;
            } else {
               drawClippedImage(this.graphics, this.gridCells[this.row][this.col], this.gridRowsB[this.row][this.col] + 13, this.motionImages[0], 20, 0, 18, 20);
               this.blockX[5] = this.gridCells[this.row][this.col];
               this.blockY[5] = this.gridRowsB[this.row][this.col] + 13;
            }

            ++this.phase;
            break;
         case 2:
            drawClippedImage(this.graphics, this.gridCells[this.row][this.col] + 6, this.gridRowsB[this.row][this.col] + 25, this.motionImages[0], 115, 0, 11, 6);
            if (this.variant == 4) {
               drawClippedImage(this.graphics, this.gridCells[this.row][this.col] - 6, this.gridRowsB[this.row][this.col] + 11, this.motionImages[0], 92, 25, 20, 20);
               this.blockX[5] = this.gridCells[this.row][this.col] - 6;
               this.blockY[5] = this.gridRowsB[this.row][this.col] + 11;
            } else {
               drawClippedImage(this.graphics, this.gridCells[this.row][this.col] - 6, this.gridRowsB[this.row][this.col] + 11, this.motionImages[0], 0, 0, 20, 20);
               this.blockX[5] = this.gridCells[this.row][this.col] - 6;
               this.blockY[5] = this.gridRowsB[this.row][this.col] + 11;
            }

            ++this.phase;
            break;
         case 3:
            drawClippedImage(this.graphics, this.gridCells[this.row][this.col] + 2, this.gridRowsB[this.row][this.col] + 22, this.motionImages[0], 115, 0, 11, 6);
            if (this.variant == 4) {
               drawClippedImage(this.graphics, this.gridCells[this.row][this.col] - 8, this.gridRowsB[this.row][this.col] + 7, this.motionImages[0], 112, 25, 21, 20);
               this.blockX[5] = this.gridCells[this.row][this.col] - 8;
               this.blockY[5] = this.gridRowsB[this.row][this.col] + 7;
            } else {
               drawClippedImage(this.graphics, this.gridCells[this.row][this.col] - 8, this.gridRowsB[this.row][this.col] + 7, this.motionImages[0], 20, 0, 18, 20);
               this.blockX[5] = this.gridCells[this.row][this.col] - 8;
               this.blockY[5] = this.gridRowsB[this.row][this.col] + 7;
            }

            // In cases 4 and 5 dirty is cleared only on the final step. Cases 1 and 3 clear it on
            // every step.
            this.phase = 0;
            this.animFrame = 0;
            this.dirty = false;
         }

         return;
      case 5:
         switch(this.phase) {
         case 0:
            drawClippedImage(this.graphics, this.gridCells[this.row][this.col] - 14, this.gridRowsB[this.row][this.col] + 8, this.motionImages[0], 115, 0, 11, 6);
            if (this.variant == 4) {
               drawClippedImage(this.graphics, this.gridCells[this.row][this.col] - 12, this.gridRowsB[this.row][this.col] - 8, this.motionImages[0], 71, 0, 20, 20);
               this.blockX[5] = this.gridCells[this.row][this.col] - 12;
               this.blockY[5] = this.gridRowsB[this.row][this.col] - 8;
            } else {
               drawClippedImage(this.graphics, this.gridCells[this.row][this.col] - 12, this.gridRowsB[this.row][this.col] - 8, this.motionImages[0], 38, 0, 16, 20);
               this.blockX[5] = this.gridCells[this.row][this.col] - 12;
               this.blockY[5] = this.gridRowsB[this.row][this.col] - 8;
            }

            ++this.phase;
            break;
         case 1:
            drawClippedImage(this.graphics, this.gridCells[this.row][this.col] - 10, this.gridRowsB[this.row][this.col] + 11, this.motionImages[0], 115, 0, 11, 6);
            if (this.variant == 4) {
               drawClippedImage(this.graphics, this.gridCells[this.row][this.col] - 8, this.gridRowsB[this.row][this.col] - 4, this.motionImages[0], 91, 0, 21, 20);
               this.blockX[5] = this.gridCells[this.row][this.col] - 8;
               this.blockY[5] = this.gridRowsB[this.row][this.col] - 4;
            } else {
               drawClippedImage(this.graphics, this.gridCells[this.row][this.col] - 8, this.gridRowsB[this.row][this.col] - 4, this.motionImages[0], 54, 0, 17, 20);
               this.blockX[5] = this.gridCells[this.row][this.col] - 8;
               this.blockY[5] = this.gridRowsB[this.row][this.col] - 4;
            }

            ++this.phase;
            break;
         case 2:
            drawClippedImage(this.graphics, this.gridCells[this.row][this.col] - 6, this.gridRowsB[this.row][this.col] + 14, this.motionImages[0], 115, 0, 11, 6);
            if (this.variant == 4) {
               drawClippedImage(this.graphics, this.gridCells[this.row][this.col] - 4, this.gridRowsB[this.row][this.col] - 2, this.motionImages[0], 71, 0, 20, 20);
               this.blockX[5] = this.gridCells[this.row][this.col] - 4;
               this.blockY[5] = this.gridRowsB[this.row][this.col] - 2;
            } else {
               drawClippedImage(this.graphics, this.gridCells[this.row][this.col] - 4, this.gridRowsB[this.row][this.col] - 2, this.motionImages[0], 38, 0, 16, 20);
               this.blockX[5] = this.gridCells[this.row][this.col] - 4;
               this.blockY[5] = this.gridRowsB[this.row][this.col] - 2;
            }

            ++this.phase;
            break;
         case 3:
            drawClippedImage(this.graphics, this.gridCells[this.row][this.col] - 2, this.gridRowsB[this.row][this.col] + 17, this.motionImages[0], 115, 0, 11, 6);
            if (this.variant == 4) {
               drawClippedImage(this.graphics, this.gridCells[this.row][this.col], this.gridRowsB[this.row][this.col] + 2, this.motionImages[0], 91, 0, 21, 20);
               this.blockX[5] = this.gridCells[this.row][this.col];
               this.blockY[5] = this.gridRowsB[this.row][this.col] + 2;
            } else {
               drawClippedImage(this.graphics, this.gridCells[this.row][this.col], this.gridRowsB[this.row][this.col] + 2, this.motionImages[0], 54, 0, 17, 20);
               this.blockX[5] = this.gridCells[this.row][this.col];
               this.blockY[5] = this.gridRowsB[this.row][this.col] + 2;
            }

            this.phase = 0;
            this.animFrame = 0;
            this.dirty = false;
         }

         return;
      case 6:
         drawClippedImage(this.graphics, this.gridCells[this.row][this.col], this.gridRowsB[this.row][this.col] + 19, this.motionImages[0], 115, 0, 11, 6);
         // Variants 1 and 2 return without changing animFrame, so this state repeats until changed
         // elsewhere. Any other variant draws one frame and drops back to state 0. This case never
         // clears dirty.
         if (this.variant == 1) {
            if (this.frameTick % 2 == 0) {
               drawClippedImage(this.graphics, this.gridCells[this.row][this.col] - 7, this.gridRowsB[this.row][this.col] - 3, this.motionImages[0], 0, 23, 21, 22);
            } else {
               drawClippedImage(this.graphics, this.gridCells[this.row][this.col] - 9, this.gridRowsB[this.row][this.col] - 3, this.motionImages[0], 21, 23, 23, 22);
            }

            // The box uses -9 for both parity frames, so it stays fixed while the drawing
            // alternates between -7 and -9.
            this.blockX[5] = this.gridCells[this.row][this.col] - 9;
            this.blockY[5] = this.gridRowsB[this.row][this.col] - 3;
            return;
         }

         if (this.variant == 2) {
            if (this.frameTick % 2 == 0) {
               drawClippedImage(this.graphics, this.gridCells[this.row][this.col] - 7, this.gridRowsB[this.row][this.col] - 1, this.motionImages[0], 93, 49, 18, 20);
            } else {
               drawClippedImage(this.graphics, this.gridCells[this.row][this.col] - 9, this.gridRowsB[this.row][this.col] - 1, this.motionImages[0], 111, 49, 17, 20);
            }

            // As in variant 1, the box keeps the -9 offset on both frames.
            this.blockX[5] = this.gridCells[this.row][this.col] - 9;
            this.blockY[5] = this.gridRowsB[this.row][this.col] - 1;
            return;
         }

         drawClippedImage(this.graphics, this.gridCells[this.row][this.col] - 3, this.gridRowsB[this.row][this.col] - 10, this.motionImages[0], 55, 54, 18, 15);
         this.blockX[5] = this.gridCells[this.row][this.col] - 3;
         this.blockY[5] = this.gridRowsB[this.row][this.col] - 10;
         this.animFrame = 0;
         return;
      case 7:
         drawClippedImage(this.graphics, this.gridCells[this.row][this.col] - 3, this.gridRowsB[this.row][this.col], this.motionImages[0], 55, 54, 18, 15);
         this.blockX[5] = this.gridCells[this.row][this.col] - 3;
         this.blockY[5] = this.gridRowsB[this.row][this.col];
         this.dirty = false;
         this.animFrame = 0;
         return;
      case 8:
         if (this.phase == 0) {
            // The first call of case 8 draws the same 18x15 pose as case 7 before the
            // ammo-dependent frames start.
            drawClippedImage(this.graphics, this.gridCells[this.row][this.col] - 3, this.gridRowsB[this.row][this.col], this.motionImages[0], 55, 54, 18, 15);
            this.blockX[5] = this.gridCells[this.row][this.col] - 3;
            this.blockY[5] = this.gridRowsB[this.row][this.col];
            ++this.phase;
            return;
         }

         if (this.phase > 0) {
            // Whether ammo is zero selects a 30x21 or a 20x18 pose, with the box offset matching
            // whichever is drawn.
            if (this.ammo == 0) {
               drawClippedImage(this.graphics, this.gridCells[this.row][this.col] - 9, this.gridRowsB[this.row][this.col] - 16, this.motionImages[1], 65, 0, 30, 21);
               this.blockX[5] = this.gridCells[this.row][this.col] - 9;
               this.blockY[5] = this.gridRowsB[this.row][this.col] - 16;
            } else {
               drawClippedImage(this.graphics, this.gridCells[this.row][this.col] - 3, this.gridRowsB[this.row][this.col] - 13, this.motionImages[1], 96, 0, 20, 18);
               this.blockX[5] = this.gridCells[this.row][this.col] - 3;
               this.blockY[5] = this.gridRowsB[this.row][this.col] - 13;
            }

            ++this.phase;
            // phase is raised before this test, so the state runs four calls. One draws the
            // phase-0 pose, three draw the ammo-dependent pose, and the outcome is settled on the
            // call that draws the third one (phase goes 3 to 4).
            if (this.phase > 3) {
               // flags[8] is consumed on both outcomes, so each pass through this state reads it
               // once.
               if (this.flags[8]) {
                  ++this.completed;
                  this.phase = 0;
                  this.animFrame = 0;
                  this.busy2 = false;
                  this.flags[8] = false;
                  this.dirty = false;
                  // Effects are stored per row index, so a new effect in the same row replaces the
                  // previous one. When boardReady is set, no effect is stored and neither score
                  // nor stats change.
                  if (!this.boardReady) {
                     this.actionTypes[this.row] = 6;
                     this.effectX[this.row] = this.gridCells[this.row][this.col] - 3;
                     this.effectY[this.row] = this.gridRowsB[this.row][this.col] - 5;
                     this.active[this.row] = 1;
                     // lastVariant is written only in case 0, so scoring uses the variant seen the
                     // last time case 0 ran, not the current one. Variant 0 adds 10 to stats[6]
                     // and 20 to score; any other adds 20 and 40.
                     if (this.lastVariant == 0) {
                        this.stats[6] += 10;
                        this.score += 20;
                     } else {
                        this.stats[6] += 20;
                        this.score += 40;
                     }
                  }
               } else {
                  // Failure path. It saves speed and sets it to 0, which stops drawAndMoveItem
                  // from moving the item until case 9 restores savedSpeed. phase is left at 4
                  // here, and case 9 resets it to 0.
                  this.frameTick = -1;
                  this.savedSpeed = this.speed;
                  this.speed = 0;
                  this.animFrame = 9;
                  this.flags[8] = false;
                  if (!this.boardReady) {
                     this.actionTypes[this.row] = 8;
                     this.effectX[this.row] = this.gridCells[this.row][this.col] - 3;
                     this.effectY[this.row] = this.gridRowsB[this.row][this.col] - 5;
                     this.active[this.row] = 1;
                     // These stats are reduced with no lower bound here, so repeated failures can
                     // take them below zero.
                     this.stats[2] -= 3;
                     this.stats[3] -= 5;
                  }
               }
            }
         }
      // Case 8 ends without its own return and falls through into default, which only returns. A
      // case inserted between them would also run after case 8.
      default:
         return;
      case 9:
         // Each call in this state redraws the same 19x19 pose until release.
         drawClippedImage(this.graphics, this.gridCells[this.row][this.col] - 6, this.gridRowsB[this.row][this.col] + 2, this.motionImages[0], 73, 50, 19, 19);
         this.blockX[5] = this.gridCells[this.row][this.col] - 6;
         this.blockY[5] = this.gridRowsB[this.row][this.col] + 2;
         // frameTick was set to -1 on entering this state, so it must climb to 4 before release.
         // While exitRequested is set, the freeze holds and speed stays 0.
         if (this.frameTick > 3 && !this.exitRequested) {
            this.phase = 0;
            this.speed = this.savedSpeed;
            this.animFrame = 0;
            this.busy2 = false;
            this.dirty = false;
         }

      }
   }
}
