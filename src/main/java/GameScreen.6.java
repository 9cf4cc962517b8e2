import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends FullCanvas implements Runnable {

    public X_Inline midlet;
    public boolean running;
    public String text;
    public Graphics graphics;
    public Random random = new Random();
    public byte frameTick;
    public byte phase;
    public int screenWidth;
    public int score;
    public int boostMode;
    public int speed;
    public int[] costsLevel;
    public int[] blockX;
    public int[] blockY;
    public int[] cellA;
    public int[] cellB;
    public int[] cellC;
    public int[][] gridCells;
    public int[][] gridRowsB;
    public int[] stats;
    public int row;
    public int col;
    public int animFrame;
    public int savedSpeed;
    public int[] bonusTimes;
    public int variant;
    public int lastVariant;
    public int activeIndex;
    public int savedAnimState;
    public int ammo;
    public byte[] active;
    public byte[] actionTypes;
    public int musicLength;
    public int[] effectX;
    public int[] effectY;
    public int[] animFrames;
    public int[] animDelays;
    public boolean[] spawnPending;
    public boolean[] flags;
    public boolean busy2;
    public boolean dirty;
    public boolean boardReady;
    public boolean[] autoFlags;
    public Image[] icons;
    public Image[] sprites;
    public boolean airborne;
    public boolean cancelBlocked;

    /**
     * This runs each frame for one entity. It checks pickups and collisions, draws the entity by
     * type, advances it along a 2:1 diagonal, and flags a respawn when it leaves the right edge.
     */
    private void updateEntity(int group, int index) {
        int offsetX = 0;
        int patternIndex = 0;
        // Each index is drawn 20 px lower than the one before it. For example, index 3 adds 60.
        int offsetY = index * 20;

        int nextX = cellB[index];
        int y = cellC[index] + offsetY;
        // The right edge is the left x plus the width for this type. For example, x 40 with width
        // 30 gives 70.
        int maxX = nextX + costsLevel[cellA[index]];

        // Auto-collect (type 0/1/2)
        if (gridCells[row][col] >= maxX - 15 && gridCells[row][col] <= maxX
                && index == col && animFrame == 6) {
            int dv = cellA[index];
            // flags stops a second collection on later frames while the position is still inside
            // the window.
            if ((dv == 0 || dv == 1 || dv == 2) && !flags[index]) {
                flags[index] = true;
                if (autoFlags[0]) {
                    // (nextInt() >>> 1) clears the sign bit, so % 2 gives 0 or 1 and variant
                    // becomes 1 or 2. The reward below depends on lastVariant, not on this new
                    // value.
                    variant = ((random.nextInt() >>> 1) % 2) + 1;
                    actionTypes[index] = 0;
                    effectX[index] = gridCells[row][col] - 3;
                    effectY[index] = gridRowsB[row][col] - 5;
                    active[index] = 1;
                    if (lastVariant == 0) {
                        stats[6] += 5;
                        score += 10;
                    } else {
                        stats[6] += 10;
                        score += 20;
                    }
                }
            }
            busy2 = false;
        }

        // Type 6 reached
        if (gridCells[row][col] >= maxX - 5 && gridCells[row][col] <= maxX
                && index == col && cellA[index] == 6 && !flags[index]) {
            if (animFrame == 6 && autoFlags[1]) {
                flags[index] = true;
                phase = 0;
                animFrame = 8;
                ammo = (random.nextInt() >>> 1) % 2;
            } else {
                animFrame = 7;
            }
        }

        // Collision with the position of slot 5
        if (blockX[5] >= nextX && blockX[5] <= maxX && index == col) {
            int t = cellA[index];
            // Type 3 does not set flags. Instead it changes its type to -1, so the switch below
            // draws nothing for it.
            if (t == 3 && !flags[index]) {
                cancelBlocked = true;
                spawnPending[group + 2] = true;
                cellA[index] = -1;
                // This yields 1 or 2. It is added to stats[1] and worth 5 points per unit, so 1
                // gives 5 points and 2 gives 10.
                musicLength = ((random.nextInt() >>> 1) % 2) + 1;
                stats[1] += musicLength;
                active[index] = 1;
                effectX[index] = gridCells[row][col];
                effectY[index] = gridRowsB[row][col] - 5;
                animFrames[index] = effectX[index];
                animDelays[index] = effectY[index];
                actionTypes[index] = 3;
                score += musicLength * 5;
            } else if (t == 4 && !flags[index]) {
                cancelBlocked = true;
                dirty = true;
                flags[index] = true;
                activeIndex = index;
                animFrame = -1;
                frameTick = -1;
                // Speed is saved before being zeroed. The type-4 draw branch puts it back once
                // frameTick passes 5.
                savedSpeed = speed;
                speed = 0;
                effectX[index] = gridCells[row][col] - 3;
                effectY[index] = gridRowsB[row][col] - 5;
                active[index] = 1;
                actionTypes[index] = 4;
                stats[2] -= 3;
                stats[3] -= 5;
            } else if (t == 5 && !flags[index]) {
                cancelBlocked = true;
                flags[index] = true;
                activeIndex = index;
                bonusTimes[index] = ((random.nextInt() >>> 1) % 2);
                effectX[index] = gridCells[row][col] - 3;
                effectY[index] = gridRowsB[row][col] - 5;
                active[index] = 1;
                actionTypes[index] = 5;
                stats[2] -= 3;
                stats[3] -= 5;
            } else if (t == 7 && !flags[index]) {
                cancelBlocked = true;
                airborne = true;
                flags[index] = true;
                dirty = true;
                activeIndex = index;
                savedSpeed = speed;
                speed = 0;
                boostMode = 1;
                savedAnimState = 10;
                ammo = (random.nextInt() >>> 1) % 2;
            }
        }

        // Draw based on type
        switch (cellA[index]) {
            case 0:
                // The flag is cleared and the state reset only after the position is at least 3 px
                // left of the entity's left edge.
                if (flags[index] && gridCells[row][col] + 3 <= nextX) {
                    variant = lastVariant;
                    animFrame = 0;
                    dirty = false;
                    flags[index] = false;
                }
                if (boardReady) {
                    clipToScreen(graphics);
                    graphics.setColor(0xff0000);
                    graphics.drawRect(maxX - 6, y + 3, 14, 9);
                }
                drawClippedImage(graphics, nextX, y, icons[3], 0, 0, 50, 33);
                break;
            case 1:
                if (flags[index] && gridCells[row][col] + 3 <= nextX) {
                    variant = lastVariant;
                    animFrame = 0;
                    dirty = false;
                    flags[index] = false;
                }
                drawClippedImage(graphics, nextX, y, icons[3], 51, 0, 38, 26);
                break;
            case 2:
                if (flags[index] && gridCells[row][col] + 3 <= nextX) {
                    variant = lastVariant;
                    animFrame = 0;
                    dirty = false;
                    flags[index] = false;
                }
                drawClippedImage(graphics, nextX, y, icons[3], 90, 0, 26, 21);
                break;
            case 3:
                if (!flags[index]) {
                    // frameTick parity switches between two glyphs, and the odd one is shifted 3
                    // px right.
                    if (frameTick % 2 == 0) {
                        drawClippedImage(graphics, nextX, y, icons[2], 32, 45, 9, 9);
                    } else {
                        drawClippedImage(graphics, nextX + 3, y, icons[2], 41, 45, 9, 9);
                    }
                }
                break;
            case 4:
                if (flags[index] && activeIndex == index) {
                    drawClippedImage(graphics, nextX, y, icons[3], 0, 33, 24, 15);
                    // After frameTick passes 5, the second frame is drawn on top and speed is
                    // restored. activeIndex becomes -1 so that this restore runs only once.
                    if (frameTick > 5) {
                        drawClippedImage(graphics, nextX, y, icons[3], 24, 33, 23, 15);
                        speed = savedSpeed;
                        activeIndex = -1;
                        animFrame = 0;
                        dirty = false;
                    }
                } else {
                    drawClippedImage(graphics, nextX, y, icons[3], 24, 33, 23, 15);
                }
                break;
            case 5:
                if (flags[index]) {
                    if (bonusTimes[index] == 0) {
                        drawClippedImage(graphics, nextX, y + 7, icons[2], 53, 43, 15, 11);
                    } else {
                        drawClippedImage(graphics, nextX - 3, y + 7, icons[2], 68, 43, 14, 11);
                    }
                } else {
                    drawClippedImage(graphics, nextX, y, icons[2], 85, 36, 11, 18);
                }
                break;
            case 6:
                drawClippedImage(graphics, nextX, y, icons[3], 107, 43, 24, 11);
                break;
            case 7:
                if (flags[index]) {
                    drawClippedImage(graphics, nextX, y, icons[3], 47, 26, 32, 29);
                } else if (frameTick % 2 == 0) {
                    drawClippedImage(graphics, nextX, y, icons[3], 80, 22, 27, 32);
                } else {
                    drawClippedImage(graphics, nextX + 1, y + 1, icons[3], 80, 22, 27, 32);
                }
                break;
            default:
                break;
        }

        // Move
        blockX[index] = nextX;
        blockY[index] = y;
        // Type 7 moves faster than the others, at speed+2, and only while speed is positive. For
        // example, speed 3 moves it 10 px right and 5 px up, while other types move 6 right and 3
        // up. Once its own hit sets speed to 0, it stays put.
        if (cellA[index] == 7) {
            if (speed > 0) {
                cellB[index] = nextX + 2 * (speed + 2);
                cellC[index] = cellC[index] - 1 * (speed + 2);
            }
        } else {
            cellB[index] = nextX + 2 * speed;
            cellC[index] = cellC[index] - 1 * speed;
        }

        // Off-screen recycle
        if (cellB[index] >= screenWidth) {
            spawnPending[group + 2] = true;
            if (flags[index]) flags[index] = false;
            // -1 marks that no bonus glyph has been chosen yet for a recycled type-5 entry.
            if (cellA[index] == 5) bonusTimes[index] = -1;
        }
    }

    /**
     * This draws the floating label for the action type, using the effect position. It then lifts
     * the label 2 px and counts one more frame in active.
     */
    private void drawPose(int index, int nextPose) {
        clipToScreen(graphics);

        if (nextPose == 0) {
            if (lastVariant == 4) {
                drawClippedImage(graphics, effectX[index], effectY[index], sprites[0], 20, 20, 7, 7);
                drawClippedImage(graphics, effectX[index] + 8, effectY[index], sprites[0], 6, 20, 3, 7);
                drawClippedImage(graphics, effectX[index] + 11, effectY[index], sprites[0], 0, 20, 5, 7);
            } else {
                drawClippedImage(graphics, effectX[index], effectY[index], sprites[0], 20, 20, 7, 7);
                drawClippedImage(graphics, effectX[index] + 8, effectY[index], sprites[0], 15, 20, 5, 7);
            }
        } else if (nextPose == 3) {
            drawClippedImage(graphics, effectX[index], effectY[index], sprites[0], 20, 20, 7, 7);
            // The 1 or 2 awarded on a type-3 hit selects which digit glyph is shown.
            if (musicLength == 1) {
                drawClippedImage(graphics, effectX[index] + 8, effectY[index], sprites[0], 5, 20, 5, 7);
            } else {
                drawClippedImage(graphics, effectX[index] + 8, effectY[index], sprites[0], 10, 20, 5, 7);
            }
        } else if (nextPose == 4) {
            drawClippedImage(graphics, effectX[index], effectY[index] + 5, sprites[0], 51, 20, 14, 7);
            drawClippedImage(graphics, effectX[index], effectY[index] + 13, sprites[0], 37, 20, 14, 7);
            drawClippedImage(graphics, effectX[index] + 15, effectY[index] + 5, sprites[0], 27, 20, 5, 7);
            drawClippedImage(graphics, effectX[index] + 15, effectY[index] + 13, sprites[0], 32, 20, 5, 7);
        } else if (nextPose == 5) {
            drawClippedImage(graphics, effectX[index], effectY[index] + 5, sprites[0], 51, 20, 14, 7);
            drawClippedImage(graphics, effectX[index], effectY[index] + 13, sprites[0], 37, 20, 14, 7);
            drawClippedImage(graphics, effectX[index] + 15, effectY[index] + 5, sprites[0], 27, 20, 5, 7);
            drawClippedImage(graphics, effectX[index] + 15, effectY[index] + 13, sprites[0], 32, 20, 5, 7);
        } else if (nextPose == 6) {
            if (lastVariant == 4) {
                drawClippedImage(graphics, effectX[index], effectY[index], sprites[0], 20, 20, 7, 7);
                drawClippedImage(graphics, effectX[index] + 8, effectY[index], sprites[0], 10, 20, 5, 7);
                drawClippedImage(graphics, effectX[index] + 13, effectY[index], sprites[0], 0, 20, 5, 7);
            } else {
                drawClippedImage(graphics, effectX[index], effectY[index], sprites[0], 20, 20, 7, 7);
                drawClippedImage(graphics, effectX[index] + 8, effectY[index], sprites[0], 6, 20, 3, 7);
                drawClippedImage(graphics, effectX[index] + 11, effectY[index], sprites[0], 0, 20, 5, 7);
            }
        } else if (nextPose == 7) {
            drawClippedImage(graphics, effectX[index], effectY[index] + 5, sprites[0], 51, 20, 14, 7);
            drawClippedImage(graphics, effectX[index], effectY[index] + 13, sprites[0], 37, 20, 14, 7);
            drawClippedImage(graphics, effectX[index] + 15, effectY[index] + 5, sprites[0], 27, 20, 5, 7);
            drawClippedImage(graphics, effectX[index] + 15, effectY[index] + 13, sprites[0], 32, 20, 5, 7);
        } else if (nextPose == 8) {
            drawClippedImage(graphics, effectX[index], effectY[index] + 5, sprites[0], 51, 20, 14, 7);
            drawClippedImage(graphics, effectX[index], effectY[index] + 13, sprites[0], 37, 20, 14, 7);
            drawClippedImage(graphics, effectX[index] + 15, effectY[index] + 5, sprites[0], 27, 20, 5, 7);
            drawClippedImage(graphics, effectX[index] + 15, effectY[index] + 13, sprites[0], 32, 20, 5, 7);
        }

        // The position is stored before the 2 px lift.
        animFrames[index] = effectX[index];
        animDelays[index] = effectY[index];
        effectY[index] -= 2;
        active[index]++;
    }
}
