import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen Nokia UI canvas that also runs as a Runnable. playAnimation steps a move animation
 * by one frame per call and, on the last frame, writes the end-of-move results into the shared
 * fields below.
 */
public final class MainCanvas extends FullCanvas implements Runnable {

    public X_Inline xInline;
    public boolean running;
    public int stepSize = 16;
    /**
     * Target of every draw in playAnimation. It is read on each call, so it must be the current
     * paint target before each call.
     */
    public Graphics g;
    /**
     * Only the values 10 and 15 change how a move ends. 10 raises actionFlags[1], and 15 changes
     * the running total in bonusCells[3]. Any other state leaves both alone.
     */
    public int state;
    /**
     * Added to the y of every frame and of anchorY[0]. For example, a frame based at 58 with
     * offsetY2 = 6 is drawn at y 64.
     */
    public int offsetY2;
    /**
     * Added to the x of every frame and of anchorX[0]. For example, a right-side frame based at 90
     * with offsetX2 = 4 is drawn at x 94.
     */
    public int offsetX2;
    /**
     * Index 2 is the frame counter of the running animation, reset to 0 whenever a sequence ends
     * or restarts. Index 0 becomes 1 after an odd move type and 5 after types 14 and 15. Index 1
     * becomes 1 after an even move type.
     */
    public byte[] flagBytes;
    /**
     * Set to 1 when an even move type finishes, and to 0 after odd types and after types 14 and
     * 15.
     */
    public byte activeSide;
    /**
     * Only index 0 is written here. It always equals the x of the frame just drawn, and the
     * overlay sprite is placed relative to it.
     */
    public int[] anchorX;
    /**
     * Only index 0 is written here. It always equals the y of the frame just drawn.
     */
    public int[] anchorY;
    /**
     * Set to 8 after even move types, 7 after odd ones, and 0 after types 14 and 15.
     */
    public byte animPhase;
    /**
     * Written only when a types 4 to 13 move ends without its success condition. Even types write
     * 14 and odd types write 15.
     */
    public int lastAction;
    /**
     * Indices 0 and 1 are cleared at the end of every move. Index 2 is the 0/1/2 handshake used by
     * types 4 to 11: it is raised to 1 mid-animation, and the move succeeds only if it reads 2 on
     * the last frame.
     */
    public int[] enemyXs;
    /**
     * Only index 5 is read here. Types 12 and 13 wait on it: 3 means success and 4 means failure.
     * Types 14 and 15 clear a leftover 4.
     */
    public int[] codeDigits;
    /**
     * Index 3 is the running total changed in state 15. It gains a move-dependent amount on
     * success and loses 50 after types 14 and 15.
     */
    public int[] bonusCells;
    /**
     * Only compared with 8, and only when type 12 or 13 succeeds: 8 gives base 900, anything else
     * base 800.
     */
    public byte boardSize;
    /**
     * Multiplier in every state-15 reward (2, 3, 5, 6, 7, 9 or 15 times). Types 14 and 15 reset it
     * to 0.
     */
    public int bonus;
    /**
     * Index 0 is cleared whenever a move finishes or types 14 and 15 end. Index 1 is raised only
     * on success while state is 10.
     */
    public boolean[] actionFlags;
    /**
     * Indices 0, 1 and 3 are drawn from here and must be loaded before any animation runs. Index 0
     * holds most frames, index 1 one frame per climbing move, and index 3 the 9x9 overlay.
     */
    public Image[] halfImages;

    // Draws one frame of the move animation per call; flagBytes[2] holds the current frame.
    private void playAnimation(int actionType) {
        // Each branch is a fixed frame list indexed by flagBytes[2]. A call draws one frame,
        // stores its position in anchorX[0]/anchorY[0], advances the counter and returns. An
        // actionType outside 0..15, or a counter past the branch's last frame, draws nothing and
        // changes nothing. Even types start on the right at base x 90, and odd types mirror them
        // from base x 9.
        if (actionType == 0) {
            if (flagBytes[2] == 0) {
                // Frame 0 of every even move type except 14 uses this pose at base (90, 58). Frame
                // 0 of the odd types uses the matching pose at (9, 58).
                drawClippedImage(g,
                    90 + offsetX2,
                    58 + offsetY2,
                    halfImages[0], 109, 0, 21, 17);
                // The anchor is stored at exactly the drawn position on every frame, so it always
                // describes the frame visible after this call.
                anchorX[0] = 90 + offsetX2;
                anchorY[0] = 58 + offsetY2;
                // Advancing and then returning is what limits a call to one frame. Dropping the
                // return would fall into the next frame's test in the same call.
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 1) {
                drawClippedImage(g, 103 + offsetX2, 49 + offsetY2,
                    halfImages[0], 42, 17, 17, 20);
                anchorX[0] = 103 + offsetX2;
                anchorY[0] = 49 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 2) {
                drawClippedImage(g, 103 + offsetX2, 49 + offsetY2,
                    halfImages[0], 56, 58, 19, 20);
                anchorX[0] = 103 + offsetX2;
                anchorY[0] = 49 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 3) {
                drawClippedImage(g,
                    104 + offsetX2,
                    50 + offsetY2,
                    halfImages[0], 56, 58, 20, 20);
                anchorX[0] = 104 + offsetX2;
                anchorY[0] = 50 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 4) {
                drawClippedImage(g,
                    106 + offsetX2,
                    52 + offsetY2,
                    halfImages[0], 56, 58, 20, 20);
                anchorX[0] = 106 + offsetX2;
                anchorY[0] = 52 + offsetY2;
                flagBytes[2]++;
                return;
            }
            // The last frame both draws and ends the move in the same call. The counter goes back
            // to 0 here, so the next call with this type would start over at frame 0.
            if (flagBytes[2] == 5) {
                drawClippedImage(g,
                    106 + offsetX2,
                    56 + offsetY2,
                    halfImages[0], 18, 61, 18, 17);
                anchorX[0] = 106 + offsetX2;
                anchorY[0] = 56 + offsetY2;
                flagBytes[2] = 0;
                // From here on, every move type that finishes takes the same steps: clear
                // actionFlags[0], apply the state 10/15 result, then set animPhase, activeSide and
                // flagBytes[0] or [1] by the move's side.
                actionFlags[0] = false;

                // The two outcomes are exclusive. In state 15, actionFlags[1] is never raised, and
                // in state 10, the total never changes.
                if (state == 10) {
                    actionFlags[1] = true;
                } else if (state == 15) {
                    // Types 0 and 1 reward 90 + 2 x bonus. For example, bonus 5 adds 100 to
                    // bonusCells[3].
                    bonusCells[3] += 90 + bonus * 2;
                }
                // Even (right-side) types end with animPhase 8, activeSide 1 and flagBytes[1] = 1.
                // Odd types use 7, 0 and flagBytes[0] instead.
                animPhase = 8;
                activeSide = 1;
                flagBytes[1] = 1;
                // Both are cleared on every finished move, so nothing from this move carries into
                // the next.
                enemyXs[0] = 0;
                enemyXs[1] = 0;
            }
        } else if (actionType == 1) {
            // Type 1 mirrors type 0 on the left, with six frames and the same reward, but ends
            // with the odd-side values.
            if (flagBytes[2] == 0) {
                drawClippedImage(g, 9 + offsetX2,
                    58 + offsetY2,
                    halfImages[0], 88, 0, 21, 17);
                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 58 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 1) {
                // Frames 1 to 5 of this type use x offsets of 0 down to -6, so the drawn x goes
                // negative when offsetX2 is small. For example, offsetX2 = 2 gives x -4 at frame
                // 4.
                drawClippedImage(g, offsetX2,
                    49 + offsetY2,
                    halfImages[0], 59, 17, 17, 20);
                anchorX[0] = offsetX2;
                anchorY[0] = 49 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 2) {
                drawClippedImage(g, offsetX2 - 3,
                    49 + offsetY2,
                    halfImages[0], 36, 58, 20, 20);
                anchorX[0] = offsetX2 - 3;
                anchorY[0] = 49 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 3) {
                drawClippedImage(g, offsetX2 - 4,
                    50 + offsetY2,
                    halfImages[0], 36, 58, 20, 20);
                anchorX[0] = offsetX2 - 4;
                anchorY[0] = 50 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 4) {
                drawClippedImage(g, offsetX2 - 6,
                    52 + offsetY2,
                    halfImages[0], 36, 58, 20, 20);
                anchorX[0] = offsetX2 - 6;
                anchorY[0] = 52 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 5) {
                drawClippedImage(g, offsetX2 - 4,
                    56 + offsetY2,
                    halfImages[0], 18, 61, 18, 17);
                anchorX[0] = offsetX2 - 4;
                anchorY[0] = 56 + offsetY2;
                flagBytes[2] = 0;
                actionFlags[0] = false;
                if (state == 10) {
                    actionFlags[1] = true;
                } else if (state == 15) {
                    bonusCells[3] += 90 + bonus * 2;
                }
                // Odd-side ending: animPhase 7, activeSide 0 and flagBytes[0] set, where even
                // types set flagBytes[1].
                animPhase = 7;
                activeSide = 0;
                flagBytes[0] = 1;
                enemyXs[0] = 0;
                enemyXs[1] = 0;
            }
        } else if (actionType == 2) {
            // Type 2 has only three frames. Frames 1 and 2 draw the same image at the same spot,
            // so the final pose stays on screen for two calls.
            if (flagBytes[2] == 0) {
                drawClippedImage(g, 90 + offsetX2,
                    58 + offsetY2,
                    halfImages[0], 109, 0, 21, 17);
                anchorX[0] = 90 + offsetX2;
                anchorY[0] = 58 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 1) {
                drawClippedImage(g, 90 + offsetX2,
                    52 + offsetY2,
                    halfImages[0], 62, 42, 20, 16);
                anchorX[0] = 90 + offsetX2;
                anchorY[0] = 52 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 2) {
                drawClippedImage(g,
                    90 + offsetX2,
                    52 + offsetY2,
                    halfImages[0], 62, 42, 20, 16);
                anchorX[0] = 90 + offsetX2;
                anchorY[0] = 52 + offsetY2;
                flagBytes[2] = 0;
                actionFlags[0] = false;
                if (state == 10) {
                    actionFlags[1] = true;
                } else if (state == 15) {
                    // Types 2 and 3 reward 90 + 3 x bonus. For example, bonus 4 adds 102.
                    bonusCells[3] += 90 + bonus * 3;
                }
                animPhase = 8;
                activeSide = 1;
                flagBytes[1] = 1;
                enemyXs[0] = 0;
                enemyXs[1] = 0;
            }
        } else if (actionType == 3) {
            if (flagBytes[2] == 0) {
                drawClippedImage(g, 9 + offsetX2,
                    58 + offsetY2,
                    halfImages[0], 88, 0, 21, 17);
                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 58 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 1) {
                drawClippedImage(g, 10 + offsetX2,
                    52 + offsetY2,
                    halfImages[0], 82, 42, 20, 16);
                anchorX[0] = 10 + offsetX2;
                anchorY[0] = 52 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 2) {
                drawClippedImage(g, 10 + offsetX2,
                    52 + offsetY2,
                    halfImages[0], 82, 42, 20, 16);
                anchorX[0] = 10 + offsetX2;
                anchorY[0] = 52 + offsetY2;
                flagBytes[2] = 0;
                actionFlags[0] = false;
                if (state == 10) {
                    actionFlags[1] = true;
                } else if (state == 15) {
                    bonusCells[3] += 90 + bonus * 3;
                }
                animPhase = 7;
                activeSide = 0;
                flagBytes[0] = 1;
                enemyXs[0] = 0;
                enemyXs[1] = 0;
            }
        } else if (actionType == 4) {
            // Type 4 has nine frames (0 to 8). It raises the enemyXs[2] handshake at frame 4, and
            // frame 8 decides between success and failure.
            if (flagBytes[2] == 0) {
                drawClippedImage(g, 90 + offsetX2,
                    58 + offsetY2,
                    halfImages[0], 109, 0, 21, 17);
                anchorX[0] = 90 + offsetX2;
                anchorY[0] = 58 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 1) {
                drawClippedImage(g, 90 + offsetX2,
                    44 + offsetY2,
                    halfImages[0], 109, 0, 21, 17);
                anchorX[0] = 90 + offsetX2;
                anchorY[0] = 44 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 2) {
                drawClippedImage(g, 95 + offsetX2,
                    25 + offsetY2,
                    halfImages[0], 46, 37, 16, 21);
                anchorX[0] = 95 + offsetX2;
                anchorY[0] = 25 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 3) {
                drawClippedImage(g, 90 + offsetX2,
                    16 + offsetY2,
                    halfImages[0], 68, 0, 20, 17);
                anchorX[0] = 90 + offsetX2;
                anchorY[0] = 16 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 4) {
                drawClippedImage(g, 91 + offsetX2,
                    18 + offsetY2,
                    halfImages[0], 15, 37, 15, 21);
                anchorX[0] = 91 + offsetX2;
                anchorY[0] = 18 + offsetY2;
                // The overlay is placed from anchorX[0]/anchorY[0], so the anchor must be assigned
                // before this draw. It is drawn after the main frame and so lands on top of it.
                // Right-side moves place it 10 pixels left of the anchor, and it is skipped in
                // state 15.
                if (state != 15) {
                    drawClippedImage(g,
                        anchorX[0] - 10,
                        anchorY[0],
                        halfImages[3], 9, 33, 9, 9);
                }
                // Raised to 1 here, partway through. The move counts as successful only if
                // enemyXs[2] holds 2 when the last frame runs.
                enemyXs[2]=1;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 5) {
                drawClippedImage(g, 89 + offsetX2,
                    31 + offsetY2,
                    halfImages[0], 109, 0, 20, 17);
                anchorX[0] = 89 + offsetX2;
                anchorY[0] = 31 + offsetY2;
                if (state != 15) {
                    drawClippedImage(g,
                        anchorX[0] - 10,
                        anchorY[0],
                        halfImages[3], 9, 33, 9, 9);
                }
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 6) {
                drawClippedImage(g, 89 + offsetX2,
                    29 + offsetY2,
                    halfImages[1], 114, 0, 22, 24);
                anchorX[0] = 89 + offsetX2;
                anchorY[0] = 29 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 7) {
                drawClippedImage(g, 90 + offsetX2,
                    40 + offsetY2,
                    halfImages[0], 21, 21, 21, 16);
                anchorX[0] = 90 + offsetX2;
                anchorY[0] = 40 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 8) {
                drawClippedImage(g, 90 + offsetX2,
                    54 + offsetY2,
                    halfImages[0], 21, 21, 21, 16);
                anchorX[0] = 90 + offsetX2;
                anchorY[0] = 54 + offsetY2;
                // Only the exact value 2 succeeds. A value still at 1, or any other value, takes
                // the failure path below.
                if (enemyXs[2] == 2) {
                    flagBytes[2] = 0;
                    actionFlags[0] = false;
                    if (state == 10) {
                        actionFlags[1] = true;
                    } else if (state == 15) {
                        // Types 4 and 5 reward 150 + 5 x bonus. For example, bonus 4 adds 170.
                        bonusCells[3] += 150 + (bonus * 5);

                    }
                    animPhase = 8;
                    activeSide = 1;
                    flagBytes[1] = 1;
                    enemyXs[0] = 0;
                    enemyXs[1] = 0;
                } else {
                    // On failure, only the counter, lastAction and the handshake are reset.
                    // actionFlags[0], animPhase, activeSide and the total are left as they were.
                    // On success, by contrast, enemyXs[2] is left at 2.
                    flagBytes[2] = 0;
                    // Right-side failures write 14 and left-side ones write 15, the same numbers
                    // that select the two sequences at the end of this method.
                    lastAction = 14;
                    enemyXs[2] = 0;
                }
            }
        } else if (actionType == 5) {
            if (flagBytes[2] == 0) {
                drawClippedImage(g, 9 + offsetX2,
                    58 + offsetY2,
                    halfImages[0], 88, 0, 21, 17);
                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 58 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 1) {
                drawClippedImage(g, 9 + offsetX2,
                    44 + offsetY2,
                    halfImages[0], 88, 0, 21, 17);
                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 44 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 2) {
                drawClippedImage(g, 9 + offsetX2,
                    25 + offsetY2,
                    halfImages[0], 30, 37, 16, 21);
                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 25 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 3) {
                drawClippedImage(g, 10 + offsetX2,
                    16 + offsetY2,
                    halfImages[0], 48, 0, 20, 17);
                anchorX[0] = 10 + offsetX2;
                anchorY[0] = 16 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 4) {
                drawClippedImage(g, 14 + offsetX2,
                    18 + offsetY2,
                    halfImages[0], 0, 37, 15, 21);
                anchorX[0] = 14 + offsetX2;
                anchorY[0] = 18 + offsetY2;
                if (state != 15) {
                    // Left-side moves place the overlay 24 pixels right of the anchor, mirroring
                    // the -10 used by the right-side types.
                    drawClippedImage(g,
                        anchorX[0] + 24,
                        anchorY[0],
                        halfImages[3], 9, 33, 9, 9);
                }
                enemyXs[2]=1;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 5) {
                drawClippedImage(g, 10 + offsetX2,
                    31 + offsetY2,
                    halfImages[0], 88, 0, 20, 17);
                anchorX[0] = 10 + offsetX2;
                anchorY[0] = 31 + offsetY2;
                if (state != 15) {
                    drawClippedImage(g,
                        anchorX[0] + 24,
                        anchorY[0],
                        halfImages[3], 9, 33, 9, 9);
                }
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 6) {
                drawClippedImage(g, 9 + offsetX2,
                    29 + offsetY2,
                    halfImages[1], 92, 0, 22, 24);
                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 29 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 7) {
                drawClippedImage(g, 9 + offsetX2,
                    40 + offsetY2,
                    halfImages[0], 0, 21, 21, 16);
                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 40 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 8) {
                drawClippedImage(g, 9 + offsetX2,
                    54 + offsetY2,
                    halfImages[0], 0, 21, 21, 16);
                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 54 + offsetY2;
                if (enemyXs[2] == 2) {
                    flagBytes[2] = 0;
                    actionFlags[0] = false;
                    if (state == 10) {
                        actionFlags[1] = true;
                    } else if (state == 15) {
                        bonusCells[3] += 150 + (bonus * 5);

                    }
                    animPhase = 7;
                    activeSide = 0;
                    flagBytes[0] = 1;
                    enemyXs[0] = 0;
                    enemyXs[1] = 0;
                } else {
                    flagBytes[2] = 0;
                    lastAction = 15;
                    enemyXs[2] = 0;
                }
            }
        } else if (actionType == 6) {
            // Type 6 has seven frames (0 to 6). It raises the handshake at frame 3 and shows the
            // overlay on frames 3 and 4.
            if (flagBytes[2] == 0) {
                drawClippedImage(g, 90 + offsetX2,
                    58 + offsetY2,
                    halfImages[0], 109, 0, 21, 17);
                anchorX[0] = 90 + offsetX2;
                anchorY[0] = 58 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 1) {
                drawClippedImage(g, 90 + offsetX2,
                    44 + offsetY2,
                    halfImages[0], 109, 0, 21, 17);
                anchorX[0] = 90 + offsetX2;
                anchorY[0] = 44 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 2) {
                drawClippedImage(g,
                    89 + offsetX2,
                    26 + offsetY2,
                    halfImages[1], 114, 0, 22, 24);
                anchorX[0] = 89 + offsetX2;
                anchorY[0] = 26 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 3) {
                drawClippedImage(g, 87 + offsetX2,
                    19 + offsetY2,
                    halfImages[0], 93, 58, 17, 20);
                anchorX[0] = 87 + offsetX2;
                anchorY[0] = 19 + offsetY2;
                if (state != 15) {
                    drawClippedImage(g,
                        anchorX[0] - 10,
                        anchorY[0],
                        halfImages[3], 9, 33, 9, 9);
                }
                enemyXs[2]=1;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 4) {
                drawClippedImage(g, 90 + offsetX2,
                    26 + offsetY2,
                    halfImages[0], 21, 21, 21, 16);
                anchorX[0] = 90 + offsetX2;
                anchorY[0] = 26 + offsetY2;
                if (state != 15) {
                    drawClippedImage(g,
                        anchorX[0] - 10,
                        anchorY[0],
                        halfImages[3], 9, 33, 9, 9);
                }
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 5) {
                drawClippedImage(g, 90 + offsetX2,
                    40 + offsetY2,
                    halfImages[0], 21, 21, 21, 16);
                anchorX[0] = 90 + offsetX2;
                anchorY[0] = 40 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 6) {
                drawClippedImage(g, 90 + offsetX2,
                    54 + offsetY2,
                    halfImages[0], 21, 21, 21, 16);
                anchorX[0] = 90 + offsetX2;
                anchorY[0] = 54 + offsetY2;
                if (enemyXs[2] == 2) {
                    flagBytes[2] = 0;
                    actionFlags[0] = false;
                    if (state == 10) {
                        actionFlags[1] = true;
                    } else if (state == 15) {
                        // Types 6 and 7 reward 200 + 6 x bonus. For example, bonus 4 adds 224.
                        bonusCells[3] += 200 + (bonus * 6);
                    }
                    animPhase = 8;
                    activeSide = 1;
                    flagBytes[1] = 1;
                    enemyXs[0] = 0;
                    enemyXs[1] = 0;
                } else {
                    flagBytes[2] = 0;
                    lastAction = 14;
                    enemyXs[2] = 0;
                }
            }
        } else if (actionType == 7) {
            if (flagBytes[2] == 0) {
                drawClippedImage(g, 9 + offsetX2,
                    58 + offsetY2,
                    halfImages[0], 88, 0, 21, 17);
                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 58 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 1) {
                drawClippedImage(g, 9 + offsetX2,
                    44 + offsetY2,
                    halfImages[0], 88, 0, 21, 17);
                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 44 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 2) {
                drawClippedImage(g,
                    9 + offsetX2,
                    26 + offsetY2,
                    halfImages[1], 92, 0, 22, 24);
                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 26 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 3) {
                drawClippedImage(g, 16 + offsetX2,
                    19 + offsetY2,
                    halfImages[0], 76, 58, 17, 20);
                anchorX[0] = 16 + offsetX2;
                anchorY[0] = 19 + offsetY2;
                if (state != 15) {
                    drawClippedImage(g,
                        anchorX[0] + 24,
                        anchorY[0],
                        halfImages[3], 9, 33, 9, 9);
                }
                enemyXs[2]=1;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 4) {
                drawClippedImage(g, 9 + offsetX2,
                    26 + offsetY2,
                    halfImages[0], 0, 21, 21, 16);
                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 26 + offsetY2;
                if (state != 15) {
                    drawClippedImage(g,
                        anchorX[0] + 24,
                        anchorY[0],
                        halfImages[3], 9, 33, 9, 9);
                }
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 5) {
                drawClippedImage(g, 9 + offsetX2,
                    40 + offsetY2,
                    halfImages[0], 0, 21, 21, 16);
                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 40 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 6) {
                drawClippedImage(g, 9 + offsetX2,
                    54 + offsetY2,
                    halfImages[0], 0, 21, 21, 16);
                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 54 + offsetY2;
                if (enemyXs[2] == 2) {
                    flagBytes[2] = 0;
                    actionFlags[0] = false;
                    if (state == 10) {
                        actionFlags[1] = true;
                    } else if (state == 15) {
                        bonusCells[3] += 200 + (bonus * 6);
                    }
                    animPhase = 7;
                    activeSide = 0;
                    flagBytes[0] = 1;
                    enemyXs[0] = 0;
                    enemyXs[1] = 0;
                } else {
                    flagBytes[2] = 0;
                    lastAction = 15;
                    enemyXs[2] = 0;
                }
            }
        } else if (actionType == 8) {
            // Type 8 has ten frames (0 to 9). It raises the handshake at frame 5 and shows the
            // overlay on frames 5 and 6.
            if (flagBytes[2] == 0) {
                drawClippedImage(g, 90 + offsetX2,
                    58 + offsetY2,
                    halfImages[0], 109, 0, 21, 17);
                anchorX[0] = 90 + offsetX2;
                anchorY[0] = 58 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 1) {
                drawClippedImage(g, 90 + offsetX2,
                    44 + offsetY2,
                    halfImages[0], 109, 0, 21, 17);
                anchorX[0] = 90 + offsetX2;
                anchorY[0] = 44 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 2) {
                drawClippedImage(g, 94 + offsetX2,
                    30 + offsetY2,
                    halfImages[0], 46, 37, 16, 21);
                anchorX[0] = 94 + offsetX2;
                anchorY[0] = 30 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 3) {
                drawClippedImage(g, 91 + offsetX2,
                    26 + offsetY2,
                    halfImages[0], 62, 42, 20, 16);
                anchorX[0] = 91 + offsetX2;
                anchorY[0] = 26 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 4) {
                drawClippedImage(g, 93 + offsetX2,
                    19 + offsetY2,
                    halfImages[0], 111, 60, 20, 18);
                anchorX[0] = 93 + offsetX2;
                anchorY[0] = 19 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 5) {
                drawClippedImage(g, 90 + offsetX2,
                    22 + offsetY2,
                    halfImages[0], 131, 60, 20, 18);
                anchorX[0] = 90 + offsetX2;
                anchorY[0] = 22 + offsetY2;
                if (state != 15) {
                    drawClippedImage(g,
                        anchorX[0] - 10,
                        anchorY[0],
                        halfImages[3], 9, 33, 9, 9);
                }
                enemyXs[2]=1;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 6) {
                drawClippedImage(g, 90 + offsetX2,
                    30 + offsetY2,
                    halfImages[0], 109, 0, 21, 17);
                anchorX[0] = 90 + offsetX2;
                anchorY[0] = 30 + offsetY2;
                if (state != 15) {
                    drawClippedImage(g,
                        anchorX[0] - 10,
                        anchorY[0],
                        halfImages[3], 9, 33, 9, 9);
                }
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 7) {
                drawClippedImage(g, 89 + offsetX2,
                    32 + offsetY2,
                    halfImages[1], 114, 0, 22, 24);
                anchorX[0] = 89 + offsetX2;
                anchorY[0] = 32 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 8) {
                drawClippedImage(g, 90 + offsetX2,
                    40 + offsetY2,
                    halfImages[0], 21, 21, 21, 16);
                anchorX[0] = 90 + offsetX2;
                anchorY[0] = 40 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 9) {
                drawClippedImage(g, 90 + offsetX2,
                    54 + offsetY2,
                    halfImages[0], 21, 21, 21, 16);
                anchorX[0] = 90 + offsetX2;
                anchorY[0] = 54 + offsetY2;
                if (enemyXs[2] == 2) {
                    flagBytes[2] = 0;
                    actionFlags[0] = false;
                    if (state == 10) {
                        actionFlags[1] = true;
                    } else if (state == 15) {
                        // Types 8 and 9 reward 300 + 7 x bonus. For example, bonus 4 adds 328.
                        bonusCells[3] += 300 + (bonus * 7);
                    }
                    animPhase = 8;
                    activeSide = 1;
                    flagBytes[1] = 1;
                    enemyXs[0] = 0;
                    enemyXs[1] = 0;
                } else {
                    flagBytes[2] = 0;
                    lastAction = 14;
                    enemyXs[2] = 0;
                }
            }
        } else if (actionType == 9) {
            if (flagBytes[2] == 0) {
                drawClippedImage(g, 9 + offsetX2,
                    58 + offsetY2,
                    halfImages[0], 88, 0, 21, 17);
                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 58 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 1) {
                drawClippedImage(g, 9 + offsetX2,
                    44 + offsetY2,
                    halfImages[0], 88, 0, 21, 17);
                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 44 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 2) {
                drawClippedImage(g, 10 + offsetX2,
                    30 + offsetY2,
                    halfImages[0], 30, 37, 16, 21);
                anchorX[0] = 10 + offsetX2;
                anchorY[0] = 30 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 3) {
                drawClippedImage(g, 9 + offsetX2,
                    26 + offsetY2,
                    halfImages[0], 82, 42, 20, 16);
                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 26 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 4) {
                drawClippedImage(g, 7 + offsetX2,
                    19 + offsetY2,
                    halfImages[0], 131, 60, 20, 18);
                anchorX[0] = 7 + offsetX2;
                anchorY[0] = 19 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 5) {
                drawClippedImage(g, 10 + offsetX2,
                    22 + offsetY2,
                    halfImages[0], 111, 60, 20, 18);
                anchorX[0] = 10 + offsetX2;
                anchorY[0] = 22 + offsetY2;
                if (state != 15) {
                    drawClippedImage(g,
                        anchorX[0] + 24,
                        anchorY[0],
                        halfImages[3], 9, 33, 9, 9);
                }
                enemyXs[2]=1;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 6) {
                drawClippedImage(g, 9 + offsetX2,
                    30 + offsetY2,
                    halfImages[0], 88, 0, 21, 17);
                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 30 + offsetY2;
                if (state != 15) {
                    drawClippedImage(g,
                        anchorX[0] + 24,
                        anchorY[0],
                        halfImages[3], 9, 33, 9, 9);
                }
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 7) {
                drawClippedImage(g, 9 + offsetX2,
                    32 + offsetY2,
                    halfImages[1], 92, 0, 22, 24);
                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 32 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 8) {
                drawClippedImage(g, 9 + offsetX2,
                    40 + offsetY2,
                    halfImages[0], 0, 21, 21, 16);
                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 40 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 9) {
                drawClippedImage(g, 9 + offsetX2,
                    54 + offsetY2,
                    halfImages[0], 0, 21, 21, 16);
                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 54 + offsetY2;
                if (enemyXs[2] == 2) {
                    flagBytes[2] = 0;
                    actionFlags[0] = false;
                    if (state == 10) {
                        actionFlags[1] = true;
                    } else if (state == 15) {
                        bonusCells[3] += 300 + (bonus * 7);
                    }
                    animPhase = 7;
                    activeSide = 0;
                    flagBytes[0] = 1;
                    enemyXs[0] = 0;
                    enemyXs[1] = 0;
                } else {
                    flagBytes[2] = 0;
                    lastAction = 15;
                    enemyXs[2] = 0;
                }
            }
        } else if (actionType == 10) {
            // Type 10 has ten frames (0 to 9). It raises the handshake at frame 5 and shows the
            // overlay on frames 5 and 6.
            if (flagBytes[2] == 0) {
                drawClippedImage(g, 90 + offsetX2,
                    58 + offsetY2,
                    halfImages[0], 109, 0, 21, 17);
                anchorX[0] = 90 + offsetX2;
                anchorY[0] = 58 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 1) {
                drawClippedImage(g, 90 + offsetX2,
                    44 + offsetY2,
                    halfImages[0], 109, 0, 21, 17);
                anchorX[0] = 90 + offsetX2;
                anchorY[0] = 44 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 2) {
                drawClippedImage(g, 90 + offsetX2,
                    31 + offsetY2,
                    halfImages[0], 109, 0, 21, 17);
                anchorX[0] = 90 + offsetX2;
                anchorY[0] = 31 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 3) {
                drawClippedImage(g, 95 + offsetX2,
                    12 + offsetY2,
                    halfImages[0], 46, 37, 16, 21);
                anchorX[0] = 95 + offsetX2;
                anchorY[0] = 12 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 4) {
                drawClippedImage(g, 90 + offsetX2,
                    10 + offsetY2,
                    halfImages[0], 0, 21, 21, 16);
                anchorX[0] = 90 + offsetX2;
                anchorY[0] = 10 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 5) {
                drawClippedImage(g, 85 + offsetX2,
                    9 + offsetY2,
                    halfImages[0], 132, 37, 30, 21);
                anchorX[0] = 85 + offsetX2;
                anchorY[0] = 9 + offsetY2;
                if (state != 15) {
                    drawClippedImage(g,
                        anchorX[0] - 10,
                        anchorY[0],
                        halfImages[3], 9, 33, 9, 9);
                }
                enemyXs[2]=1;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 6) {
                drawClippedImage(g,
                    85 + offsetX2,
                    12 + offsetY2,
                    halfImages[0], 102, 37, 30, 21);
                anchorX[0] = 85 + offsetX2;
                anchorY[0] = 12 + offsetY2;
                if (state != 15) {
                    drawClippedImage(g,
                        anchorX[0] - 10,
                        anchorY[0],
                        halfImages[3], 9, 33, 9, 9);
                }
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 7) {
                drawClippedImage(g, 90 + offsetX2,
                    26 + offsetY2,
                    halfImages[0], 21, 21, 21, 16);
                anchorX[0] = 90 + offsetX2;
                anchorY[0] = 26 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 8) {
                drawClippedImage(g, 90 + offsetX2,
                    40 + offsetY2,
                    halfImages[0], 21, 21, 21, 16);
                anchorX[0] = 90 + offsetX2;
                anchorY[0] = 40 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 9) {
                drawClippedImage(g, 90 + offsetX2,
                    54 + offsetY2,
                    halfImages[0], 21, 21, 21, 16);
                anchorX[0] = 90 + offsetX2;
                anchorY[0] = 54 + offsetY2;
                if (enemyXs[2] == 2) {
                    flagBytes[2] = 0;
                    actionFlags[0] = false;
                    if (state == 10) {
                        actionFlags[1] = true;
                    } else if (state == 15) {
                        // Types 10 and 11 reward 400 + 9 x bonus. For example, bonus 4 adds 436.
                        bonusCells[3] += 400 + (bonus * 9);
                    }
                    animPhase = 8;
                    activeSide = 1;
                    flagBytes[1] = 1;
                    enemyXs[0] = 0;
                    enemyXs[1] = 0;
                } else {
                    flagBytes[2] = 0;
                    lastAction = 14;
                    enemyXs[2] = 0;
                }
            }
        } else if (actionType == 11) {
            if (flagBytes[2] == 0) {
                drawClippedImage(g, 9 + offsetX2,
                    58 + offsetY2,
                    halfImages[0], 88, 0, 21, 17);
                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 58 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 1) {
                drawClippedImage(g, 9 + offsetX2,
                    44 + offsetY2,
                    halfImages[0], 88, 0, 21, 17);
                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 44 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 2) {
                drawClippedImage(g, 9 + offsetX2,
                    31 + offsetY2,
                    halfImages[0], 88, 0, 21, 17);
                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 31 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 3) {
                drawClippedImage(g, 9 + offsetX2,
                    12 + offsetY2,
                    halfImages[0], 30, 37, 16, 21);
                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 12 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 4) {
                drawClippedImage(g, 9 + offsetX2,
                    10 + offsetY2,
                    halfImages[0], 21, 21, 21, 16);
                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 10 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 5) {
                drawClippedImage(g, 5 + offsetX2,
                    9 + offsetY2,
                    halfImages[0], 102, 37, 30, 21);
                anchorX[0] = 5 + offsetX2;
                anchorY[0] = 9 + offsetY2;
                if (state != 15) {
                    drawClippedImage(g,
                        anchorX[0] + 24,
                        anchorY[0],
                        halfImages[3], 9, 33, 9, 9);
                }
                enemyXs[2]=1;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 6) {
                drawClippedImage(g, 5 + offsetX2,
                    12 + offsetY2,
                    halfImages[0], 132, 37, 30, 21);
                anchorX[0] = 5 + offsetX2;
                anchorY[0] = 12 + offsetY2;
                if (state != 15) {
                    drawClippedImage(g,
                        anchorX[0] + 24,
                        anchorY[0],
                        halfImages[3], 9, 33, 9, 9);
                }
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 7) {
                drawClippedImage(g, 9 + offsetX2,
                    26 + offsetY2,
                    halfImages[0], 0, 21, 21, 16);
                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 26 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 8) {
                drawClippedImage(g, 9 + offsetX2,
                    40 + offsetY2,
                    halfImages[0], 0, 21, 21, 16);
                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 40 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 9) {
                drawClippedImage(g, 9 + offsetX2,
                    54 + offsetY2,
                    halfImages[0], 0, 21, 21, 16);
                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 54 + offsetY2;
                if (enemyXs[2] == 2) {
                    flagBytes[2] = 0;
                    actionFlags[0] = false;
                    if (state == 10) {
                        actionFlags[1] = true;
                    } else if (state == 15) {
                        bonusCells[3] += 400 + (bonus * 9);
                    }
                    animPhase = 7;
                    activeSide = 0;
                    flagBytes[0] = 1;
                    enemyXs[0] = 0;
                    enemyXs[1] = 0;
                } else {
                    flagBytes[2] = 0;
                    lastAction = 15;
                    enemyXs[2] = 0;
                }
            }
        } else if (actionType == 12) {
            // Type 12 runs fifteen frames (0 to 14), with no overlay and no enemyXs[2] handshake.
            // Its last frame waits on codeDigits[5] instead.
            if (flagBytes[2] == 0) {
                drawClippedImage(g, 90 + offsetX2,
                    58 + offsetY2,
                    halfImages[0], 109, 0, 21, 17);
                anchorX[0] = 90 + offsetX2;
                anchorY[0] = 58 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 1) {
                drawClippedImage(g, 97 + offsetX2,
                    37 + offsetY2,
                    halfImages[0], 46, 37, 16, 21);
                anchorX[0] = 97 + offsetX2;
                anchorY[0] = 37 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 2) {
                drawClippedImage(g,
                    94 + offsetX2,
                    28 + offsetY2,
                    halfImages[0], 0, 21, 21, 16);
                anchorX[0] = 94 + offsetX2;
                anchorY[0] = 28 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 3) {
                drawClippedImage(g, 96 + offsetX2,
                    21 + offsetY2,
                    halfImages[0], 15, 37, 15, 21);
                anchorX[0] = 96 + offsetX2;
                anchorY[0] = 21 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 4) {
                drawClippedImage(g,
                    94 + offsetX2,
                    21 + offsetY2,
                    halfImages[0], 109, 0, 21, 17);
                anchorX[0] = 94 + offsetX2;
                anchorY[0] = 21 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 5) {
                drawClippedImage(g, 99 + offsetX2,
                    13 + offsetY2,
                    halfImages[0], 46, 37, 16, 21);
                anchorX[0] = 99 + offsetX2;
                anchorY[0] = 13 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 6) {
                drawClippedImage(g,
                    94 + offsetX2,
                    10 + offsetY2,
                    halfImages[0], 0, 21, 21, 16);
                anchorX[0] = 94 + offsetX2;
                anchorY[0] = 10 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 7) {
                drawClippedImage(g, 96 + offsetX2,
                    8 + offsetY2,
                    halfImages[0], 15, 37, 15, 21);
                anchorX[0] = 96 + offsetX2;
                anchorY[0] = 8 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 8) {
                drawClippedImage(g,
                    94 + offsetX2,
                    17 + offsetY2,
                    halfImages[0], 109, 0, 21, 17);
                anchorX[0] = 94 + offsetX2;
                anchorY[0] = 17 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 9) {
                drawClippedImage(g,
                    93 + offsetX2,
                    16 + offsetY2,
                    halfImages[1], 114, 0, 22, 24);
                anchorX[0] = 93 + offsetX2;
                anchorY[0] = 16 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 10) {
                drawClippedImage(g, 94 + offsetX2,
                    24 + offsetY2,
                    halfImages[0], 21, 21, 21, 16);
                anchorX[0] = 94 + offsetX2;
                anchorY[0] = 24 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 11) {
                drawClippedImage(g, 95 + offsetX2,
                    28 + offsetY2,
                    halfImages[0], 30, 37, 16, 21);
                anchorX[0] = 95 + offsetX2;
                anchorY[0] = 28 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 12) {
                drawClippedImage(g, 95 + offsetX2,
                    37 + offsetY2,
                    halfImages[0], 88, 0, 21, 17);
                anchorX[0] = 95 + offsetX2;
                anchorY[0] = 37 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 13) {
                drawClippedImage(g, 100 + offsetX2,
                    41 + offsetY2,
                    halfImages[0], 0, 37, 15, 21);
                anchorX[0] = 100 + offsetX2;
                anchorY[0] = 41 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 14) {
                drawClippedImage(g,
                    90 + offsetX2,
                    54 + offsetY2,
                    halfImages[0], 21, 21, 21, 16);
                anchorX[0] = 90 + offsetX2;
                anchorY[0] = 54 + offsetY2;
                // If codeDigits[5] is neither 3 nor 4, nothing advances. The counter stays at 14
                // and this last frame is redrawn on every call until one of those values appears.
                if (codeDigits[5] == 3) {
                    // Cleared on success so that a later type 12 or 13 move does not end at once
                    // on its last frame.
                    codeDigits[5] = 0;
                    flagBytes[2] = 0;
                    actionFlags[0] = false;
                    if (state == 10) {
                        actionFlags[1] = true;
                    } else if (state == 15) {
                        // Example with bonus 4: board size 8 adds 900 + 60 = 960, and any other
                        // size adds 860.
                        if (boardSize == 8) {
                            bonusCells[3] += 900 + (bonus * 15);

                        } else {
                            bonusCells[3] += 800 + (bonus * 15);
                        }
                    }
                    animPhase = 8;
                    activeSide = 1;
                    flagBytes[1] = 1;
                    enemyXs[0] = 0;
                    enemyXs[1] = 0;
                } else if (codeDigits[5] == 4) {
                    flagBytes[2] = 0;
                    lastAction = 14;
                }
            }
        } else if (actionType == 13) {
            if (flagBytes[2] == 0) {
                drawClippedImage(g, 9 + offsetX2,
                    58 + offsetY2,
                    halfImages[0], 88, 0, 21, 17);
                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 58 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 1) {
                drawClippedImage(g,
                    7 + offsetX2,
                    37 + offsetY2,
                    halfImages[0], 30, 37, 16, 21);
                anchorX[0] = 7 + offsetX2;
                anchorY[0] = 37 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 2) {
                drawClippedImage(g,
                    5 + offsetX2,
                    28 + offsetY2,
                    halfImages[0], 21, 21, 21, 16);
                anchorX[0] = 5 + offsetX2;
                anchorY[0] = 28 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 3) {
                drawClippedImage(g, 9 + offsetX2,
                    21 + offsetY2,
                    halfImages[0], 0, 37, 15, 21);
                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 21 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 4) {
                drawClippedImage(g,
                    5 + offsetX2,
                    21 + offsetY2,
                    halfImages[0], 88, 0, 21, 17);
                anchorX[0] = 5 + offsetX2;
                anchorY[0] = 21 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 5) {
                drawClippedImage(g, 5 + offsetX2,
                    13 + offsetY2,
                    halfImages[0], 30, 37, 16, 21);
                anchorX[0] = 5 + offsetX2;
                anchorY[0] = 13 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 6) {
                drawClippedImage(g, 5 + offsetX2,
                    10 + offsetY2,
                    halfImages[0], 21, 21, 21, 16);
                anchorX[0] = 5 + offsetX2;
                anchorY[0] = 10 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 7) {
                drawClippedImage(g, 9 + offsetX2,
                    8 + offsetY2,
                    halfImages[0], 0, 37, 15, 21);
                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 8 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 8) {
                drawClippedImage(g,
                    5 + offsetX2,
                    17 + offsetY2,
                    halfImages[0], 88, 0, 21, 17);
                anchorX[0] = 5 + offsetX2;
                anchorY[0] = 17 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 9) {
                drawClippedImage(g,
                    5 + offsetX2,
                    16 + offsetY2,
                    halfImages[1], 92, 0, 22, 24);
                anchorX[0] = 5 + offsetX2;
                anchorY[0] = 16 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 10) {
                drawClippedImage(g, 5 + offsetX2,
                    24 + offsetY2,
                    halfImages[0], 0, 21, 21, 16);
                anchorX[0] = 5 + offsetX2;
                anchorY[0] = 24 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 11) {
                drawClippedImage(g, 9 + offsetX2,
                    28 + offsetY2,
                    halfImages[0], 46, 37, 16, 21);
                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 28 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 12) {
                drawClippedImage(g, 4 + offsetX2,
                    37 + offsetY2,
                    halfImages[0], 109, 0, 21, 17);
                anchorX[0] = 4 + offsetX2;
                anchorY[0] = 37 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 13) {
                drawClippedImage(g, 5 + offsetX2,
                    41 + offsetY2,
                    halfImages[0], 15, 37, 15, 21);
                anchorX[0] = 5 + offsetX2;
                anchorY[0] = 41 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 14) {
                drawClippedImage(g, 9 + offsetX2,
                    54 + offsetY2,
                    halfImages[0], 0, 21, 21, 16);
                anchorX[0] = 9 + offsetX2;
                anchorY[0] = 54 + offsetY2;
                // Left-side twin of the type 12 wait. Any value other than 3 or 4 holds the
                // counter at 14 and repeats this frame.
                if (codeDigits[5] == 3) {
                    codeDigits[5] = 0;
                    flagBytes[2] = 0;
                    actionFlags[0] = false;
                    if (state == 10) {
                        actionFlags[1] = true;
                    } else if (state == 15) {
                        if (boardSize == 8) {
                            bonusCells[3] += 900 + (bonus * 15);

                        } else {
                            bonusCells[3] += 800 + (bonus * 15);
                        }
                    }
                    animPhase = 7;
                    activeSide = 0;
                    flagBytes[0] = 1;
                    enemyXs[0] = 0;
                    enemyXs[1] = 0;
                } else if (codeDigits[5] == 4) {
                    flagBytes[2] = 0;
                    lastAction = 15;
                }
            }
        } else if (actionType == 14) {
            // Type 14 is a five-frame slide along the bottom (y 86 then 105), moving left from
            // base x 93 to 58. Its end resets the round-level fields instead of ending a move by
            // side.
            if (flagBytes[2] == 0) {
                drawClippedImage(g, 93 + offsetX2,
                    86 + offsetY2,
                    halfImages[0], 112, 18, 19, 19);
                anchorX[0] = 93 + offsetX2;
                anchorY[0] = 86 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 1) {
                drawClippedImage(g, 83 + offsetX2,
                    100 + offsetY2,
                    halfImages[0], 112, 18, 19, 19);
                anchorX[0] = 83 + offsetX2;
                anchorY[0] = 100 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 2) {
                drawClippedImage(g, 68 + offsetX2,
                    105 + offsetY2,
                    halfImages[0], 112, 18, 19, 19);
                anchorX[0] = 68 + offsetX2;
                anchorY[0] = 105 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 3) {
                drawClippedImage(g, 63 + offsetX2,
                    105 + offsetY2,
                    halfImages[0], 112, 18, 19, 19);
                anchorX[0] = 63 + offsetX2;
                anchorY[0] = 105 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 4) {
                drawClippedImage(g, 58 + offsetX2,
                    105 + offsetY2,
                    halfImages[0], 112, 18, 19, 19);
                anchorX[0] = 58 + offsetX2;
                anchorY[0] = 105 + offsetY2;
                // Only a leftover failure value 4 is cleared. A 3 or any other value in
                // codeDigits[5] is left as is.
                if (codeDigits[5] == 4) {
                    codeDigits[5] = 0;
                }
                enemyXs[0] = 0;
                enemyXs[1] = 0;
                actionFlags[0] = false;
                // Both 14 and 15 end with activeSide 0 and flagBytes[0] = 5, whichever side they
                // run on.
                activeSide = 0;
                flagBytes[2] = 0;
                flagBytes[0] = 5;
                animPhase = 0;
                // The penalty below is a flat 50, so clearing the multiplier first does not change
                // it.
                bonus = 0;
                // The 50 is taken only when the total is above 50, so this step never brings it
                // below 1. For example, 120 becomes 70, while 50 or 30 stay unchanged. Outside
                // state 15, the total is untouched.
                if (state == 15 && bonusCells[3] > 50) {
                    bonusCells[3] -= 50;
                }
            }
        } else if (actionType == 15) {
            // Type 15 mirrors type 14, moving right from base x 8 to 43 over five frames, and ends
            // with the same resets and penalty.
            if (flagBytes[2] == 0) {
                drawClippedImage(g, 8 + offsetX2,
                    86 + offsetY2,
                    halfImages[0], 131, 18, 19, 19);
                anchorX[0] = 8 + offsetX2;
                anchorY[0] = 86 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 1) {
                drawClippedImage(g, 18 + offsetX2,
                    100 + offsetY2,
                    halfImages[0], 131, 18, 19, 19);
                anchorX[0] = 18 + offsetX2;
                anchorY[0] = 100 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 2) {
                drawClippedImage(g,
                    33 + offsetX2,
                    105 + offsetY2,
                    halfImages[0], 131, 18, 19, 19);
                anchorX[0] = 33 + offsetX2;
                anchorY[0] = 105 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 3) {
                drawClippedImage(g,
                    38 + offsetX2,
                    105 + offsetY2,
                    halfImages[0], 131, 18, 19, 19);
                anchorX[0] = 38 + offsetX2;
                anchorY[0] = 105 + offsetY2;
                flagBytes[2]++;
                return;
            }
            if (flagBytes[2] == 4) {
                drawClippedImage(g, 43 + offsetX2,
                    105 + offsetY2,
                    halfImages[0], 131, 18, 19, 19);
                anchorX[0] = 43 + offsetX2;
                anchorY[0] = 105 + offsetY2;
                if (codeDigits[5] == 4) {
                    codeDigits[5] = 0;
                }
                enemyXs[0] = 0;
                enemyXs[1] = 0;
                actionFlags[0] = false;
                activeSide = 0;
                flagBytes[2] = 0;
                flagBytes[0] = 5;
                animPhase = 0;
                bonus = 0;
                if (state == 15 && bonusCells[3] > 50) {
                    bonusCells[3] -= 50;
                }
            }
        }
    }

}
