import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 7: Continue loads the "inline" store and opens the briefing; without a save it says so. */
public class Job07ContinueTest extends GameHarness {

    @Test
    public void continueWithoutThenWithASave() throws Exception {
        toTitle();
        key(FIRE, DOWN, FIRE); // Play, Continue
        assertEquals("no saved game notice", 3, g.animPhase);
        waitFor("the notice to close", () -> g.animPhase == 1);
        assertEquals(1, g.state);

        int[] slots = new int[68];
        int[] stats = {12, 345, 50, 60, 84, 86, 7, 150};
        System.arraycopy(stats, 0, slots, 1, 8);
        slots[9 + 2] = 1;  // item 2 owned
        for (int i = 19; i < 29; i++) {
            slots[i] = -1;
        }
        slots[19] = 5;     // first slot holds item 5
        slots[39 + 5] = 3; // three of item 5
        slots[67] = 999;
        putRecord("inline", slashed(slots));

        key(FIRE);
        waitState(3);
        assertArrayEquals(stats, g.stats);
        assertTrue(g.itemsOwned[2]);
        assertEquals(5, g.inventorySlots[0]);
        assertEquals(3, g.itemCounts[5]);
        assertEquals(999, g.score);
        assertText(0, 26);
    }
}
