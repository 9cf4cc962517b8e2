import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 10: the buy offer, the paid training, the encounter, and the roadside shops 6, 7 and 8. */
public class Job10StreetEventsTest extends GameHarness {

    @Test
    public void streetEventsAndShops() throws Exception {
        skate();
        key(DOWN);
        waitFor("the move", () -> !g.skaterBusy);
        key(DOWN);
        waitFor("the move", () -> !g.skaterBusy);
        assertEquals("the roadside column", 4, g.column);

        meet(6); // a shop: 1 enters
        key('1');
        waitState(6);
        key(FIRE); // item 4 costs 1
        waitFor("the purchase", () -> g.itemCounts[4] == 1);
        assertEquals(9, g.stats[1]);
        assertEquals(4, g.inventorySlots[0]);
        leaveShop();

        g.stats[1] = 60;
        meet(8); // the upgrade shop
        key('1');
        waitState(8);
        key(FIRE); // the first upgrade costs 50
        waitFor("the upgrade", () -> g.itemCounts[8] == 1);
        assertEquals(10, g.stats[1]);
        assertEquals(1, g.upgradeLevels[0]);
        leaveShop();

        g.stats[1] = 0;
        meet(7); // no money for the other shop
        key('1');
        waitState(7);
        key(FIRE);
        frames(6);
        assertEquals("nothing sold", 0, g.itemCounts[0]);
        assertEquals("no new slot", -1, g.inventorySlots[2]);
        leaveShop();

        g.stats[1] = 10;
        meet(2); // the buy offer: the special move
        key(RIGHT, '1');
        assertTrue(g.itemsOwned[2]);
        assertTrue(g.battleActive);
        key(LSOFT);
        assertFalse(g.battleActive);

        meet(4); // paid training, 1
        key(RIGHT, RIGHT, '1');
        assertEquals(9, g.stats[1]);
        assertTrue("training mode", g.battleActive);
        key(LSOFT);
        assertTrue("not before three tricks", g.battleActive);
        g.lessonTricks = 3;
        key(LSOFT);
        assertFalse(g.battleActive);

        // the encounter: someone right in front of the skater
        int col = g.column;
        g.flags[col] = false;
        g.cellX[col] = g.drawnX[5] - 10;
        g.cellKind[col] = 7;
        waitFor("the encounter", () -> g.eventKind == 10);
        assertEquals(0, g.skateSpeed);
        key(RIGHT, RIGHT, '1'); // pay
        assertEquals(4, g.menuStep);
        assertEquals(g.stepTimer == 0 ? 3 : 6, g.stats[1]);
        key(FIRE);
        assertEquals(0, g.eventKind);
        assertTrue("skating again", g.skateSpeed > 0);
    }

    /** Puts a roadside stop of this kind where the skater reaches it, and reaches for it. */
    static void meet(int kind) {
        waitFor("the skater to be free", () -> !g.skaterBusy && !g.flags[7] && g.playerPose < 7);
        g.flags[6] = false;
        g.spawnPending[1] = false;
        g.roadsideKind[1] = kind;
        // its right edge just past the skater: the reach window stays open for the most frames
        g.roadsideX[1] = g.gridX[g.lane][g.column] - g.hitWidths[kind + 7] + 1;
        key(DOWN);
        waitFor("the stop's offer", () -> g.flags[7] && g.eventKind == kind);
        assertEquals("stopped", 0, g.skateSpeed);
    }

    static void leaveShop() {
        key(LSOFT);
        waitState(4);
        assertEquals(0, g.eventKind);
        assertTrue("skating again", g.skateSpeed > 0);
    }
}
