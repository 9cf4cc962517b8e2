/*
 * Starts a new game over an existing save, checking the confirm step, the rewritten save and the
 * run of screens that follow.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 6: New game asks first when a save exists; story, night, briefing, day menu; the fresh game is saved. */
public class Job06NewGameTest extends GameHarness {

    /**
     * The save a new game writes, also used by Job13ContestTest to check the reset after the
     * ending.
     */
    static final String FRESH = slashed(0, 1, 10, 80, 80, 80, 80, 0, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);

    @Test
    public void newGameOverASaveAsksThenStartsFresh() throws Exception {
        toTitle();
        // Replaces the first three fields, so "0/1/10/" becomes "0/7/345/" and the old save
        // differs from a fresh one in its first two stats.
        String old = FRESH.replaceFirst("^0/1/10/", "0/7/345/");
        putRecord("inline", old);
        key(FIRE, FIRE); // Play, New game
        assertEquals("confirm: a save exists", 4, g.animPhase);
        key('2');
        assertEquals("back to the play list", 1, g.animPhase);
        assertEquals(old, record("inline"));
        key(FIRE, '1');
        waitState(2);
        assertEquals(FRESH, record("inline"));
        assertArrayEquals(new int[] {1, 10, 80, 80, 80, 80, 0, 20}, g.stats);
        assertText(0, 20);

        int pages = g.totalPages;
        // Runs pages + 1 times: pageIndex goes from 0 up to totalPages, and one more RIGHT leaves
        // the last page.
        for (int i = 0; i <= pages; i++) {
            assertEquals(2, g.state);
            key(RIGHT);
        }
        // Either state is accepted because the night screen may already have passed when this
        // check runs.
        waitFor("the night, then the briefing", () -> g.state == 14 || g.state == 3);
        waitState(3);
        assertText(0, 26);
        key(RIGHT);
        assertText(0, 27);
        key(RIGHT);
        waitState(11);
        assertText(0, 41);
    }
}
