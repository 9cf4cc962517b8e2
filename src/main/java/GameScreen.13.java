import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Full-screen canvas whose keyPressed is one state machine. state picks the screen, keyCursor the
 * sub-screen in menus, and battleActive lays the pause menu over any state. Keys are handled only
 * while menuVisible is set.
 */
public final class GameScreen extends FullCanvas implements Runnable
{
    public X_Inline helper;
    public boolean running;
    public MidiPlayer menu;
    public int margin = 16;
    public Graphics graphics;
    public Graphics bufferGraphics;
    public int mode;
    public byte selectionState;
    public byte phase;
    public int state;
    public int screenHeight;
    public int originX;
    public int originY;
    public int menuIndex;
    public int cursorY;
    public int speed;
    public int[] stats;
    public int[] baseX2;
    public int[] itemCounts;
    public int comboCount;
    public int scrollX;
    public int row;
    public int col;
    public int animFrame;
    /**
     * Holds speed while the pause menu or a screen opened from the board has set speed to 0.
     */
    public int savedSpeed;
    public int variant;
    public int lastVariant;
    public int savedAnimState;
    public byte completed;
    public int ammo;
    public int movingFlag;
    public int[] bonuses;
    public int[] levelIndices;
    public byte command;
    public byte choiceStage;
    public byte gameMode;
    public byte goalAReached;
    public byte goalBReached;
    public byte cheatStage;
    public int[] goalProgress;
    public byte dialogMode;
    public int fadeAlpha;
    public int pageIndex;
    public boolean needsRedraw;
    public int difficulty2;
    public byte[] flagBytes;
    public byte activeSide;
    public byte animPhase;
    public byte keyCursor;
    public int lastSelected;
    public byte focusSlot;
    public int[] enemyXs;
    public int[] enemyYs;
    public int[] codeDigits;
    public int animStep;
    public int bonusTimer;
    public byte boardSize;
    public int bonus;
    public int hintsLevel;
    public int animStep2;
    public byte dialogMode2;
    /**
     * Changes here only with soundLevel: 0 gives 200, 1 gives 100 and 2 gives 50.
     */
    private int delayMs;
    public int soundLevel;
    public boolean busy;
    public boolean menuVisible;
    public boolean altFrame;
    public boolean[] spawnPending;
    public boolean[] flags;
    public boolean actionPressed;
    public boolean active2;
    public boolean actionPending;
    public boolean battleActive;
    public boolean hintShown;
    public boolean busy2;
    public boolean dirty;
    public boolean boardReady;
    public boolean[] autoFlags;
    public boolean exitRequested;
    public boolean actionPending2;
    public boolean autoFire;
    public byte iconCount;
    public boolean confirmExit;
    public int creditTimer;
    public Image[] imageCache;
    public Image[] backSheets;
    public Image[] endImages;
    public Image backdropImage;
    public boolean clearScreen;
    public int[] menuEnabled;
    public boolean backgroundPending;
    public boolean needsListLoad;
    public boolean airborne;
    public boolean cancelBlocked;
    public boolean checkInput;
    /**
     * Stored before any guard, so this changes even for presses that are then dropped.
     */
    public int lastMappedKey;
    public boolean bonusEnabled;
    public boolean awaitingRelease;
    public boolean confirmPending;
    public int pendingCount;
    public boolean debugMode;

    public final void keyPressed(int key) {
        int keyCode = ((Canvas) this).getGameAction(key);
        // key2 keeps the raw key code, key holds the mapped one
        int key2 = key;
        // The handler mostly tests the mapped key. Where key2 is compared, the raw code is what
        // matters, whatever mapKeyCode returns.
        key = mapKeyCode(keyCode, key);
        this.lastMappedKey = key;
        // In state 0, keys do nothing unless iconCount is 14.
        if (this.state == 0 && this.iconCount != 14)
            return;
        // While active2 is set every key is dropped. This includes any key that might otherwise
        // clear it; entry 0 of state 11 sets it.
        if (this.active2)
            return;
        // With cancelBlocked set, key 35 is ignored everywhere. It can neither open the pause nor
        // set needsListLoad.
        if (this.cancelBlocked && key == 35)
            return;
        // While confirmPending is set, states 10 and 13 swallow mapped -6 and -1. State 15
        // swallows only -1.
        if ((this.state == 10 || this.state == 13) && this.confirmPending && (key == -6 || key == -1))
            return;
        if (this.state == 15 && this.confirmPending && key == -1)
            return;
        if (this.menuVisible) {
            // battleActive puts the pause menu over whatever state is running. keyCursor then
            // picks its sub-screen: 0 is the list, 2 paged text, 3 options and 5 the language
            // list.
            if (this.battleActive) {
                if (this.keyCursor == 0) {
                    // menuIndex wraps within 0 to 4 in both directions.
                    if (key == 1) {
                        if (this.menuIndex > 0)
                            this.menuIndex--;
                        else
                            this.menuIndex = 4;
                    } else if (key == 6) {
                        if (this.menuIndex < 4)
                            this.menuIndex++;
                        else
                            this.menuIndex = 0;
                    } else if (key == 20 || key == 53) {
                        // Entry 0 resumes play. imageCache is released first, and speed comes
                        // straight from savedSpeed without the 0-or-less guard used in state 4.
                        if (this.menuIndex == 0) {
                            this.imageCache = null;
                            System.gc();
                            this.keyCursor = 0;
                            this.command = 11;
                            this.battleActive = false;
                            this.speed = this.savedSpeed;
                            this.clearScreen = false;
                            // If a confirmation was pending when the pause opened, menuIndex is
                            // restored from pendingCount and the pending state ends.
                            if (this.confirmPending) {
                                this.menuIndex = this.pendingCount;
                                this.pendingCount = 0;
                                this.confirmPending = false;
                            }
                        } else if (this.menuIndex == 1) {
                            this.keyCursor = 1;
                            this.actionPending2 = true;
                            this.animStep2 = 0;
                        } else if (this.menuIndex == 2) {
                            this.keyCursor = 2;
                            this.actionPending = true;
                            this.menuIndex = 0;
                            // Every difficulty2 value gets the same call except 3, which uses 10
                            // instead of 20. A value outside 1 to 6 lays out nothing. The other
                            // difficulty2 chains below work the same way.
                            if (this.difficulty2 == 1)
                                this.layoutRange(240, 248, 20, this.screenHeight - 60, 15);
                            else if (this.difficulty2 == 2)
                                this.layoutRange(240, 248, 20, this.screenHeight - 60, 15);
                            else if (this.difficulty2 == 3)
                                this.layoutRange(240, 248, 10, this.screenHeight - 60, 15);
                            else if (this.difficulty2 == 4)
                                this.layoutRange(240, 248, 20, this.screenHeight - 60, 15);
                            else if (this.difficulty2 == 5)
                                this.layoutRange(240, 248, 20, this.screenHeight - 60, 15);
                            else if (this.difficulty2 == 6)
                                this.layoutRange(240, 248, 20, this.screenHeight - 60, 15);
                        } else if (this.menuIndex == 3) {
                            // The options screen opens only if loadTitleImage("tool") succeeds.
                            // Otherwise the press has no effect.
                            if (this.loadTitleImage("tool")) {
                                this.keyCursor = 3;
                                this.menuIndex = 0;
                                if (this.difficulty2 == 1)
                                    this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                                else if (this.difficulty2 == 2)
                                    this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                                else if (this.difficulty2 == 3)
                                    this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                                else if (this.difficulty2 == 4)
                                    this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                                else if (this.difficulty2 == 5)
                                    this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                                else if (this.difficulty2 == 6)
                                    this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                            }
                        } else if (this.menuIndex == 4) {
                            // Quitting to the title needs unloadGameImages and then loadMenuScreen
                            // to succeed. loadMenuScreen is skipped if the first fails, and either
                            // failure keeps the pause open.
                            if (this.unloadGameImages() && this.loadMenuScreen()) {
                                this.pageIndex = 0;
                                this.menuIndex = 0;
                                this.state = 1;
                                this.busy = true;
                                this.battleActive = false;
                                if (this.difficulty2 == 1)
                                    this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                                else if (this.difficulty2 == 2)
                                    this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                                else if (this.difficulty2 == 3)
                                    this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                                else if (this.difficulty2 == 4)
                                    this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                                else if (this.difficulty2 == 5)
                                    this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                                else if (this.difficulty2 == 6)
                                    this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);

                                if (this.confirmPending)
                                    this.confirmPending = false;
                            }
                        } else if (this.menuIndex == 5)
                            ((MIDlet) this.helper).notifyDestroyed();
                    }
                } else if (this.keyCursor == 2) {
                    // pageIndex stays within 0 to fadeAlpha, so fadeAlpha is the last page index.
                    if (key == 5 || key == 54) {
                        if (this.pageIndex < this.fadeAlpha)
                            this.pageIndex++;
                    } else if (key == 2 || key == 52) {
                        if (this.pageIndex > 0)
                            this.pageIndex--;
                    } else if (key == 21) {
                        // Closing the paged text releases backdropImage and resets page and
                        // selection.
                        this.backdropImage = null;
                        System.gc();
                        this.command = 12;
                        this.menuIndex = 0;
                        this.pageIndex = 0;
                        this.keyCursor = 0;
                    }
                } else if (this.keyCursor == 3) {
                    if (key == 1) {
                        if (this.menuIndex > 0)
                            this.menuIndex--;
                        else
                            this.menuIndex = 2;
                    } else if (key == 6) {
                        if (this.menuIndex < 2)
                            this.menuIndex++;
                        else
                            this.menuIndex = 0;
                    } else if (key == 5 || key == 20) {
                        // Keys 5 and 20 step an option forward. Key 20 is matched here first, so
                        // the backward branch below only ever sees key 2.
                        if (this.menuIndex == 0) {
                            this.autoFire = !this.autoFire;
                            if (this.autoFire)
                                this.hintsLevel = 1;
                            else
                                this.hintsLevel = 0;
                        } else if (this.menuIndex == 1) {
                            // soundLevel cycles 0, 1, 2 and back to 0. delayMs follows as 200, 100
                            // and 50, halving with each step.
                            if (this.soundLevel < 2)
                                this.soundLevel++;
                            else if (this.soundLevel == 2)
                                this.soundLevel = 0;

                            if (this.soundLevel == 0)
                                this.delayMs = 200;
                            else if (this.soundLevel == 1)
                                this.delayMs = 100;
                            else if (this.soundLevel == 2)
                                this.delayMs = 50;

                        } else if (this.menuIndex == 2) {
                            // battleActive stays set, so the next keys reach the keyCursor 5
                            // branch rather than the state 31 handler.
                            this.loadResource("language");
                            this.layoutRange(0, 5, 10, this.screenHeight - 36, 15);
                            this.keyCursor = 5;
                            this.menuIndex = 0;
                            this.state = 31;
                        }
                    } else if (key == 2 || key == 20) {
                        if (this.menuIndex == 0) {
                            this.autoFire = !this.autoFire;
                            if (this.autoFire)
                                this.hintsLevel = 1;
                            else
                                this.hintsLevel = 0;
                        } else if (this.menuIndex == 1) {
                            if (this.soundLevel > 0)
                                this.soundLevel--;
                            else if (this.soundLevel == 0)
                                this.soundLevel = 2;

                            if (this.soundLevel == 0)
                                this.delayMs = 200;
                            else if (this.soundLevel == 1)
                                this.delayMs = 100;
                            else if (this.soundLevel == 2)
                                this.delayMs = 50;

                        } else if (this.menuIndex == 2) {
                            this.loadResource("language");
                            this.layoutRange(0, 5, 10, this.screenHeight - 36, 15);
                            this.keyCursor = 5;
                            this.menuIndex = 0;
                            this.state = 31;
                        }
                    } else if (key == 21) {
                        // Leaving the pause options saves them and returns to the pause list with
                        // keyCursor 0. battleActive stays set and state becomes 4.
                        this.backdropImage = null;
                        System.gc();
                        this.command = 12;
                        this.menuIndex = 0;
                        this.saveOptions();
                        this.keyCursor = 0;
                        this.state = 4;
                    }
                } else if (this.keyCursor == 5) {
                    if (key == 1) {
                        if (this.menuIndex > 0)
                            this.menuIndex--;
                        else
                            this.menuIndex = 5;
                    } else if (key == 6) {
                        if (this.menuIndex < 5)
                            this.menuIndex++;
                        else
                            this.menuIndex = 0;
                    } else if (key == 20 || key == 22) {
                        // difficulty2 becomes menuIndex + 1, from 1 to 6, matching the six Inline_
                        // resources below. The choice then returns to the options with keyCursor
                        // 3.
                        this.difficulty2 = this.menuIndex + 1;
                        this.menuIndex = 0;
                        if (this.difficulty2 == 1) {
                            this.loadResource("Inline_en");
                            this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                        } else if (this.difficulty2 == 2) {
                            this.loadResource("Inline_fr");
                            this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                        } else if (this.difficulty2 == 3) {
                            this.loadResource("Inline_de");
                            this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                        } else if (this.difficulty2 == 4) {
                            this.loadResource("Inline_es");
                            this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                        } else if (this.difficulty2 == 5) {
                            this.loadResource("Inline_it");
                            this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                        } else if (this.difficulty2 == 6) {
                            this.loadResource("Inline_nl");
                            this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                        }
                        this.keyCursor = 3;
                        this.state = 26;
                    }
                }
            } else if (this.state == 0) {
                this.needsRedraw = true;
                // If loadMenuScreen fails nothing changes, and the next key tries again.
                if (this.loadMenuScreen()) {
                    this.state = 1;
                    this.phase = 0;
                    this.busy = true;
                    this.menu.halt(true);
                    // When persistRecord(false, "option") returns true, the title text is laid out
                    // for the current difficulty2. Otherwise the language list (state 31) is shown
                    // first.
                    if (this.persistRecord(false, "option")) {
                        if (this.difficulty2 == 1)
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        else if (this.difficulty2 == 2)
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        else if (this.difficulty2 == 3)
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        else if (this.difficulty2 == 4)
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        else if (this.difficulty2 == 5)
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        else if (this.difficulty2 == 6)
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);

                        this.state = 1;
                    } else {
                        this.loadResource("language");
                        this.layoutRange(0, 5, 10, this.screenHeight - 36, 15);
                        this.state = 31;
                    }
                }
            } else if (this.state != 1 && this.state != 30) {
                // States 1 and 30 skip this chain and fall to the title menu handling at the end,
                // keyed on keyCursor.
                if (this.state == 2) {
                    if (this.menuIndex < 3 && (key == 5 || key == 54)) {
                        this.pageIndex++;
                        // Paging past fadeAlpha ends the pages and moves to state 14. Key 35 skips
                        // straight there.
                        if (this.pageIndex > this.fadeAlpha) {
                            this.state = 14;
                            this.phase = 0;
                            this.pageIndex = 0;
                        }
                    } else if (key == 35) {
                        this.state = 14;
                        this.phase = 0;
                        this.menuIndex = 0;
                        this.pageIndex = 0;
                    }
                } else if (this.state == 3) {
                    if (this.menuIndex < 3 && (key == 5 || key == 54)) {
                        this.needsRedraw = true;
                        this.menuIndex++;
                        // On reaching menuIndex 2 with boardSize below 2, the pages stop early and
                        // state 11 opens. With boardSize 2 or more they go on to menuIndex 3.
                        if (this.menuIndex == 2 && this.boardSize < 2) {
                            if (this.difficulty2 == 1)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.difficulty2 == 2)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.difficulty2 == 3)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.difficulty2 == 4)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.difficulty2 == 5)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.difficulty2 == 6)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);

                            this.command = 12;
                            this.state = 11;
                            this.menuIndex = 0;
                        }
                    } else if (key == 35) {
                        // With boardSize 0, key 35 goes straight to state 11. Otherwise it jumps
                        // to menuIndex 2.
                        if (this.boardSize == 0) {
                            if (this.difficulty2 == 1)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.difficulty2 == 2)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.difficulty2 == 3)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.difficulty2 == 4)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.difficulty2 == 5)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.difficulty2 == 6)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);

                            this.needsRedraw = true;
                            this.command = 12;
                            this.state = 11;
                            this.menuIndex = 0;
                            this.pageIndex = 0;
                            this.dialogMode2 = 0;
                        } else {
                            this.needsRedraw = true;
                            this.menuIndex = 2;
                            this.pageIndex = 0;
                        }
                    } else if (this.menuIndex == 3 && key == 49) {
                        // At menuIndex 3, key 49 opens state 15 and releases backdropImage. A raw
                        // 50 returns to state 11 with boardSize reset.
                        this.needsRedraw = true;
                        this.state = 15;
                        this.menuIndex = 0;
                        this.busy = true;
                        this.backdropImage = null;
                        System.gc();
                    } else if (this.menuIndex == 3 && key2 == 50) {
                        this.needsRedraw = true;
                        this.command = 12;
                        this.state = 11;
                        this.menuIndex = 0;
                        this.boardSize = 0;
                        this.dialogMode2 = 0;
                        if (this.difficulty2 == 1)
                            this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                        else if (this.difficulty2 == 2)
                            this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                        else if (this.difficulty2 == 3)
                            this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                        else if (this.difficulty2 == 4)
                            this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                        else if (this.difficulty2 == 5)
                            this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                        else if (this.difficulty2 == 6)
                            this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);

                        this.backdropImage = null;
                        System.gc();
                    }
                } else if (this.state == 11) {
                    // Only dialogMode2 0 takes keys here. Choosing entry 0 moves it to 1 and sets
                    // active2.
                    if (this.dialogMode2 == 0) {
                        if (key == 6 || key == 56) {
                            if (this.menuIndex < 2)
                                this.menuIndex++;
                            else
                                this.menuIndex = 0;
                        } else if (key == 1 || key == 50) {
                            if (this.menuIndex > 0)
                                this.menuIndex--;
                            else
                                this.menuIndex = 2;
                        } else if (key == 20 || key == 53) {
                            // clearScreen is cleared whichever entry is chosen.
                            this.clearScreen = false;
                            if (this.menuIndex == 0) {
                                this.actionPending2 = true;
                                this.dialogMode2 = 1;
                                this.active2 = true;
                                this.backgroundPending = true;
                                if (!this.bonusEnabled)
                                    this.bonusEnabled = true;
                            } else if (this.menuIndex == 1) {
                                // animStep2 starts at 0, so state 12 ignores movement and
                                // selection until it rises.
                                this.state = 12;
                                this.menuIndex = 0;
                                this.busy = true;
                                this.animStep2 = 0;
                            } else if (this.menuIndex == 2) {
                                if (this.difficulty2 == 1)
                                    this.layoutRange(211, 211, 50, this.screenHeight - 36, 15);
                                else if (this.difficulty2 == 2)
                                    this.layoutRange(211, 211, 50, this.screenHeight - 36, 15);
                                else if (this.difficulty2 == 3)
                                    this.layoutRange(211, 211, 50, this.screenHeight - 36, 15);
                                else if (this.difficulty2 == 4)
                                    this.layoutRange(211, 211, 30, this.screenHeight - 36, 15);
                                else if (this.difficulty2 == 5)
                                    this.layoutRange(211, 211, 50, this.screenHeight - 36, 15);
                                else if (this.difficulty2 == 6)
                                    this.layoutRange(211, 211, 50, this.screenHeight - 36, 15);

                                this.menuIndex = 0;
                                this.command = 15;
                                this.state = 5;
                            }
                        }
                    }
                } else if (this.state == 12) {
                    // Movement and selection wait until animStep2 is above 0. Key 21 works at
                    // once.
                    if ((key == 1 || key == 50) && this.animStep2 > 0) {
                        if (this.menuIndex > 0) {
                            // cursorY takes the row of the entry being left, because it is
                            // computed before the index changes. Example: menuIndex 2 with originY
                            // 0 gives 2*14 + 25 = 53.
                            this.cursorY = this.menuIndex * 14 + 25 + this.originY;
                            this.menuIndex--;
                        }
                    } else if ((key == 6 || key == 56) && this.animStep2 > 0) {
                        // Moving down from entry i needs autoFlags[i+4], the same flag that entry
                        // i+1 tests when chosen (autoFlags[(i+1)+3]). So the cursor never rests on
                        // an entry that cannot be chosen. menuIndex stops at 6, so autoFlags must
                        // reach index 9.
                        if (this.menuIndex < 6 && this.autoFlags[this.menuIndex + 4]) {
                            this.cursorY = this.menuIndex * 14 + 25 + this.originY;
                            this.menuIndex++;
                        }
                    } else if ((key == 20 || key == 53 || key == 22) && this.animStep2 > 0) {
                        // Entry n can be chosen only when autoFlags[n+3] is set. lastSelected
                        // keeps it for state 13, where the value 6 is tested.
                        if (this.autoFlags[this.menuIndex + 3]) {
                            this.state = 13;
                            this.lastSelected = this.menuIndex;
                            this.busy = true;
                        }
                    } else if (key == 21) {
                        // The list is left whether or not unloadGameImages succeeds.
                        this.unloadGameImages();
                        this.command = 15;
                        this.state = 11;
                        this.menuIndex = 0;
                    }
                } else if (this.state == 4) {
                    // This block sits under the branch where battleActive is false, so the test
                    // always passes. Key 35 always sets needsListLoad here, including on the press
                    // that opens the pause menu further down.
                    if (!this.battleActive && key == 35)
                        this.needsListLoad = true;
                    // While hintShown is set, only keys 20 and 53 act, and they dismiss it.
                    if (this.hintShown) {
                        if (key == 20 || key == 53) {
                            this.hintShown = false;
                            this.command = 10;
                        }
                    } else if (this.flags[7]) {
                        // While flags[7] is set, savedAnimState picks which prompt the keys
                        // answer. Every closing path clears flags[7].
                        if (this.savedAnimState == 1) {
                            if (key == 5 || key == 54) {
                                if (this.menuIndex < 1) {
                                    this.needsRedraw = true;
                                    this.menuIndex++;
                                }
                            } else if (key == 49 && this.menuIndex == 1) {
                                this.needsRedraw = true;
                                this.boardSize = 1;
                            } else if (key2 == 50 && this.menuIndex == 1) {
                                this.needsRedraw = true;
                                this.menuIndex = 0;
                                this.speed = this.savedSpeed;
                                // savedSpeed is copied from speed when the pause began, and speed
                                // may have been 0 or less then. Anything not positive is raised to
                                // 1, and phase and animFrame restart. Every resume path below in
                                // this state repeats this guard.
                                if (this.speed <= 0) {
                                    this.speed = 1;
                                    this.phase = 0;
                                    this.animFrame = 0;
                                }
                                this.flags[7] = false;
                            } else if ((key == 20 || key == 53) && (this.menuIndex == 2 || this.menuIndex == 3 || this.menuIndex == 5 || this.menuIndex == 6)) {
                                this.needsRedraw = true;
                                this.menuIndex = 0;
                                this.speed = this.savedSpeed;
                                if (this.speed <= 0) {
                                    this.speed = 1;
                                    this.phase = 0;
                                    this.animFrame = 0;
                                }
                                this.flags[7] = false;
                            } else if ((key == 20 || key == 53) && this.menuIndex == 4) {
                                this.needsRedraw = true;
                                this.menuIndex = 0;
                                this.speed = this.savedSpeed;
                                if (this.speed <= 0) {
                                    this.speed = 1;
                                    this.phase = 0;
                                    this.animFrame = 0;
                                }
                                this.flags[7] = false;
                            }
                        } else if (this.savedAnimState == 2) {
                            if (key == 5 || key == 54) {
                                if (this.menuIndex < 1) {
                                    this.needsRedraw = true;
                                    this.menuIndex++;
                                }
                            } else if (key == 49 && this.menuIndex == 1) {
                                this.menuIndex = 0;
                                this.pageIndex = 0;
                                this.needsRedraw = true;
                                this.speed = this.savedSpeed;
                                if (this.speed <= 0) {
                                    this.speed = 1;
                                    this.phase = 0;
                                    this.animFrame = 0;
                                }
                                // Confirming here sets autoFlags[2], which is what lets key 49 on
                                // the board select variant 4.
                                this.command = 3;
                                this.boardReady = true;
                                this.flags[7] = false;
                                this.autoFlags[2] = true;
                                if (this.difficulty2 == 1)
                                    this.layoutRange(126, 127, 10, this.screenHeight - 165, 15);
                                else if (this.difficulty2 == 2)
                                    this.layoutRange(126, 127, 10, this.screenHeight - 165, 15);
                                else if (this.difficulty2 == 3)
                                    this.layoutRange(126, 127, 10, this.screenHeight - 145, 15);
                                else if (this.difficulty2 == 4)
                                    this.layoutRange(126, 127, 10, this.screenHeight - 165, 15);
                                else if (this.difficulty2 == 5)
                                    this.layoutRange(126, 127, 10, this.screenHeight - 165, 15);
                                else if (this.difficulty2 == 6)
                                    this.layoutRange(126, 127, 10, this.screenHeight - 165, 15);

                            } else if (key2 == 50 && this.menuIndex == 1) {
                                this.menuIndex = 0;
                                this.pageIndex = 0;
                                this.needsRedraw = true;
                                this.speed = this.savedSpeed;
                                if (this.speed <= 0) {
                                    this.speed = 1;
                                    this.phase = 0;
                                    this.animFrame = 0;
                                }
                                this.flags[7] = false;
                            }
                        } else if (this.savedAnimState == 3) {
                            if (this.gameMode == 0) {
                                if (key == 20 || key == 53) {
                                    this.menuIndex = 0;
                                    this.pageIndex = 0;
                                    this.needsRedraw = true;
                                    this.speed = this.savedSpeed;
                                    if (this.speed <= 0) {
                                        this.speed = 1;
                                        this.phase = 0;
                                        this.animFrame = 0;
                                    }
                                    this.flags[7] = false;
                                }
                            } else if (key == 5 || key == 54) {
                                if (this.menuIndex < 2) {
                                    this.needsRedraw = true;
                                    this.menuIndex++;
                                }
                            } else if (key == 49 && this.menuIndex == 2) {
                                // This option costs 3 from stats[1]. With fewer than 3, menuIndex
                                // moves to 3 and nothing is taken. Success also clears completed,
                                // sets boardReady and spawnPending[5], and sends command 3.
                                if (this.stats[1] < 3) {
                                    this.menuIndex = 3;
                                    this.needsRedraw = true;
                                } else if (this.stats[1] >= 3) {
                                    this.stats[1] = this.stats[1] - 3;
                                    this.completed = 0;
                                    this.pageIndex = 0;
                                    this.menuIndex = 0;
                                    this.needsRedraw = true;
                                    this.speed = this.savedSpeed;
                                    if (this.speed <= 0) {
                                        this.speed = 1;
                                        this.phase = 0;
                                        this.animFrame = 0;
                                    }
                                    this.command = 3;
                                    this.boardReady = true;
                                    this.spawnPending[5] = true;
                                    this.flags[7] = false;
                                }
                            } else if ((key2 == 50 && this.menuIndex == 2) || (key2 == 53 && this.menuIndex == 3) || (key2 == -20 && this.menuIndex == 3)) {
                                // Declining at menuIndex 2 (raw 50) or closing menuIndex 3 (raw 53
                                // or -20) resumes without taking anything.
                                this.menuIndex = 0;
                                this.pageIndex = 0;
                                this.needsRedraw = true;
                                this.speed = this.savedSpeed;
                                if (this.speed <= 0) {
                                    this.speed = 1;
                                    this.phase = 0;
                                    this.animFrame = 0;
                                }
                                this.flags[7] = false;
                            }
                        } else if (this.savedAnimState == 4) {
                            if (key == 5 || key == 54) {
                                if (this.menuIndex < 2) {
                                    this.needsRedraw = true;
                                    this.menuIndex++;
                                }
                            } else if (key == 49 && this.menuIndex == 2) {
                                // Same as the savedAnimState 3 case, but the cost is 1.
                                if (this.stats[1] < 1) {
                                    this.menuIndex = 3;
                                    this.needsRedraw = true;
                                } else if (this.stats[1] >= 1) {
                                    this.stats[1]--;
                                    this.completed = 0;
                                    this.menuIndex = 0;
                                    this.pageIndex = 0;
                                    this.needsRedraw = true;
                                    this.speed = this.savedSpeed;
                                    if (this.speed <= 0) {
                                        this.speed = 1;
                                        this.phase = 0;
                                        this.animFrame = 0;
                                    }
                                    this.command = 3;
                                    this.boardReady = true;
                                    this.spawnPending[5] = true;
                                    this.flags[7] = false;
                                }
                            } else if ((key2 == 50 && this.menuIndex == 2) || (key2 == 53 && this.menuIndex == 3) || (key2 == -20 && this.menuIndex == 3)) {
                                this.menuIndex = 0;
                                this.pageIndex = 0;
                                this.needsRedraw = true;
                                this.speed = this.savedSpeed;
                                if (this.speed <= 0) {
                                    this.speed = 1;
                                    this.phase = 0;
                                    this.animFrame = 0;
                                }
                                this.flags[7] = false;
                            }
                        } else if (this.savedAnimState == 5 || this.savedAnimState == 6 || this.savedAnimState == 7 || this.savedAnimState == 8) {
                            if (key == 49) {
                                this.menuIndex = 0;
                                this.command = 15;
                                this.flags[7] = false;
                                // For savedAnimState 5 to 8 the value doubles as the number of the
                                // state to open. Those values must stay equal to the state numbers
                                // 5 to 8.
                                this.state = this.savedAnimState;
                            } else if (key2 == 50) {
                                // Unlike the choices for savedAnimState 1 to 4, declining here
                                // also resets savedAnimState to 0.
                                this.savedAnimState = 0;
                                this.speed = this.savedSpeed;
                                if (this.speed <= 0) {
                                    this.speed = 1;
                                    this.phase = 0;
                                    this.animFrame = 0;
                                }
                                this.flags[7] = false;
                            }
                        }
                    } else if (this.savedAnimState == 10) {
                        if (key == 5 || key == 54) {
                            if (this.menuIndex < 3) {
                                this.needsRedraw = true;
                                this.menuIndex++;
                            }
                        } else if (key == 49 && this.menuIndex == 3) {
                            // The cost is 6 when ammo is 0 and 3 otherwise. Example: ammo 0 with
                            // stats[1] at 5 fails. Failing, or declining with a raw 50,
                            // unconditionally takes 3 from stats[2] and 2 from stats[3] and shows
                            // menuIndex 5. Success takes the cost from stats[1] and shows
                            // menuIndex 4.
                            if ((this.ammo == 0 && this.stats[1] < 6) || (this.ammo != 0 && this.stats[1] < 3)) {
                                this.needsRedraw = true;
                                this.menuIndex = 5;
                                this.stats[2] = this.stats[2] - 3;
                                this.stats[3] = this.stats[3] - 2;
                            } else {
                                this.needsRedraw = true;
                                this.menuIndex = 4;
                                if (this.ammo == 0)
                                    this.stats[1] = this.stats[1] - 6;
                                else
                                    this.stats[1] = this.stats[1] - 3;
                            }
                        } else if (key2 == 50 && this.menuIndex == 3) {
                            this.needsRedraw = true;
                            this.menuIndex = 5;
                            this.stats[2] = this.stats[2] - 3;
                            this.stats[3] = this.stats[3] - 2;
                        } else if ((key == 20 || key == 53) && this.menuIndex == 4) {
                            this.speed = this.savedSpeed;
                            if (this.speed <= 0) {
                                this.speed = 1;
                                this.phase = 0;
                                this.animFrame = 0;
                            }
                            this.needsRedraw = true;
                            this.menuIndex = 0;
                            // Both outcomes clear dirty and airborne, reset savedAnimState and
                            // send command 7, so board keys are accepted again afterwards.
                            this.dirty = false;
                            this.command = 7;
                            this.savedAnimState = 0;
                            this.airborne = false;
                        } else if ((key == 20 || key == 53) && this.menuIndex == 5) {
                            this.speed = this.savedSpeed;
                            if (this.speed <= 0) {
                                this.speed = 1;
                                this.phase = 0;
                                this.animFrame = 0;
                            }
                            this.needsRedraw = true;
                            this.menuIndex = 0;
                            this.dirty = false;
                            this.command = 7;
                            this.savedAnimState = 0;
                            this.airborne = false;
                        }
                    } else if (!this.dirty && this.animFrame < 7 && !this.exitRequested) {
                        // Board keys are taken only while dirty is clear, animFrame is below 7 and
                        // no exit is requested. The action and column moves below set dirty, so
                        // further presses are dropped until dirty is cleared again.
                        if ((key == 20 || key == 53) && !this.busy2) {
                            // busy2 and dirty both go up. Repeats of this key stay blocked until
                            // both are cleared, and pageIndex restarts at 0.
                            this.animFrame = 6;
                            this.phase = 0;
                            this.busy2 = true;
                            this.dirty = true;
                            this.pageIndex = 0;
                            if (this.savedAnimState == 4)
                                this.needsRedraw = true;
                        } else if (key == 2 || key == 52) {
                            // row is 0 or 1. From row 0 with animFrame 0 the move goes to row 1
                            // with frame 1. Already in row 1 with frame 0, it plays frame 2. speed
                            // becomes 3 even when neither case applied.
                            if (this.row == 0 && this.animFrame == 0) {
                                this.row = 1;
                                this.animFrame = 1;
                            } else if (this.row == 1 && this.animFrame == 0)
                                this.animFrame = 2;

                            this.variant = 0;
                            this.lastVariant = 0;
                            this.speed = 3;
                            this.movingFlag = 1;
                            if (this.variant == 4)
                                this.variant = 0;
                        } else if (key == 5 || key == 54) {
                            // Only row 1 drops back to row 0 with frame 3. speed becomes 1 in
                            // either case.
                            if (this.row == 1) {
                                this.row = 0;
                                this.phase = 0;
                                this.animFrame = 3;
                            }
                            this.speed = 1;
                        } else if (key == 1 || key == 50) {
                            // col is kept within 0 to 4 and each step sets dirty.
                            if (this.col > 0) {
                                this.col--;
                                this.phase = 0;
                                this.animFrame = 4;
                                this.dirty = true;
                            }
                        } else if (key == 6 || key == 56) {
                            // Pressing this way while already at column 4 raises flags[5] once. It
                            // does not do so while airborne.
                            if (this.col < 4) {
                                this.col++;
                                this.phase = 0;
                                this.animFrame = 5;
                                this.dirty = true;
                            } else if (this.col == 4 && !this.flags[5] && !this.airborne)
                                this.flags[5] = true;
                        } else if (key == 49 && this.autoFlags[2]) {
                            this.variant = 4;
                            this.animFrame = 0;
                        } else if (key == 35 && !this.boardReady) {
                            // Opening the pause keeps speed in savedSpeed and zeroes it, so resume
                            // can put it back. This path is blocked while boardReady is set.
                            this.battleActive = true;
                            this.menuIndex = 0;
                            this.animStep2 = 0;
                            this.savedSpeed = this.speed;
                            this.speed = 0;
                            this.command = 12;
                        } else if (key == 42 && !this.boardReady) {
                            // goalProgress takes the current stats value only for goals whose flag
                            // is 1. The others keep their previous values.
                            if (this.goalAReached == 1)
                                this.goalProgress[0] = this.stats[2];

                            if (this.goalBReached == 1)
                                this.goalProgress[1] = this.stats[3];

                            this.savedSpeed = this.speed;
                            this.speed = 0;
                            // The list opens with the highlight on the first slot and no scroll
                            // offset. savedAnimState and state both become 9.
                            this.scrollX = 3 + this.originX;
                            this.comboCount = 0;
                            this.savedAnimState = 9;
                            this.state = 9;
                            this.command = 15;
                        } else if (this.boardReady && this.completed >= 3 && key == 21) {
                            // Key 21 returns only once completed is 3 or more. flags[2] is cleared
                            // only on this path, and a pending confirmation is dropped.
                            if (this.confirmPending)
                                this.confirmPending = false;
                            this.completed = 0;
                            this.savedAnimState = 0;
                            this.command = 2;
                            this.flags[2] = false;
                            this.boardReady = false;
                        } else if (this.boardReady && this.savedAnimState == 2 && key == 21) {
                            this.savedAnimState = 0;
                            this.command = 2;
                            this.boardReady = false;
                        } else if (key == 48 && this.cheatStage == 1) {
                            // This path needs cheatStage 1 and moves it to 3, so it runs only once
                            // per reaching stage 1. It switches to mode 2 and state 14 after
                            // unloading the game images.
                            this.needsRedraw = true;
                            this.mode = 2;
                            this.updateMode();
                            this.unloadGameImages();
                            this.cheatStage = 3;
                            this.phase = 0;
                            this.state = 14;
                            this.altFrame = true;
                        }
                    } else if (this.animFrame == 8 && !this.exitRequested && (key == 6 || key == 56)) {
                        // With animFrame exactly 8, only key 6 or 56 does anything here.
                        this.flags[8] = true;
                        this.pageIndex = 0;
                        this.needsRedraw = true;
                    }
                } else if (this.state == 5) {
                    // Key 21 returns to state 11 with that menu's text.
                    if (key == 21) {
                        if (this.difficulty2 == 1)
                            this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                        else if (this.difficulty2 == 2)
                            this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                        else if (this.difficulty2 == 3)
                            this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                        else if (this.difficulty2 == 4)
                            this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                        else if (this.difficulty2 == 5)
                            this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                        else if (this.difficulty2 == 6)
                            this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);

                        this.state = 11;
                        this.menuIndex = 0;
                        this.command = 15;
                    } else if (key == 5 || key == 54) {
                        // menuIndex moves within 0 to 6 without wrapping.
                        if (this.menuIndex < 6)
                            this.menuIndex++;
                    } else if (key == 2 || key == 52) {
                        if (this.menuIndex > 0)
                            this.menuIndex--;
                    } else if (key == 20 || key == 53) {
                        this.needsRedraw = true;
                        // Entry n (0 to 6) acts only when autoFlags[3] through autoFlags[n+2] are
                        // all set and autoFlags[n+3] is still clear, which means only the first
                        // uncleared entry starts. An entry whose immediate predecessor flag
                        // autoFlags[n+2] is clear gets dialogMode 3 instead. Any other
                        // combination, such as an entry already flagged, does neither.
                        if (this.menuIndex == 0 && !this.autoFlags[3]) {
                            this.actionPending = true;
                        } else if (this.menuIndex == 1) {
                            if (this.autoFlags[3] && !this.autoFlags[4])
                                this.actionPending = true;
                            else if (!this.autoFlags[3])
                                this.dialogMode = 3;
                        } else if (this.menuIndex == 2) {
                            if (this.autoFlags[3] && this.autoFlags[4] && !this.autoFlags[5])
                                this.actionPending = true;
                            else if (!this.autoFlags[4])
                                this.dialogMode = 3;
                        } else if (this.menuIndex == 3) {
                            if (this.autoFlags[3] && this.autoFlags[4] && this.autoFlags[5] && !this.autoFlags[6])
                                this.actionPending = true;
                            else if (!this.autoFlags[5])
                                this.dialogMode = 3;
                        } else if (this.menuIndex == 4) {
                            if (this.autoFlags[3] && this.autoFlags[4] && this.autoFlags[5] && this.autoFlags[6] && !this.autoFlags[7])
                                this.actionPending = true;
                            else if (!this.autoFlags[6])
                                this.dialogMode = 3;
                        } else if (this.menuIndex == 5) {
                            if (this.autoFlags[3] && this.autoFlags[4] && this.autoFlags[5] && this.autoFlags[6] && this.autoFlags[7] && !this.autoFlags[8])
                                this.actionPending = true;
                            else if (!this.autoFlags[7])
                                this.dialogMode = 3;
                        } else if (this.menuIndex == 6) {
                            if (this.autoFlags[3] && this.autoFlags[4] && this.autoFlags[5] && this.autoFlags[6] && this.autoFlags[7] && this.autoFlags[8] && !this.autoFlags[9])
                                this.actionPending = true;
                            else if (!this.autoFlags[8])
                                this.dialogMode = 3;
                        }

                        // dialogMode is not reset in this branch. A 3 left over from an earlier
                        // press also leads here, even when this press chose an entry that acts.
                        if (this.dialogMode == 3) {
                            if (this.difficulty2 == 1)
                                this.layoutRange(210, 210, 20, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 2)
                                this.layoutRange(210, 210, 10, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 3)
                                this.layoutRange(210, 210, 10, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 4)
                                this.layoutRange(210, 210, 20, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 5)
                                this.layoutRange(210, 210, 10, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 6)
                                this.layoutRange(210, 210, 10, this.screenHeight - 36, 15);
                        }

                        // selectionState is reset whichever entry was chosen.
                        this.selectionState = -1;
                    }
                } else if (this.state == 6) {
                    // Leaving restores speed from savedSpeed without the 0-or-less guard.
                    // backSheets is released only if present, and backgroundPending is raised, as
                    // in states 7, 8 and 9.
                    if (key == 21) {
                        this.speed = this.savedSpeed;
                        this.needsRedraw = true;
                        this.state = 4;
                        this.savedAnimState = 0;
                        this.menuIndex = 0;
                        this.command = 15;
                        if (this.backSheets != null) {
                            this.backSheets = null;
                            System.gc();
                        }
                        this.backgroundPending = true;
                    } else if (key == 5 || key == 54) {
                        if (this.menuIndex < 3) {
                            this.menuIndex++;
                            this.needsRedraw = true;
                        }
                    } else if (key == 2 || key == 52) {
                        if (this.menuIndex > 0) {
                            this.menuIndex--;
                            this.needsRedraw = true;
                        }
                    } else if (key == 20 || key == 53) {
                        // Messages go in priority order. Text 166 appears when stats[1] is below
                        // 1, 167 when itemCounts[0] is 99 or more, and 168 when actionPressed is
                        // clear. With actionPressed set and neither limit hit, no text is laid
                        // out, but actionPending is still raised below.
                        if (this.stats[1] < 1) {
                            if (this.difficulty2 == 1)
                                this.layoutRange(166, 166, 70, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 2)
                                this.layoutRange(166, 166, 70, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 3)
                                this.layoutRange(166, 166, 70, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 4)
                                this.layoutRange(166, 166, 70, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 5)
                                this.layoutRange(166, 166, 70, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 6)
                                this.layoutRange(166, 166, 70, this.screenHeight - 36, 15);

                        } else if (this.itemCounts[0] >= 99) {
                            if (this.difficulty2 == 1)
                                this.layoutRange(167, 167, 70, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 2)
                                this.layoutRange(167, 167, 70, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 3)
                                this.layoutRange(167, 167, 70, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 4)
                                this.layoutRange(167, 167, 70, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 5)
                                this.layoutRange(167, 167, 70, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 6)
                                this.layoutRange(167, 167, 70, this.screenHeight - 36, 15);

                        } else if (!this.actionPressed) {
                            if (this.difficulty2 == 1)
                                this.layoutRange(168, 168, 70, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 2)
                                this.layoutRange(168, 168, 70, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 3)
                                this.layoutRange(168, 168, 70, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 4)
                                this.layoutRange(168, 168, 70, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 5)
                                this.layoutRange(168, 168, 70, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 6)
                                this.layoutRange(168, 168, 70, this.screenHeight - 36, 15);

                        }
                        this.actionPending = true;
                        this.selectionState = -1;
                    }
                } else if (this.state == 7) {
                    if (key == 21) {
                        this.speed = this.savedSpeed;
                        this.state = 4;
                        this.savedAnimState = 0;
                        this.menuIndex = 0;
                        this.command = 15;
                        if (this.backSheets != null) {
                            this.backSheets = null;
                            System.gc();
                        }
                        this.backgroundPending = true;
                    } else if (key == 5 || key == 54) {
                        if (this.menuIndex < 3)
                            this.menuIndex++;
                    } else if (key == 2 || key == 52) {
                        if (this.menuIndex > 0)
                            this.menuIndex--;
                    } else if (key == 20 || key == 53) {
                        // Same checks and message order as state 6. Unlike state 6, moving the
                        // cursor here does not set needsRedraw.
                        if (this.stats[1] < 1) {
                            if (this.difficulty2 == 1)
                                this.layoutRange(166, 166, 70, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 2)
                                this.layoutRange(166, 166, 70, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 3)
                                this.layoutRange(166, 166, 70, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 4)
                                this.layoutRange(166, 166, 70, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 5)
                                this.layoutRange(166, 166, 70, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 6)
                                this.layoutRange(166, 166, 70, this.screenHeight - 36, 15);

                        } else if (this.itemCounts[0] >= 99) {
                            if (this.difficulty2 == 1)
                                this.layoutRange(167, 167, 70, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 2)
                                this.layoutRange(167, 167, 70, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 3)
                                this.layoutRange(167, 167, 70, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 4)
                                this.layoutRange(167, 167, 70, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 5)
                                this.layoutRange(167, 167, 70, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 6)
                                this.layoutRange(167, 167, 70, this.screenHeight - 36, 15);

                        } else if (!this.actionPressed) {
                            if (this.difficulty2 == 1)
                                this.layoutRange(168, 168, 70, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 2)
                                this.layoutRange(168, 168, 70, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 3)
                                this.layoutRange(168, 168, 70, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 4)
                                this.layoutRange(168, 168, 70, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 5)
                                this.layoutRange(168, 168, 70, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 6)
                                this.layoutRange(168, 168, 70, this.screenHeight - 36, 15);

                        }
                        this.actionPending = true;
                        this.selectionState = -1;
                    }
                } else if (this.state == 8) {
                    if (key == 21) {
                        this.speed = this.savedSpeed;
                        this.state = 4;
                        this.savedAnimState = 0;
                        this.menuIndex = 0;
                        this.command = 15;
                        if (this.backSheets != null) {
                            this.backSheets = null;
                            System.gc();
                        }
                        this.backgroundPending = true;
                    } else if (key == 5 || key == 54) {
                        if (this.menuIndex < 4)
                            this.menuIndex++;
                    } else if (key == 2 || key == 52) {
                        if (this.menuIndex > 0)
                            this.menuIndex--;
                    } else if (key == 20 || key == 53) {
                        // Prices sit in bonuses as five groups of four, at offsets 0, 4, 8, 12 and
                        // 16. levelIndices[i] picks within group i, so each value must be 0 to 3
                        // and bonuses needs at least 20 entries. Example: levelIndices {1, 0, 2,
                        // 3, 0} compares stats[1] against bonuses[1], [4], [10], [15] and [16].
                        // The matching counts are itemCounts[8 + levelIndices[0]] up to
                        // itemCounts[24 + levelIndices[4]], so itemCounts needs at least 28
                        // entries. Text 169 is laid out when any price is above stats[1]. Text 170
                        // is laid out when all prices fit but any of the five counts is above
                        // zero. Text 171 is laid out when all counts are zero and actionPressed is
                        // clear.
                        if (this.stats[1] >= this.bonuses[this.levelIndices[0]] && this.stats[1] >= this.bonuses[4 + this.levelIndices[1]] && this.stats[1] >= this.bonuses[8 + this.levelIndices[2]]
                                && this.stats[1] >= this.bonuses[12 + this.levelIndices[3]] && this.stats[1] >= this.bonuses[16 + this.levelIndices[4]]) {
                            if (this.itemCounts[8 + this.levelIndices[0]] <= 0 && this.itemCounts[12 + this.levelIndices[1]] <= 0 && this.itemCounts[16 + this.levelIndices[2]] <= 0
                                    && this.itemCounts[20 + this.levelIndices[3]] <= 0 && this.itemCounts[24 + this.levelIndices[4]] <= 0) {
                                if (!this.actionPressed) {
                                    if (this.difficulty2 == 1)
                                        this.layoutRange(171, 171, 70, this.screenHeight - 36, 15);
                                    else if (this.difficulty2 == 2)
                                        this.layoutRange(171, 171, 70, this.screenHeight - 36, 15);
                                    else if (this.difficulty2 == 3)
                                        this.layoutRange(171, 171, 70, this.screenHeight - 36, 15);
                                    else if (this.difficulty2 == 4)
                                        this.layoutRange(171, 171, 70, this.screenHeight - 36, 15);
                                    else if (this.difficulty2 == 5)
                                        this.layoutRange(171, 171, 70, this.screenHeight - 36, 15);
                                    else if (this.difficulty2 == 6)
                                        this.layoutRange(171, 171, 70, this.screenHeight - 36, 15);
                                }
                            } else if (this.difficulty2 == 1)
                                this.layoutRange(170, 170, 70, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 2)
                                this.layoutRange(170, 170, 70, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 3)
                                this.layoutRange(170, 170, 70, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 4)
                                this.layoutRange(170, 170, 70, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 5)
                                this.layoutRange(170, 170, 70, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 6)
                                this.layoutRange(170, 170, 70, this.screenHeight - 36, 15);
                        } else if (this.difficulty2 == 1)
                            this.layoutRange(169, 169, 70, this.screenHeight - 36, 15);
                        else if (this.difficulty2 == 2)
                            this.layoutRange(169, 169, 70, this.screenHeight - 36, 15);
                        else if (this.difficulty2 == 3)
                            this.layoutRange(169, 169, 70, this.screenHeight - 36, 15);
                        else if (this.difficulty2 == 4)
                            this.layoutRange(169, 169, 70, this.screenHeight - 36, 15);
                        else if (this.difficulty2 == 5)
                            this.layoutRange(169, 169, 70, this.screenHeight - 36, 15);
                        else if (this.difficulty2 == 6)
                            this.layoutRange(169, 169, 70, this.screenHeight - 36, 15);

                        // actionPending and selectionState are set whichever message was chosen,
                        // including when none was.
                        this.actionPending = true;
                        this.selectionState = -1;
                    }
                } else if (this.state == 9) {
                    // choiceStage 0 is the list; 1 waits for a decision on the highlighted entry.
                    if (this.choiceStage == 0) {
                        if (key == 21) {
                            this.savedAnimState = 0;
                            this.speed = this.savedSpeed;
                            this.state = 4;
                            this.menuIndex = 0;
                            this.command = 15;
                            if (this.backSheets != null) {
                                this.backSheets = null;
                                System.gc();
                            }
                            this.backgroundPending = true;
                        } else if (key == 5 || key == 54) {
                            // A baseX2 value of -1 marks the end of the list. The cursor never
                            // moves onto it, and at most entries 0 to 4 are reachable.
                            if (this.menuIndex < 4 && this.baseX2[this.menuIndex + 1] != -1) {
                                this.menuIndex++;
                                // scrollX starts at 3 + originX and steps by 23, so the highlight
                                // sits at 3, 26 or 49 past originX. Once it is at 49, further
                                // moves raise comboCount, up to 2, instead of scrollX. Example:
                                // menuIndex 0, 1 and 2 give scrollX offsets 3, 26 and 49. Then
                                // menuIndex 3 gives comboCount 1 and menuIndex 4 gives comboCount
                                // 2. The equality test matches only while originX is the value
                                // used when scrollX was set.
                                if (this.scrollX < 49 + this.originX)
                                    this.scrollX += 23;
                                else if (this.scrollX == 49 + this.originX && this.comboCount < 2)
                                    this.comboCount++;

                            }
                        } else if (key == 2 || key == 52) {
                            if (this.menuIndex > 0) {
                                this.menuIndex--;
                                // Moving left walks the highlight back across the window first.
                                // comboCount falls only once scrollX is back at 3 + originX. So
                                // from menuIndex 4 the offset stays at 2 until the highlight
                                // reaches the left edge.
                                if (this.scrollX > 3 + this.originX)
                                    this.scrollX -= 23;
                                else if (this.scrollX == 3 + this.originX && this.comboCount > 0)
                                    this.comboCount--;

                            }
                        } else if ((key == 20 || key == 53) && this.baseX2[this.menuIndex] != -1) {
                            // The highlighted entry can be chosen only if its baseX2 value is not
                            // -1. choiceStage 1 then waits for a second key.
                            this.choiceStage = 1;
                            this.selectionState = -1;
                        }
                    } else if (this.choiceStage == 1) {
                        // Key 49 gives stage 2, a raw 50 gives stage 3, and key 51 returns to the
                        // list. Stages 2 and 3 take no keys in this handler.
                        if (key == 49)
                            this.choiceStage = 2;
                        else if (key2 == 50)
                            this.choiceStage = 3;
                        else if (key == 51)
                            this.choiceStage = 0;

                    }
                } else if (this.state == 10 || this.state == 13) {
                    // Any key clears awaitingRelease before the prompt keys are read. A dismiss in
                    // the same press sets it again below.
                    if (this.awaitingRelease)
                        this.awaitingRelease = false;
                    // In states 10 and 13 the confirm prompt is live when animPhase is -1 or
                    // debugMode is set. Key 49 leaves, and 50 (mapped or raw) dismisses and
                    // restarts with animPhase 0. The guard at the top already swallows mapped -6
                    // and -1 while confirmPending is set.
                    if ((this.animPhase == -1 || this.debugMode) && key == 49) {
                        this.debugMode = false;
                        this.confirmPending = false;
                        if (this.state == 10) {
                            // If unloadHalfImages returns false, the state stays put, but
                            // debugMode and confirmPending are already cleared.
                            if (this.unloadHalfImages()) {
                                this.state = 5;
                                this.command = 15;
                            }
                        } else if (this.state == 13 && this.unloadHalfImages()) {
                            this.command = 12;
                            this.state = 11;
                            this.menuIndex = 0;
                        }
                    } else if ((this.animPhase == -1 || this.debugMode) && (key == 50 || key2 == 50)) {
                        this.confirmPending = false;
                        this.debugMode = false;
                        this.checkInput = true;
                        this.animPhase = 0;
                        this.awaitingRelease = true;
                    }
                    // Sides 0 and 1 take input while animStep is below 3. Side 2 accepts a single
                    // key. From animStep 3 on, only the end choice applies.
                    if ((this.activeSide == 0 || this.activeSide == 1) && this.animStep < 3) {
                        // codeDigits[5] 0 takes single directions, 1 takes no keys here, and 2
                        // takes a sequence into enemyYs. Key 49 sets 1 only when lastSelected is
                        // 6.
                        if (this.codeDigits[5] == 0) {
                            // Directions count only once animPhase is above 6 and flagBytes for
                            // the active side is 7 or more. With animPhase 0, any key starts the
                            // sequence instead (animPhase 1, command 2). Values 1 to 6 ignore
                            // keys.
                            if (this.animPhase > 6) {
                                if (key == 1 || key == 6 || key == 2 || key == 5 || key == 50 || key == 56 || key == 52 || key == 54) {
                                    if (this.flagBytes[this.activeSide] >= 7) {
                                        // Only directions 1, 6, 2 and 5 are rewritten to -1, -2,
                                        // -3 and -4. Keys 50, 56, 52 and 54 also reach this point
                                        // and are stored unchanged, so enemyXs can hold either
                                        // form. Because key itself is overwritten, later tests in
                                        // this call see the negative value. None of -1 to -4
                                        // equals 21, so the key 21 exit below is unaffected.
                                        if (key == 1)
                                            key = -1;
                                        else if (key == 6)
                                            key = -2;
                                        else if (key == 2)
                                            key = -3;
                                        else if (key == 5)
                                            key = -4;
                                        this.enemyXs[this.focusSlot] = key;
                                        // focusSlot never passes 1. The entry written while it is
                                        // 0 stays put, and every later entry overwrites
                                        // enemyXs[1].
                                        if (this.focusSlot < 1)
                                            this.focusSlot++;
                                    }
                                } else if (key == 49 && this.lastSelected == 6)
                                    this.codeDigits[5] = 1;
                            } else if (this.animPhase == 0) {
                                this.animPhase = 1;
                                this.command = 2;
                            }
                            // Key 21 leaves only after animPhase has started and while no
                            // confirmation is pending.
                            if (this.animPhase != 0 && key == 21 && !this.confirmPending) {
                                if (this.difficulty2 == 1)
                                    this.layoutRange(211, 211, 50, this.screenHeight - 36, 15);
                                else if (this.difficulty2 == 2)
                                    this.layoutRange(211, 211, 50, this.screenHeight - 36, 15);
                                else if (this.difficulty2 == 3)
                                    this.layoutRange(211, 211, 50, this.screenHeight - 36, 15);
                                else if (this.difficulty2 == 4)
                                    this.layoutRange(211, 211, 20, this.screenHeight - 36, 15);
                                else if (this.difficulty2 == 5)
                                    this.layoutRange(211, 211, 50, this.screenHeight - 36, 15);
                                else if (this.difficulty2 == 6)
                                    this.layoutRange(211, 211, 50, this.screenHeight - 36, 15);

                                // State 10 returns to state 5. State 13 returns to state 11 and
                                // lays out that menu's text. Both go through unloadHalfImages and
                                // stay put if it fails.
                                if (this.state == 10) {
                                    if (this.unloadHalfImages()) {
                                        this.state = 5;
                                        this.command = 15;
                                    }
                                } else if (this.state == 13 && this.unloadHalfImages()) {
                                    if (this.difficulty2 == 1)
                                        this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                                    else if (this.difficulty2 == 2)
                                        this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                                    else if (this.difficulty2 == 3)
                                        this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                                    else if (this.difficulty2 == 4)
                                        this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                                    else if (this.difficulty2 == 5)
                                        this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                                    else if (this.difficulty2 == 6)
                                        this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);

                                    this.command = 12;
                                    this.state = 11;
                                    this.menuIndex = 0;
                                }
                            }
                        } else if (this.codeDigits[5] == 2) {
                            if (key == 1 || key == 50) {
                                // keyCursor is the same field that picks the sub-screen in the
                                // pause and title menus. Here it is the write index into enemyYs
                                // and wraps from 4 back to 0, so enemyYs needs at least 5 entries.
                                // The first write lands at whatever value keyCursor was left
                                // holding. Keys 1/50, 6/56, 2/52 and 5/54 store 1, 2, 3 and 4.
                                this.enemyYs[this.keyCursor] = 1;
                                if (this.keyCursor < 4)
                                    this.keyCursor++;
                                else
                                    this.keyCursor = 0;
                            } else if (key == 6 || key == 56) {
                                this.enemyYs[this.keyCursor] = 2;
                                if (this.keyCursor < 4)
                                    this.keyCursor++;
                                else
                                    this.keyCursor = 0;
                            } else if (key == 2 || key == 52) {
                                this.enemyYs[this.keyCursor] = 3;
                                if (this.keyCursor < 4)
                                    this.keyCursor++;
                                else
                                    this.keyCursor = 0;
                            } else if (key == 5 || key == 54) {
                                this.enemyYs[this.keyCursor] = 4;
                                if (this.keyCursor < 4)
                                    this.keyCursor++;
                                else
                                    this.keyCursor = 0;
                            } else if (key == 21) {
                                if (this.state == 10) {
                                    if (this.unloadHalfImages()) {
                                        this.state = 5;
                                        this.command = 15;
                                    }
                                } else if (this.state == 13 && this.unloadHalfImages()) {
                                    this.command = 12;
                                    this.state = 11;
                                    this.menuIndex = 0;
                                }
                            }
                        }
                    } else if (this.activeSide == 2 && this.animStep < 3) {
                        // Side 2 reacts only to 6 or 56, and only while enemyXs[2] is 1, moving it
                        // to 2.
                        if ((key == 6 || key == 56) && this.enemyXs[2] == 1)
                            this.enemyXs[2] = 2;
                    } else if (this.animStep >= 3) {
                        // The exit condition below reads as (flagBytes[3] == 1 and key 49) or raw
                        // -6. A raw -6 therefore leaves this screen whatever flagBytes[3] holds,
                        // even 0. Key 49 works only after the key 5 press above has moved
                        // flagBytes[3] from 0 to 1.
                        if (this.flagBytes[3] == 0 && key == 5)
                            this.flagBytes[3] = 1;
                        else if ((this.flagBytes[3] == 1 && key == 49) || key2 == -6) {
                            if (this.state == 10) {
                                if (this.unloadHalfImages()) {
                                    if (this.difficulty2 == 1)
                                        this.layoutRange(211, 211, 50, this.screenHeight - 36, 15);
                                    else if (this.difficulty2 == 2)
                                        this.layoutRange(211, 211, 50, this.screenHeight - 36, 15);
                                    else if (this.difficulty2 == 3)
                                        this.layoutRange(211, 211, 50, this.screenHeight - 36, 15);
                                    else if (this.difficulty2 == 4)
                                        this.layoutRange(211, 211, 20, this.screenHeight - 36, 15);
                                    else if (this.difficulty2 == 5)
                                        this.layoutRange(211, 211, 50, this.screenHeight - 36, 15);
                                    else if (this.difficulty2 == 6)
                                        this.layoutRange(211, 211, 50, this.screenHeight - 36, 15);

                                    this.state = 5;
                                    this.command = 15;
                                }
                            } else if (this.state == 13 && this.unloadHalfImages()) {
                                this.command = 12;
                                this.state = 11;
                                this.menuIndex = 0;
                            }
                        } else if (this.flagBytes[3] == 1 && key2 == 50) {
                            // A raw 50 restarts from side 0. animStep goes to 0, side 0 gets
                            // flagBytes 5 and code entry resets. flagBytes[3] becomes 2, so
                            // neither the 0 nor the 1 step above matches again, though a raw -6
                            // still leaves.
                            this.animStep = 0;
                            this.flagBytes[3] = 2;
                            this.command = 6;
                            this.codeDigits[5] = 0;
                            this.activeSide = 0;
                            this.flagBytes[0] = 5;
                        }
                    }
                } else if (this.state == 15) {
                    // In state 15, awaitingRelease is cleared only once bonusTimer is 1.
                    if (this.awaitingRelease && this.bonusTimer == 1)
                        this.awaitingRelease = false;
                    // The confirm prompt here is live only with bonusTimer 1 and animPhase -1. Key
                    // 49 goes to state 11 only if unloadGameImages succeeds, and loadMenuScreen is
                    // not tried when it fails.
                    if (this.bonusTimer == 1 && this.animPhase == -1 && key == 49) {
                        if (this.unloadGameImages() && this.loadMenuScreen()) {
                            this.menuIndex = 0;
                            this.state = 11;
                            this.busy = true;
                            this.battleActive = false;
                            this.debugMode = false;
                            this.confirmPending = false;
                        }
                    } else if (this.bonusTimer == 1 && this.animPhase == -1 && (key == 50 || key2 == 50)) {
                        this.confirmPending = false;
                        this.checkInput = true;
                        this.debugMode = false;
                        this.animPhase = 0;
                        if (this.bonusTimer == 1)
                            this.awaitingRelease = true;
                    }
                    // bonusTimer 0 is a run of pages. Each key 5 or 54 advances menuIndex, and
                    // reaching 3 starts play with bonusTimer 1, command 3 and selectionState 0.
                    // Every such press also clears the confirm state and animPhase.
                    if (this.bonusTimer == 0) {
                        if (key == 5 || key == 54) {
                            this.needsRedraw = true;
                            this.menuIndex++;
                            if (this.menuIndex == 3) {
                                this.bonusTimer = 1;
                                this.command = 3;
                                this.selectionState = 0;
                                if (this.awaitingRelease)
                                    this.awaitingRelease = false;
                            }
                            this.confirmPending = false;
                            this.debugMode = false;
                            this.animPhase = 0;
                        }
                    } else if (this.bonusTimer == 1) {
                        // Same input rules as states 10 and 13, but there is no key 21 exit. Key
                        // 49 sets codeDigits[5] to 1 only when autoFlags[9] is set.
                        if (this.activeSide != 0 && this.activeSide != 1) {
                            if (this.activeSide == 2 && (key == 6 || key == 56) && this.enemyXs[2] == 1)
                                this.enemyXs[2] = 2;
                        } else if (this.codeDigits[5] == 0) {
                            if (this.animPhase > 6) {
                                if (key == 1 || key == 6 || key == 2 || key == 5 || key == 50 || key == 56 || key == 52 || key == 54) {
                                    if (this.flagBytes[this.activeSide] >= 7) {
                                        if (key == 1)
                                            key = -1;
                                        else if (key == 6)
                                            key = -2;
                                        else if (key == 2)
                                            key = -3;
                                        else if (key == 5)
                                            key = -4;
                                        this.enemyXs[this.focusSlot] = key;
                                        if (this.focusSlot < 1)
                                            this.focusSlot++;
                                    }
                                } else if (key == 49 && this.autoFlags[9])
                                    this.codeDigits[5] = 1;

                            } else if (this.animPhase == 0) {
                                this.animPhase = 1;
                                this.command = 2;
                            }
                        } else if (this.codeDigits[5] == 2) {
                            if (key == 1 || key == 50) {
                                this.enemyYs[this.keyCursor] = 1;
                                if (this.keyCursor < 4)
                                    this.keyCursor++;
                                else
                                    this.keyCursor = 0;
                            } else if (key == 6 || key == 56) {
                                this.enemyYs[this.keyCursor] = 2;
                                if (this.keyCursor < 4)
                                    this.keyCursor++;
                                else
                                    this.keyCursor = 0;
                            } else if (key == 2 || key == 52) {
                                this.enemyYs[this.keyCursor] = 3;
                                if (this.keyCursor < 4)
                                    this.keyCursor++;
                                else
                                    this.keyCursor = 0;
                            } else if (key == 5 || key == 54) {
                                this.enemyYs[this.keyCursor] = 4;
                                if (this.keyCursor < 4)
                                    this.keyCursor++;
                                else
                                    this.keyCursor = 0;
                            }
                        }
                    } else if (this.bonusTimer == 3) {
                        // In the next branch unloadHalfImages is called before boardSize is
                        // tested. With boardSize 8 the images are released but the state stays 15
                        // and nothing else changes. The bonusTimer 6 case below is the mirror and
                        // needs boardSize to be exactly 8.
                        if ((key == 5 || key == 54) && this.menuIndex < 1) {
                            this.needsRedraw = true;
                            this.menuIndex++;
                        } else if ((key == 20 || key == 53) && this.menuIndex == 1 && this.unloadHalfImages() && this.boardSize != 8) {
                            this.needsRedraw = true;
                            if (this.difficulty2 == 1)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.difficulty2 == 2)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.difficulty2 == 3)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.difficulty2 == 4)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.difficulty2 == 5)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.difficulty2 == 6)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);

                            this.boardSize = 0;
                            this.command = 12;
                            this.state = 11;
                            this.menuIndex = 0;
                        }
                    } else if (this.bonusTimer == 6) {
                        // This case runs only with boardSize exactly 8 and goes to state 21 rather
                        // than 11. As above, unloadHalfImages has already run by the time
                        // boardSize is checked.
                        if ((key == 5 || key == 54) && this.menuIndex < 1) {
                            this.needsRedraw = true;
                            this.menuIndex++;
                        } else if ((key == 20 || key == 53) && this.menuIndex == 1 && this.unloadHalfImages() && this.boardSize == 8) {
                            this.needsRedraw = true;
                            if (this.difficulty2 == 1)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.difficulty2 == 2)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.difficulty2 == 3)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.difficulty2 == 4)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.difficulty2 == 5)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.difficulty2 == 6)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);

                            this.boardSize = 0;
                            this.state = 21;
                            this.busy = true;
                            this.menuIndex = 0;
                            this.clearScreen = false;
                        }
                    } else if (this.bonusTimer == 2 || this.bonusTimer == 4 || this.bonusTimer == 5) {
                        // bonusTimer 2, 4 and 5 share one exit to state 11, which also clears
                        // bonus and boardSize.
                        if (key == 5 || key == 54) {
                            if (this.menuIndex < 1) {
                                this.needsRedraw = true;
                                this.menuIndex++;
                            }
                        } else if ((key == 20 || key == 53) && this.menuIndex == 1 && this.unloadHalfImages()) {
                            this.needsRedraw = true;
                            if (this.difficulty2 == 1)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.difficulty2 == 2)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.difficulty2 == 3)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.difficulty2 == 4)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.difficulty2 == 5)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);
                            else if (this.difficulty2 == 6)
                                this.layoutRange(41, 43, 10, this.screenHeight - 160, 15);

                            this.command = 12;
                            this.state = 11;
                            this.menuIndex = 0;
                            this.boardSize = 0;
                            this.bonus = 0;
                            this.clearScreen = false;
                        }
                    }
                } else if (this.state == 20 && this.creditTimer >= 5) {
                    // A key leaves only once creditTimer reaches 5. endImages is released only
                    // after the menu screen has loaded.
                    if (this.loadMenuScreen()) {
                        this.endImages = null;
                        System.gc();
                        if (this.difficulty2 == 1)
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        else if (this.difficulty2 == 2)
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        else if (this.difficulty2 == 3)
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        else if (this.difficulty2 == 4)
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        else if (this.difficulty2 == 5)
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        else if (this.difficulty2 == 6)
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        this.exitRequested = false;
                        this.state = 1;
                        this.menuIndex = 0;
                    }
                } else if (this.state == 21) {
                    // Any key raises actionPending2 and lays out the title text. The state is not
                    // changed here.
                    this.actionPending2 = true;
                    if (this.difficulty2 == 1)
                        this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                    else if (this.difficulty2 == 2)
                        this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                    else if (this.difficulty2 == 3)
                        this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                    else if (this.difficulty2 == 4)
                        this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                    else if (this.difficulty2 == 5)
                        this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                    else if (this.difficulty2 == 6)
                        this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);

                } else if (this.state == 25) {
                    // Same paging bounds as the pause's paged text. Key 21 reloads the text for
                    // the current difficulty2 and returns to the title.
                    if (key == 5 || key == 54) {
                        if (this.pageIndex < this.fadeAlpha)
                            this.pageIndex++;
                    } else if (key == 2 || key == 52) {
                        if (this.pageIndex > 0)
                            this.pageIndex--;
                    } else if (key == 21) {
                        if (this.difficulty2 == 1) {
                            this.loadResource("Inline_en");
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        } else if (this.difficulty2 == 2) {
                            this.loadResource("Inline_fr");
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        } else if (this.difficulty2 == 3) {
                            this.loadResource("Inline_de");
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        } else if (this.difficulty2 == 4) {
                            this.loadResource("Inline_es");
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        } else if (this.difficulty2 == 5) {
                            this.loadResource("Inline_it");
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        } else if (this.difficulty2 == 6) {
                            this.loadResource("Inline_nl");
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        }
                        this.state = 1;
                        this.pageIndex = 0;
                    }
                } else if (this.state == 26) {
                    // Same option rules as the pause options. Here key 21 returns to the title and
                    // saves.
                    if (key == 1) {
                        if (this.menuIndex > 0)
                            this.menuIndex--;
                        else
                            this.menuIndex = 2;
                    } else if (key == 6) {
                        if (this.menuIndex < 2)
                            this.menuIndex++;
                        else
                            this.menuIndex = 0;
                    } else if (key == 5 || key == 20) {
                        if (this.menuIndex == 0) {
                            this.autoFire = !this.autoFire;
                            if (this.autoFire)
                                this.hintsLevel = 1;
                            else
                                this.hintsLevel = 0;
                        } else if (this.menuIndex == 1) {
                            // Same cycle as the pause options: soundLevel 0, 1, 2 give delayMs
                            // 200, 100 and 50.
                            if (this.soundLevel < 2)
                                this.soundLevel++;
                            else
                                this.soundLevel = 0;

                            if (this.soundLevel == 0)
                                this.delayMs = 200;
                            else if (this.soundLevel == 1)
                                this.delayMs = 100;
                            else if (this.soundLevel == 2)
                                this.delayMs = 50;
                        } else if (this.menuIndex == 2) {
                            this.loadResource("language");
                            this.layoutRange(0, 5, 10, this.screenHeight - 36, 15);
                            this.menuIndex = 0;
                            this.state = 31;
                        }
                    } else if (key == 2 || key == 20) {
                        if (this.menuIndex == 0) {
                            this.autoFire = !this.autoFire;
                            if (this.autoFire)
                                this.hintsLevel = 1;
                            else
                                this.hintsLevel = 0;
                        } else if (this.menuIndex == 1) {
                            if (this.soundLevel > 0)
                                this.soundLevel--;
                            else
                                this.soundLevel = 2;

                            if (this.soundLevel == 0)
                                this.delayMs = 200;
                            else if (this.soundLevel == 1)
                                this.delayMs = 100;
                            else if (this.soundLevel == 2)
                                this.delayMs = 50;
                        } else if (this.menuIndex == 2) {
                            this.loadResource("language");
                            this.layoutRange(0, 5, 10, this.screenHeight - 36, 15);
                            this.menuIndex = 0;
                            this.state = 31;
                        }
                    } else if (key == 21) {
                        if (this.difficulty2 == 1)
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        else if (this.difficulty2 == 2)
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        else if (this.difficulty2 == 3)
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        else if (this.difficulty2 == 4)
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        else if (this.difficulty2 == 5)
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        else if (this.difficulty2 == 6)
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);

                        // backdropImage is released before the options are saved.
                        this.backdropImage = null;
                        System.gc();
                        this.state = 1;
                        this.menuIndex = 0;
                        this.saveOptions();
                    }
                } else if (this.state == 28) {
                    if (key == 21) {
                        if (this.difficulty2 == 1) {
                            this.loadResource("Inline_en");
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        } else if (this.difficulty2 == 2) {
                            this.loadResource("Inline_fr");
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        } else if (this.difficulty2 == 3) {
                            this.loadResource("Inline_de");
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        } else if (this.difficulty2 == 4) {
                            this.loadResource("Inline_es");
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        } else if (this.difficulty2 == 5) {
                            this.loadResource("Inline_it");
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        } else if (this.difficulty2 == 6) {
                            this.loadResource("Inline_nl");
                            this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                        }
                        this.state = 1;
                        this.menuIndex = 0;
                        this.pageIndex = 0;
                    } else if (key == 54 || key == 5) {
                        if (this.pageIndex < this.fadeAlpha)
                            this.pageIndex++;
                    } else if ((key == 52 || key == 2) && this.pageIndex > 0)
                        this.pageIndex--;

                } else if (this.state == 31) {
                    // The language list wraps within 0 to 5.
                    if (key == 1) {
                        if (this.menuIndex > 0)
                            this.menuIndex--;
                        else
                            this.menuIndex = 5;
                    } else if (key == 6) {
                        if (this.menuIndex < 5)
                            this.menuIndex++;
                        else
                            this.menuIndex = 0;
                    } else if (key == 20 || key == 22) {
                        this.difficulty2 = this.menuIndex + 1;
                        this.menuIndex = 0;
                        // With menuEnabled[3] nonzero the choice returns to the options (state
                        // 26). Otherwise it returns to the title (state 1). saveOptions runs
                        // either way.
                        if (this.menuEnabled[3] != 0) {
                            if (this.difficulty2 == 1) {
                                this.loadResource("Inline_en");
                                this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                            } else if (this.difficulty2 == 2) {
                                this.loadResource("Inline_fr");
                                this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                            } else if (this.difficulty2 == 3) {
                                this.loadResource("Inline_de");
                                this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                            } else if (this.difficulty2 == 4) {
                                this.loadResource("Inline_es");
                                this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                            } else if (this.difficulty2 == 5) {
                                this.loadResource("Inline_it");
                                this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                            } else if (this.difficulty2 == 6) {
                                this.loadResource("Inline_nl");
                                this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                            }
                            this.saveOptions();
                            this.state = 26;
                        } else {
                            if (this.difficulty2 == 1) {
                                this.loadResource("Inline_en");
                                this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                            } else if (this.difficulty2 == 2) {
                                this.loadResource("Inline_fr");
                                this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                            } else if (this.difficulty2 == 3) {
                                this.loadResource("Inline_de");
                                this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                            } else if (this.difficulty2 == 4) {
                                this.loadResource("Inline_es");
                                this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                            } else if (this.difficulty2 == 5) {
                                this.loadResource("Inline_it");
                                this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                            } else if (this.difficulty2 == 6) {
                                this.loadResource("Inline_nl");
                                this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                            }
                            this.saveOptions();
                            this.state = 1;
                        }
                    }
                }
            } else if (this.keyCursor == 0) {
                // While confirmExit is set, only key 49 (quit) and keys 1 or 50 (cancel) act. The
                // menu keys are ignored.
                if (this.confirmExit) {
                    if (key == 49) {
                        ((MIDlet) this.helper).notifyDestroyed();
                    } else if (key == 1 || key == 50) {
                        this.confirmExit = false;
                        this.command = 15;
                    }
                } else if (key == 1) {
                    // cursorY keeps the entry being left, taken before the wrap.
                    this.cursorY = this.menuIndex;
                    if (this.menuIndex > 0)
                        this.menuIndex--;
                    else
                        this.menuIndex = 4;
                } else if (key == 6) {
                    this.cursorY = this.menuIndex;
                    if (this.menuIndex < 4)
                        this.menuIndex++;
                    else
                        this.menuIndex = 0;
                } else if (key == 20) {
                    // Only key 20 selects on this screen; 53 does not.
                    if (this.menuIndex == 0) {
                        if (this.difficulty2 == 1)
                            this.layoutRange(6, 7, 10, this.screenHeight - 36, 15);
                        else if (this.difficulty2 == 2)
                            this.layoutRange(6, 7, 10, this.screenHeight - 36, 15);
                        else if (this.difficulty2 == 3)
                            this.layoutRange(6, 7, 10, this.screenHeight - 36, 15);
                        else if (this.difficulty2 == 4)
                            this.layoutRange(6, 7, 10, this.screenHeight - 36, 15);
                        else if (this.difficulty2 == 5)
                            this.layoutRange(6, 7, 10, this.screenHeight - 36, 15);
                        else if (this.difficulty2 == 6)
                            this.layoutRange(6, 7, 10, this.screenHeight - 36, 15);

                        this.keyCursor = 1;
                    } else if (this.menuIndex == 1) {
                        if (this.difficulty2 == 1)
                            this.layoutRange(240, 248, 20, this.screenHeight - 60, 15);
                        else if (this.difficulty2 == 2)
                            this.layoutRange(240, 248, 20, this.screenHeight - 60, 15);
                        else if (this.difficulty2 == 3)
                            this.layoutRange(240, 248, 10, this.screenHeight - 60, 15);
                        else if (this.difficulty2 == 4)
                            this.layoutRange(240, 248, 20, this.screenHeight - 60, 15);
                        else if (this.difficulty2 == 5)
                            this.layoutRange(240, 248, 20, this.screenHeight - 60, 15);
                        else if (this.difficulty2 == 6)
                            this.layoutRange(240, 248, 20, this.screenHeight - 60, 15);
                        this.menuIndex = 0;
                        this.state = 25;
                    } else if (this.menuIndex == 2) {
                        // The options open only if loadTitleImage("tool") succeeds.
                        if (this.loadTitleImage("tool")) {
                            if (this.difficulty2 == 1)
                                this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 2)
                                this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 3)
                                this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 4)
                                this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 5)
                                this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                            else if (this.difficulty2 == 6)
                                this.layoutRange(8, 10, 10, this.screenHeight - 36, 15);
                            this.menuIndex = 0;
                            this.state = 26;
                        }
                    } else if (this.menuIndex == 3) {
                        // The about text uses layoutVersionMenu rather than layoutRange.
                        if (this.difficulty2 == 1) {
                            this.loadResource("about_en");
                            this.layoutVersionMenu(0, 32, 10, this.screenHeight - 60, 15);
                        } else if (this.difficulty2 == 2) {
                            this.loadResource("about_fr");
                            this.layoutVersionMenu(0, 32, 10, this.screenHeight - 60, 15);
                        } else if (this.difficulty2 == 3) {
                            this.loadResource("about_de");
                            this.layoutVersionMenu(0, 32, 10, this.screenHeight - 60, 15);
                        } else if (this.difficulty2 == 4) {
                            this.loadResource("about_es");
                            this.layoutVersionMenu(0, 32, 10, this.screenHeight - 60, 15);
                        } else if (this.difficulty2 == 5) {
                            this.loadResource("about_it");
                            this.layoutVersionMenu(0, 32, 10, this.screenHeight - 60, 15);
                        } else if (this.difficulty2 == 6) {
                            this.loadResource("about_nl");
                            this.layoutVersionMenu(0, 32, 10, this.screenHeight - 60, 15);
                        }
                        this.menuIndex = 0;
                        this.state = 28;
                    } else if (this.menuIndex == 4)
                        this.confirmExit = true;
                }

            } else if (this.keyCursor == 1) {
                // This list has two entries and wraps.
                if (key == 1) {
                    if (this.menuIndex > 0)
                        this.menuIndex--;
                    else
                        this.menuIndex = 1;
                } else if (key == 6) {
                    if (this.menuIndex < 1)
                        this.menuIndex++;
                    else
                        this.menuIndex = 0;
                } else if (key == 20) {
                    if (this.menuIndex == 0) {
                        // When hasSavedGame returns true, starting waits for a confirmation at
                        // keyCursor 4. Otherwise a new game starts at once.
                        if (this.hasSavedGame()) {
                            if (this.difficulty2 == 1)
                                this.layoutRange(18, 19, 40, this.screenHeight - 110, 15);
                            else if (this.difficulty2 == 2)
                                this.layoutRange(18, 19, 40, this.screenHeight - 110, 15);
                            else if (this.difficulty2 == 3)
                                this.layoutRange(18, 19, 40, this.screenHeight - 110, 15);
                            else if (this.difficulty2 == 4)
                                this.layoutRange(18, 19, 40, this.screenHeight - 110, 15);
                            else if (this.difficulty2 == 5)
                                this.layoutRange(18, 19, 40, this.screenHeight - 110, 15);
                            else if (this.difficulty2 == 6)
                                this.layoutRange(18, 19, 40, this.screenHeight - 110, 15);

                            this.keyCursor = 4;
                        } else {
                            // resetGame runs before entering state 2. imageCache is released after
                            // the text is laid out.
                            this.resetGame();
                            this.state = 2;
                            this.busy = true;
                            this.keyCursor = 0;
                            this.mode = 2;
                            this.updateMode();
                            if (this.difficulty2 == 1)
                                this.layoutRange(20, 23, 10, this.screenHeight - 160, 15);
                            else if (this.difficulty2 == 2)
                                this.layoutRange(20, 23, 10, this.screenHeight - 160, 15);
                            else if (this.difficulty2 == 3)
                                this.layoutRange(20, 23, 10, this.screenHeight - 160, 15);
                            else if (this.difficulty2 == 4)
                                this.layoutRange(20, 23, 10, this.screenHeight - 160, 15);
                            else if (this.difficulty2 == 5)
                                this.layoutRange(20, 23, 10, this.screenHeight - 160, 15);
                            else if (this.difficulty2 == 6)
                                this.layoutRange(20, 23, 10, this.screenHeight - 160, 15);

                            this.imageCache = null;
                            System.gc();
                        }
                    } else if (this.menuIndex == 1) {
                        this.mode = 1;
                        this.updateMode();
                        // needsRedraw is set only when persistRecord returns true.
                        if (this.persistRecord(false, "inline"))
                            this.needsRedraw = true;
                    }
                } else if (key == 21) {
                    if (this.difficulty2 == 1)
                        this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                    else if (this.difficulty2 == 2)
                        this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                    else if (this.difficulty2 == 3)
                        this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                    else if (this.difficulty2 == 4)
                        this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                    else if (this.difficulty2 == 5)
                        this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);
                    else if (this.difficulty2 == 6)
                        this.layoutRange(1, 5, 10, this.screenHeight - 36, 15);

                    this.keyCursor = 0;
                    this.menuIndex = 0;
                }
            } else if (this.keyCursor == 3) {
                // This sub-screen takes only key 20, which returns to keyCursor 1.
                if (key == 20) {
                    this.keyCursor = 1;
                    this.animStep2 = 0;
                }
            } else if (this.keyCursor == 4) {
                // Key 49 starts a new game the same way as the path with no saved game. A raw 50
                // returns to keyCursor 1.
                if (key == 49) {
                    if (this.difficulty2 == 1)
                        this.layoutRange(20, 23, 10, this.screenHeight - 160, 15);
                    else if (this.difficulty2 == 2)
                        this.layoutRange(20, 23, 10, this.screenHeight - 160, 15);
                    else if (this.difficulty2 == 3)
                        this.layoutRange(20, 23, 10, this.screenHeight - 160, 15);
                    else if (this.difficulty2 == 4)
                        this.layoutRange(20, 23, 10, this.screenHeight - 160, 15);
                    else if (this.difficulty2 == 5)
                        this.layoutRange(20, 23, 10, this.screenHeight - 160, 15);
                    else if (this.difficulty2 == 6)
                        this.layoutRange(20, 23, 10, this.screenHeight - 160, 15);

                    this.resetGame();
                    this.state = 2;
                    this.busy = true;
                    this.keyCursor = 0;
                    this.mode = 2;
                    this.updateMode();
                    this.imageCache = null;
                    System.gc();
                } else if (key2 == 50) {
                    if (this.difficulty2 == 1)
                        this.layoutRange(6, 7, 10, this.screenHeight - 36, 15);
                    else if (this.difficulty2 == 2)
                        this.layoutRange(6, 7, 10, this.screenHeight - 36, 15);
                    else if (this.difficulty2 == 3)
                        this.layoutRange(6, 7, 10, this.screenHeight - 36, 15);
                    else if (this.difficulty2 == 4)
                        this.layoutRange(6, 7, 10, this.screenHeight - 36, 15);
                    else if (this.difficulty2 == 5)
                        this.layoutRange(6, 7, 10, this.screenHeight - 36, 15);
                    else if (this.difficulty2 == 6)
                        this.layoutRange(6, 7, 10, this.screenHeight - 36, 15);

                    this.keyCursor = 1;
                }
            }
            // The whole handler runs only while menuVisible is set, and every pass through it
            // clears the flag here. At most one key is acted on until menuVisible is set again.
            // The early returns at the top leave the flag set, so a press they drop does not use
            // up that turn.
            this.menuVisible = false;
        }
    }


}
