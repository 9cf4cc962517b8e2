import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen Nokia canvas that also runs as a Runnable. The routines here draw the main panel and
 * the unit, building and upgrade shops and handle purchases, sharing state through public fields.
 */
public final class GameScreen extends FullCanvas implements Runnable {

    public boolean running;
    public Thread gameThread;
    public int screenWidth;
    public int screenHeight;
    /**
     * Byte counter: timed messages compare it against 5, and the cursor blinks on its parity.
     * tryPurchase sets it to -1.
     */
    public byte frameTick;
    public int state;
    public int stage = 1;
    public Image background;
    public Image[] icons;
    public Image[] sprites;
    /**
     * stats[1] is the currency spent in every shop, while stats[0] is only compared against
     * itemValues.
     */
    public int[] stats;
    public int[] bonuses;
    public int[] menuOffsets;
    public int[] menuYs;
    public int itemCount;
    public String appVersion;
    /**
     * selectSlot stores the chosen slot index here, and the shops write the bought id to baseX2 at
     * that index.
     */
    public int progressPercent;
    public boolean busy;
    public int pageIndex;
    public int linesPerPage;
    public int originY;
    public int offsetX2;
    public int[] animState;
    public int scrollX;
    /**
     * 0 means no dialog; tryPurchase sets 1 or 2.
     */
    public byte dialogMode;
    public MidiPlayer menu;
    public int lastSelected;
    public int comboCount;
    public int[] costsLevel;
    public int[] enemySlots;
    public int selectedIndex;
    public int[] itemPrices;
    public int[] itemValues;
    public boolean needsRedraw;
    public int difficulty2;
    /**
     * Indexed by item id. Ids 0 to 7 stack up to 99, and ids 8 to 27 are upgrades held at most
     * once.
     */
    public int[] itemCounts;
    public int listTop;
    public byte inputPhase;
    public boolean actionPending;
    public boolean actionPressed;
    /**
     * One level from 0 to 3 for each of the five upgrade tracks.
     */
    public int[] levelIndices;
    public int[] itemX;
    /**
     * Item id per slot, -1 for empty. selectSlot scans five slots, and the compaction reads up to
     * index 5.
     */
    public int[] baseX2;
    /**
     * Static; paintMessageList leaves the last line it drew here.
     */
    public static String currentItem = null;
    /**
     * Added to number positions as margin / 2 + margin / 4.
     */
    public int margin = 16;
    public Graphics graphics;
    public X_Inline helper;
    public static Vector lines;
    public Font titleFont;
    public Font smallFont;
    /**
     * Draws the main panel: counters, the three visible slots, the blinking cursor and the timed
     * dialogs from tryPurchase. In inputPhase 2 or 3 it also uses the selected slot's item and
     * repacks the slots.
     */
    private void paintMainPanel() {
        // Negative values are stored back as 0, not just drawn as 0, so stats[2] and stats[3]
        // never stay below zero after a frame.
        if (this.stats[2] <= 0) {
            this.stats[2] = 0;
        }
        if (this.stats[3] <= 0) {
            this.stats[3] = 0;
        }
        clipToScreen(graphics);
        this.drawClippedImage(this.graphics, 0, 0, this.background, 0, 0, this.screenWidth, this.screenHeight);
        // margin / 2 + margin / 4 uses integer division. With margin 16 it adds 12, putting this
        // number at x 76.
        drawNumber(this.graphics, this.stats[2], 64 + margin / 2 + margin / 4, this.screenHeight - 167, false, 1);
        drawNumber(this.graphics, this.stats[4], 88 + margin / 2 + margin / 4, this.screenHeight - 167, false, 1);
        drawNumber(this.graphics, this.stats[3], 124 + margin / 2 + margin / 4, this.screenHeight - 167, false, 1);
        drawNumber(this.graphics, this.stats[5], 149 + margin / 2 + margin / 4, this.screenHeight - 167, false, 1);
        drawNumber(this.graphics, this.stats[6], 88 + margin / 2 + margin / 4, this.screenHeight - 158, false, 1);
        drawNumber(this.graphics, this.stats[1], 80 + margin / 2 + margin / 4, this.screenHeight - 149, false, 1);
        drawClippedImage(this.graphics, 0, screenHeight - 7, sprites[0], 21, 5, 23, 7);

        drawSlots();
        // comboCount picks which three slots are shown: visible position i draws baseX2[i +
        // comboCount]. Values other than 0, 1 and 2 draw no items.
        for (int i = 0; i < 3; i++) {
            if (this.comboCount == 0) {
                if (this.baseX2[i] != -1) {
                    drawSlotItem(this.baseX2[i], i);
                }
            } else if (this.comboCount == 1) {
                if (this.baseX2[i + 1] != -1) {
                    drawSlotItem(this.baseX2[i + 1], i);
                }
            } else if (this.comboCount == 2) {
                if (this.baseX2[i + 2] != -1) {
                    drawSlotItem(this.baseX2[i + 2], i);
                }
            }
        }

        drawItemLabel(this.baseX2[this.selectedIndex]);

        clipToScreen(graphics);
        // Blinking cursor over the selected slot
        if ((this.baseX2[this.selectedIndex] != -1) && (this.frameTick % 2 == 0)) {
            // scrollX moves in 23-pixel steps, one per slot, so the cursor lands at scrollX + 3
            // and y 87 + originY.
            drawClippedImage(graphics, (this.scrollX + 3), 102 + originY - 15, icons[1], 147, 0, 23, 21);
        }

        // tryPurchase sets mode 1 when stats[0] is below itemValues and mode 2 when stats[1] is
        // below itemPrices. The box stays up until frameTick reaches 5, and then the mode returns
        // to 0.
        if (this.dialogMode == 1) {
            if (this.frameTick < 5) {
                // setColor takes 0xRRGGBB. The box is filled, then outlined, then written in white
                // (16777215 is 0xFFFFFF).
                graphics.setColor(7152640);
                graphics.fillRect(2 + offsetX2, 40 + originY, 112, 20);
                graphics.setColor(14389845);
                graphics.drawRect(2 + offsetX2, 40 + originY, 112, 19);
                graphics.setColor(16777215);
                drawText(this.graphics, readLine(160), 60 + this.offsetX2, 40 + 3 + this.originY, 17);
            } else {
                this.dialogMode = 0;
            }
        } else if (this.dialogMode == 2) {
            if (this.frameTick < 5) {
                graphics.setColor(7152640);
                graphics.fillRect(12 + offsetX2 - 7, 40 + originY, 113, 20);
                graphics.setColor(14389845);
                graphics.drawRect(12 + offsetX2 - 7, 40 + originY, 112, 19);
                graphics.setColor(16777215);
                drawText(this.graphics, readLine(170), 60 + this.offsetX2, 40 + 3 + this.originY, 17);

            } else {
                this.dialogMode = 0;
            }
        }

        // Phase 1 only shows a three-line prompt. Phases 2 and 3 act on the selected item once and
        // always return to phase 0.
        if (this.inputPhase == 1) {
            this.drawHighlightedPanel(20 + this.offsetX2, 26 + this.originY, 80, 69);
            this.graphics.setColor(16777215);
            this.drawText(this.graphics, readLine(175), 12 + this.offsetX2 + 20, 10 + this.originY + 26, 17);
            this.drawText(this.graphics, readLine(176), 12 + this.offsetX2 + 20, 10 + this.originY + 26 + 18, 17);
            this.drawText(this.graphics, readLine(177), 12 + this.offsetX2 + 20, 10 + this.originY + 26 + 36, 17);

        } else if (this.inputPhase == 2) {
            // Ids above 7 are upgrades bought once each in the upgrade menu and go to
            // handleSlotClick. Ids 0 to 7 come from the unit and building menus and go to
            // applyUpgrade. The byte passed is the current phase.
            if (this.baseX2[this.selectedIndex] > 7) {
                handleSlotClick(this.baseX2[this.selectedIndex], (byte) 2);
            } else {
                applyUpgrade(this.baseX2[this.selectedIndex], (byte) 2);
            }
            // Order matters here: the item id is read from the slot before the slot is cleared to
            // -1 below. The selected slot must hold an item at this point, since itemCounts[-1]
            // would throw.
            if (this.itemCounts[this.baseX2[this.selectedIndex]] == 0) {
                this.baseX2[this.selectedIndex] = -1;
                this.inputPhase = 0;
                // The cursor moves one 23-pixel slot left only when it is not already at the
                // leftmost x (3 + offsetX2) and the next slot is empty. This reads
                // baseX2[selectedIndex + 1], so the selection must not be the last entry.
                if (this.scrollX > 3 + this.offsetX2 && this.baseX2[this.selectedIndex + 1] == -1)
                {
                    this.scrollX -= 23;
                    this.selectedIndex--;
                }

            } else {
                this.inputPhase = 0;
            }
            // Close gaps left by emptied slots
            for (int i = 0; i < 4; i++) {
                if (this.baseX2[i] != -1) {
                    if (this.baseX2[i + 1] == -1) {
                        this.baseX2[i + 1] = this.baseX2[i + 2];
                        this.baseX2[i + 2] = -1;
                    }
                } else {
                    this.baseX2[i] = this.baseX2[i + 1];
                    this.baseX2[i + 1] = -1;
                }
            }
        } else if (this.inputPhase == 3) {
            if (this.baseX2[this.selectedIndex] > 7) {
                handleSlotClick(this.baseX2[this.selectedIndex], (byte) 3);
            } else {
                applyUpgrade(this.baseX2[this.selectedIndex], (byte) 3);
            }

            if (this.itemCounts[this.baseX2[this.selectedIndex]] == 0) {
                this.baseX2[this.selectedIndex] = -1;
                this.inputPhase = 0;
                if (this.scrollX > 3 + this.offsetX2 && this.baseX2[this.selectedIndex + 1] == -1)
                {
                    this.scrollX -= 23;
                    this.selectedIndex--;
                }

            } else {
                this.inputPhase = 0;
            }
            // Close gaps left by emptied slots
            for (int i = 0; i < 4; i++) {
                if (this.baseX2[i] != -1) {
                    if (this.baseX2[i + 1] == -1) {
                        this.baseX2[i + 1] = this.baseX2[i + 2];
                        this.baseX2[i + 2] = -1;
                    }
                } else {
                    this.baseX2[i] = this.baseX2[i + 1];
                    this.baseX2[i + 1] = -1;
                }
            }
        }
    }

    /**
     * Building shop. selectedIndex 0 to 3 buys stackable items 4 to 7 for 1, 2, 3 and 5 of
     * stats[1], at most 99 of each. The id goes into the slot chosen by selectSlot, so buying an
     * item already held only raises its count.
     */
    private void paintBuildingMenu() {

        drawClippedImage(this.graphics, this.offsetX2, 39 + this.originY, this.background, this.offsetX2, 39 + this.originY, 120, 60);
        drawClippedImage(this.graphics, 13 + this.offsetX2, 101 + originY + 10, this.background, 13 + this.offsetX2, 101 + originY + 10, 97, 22);
        drawClippedImage(this.graphics, 73 + this.offsetX2, 30 + originY + 7, this.background, 73 + this.offsetX2, 30 + originY + 7, 45, 7);

        clipToScreen(graphics);
        graphics.setFont(titleFont);
        graphics.setColor(16777215);
        drawText(this.graphics, readLine(46), 45 + this.offsetX2, 4 + originY + 3, 20);

        graphics.setFont(smallFont);
        drawNumber(this.graphics, this.stats[1], 115 + offsetX2, 31 + originY + 7, false, 1);
        clipToScreen(graphics);
        // Four slots sit 24 pixels apart from x 13; for example, selectedIndex 3 gives 85 +
        // offsetX2.
        int i = (this.selectedIndex * 24 + 13 + this.offsetX2);
        if (this.frameTick % 2 == 0) {
            drawClippedImage(this.graphics, i, 101 + originY + 10, this.icons[1], 147, 0, 23, 21);
        }

        if (this.selectedIndex == 0) {
            this.drawText(this.graphics, readLine(47), 60 + this.offsetX2, 40 + 10 + this.originY, 17);
            this.drawText(this.graphics, readLine(48), 60 + this.offsetX2, 60 + 10 + this.originY, 17);

            if (this.actionPending) {
                // selectSlot sets actionPressed and progressPercent only when it finds a usable
                // slot. progressPercent is then the slot index written below.
                selectSlot(4);
                if (this.actionPressed) {
                    if ((this.stats[1] >= 1) && (this.itemCounts[4] < 99)) {
                        this.baseX2[this.progressPercent] = 4;
                        this.stats[1] -= 1;
                        this.itemCounts[4]++;
                        this.actionPending = false;
                        this.actionPressed = false;
                    } else if ((this.stats[1] < 1) && (this.frameTick < 5)) {
                        paintMessageList();
                    } else if ((this.itemCounts[4] >= 99) && (this.frameTick < 5)) {
                        paintMessageList();
                    } else {
                        this.actionPending = false;
                        this.actionPressed = false;
                    }
                } else if (this.frameTick < 5) {
                    paintMessageList();
                } else {
                    this.actionPending = false;
                }
            }
        } else if (this.selectedIndex == 1) {
            // With difficulty2 at 6 an extra middle line is drawn, and the spacing tightens from
            // 10/30 to 10/25/40 to fit three lines.
            if (this.difficulty2 == 6) {
                this.drawText(this.graphics, readLine(49), 60 + this.offsetX2, 40 + 10 + this.originY, 17);
                this.drawText(this.graphics, readLine(256), 60 + this.offsetX2, 40 + 25 + this.originY, 17);
                this.drawText(this.graphics, readLine(50), 60 + this.offsetX2, 40 + 40 + this.originY, 17);

            } else {
                this.drawText(this.graphics, readLine(49), 60 + this.offsetX2, 40 + 10 + this.originY, 17);
                this.drawText(this.graphics, readLine(50), 60 + this.offsetX2, 40 + 30 + this.originY, 17);
            }
            if (this.actionPending) {
                selectSlot(5);
                if (this.actionPressed) {
                    if ((this.stats[1] >= 2) && (this.itemCounts[5] < 99)) {
                        this.baseX2[this.progressPercent] = 5;
                        this.stats[1] -= 2;
                        this.itemCounts[5]++;
                        this.actionPending = false;
                        this.actionPressed = false;
                    } else if ((this.stats[1] < 2) && (this.frameTick < 5)) {
                        paintMessageList();
                    } else if ((this.itemCounts[5] >= 99) && (this.frameTick < 5)) {
                        paintMessageList();
                    } else {
                        this.actionPending = false;
                        this.actionPressed = false;
                    }
                } else if (this.frameTick < 5) {
                    paintMessageList();
                } else {
                    this.actionPending = false;
                }
            }
        } else if (this.selectedIndex == 2) {
            // This uses the same three-line layout, here for difficulty2 from 3 to 6.
            if ((this.difficulty2 == 3) || (this.difficulty2 == 4) || (this.difficulty2 == 5) || (this.difficulty2 == 6)) {
                this.drawText(this.graphics, readLine(51), 60 + this.offsetX2, 40 + 10 + this.originY, 17);
                this.drawText(this.graphics, readLine(255), 60 + this.offsetX2, 40 + 25 + this.originY, 17);
                this.drawText(this.graphics, readLine(52), 60 + this.offsetX2, 40 + 40 + this.originY, 17);
            } else {
                this.drawText(this.graphics, readLine(51), 60 + this.offsetX2, 40 + 10 + this.originY, 17);
                this.drawText(this.graphics, readLine(52), 60 + this.offsetX2, 40 + 30 + this.originY, 17);
            }
            if (this.actionPending) {
                selectSlot(6);
                if (this.actionPressed) {
                    if ((this.stats[1] >= 3) && (this.itemCounts[6] < 99)) {
                        this.baseX2[this.progressPercent] = 6;
                        this.stats[1] -= 3;
                        this.itemCounts[6]++;
                        this.actionPending = false;
                        this.actionPressed = false;
                    } else if ((this.stats[1] < 3) && (this.frameTick < 5)) {
                        this.needsRedraw = true;
                        paintMessageList();
                    } else if ((this.itemCounts[6] >= 99) && (this.frameTick < 5)) {
                        this.needsRedraw = true;
                        paintMessageList();
                    } else {
                        this.actionPending = false;
                        this.actionPressed = false;
                    }
                } else if (this.frameTick < 5) {
                    paintMessageList();
                } else {
                    this.actionPending = false;
                }
                // For this item only, needsRedraw is set on every frame while a request is
                // pending, refusals included.
                this.needsRedraw = true;
            }
        } else if (this.selectedIndex == 3) {
            this.drawText(this.graphics, readLine(53), 60 + this.offsetX2, 40 + 10 + this.originY, 17);
            this.drawText(this.graphics, readLine(54), 60 + this.offsetX2, 40 + 30 + this.originY, 17);

            if (this.actionPending) {
                selectSlot(7);
                if (this.actionPressed) {
                    if ((this.stats[1] >= 5) && (this.itemCounts[7] < 99)) {
                        this.baseX2[this.progressPercent] = 7;
                        this.stats[1] -= 5;
                        this.itemCounts[7]++;
                        this.actionPending = false;
                        this.actionPressed = false;
                    } else if ((this.stats[1] < 5) && (this.frameTick < 5)) {
                        paintMessageList();
                    } else if ((this.itemCounts[7] >= 99) && (this.frameTick < 5)) {
                        paintMessageList();
                    } else {
                        this.actionPending = false;
                        this.actionPressed = false;
                    }
                } else if (this.frameTick < 5) {
                    paintMessageList();
                } else {
                    this.actionPending = false;
                }
            }
        }
    }

    /**
     * Unit shop, with the same flow as the building menu, for stackable items 0 to 3 at 1, 2, 3
     * and 5 of stats[1], capped at 99.
     */
    private void paintUnitMenu() {

        drawClippedImage(this.graphics, this.offsetX2, 39 + this.originY, this.background, this.offsetX2, 39 + this.originY, 120, 60);
        drawClippedImage(this.graphics, 13 + this.offsetX2, 101 + originY + 10, this.background, 13 + this.offsetX2, 101 + originY + 10, 97, 22);
        drawClippedImage(this.graphics, 73 + this.offsetX2, 30 + originY + 7, this.background, 73 + this.offsetX2, 30 + originY + 7, 45, 7);

        clipToScreen(graphics);
        graphics.setFont(titleFont);
        graphics.setColor(16777215);
        drawText(this.graphics, readLine(55), 45 + this.offsetX2, 4 + originY + 3, 20);

        graphics.setFont(smallFont);
        drawNumber(this.graphics, this.stats[1], 115 + offsetX2, 31 + originY + 7, false, 1);
        clipToScreen(graphics);
        int i = (this.selectedIndex * 24 + 13 + this.offsetX2);
        if (this.frameTick % 2 == 0) {
            drawClippedImage(this.graphics, i, 101 + originY + 10, this.icons[1], 147, 0, 23, 21);
        }

        if (this.selectedIndex == 0) {
            this.drawText(this.graphics, readLine(56), 60 + this.offsetX2, 40 + 10 + this.originY, 17);
            this.drawText(this.graphics, readLine(57), 60 + this.offsetX2, 60 + 10 + this.originY, 17);

            if (this.actionPending) {
                selectSlot(0);
                if (this.actionPressed) {
                    if ((this.stats[1] >= 1) && (this.itemCounts[0] < 99)) {
                        this.baseX2[this.progressPercent] = 0;
                        this.stats[1] -= 1;
                        this.itemCounts[0]++;
                        this.actionPending = false;
                        this.actionPressed = false;
                    } else if ((this.stats[1] < 1) && (this.frameTick < 5)) {
                        paintMessageList();
                    } else if ((this.itemCounts[0] >= 99) && (this.frameTick < 5)) {
                        paintMessageList();
                    } else {
                        this.actionPending = false;
                        this.actionPressed = false;
                    }
                } else if (this.frameTick < 5) {
                    paintMessageList();
                } else {
                    this.actionPending = false;
                }
            }
        } else if (this.selectedIndex == 1) {
            this.drawText(this.graphics, readLine(58), 60 + this.offsetX2, 40 + 10 + this.originY, 17);
            this.drawText(this.graphics, readLine(59), 60 + this.offsetX2, 40 + 30 + this.originY, 17);
            if (this.actionPending) {
                selectSlot(1);
                if (this.actionPressed) {
                    if ((this.stats[1] >= 2) && (this.itemCounts[1] < 99)) {
                        this.baseX2[this.progressPercent] = 1;
                        this.stats[1] -= 2;
                        this.itemCounts[1]++;
                        this.actionPending = false;
                        this.actionPressed = false;
                    } else if ((this.stats[1] < 2) && (this.frameTick < 5)) {
                        paintMessageList();
                    } else if ((this.itemCounts[1] >= 99) && (this.frameTick < 5)) {
                        paintMessageList();
                    } else {
                        this.actionPending = false;
                        this.actionPressed = false;
                    }
                } else if (this.frameTick < 5) {
                    paintMessageList();
                } else {
                    this.actionPending = false;
                }
            }
        } else if (this.selectedIndex == 2) {
            this.drawText(this.graphics, readLine(60), 60 + this.offsetX2, 40 + 10 + this.originY, 17);
            this.drawText(this.graphics, readLine(61), 60 + this.offsetX2, 40 + 30 + this.originY, 17);
            if (this.actionPending) {
                selectSlot(2);
                if (this.actionPressed) {
                    if ((this.stats[1] >= 3) && (this.itemCounts[2] < 99)) {
                        this.baseX2[this.progressPercent] = 2;
                        this.stats[1] -= 3;
                        this.itemCounts[2]++;
                        this.actionPending = false;
                        this.actionPressed = false;
                    } else if ((this.stats[1] < 3) && (this.frameTick < 5)) {
                        paintMessageList();
                    } else if ((this.itemCounts[2] >= 99) && (this.frameTick < 5)) {
                        paintMessageList();
                    } else {
                        this.actionPending = false;
                        this.actionPressed = false;
                    }
                } else if (this.frameTick < 5) {
                    paintMessageList();
                } else {
                    this.actionPending = false;
                }

            }
        } else if (this.selectedIndex == 3) {
            this.drawText(this.graphics, readLine(62), 60 + this.offsetX2, 40 + 10 + this.originY, 17);
            this.drawText(this.graphics, readLine(63), 60 + this.offsetX2, 40 + 30 + this.originY, 17);

            if (this.actionPending) {
                selectSlot(3);
                if (this.actionPressed) {
                    if ((this.stats[1] >= 5) && (this.itemCounts[3] < 99)) {
                        this.baseX2[this.progressPercent] = 3;
                        this.stats[1] -= 5;
                        this.itemCounts[3]++;
                        this.actionPending = false;
                        this.actionPressed = false;
                    } else if ((this.stats[1] < 5) && (this.frameTick < 5)) {
                        paintMessageList();
                    } else if ((this.itemCounts[3] >= 99) && (this.frameTick < 5)) {
                        paintMessageList();
                    } else {
                        this.actionPending = false;
                        this.actionPressed = false;
                    }
                } else if (this.frameTick < 5) {
                    paintMessageList();
                } else {
                    this.actionPending = false;
                }
            }
        }

    }

    /**
     * Upgrade shop with five tracks of four levels. levelIndices[t] (0 to 3) picks the text, the
     * id and the price of the next upgrade on track t.
     */
    private void paintUpgradeMenu() {

        drawClippedImage(this.graphics, this.offsetX2, 39 + this.originY, this.background, this.offsetX2, 39 + this.originY, 120, 60);
        // Only the regions drawn over are restored from the background, not the whole screen. The
        // slot strip here is 117 pixels wide to hold five slots.
        drawClippedImage(this.graphics, 3 + this.offsetX2, 101 + originY + 10, this.background, 3 + this.offsetX2, 101 + originY + 10, 117, 22);
        drawClippedImage(this.graphics, 73 + this.offsetX2, 30 + originY + 7, this.background, 73 + this.offsetX2, 30 + originY + 7, 45, 7);

        clipToScreen(graphics);
        graphics.setFont(titleFont);

        drawText(this.graphics, readLine(64), 45 + this.offsetX2, 4 + originY + 3, 20);

        graphics.setFont(smallFont);
        // The first track's icon is cut from icons[1] at source x 21 times its level (0, 21, 42,
        // 63).
        if (this.levelIndices[0] == 0) {
            drawClippedImage(this.graphics, 4 + offsetX2, 101 + originY + 10, this.icons[1], 0, 0, 21, 21);
        } else if (this.levelIndices[0] == 1) {
            drawClippedImage(this.graphics, 4 + offsetX2, 102 + originY + 10, this.icons[1], 21, 0, 21, 21);
        } else if (this.levelIndices[0] == 2) {
            drawClippedImage(this.graphics, 3 + offsetX2, 101 + originY + 10, this.icons[1], 42, 0, 21, 21);
        } else if (this.levelIndices[0] == 3) {
            drawClippedImage(this.graphics, 3 + offsetX2, 101 + originY + 10, this.icons[1], 63, 0, 21, 21);
        }

        drawNumber(this.graphics, this.stats[1], 115 + offsetX2, 31 + originY + 7, false, 1);
        clipToScreen(graphics);
        // Five slots sit 23 pixels apart from x 3; for example, selectedIndex 4 puts the cursor at
        // 95 + offsetX2.
        int i = (this.selectedIndex * 23 + 3 + this.offsetX2);
        if (this.frameTick % 2 == 0) {
            drawClippedImage(this.graphics, i, 101 + originY + 10, this.icons[1], 147, 0, 23, 21);
        }
        graphics.setFont(this.smallFont);
        if (this.selectedIndex == 0) {
            if (this.levelIndices[0] == 0) {
                drawText(this.graphics, readLine(65), 60 + this.offsetX2, 40 + 5 + this.originY, 17);
                drawText(this.graphics, readLine(66), 60 + this.offsetX2, 40 + 23 + this.originY, 17);
                // Anchor 20 (TOP | LEFT) starts this third line at x 35 instead of centring it
                // like the two above (anchor 17, TOP | HCENTER).
                drawText(this.graphics, readLine(67), 40 - 5 + this.offsetX2, 40 + 40 + this.originY, 20);
            } else if (this.levelIndices[0] == 1) {
                drawText(this.graphics, readLine(68), 60 + this.offsetX2, 40 + 5 + this.originY, 17);
                drawText(this.graphics, readLine(69), 60 + this.offsetX2, 40 + 23 + this.originY, 17);
                drawText(this.graphics, readLine(70), 40 - 5 + this.offsetX2, 40 + 40 + this.originY, 20);
            } else if (this.levelIndices[0] == 2) {
                drawText(this.graphics, readLine(71), 60 + this.offsetX2, 40 + 5 + this.originY, 17);
                drawText(this.graphics, readLine(72), 60 + this.offsetX2, 40 + 23 + this.originY, 17);
                drawText(this.graphics, readLine(73), 40 - 5 + this.offsetX2, 40 + 40 + this.originY, 20);
            } else if (this.levelIndices[0] == 3) {
                drawText(this.graphics, readLine(74), 60 + this.offsetX2, 40 + 5 + this.originY, 17);
                drawText(this.graphics, readLine(75), 60 + this.offsetX2, 40 + 23 + this.originY, 17);
                drawText(this.graphics, readLine(76), 40 - 5 + this.offsetX2, 40 + 40 + this.originY, 20);
            }
            if (this.actionPending) {
                // Track t at level L is item 8 + 4t + L and costs bonuses[4t + L]; for example,
                // track 2 at level 1 is item 17 at bonuses[9]. Each upgrade is owned at most once:
                // its count is set to 1, and a purchase is refused while the count is above 0.
                selectSlot(8 + this.levelIndices[0]);
                // Not pressed means selectSlot found neither this id nor an empty slot among the
                // five. The list is shown until frameTick reaches 5, and then the request is
                // dropped.
                if (!this.actionPressed) {
                    if (this.frameTick < 5) {
                        paintMessageList();
                    } else {
                        this.actionPending = false;
                    }
                } else if ((this.stats[1] >= this.bonuses[this.levelIndices[0]]) && (this.itemCounts[8 + this.levelIndices[0]] == 0)) {
                    this.stats[1] -= this.bonuses[this.levelIndices[0]];
                    this.baseX2[this.progressPercent] = (8 + this.levelIndices[0]);
                    this.itemCounts[8 + this.levelIndices[0]] = 1;
                    this.actionPending = false;
                    this.actionPressed = false;
                    // The level stops at 3. After a track's last upgrade is bought, the same id
                    // stays selected and every further press is refused as already owned.
                    if (this.levelIndices[0] < 3) {
                        this.levelIndices[0]++;
                    }
                } else if ((this.stats[1] < this.bonuses[this.levelIndices[0]]) && (this.frameTick < 5)) {
                    paintMessageList();
                } else if ((this.itemCounts[8 + this.levelIndices[0]] > 0) && (this.frameTick < 5)) {
                    paintMessageList();
                } else {
                    this.actionPending = false;
                    this.actionPressed = false;
                }
            }
        } else if (this.selectedIndex == 1) {
            if (this.levelIndices[1] == 0) {
                drawText(this.graphics, readLine(77), 60 + this.offsetX2, 40 + 10 + this.originY, 17);
                drawText(this.graphics, readLine(78), 60 + this.offsetX2, 40 + 30 + this.originY, 17);
            } else if (this.levelIndices[1] == 1) {
                drawText(this.graphics, readLine(79), 60 + this.offsetX2, 40 + 10 + this.originY, 17);
                drawText(this.graphics, readLine(80), 60 + this.offsetX2, 40 + 30 + this.originY, 17);
            } else if (this.levelIndices[1] == 2) {
                drawText(this.graphics, readLine(81), 60 + this.offsetX2, 40 + 10 + this.originY, 17);
                drawText(this.graphics, readLine(82), 60 + this.offsetX2, 40 + 30 + this.originY, 17);
            } else if (this.levelIndices[1] == 3) {
                drawText(this.graphics, readLine(83), 60 + this.offsetX2, 40 + 10 + this.originY, 17);
                drawText(this.graphics, readLine(84), 60 + this.offsetX2, 40 + 30 + this.originY, 17);
            }
            if (this.actionPending) {
                selectSlot(12 + this.levelIndices[1]);
                if (!this.actionPressed) {
                    if (this.frameTick < 5) {
                        paintMessageList();
                    } else {
                        this.actionPending = false;
                    }
                } else if ((this.stats[1] >= this.bonuses[4 + this.levelIndices[1]]) && (this.itemCounts[12 + this.levelIndices[1]] == 0)) {
                    this.stats[1] -= this.bonuses[4 + this.levelIndices[1]];
                    this.baseX2[this.progressPercent] = (12 + this.levelIndices[1]);
                    this.itemCounts[12 + this.levelIndices[1]] = 1;
                    this.actionPending = false;
                    this.actionPressed = false;
                    if (this.levelIndices[1] < 3) {
                        this.levelIndices[1]++;
                    }
                } else if ((this.stats[1] < this.bonuses[4 + this.levelIndices[1]]) && (this.frameTick < 5)) {
                    paintMessageList();
                } else if ((this.itemCounts[12 + this.levelIndices[1]] > 0) && (this.frameTick < 5)) {
                    paintMessageList();
                } else {
                    this.actionPending = false;
                    this.actionPressed = false;
                }
            }
        } else if (this.selectedIndex == 2) {
            if (this.levelIndices[2] == 0) {
                drawText(this.graphics, readLine(85), 60 + this.offsetX2, 40 + 10 + this.originY, 17);
                drawText(this.graphics, readLine(86), 60 + this.offsetX2, 40 + 30 + this.originY, 17);
            } else if (this.levelIndices[2] == 1) {
                drawText(this.graphics, readLine(87), 60 + this.offsetX2, 40 + 10 + this.originY, 17);
                drawText(this.graphics, readLine(88), 60 + this.offsetX2, 40 + 30 + this.originY, 17);
            } else if (this.levelIndices[2] == 2) {
                drawText(this.graphics, readLine(89), 60 + this.offsetX2, 40 + 10 + this.originY, 17);
                drawText(this.graphics, readLine(90), 60 + this.offsetX2, 40 + 30 + this.originY, 17);
            } else if (this.levelIndices[2] == 3) {
                drawText(this.graphics, readLine(91), 60 + this.offsetX2, 40 + 10 + this.originY, 17);
                drawText(this.graphics, readLine(92), 60 + this.offsetX2, 40 + 30 + this.originY, 17);
            }
            if (this.actionPending) {
                selectSlot(16 + this.levelIndices[2]);
                if (!this.actionPressed) {
                    if (this.frameTick < 5) {
                        paintMessageList();
                    } else {
                        this.actionPending = false;
                    }
                } else if ((this.stats[1] >= this.bonuses[8 + this.levelIndices[2]]) && (this.itemCounts[16 + this.levelIndices[2]] == 0)) {
                    this.stats[1] -= this.bonuses[8 + this.levelIndices[2]];
                    this.baseX2[this.progressPercent] = (16 + this.levelIndices[2]);
                    this.itemCounts[16 + this.levelIndices[2]] = 1;
                    this.actionPending = false;
                    this.actionPressed = false;
                    if (this.levelIndices[2] < 3) {
                        this.levelIndices[2]++;
                    }
                } else if ((this.stats[1] < this.bonuses[8 + this.levelIndices[2]]) && (this.frameTick < 3)) {
                    paintMessageList();
                } else if ((this.itemCounts[16 + this.levelIndices[2]] > 0) && (this.frameTick < 3)) {
                    paintMessageList();
                } else {
                    this.actionPending = false;
                    this.actionPressed = false;
                }
            }
        } else if (this.selectedIndex == 3) {
            if (this.levelIndices[3] == 0) {
                drawText(this.graphics, readLine(93), 60 + this.offsetX2, 40 + 10 + this.originY, 17);
                drawText(this.graphics, readLine(94), 60 + this.offsetX2, 40 + 30 + this.originY, 17);
            } else if (this.levelIndices[3] == 1) {
                drawText(this.graphics, readLine(95), 60 + this.offsetX2, 40 + 10 + this.originY, 17);
                drawText(this.graphics, readLine(96), 60 + this.offsetX2, 40 + 30 + this.originY, 17);
            } else if (this.levelIndices[3] == 2) {
                drawText(this.graphics, readLine(97), 60 + this.offsetX2, 40 + 10 + this.originY, 17);
                drawText(this.graphics, readLine(98), 60 + this.offsetX2, 40 + 30 + this.originY, 17);
            } else if (this.levelIndices[3] == 3) {
                drawText(this.graphics, readLine(99), 60 + this.offsetX2, 40 + 10 + this.originY, 17);
                drawText(this.graphics, readLine(100), 60 + this.offsetX2, 40 + 30 + this.originY, 17);
            }
            if (this.actionPending) {
                selectSlot(20 + this.levelIndices[3]);
                if (!this.actionPressed) {
                    if (this.frameTick < 5) {
                        paintMessageList();
                    } else {
                        this.actionPending = false;
                    }
                } else if ((this.stats[1] >= this.bonuses[12 + this.levelIndices[3]]) && (this.itemCounts[20 + this.levelIndices[3]] == 0)) {
                    this.stats[1] -= this.bonuses[12 + this.levelIndices[3]];
                    this.baseX2[this.progressPercent] = (20 + this.levelIndices[3]);
                    this.itemCounts[20 + this.levelIndices[3]] = 1;
                    this.actionPending = false;
                    this.actionPressed = false;
                    if (this.levelIndices[3] < 3) {
                        this.levelIndices[3]++;
                    }
                } else if ((this.stats[1] < this.bonuses[12 + this.levelIndices[3]]) && (this.frameTick < 5)) {
                    paintMessageList();
                } else if ((this.itemCounts[20 + this.levelIndices[3]] > 0) && (this.frameTick < 5)) {
                    paintMessageList();
                } else {
                    this.actionPending = false;
                    this.actionPressed = false;
                }
            }
        } else if (this.selectedIndex == 4) {
            if (this.levelIndices[4] == 0) {
                drawText(this.graphics, readLine(101), 60 + this.offsetX2, 40 + 10 + this.originY, 17);
                drawText(this.graphics, readLine(102), 60 + this.offsetX2, 40 + 30 + this.originY, 17);
            } else if (this.levelIndices[4] == 1) {
                drawText(this.graphics, readLine(103), 60 + this.offsetX2, 40 + 10 + this.originY, 17);
                drawText(this.graphics, readLine(104), 60 + this.offsetX2, 40 + 30 + this.originY, 17);
            } else if (this.levelIndices[4] == 2) {
                drawText(this.graphics, readLine(105), 60 + this.offsetX2, 40 + 10 + this.originY, 17);
                drawText(this.graphics, readLine(106), 60 + this.offsetX2, 40 + 30 + this.originY, 17);
            } else if (this.levelIndices[4] == 3) {
                drawText(this.graphics, readLine(107), 60 + this.offsetX2, 40 + 10 + this.originY, 17);
                drawText(this.graphics, readLine(108), 60 + this.offsetX2, 40 + 30 + this.originY, 17);
            }
            if (this.actionPending) {
                selectSlot(24 + this.levelIndices[4]);
                if (this.actionPressed) {
                    if ((this.stats[1] >= this.bonuses[16 + this.levelIndices[4]]) && (this.itemCounts[24 + this.levelIndices[4]] == 0)) {
                        this.stats[1] -= this.bonuses[16 + this.levelIndices[4]];
                        this.baseX2[this.progressPercent] = (24 + this.levelIndices[4]);
                        this.itemCounts[24 + this.levelIndices[4]] = 1;
                        this.actionPending = false;
                        this.actionPressed = false;
                        if (this.levelIndices[4] < 3) {
                            this.levelIndices[4]++;
                        }
                    } else if ((this.stats[1] < this.bonuses[16 + this.levelIndices[4]]) && (this.frameTick < 5)) {
                        paintMessageList();
                    } else if ((this.itemCounts[24 + this.levelIndices[4]] > 0) && (this.frameTick < 5)) {
                        paintMessageList();
                    } else {
                        this.actionPending = false;
                        this.actionPressed = false;
                    }
                } else if (this.frameTick < 5) {
                    paintMessageList();
                } else {
                    this.actionPending = false;
                }
            }
        }

    }

    /**
     * Shows one page of the static lines vector inside a panel: up to linesPerPage entries
     * starting at linesPerPage * pageIndex, stopping at itemCount. For example, linesPerPage 3,
     * pageIndex 1 and itemCount 4 show only entry 3.
     */
    private void paintMessageList() {
        graphics.setColor(0);
        drawHighlightedPanel(4 + this.offsetX2, 41 + this.originY, 112, 56);
        for (int i = 1; i < this.linesPerPage + 1; i++) {
            if (i + this.linesPerPage * pageIndex < this.itemCount + 1) {
                currentItem = (String) lines.elementAt(i + this.linesPerPage * pageIndex - 1);
                // Rows sit 15 pixels apart from y 75 + listTop. Anchor 0x11 is TOP | HCENTER,
                // which centres each line on x 60 + offsetX2. currentItem is static and keeps the
                // last line drawn.
                this.drawText(this.graphics, currentItem, 60 + this.offsetX2, 35 + 25 + (i * 15) + this.listTop, 0x11);
            }
        }

    }

    // Finds the slot already holding this item, or else the first empty slot
    private void selectSlot(int value) {
        // The scan stops at the first of the five slots that either holds value or is empty,
        // whichever comes first, so an empty slot ahead of a matching one is chosen. If neither is
        // found, progressPercent and actionPressed keep their old values.
        for (int i = 0; i < 5; i++) {
            if (this.baseX2[i] == value) {
                this.actionPressed = true;
                this.progressPercent = i;
                break;
            } else if (this.baseX2[i] == -1) {
                this.progressPercent = i;
                this.actionPressed = true;
                break;
            }
        }
    }

    // Attempts to buy the item at the given index
    private void tryPurchase(int index) {
        // stats[0] is only a threshold compared with itemValues; only itemPrices is taken from
        // stats[1]. loadHalfImages runs before the switch to state 10, and lastSelected records
        // selectedIndex at the moment of purchase.
        if ((this.stats[0] >= itemValues[index]) && (this.stats[1] >= itemPrices[index])) {
            loadHalfImages();
            this.stats[1] -= itemPrices[index];
            lastSelected = selectedIndex;
            state = 10;
            busy = true;
        } else if (this.stats[0] < itemValues[index]) {
            this.dialogMode = 1;
            // The dialog is drawn while frameTick is below 5, counting from -1 here.
            this.frameTick = (byte) -1;
        } else if (this.stats[1] < itemPrices[index]) {
            this.dialogMode = 2;
            this.frameTick = (byte) -1;
        }
    }

}
