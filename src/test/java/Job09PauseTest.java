/*
 * Opens the pause menu while skating and goes through its entries: resume, a delayed save, the
 * help pages, the options (saved on leaving), then quit to the title. Each submenu is shown as an
 * animPhase value with the menu still open.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 9: # pauses the skating: resume, save, help, options, quit to the title. */
public class Job09PauseTest extends GameHarness {

    @Test
    public void pauseMenuResumeSaveHelpOptionsQuit() throws Exception {
        skate();
        key(POUND);
        assertTrue("pause menu", g.pauseMenuOpen);
        assertEquals("stopped", 0, g.skateSpeed);
        key(FIRE); // resume
        assertFalse(g.pauseMenuOpen);
        assertEquals(1, g.skateSpeed);

        g.stats[1] = 77;
        key(POUND, DOWN, FIRE); // save
        assertEquals("Saving...", 1, g.animPhase);
        // While animPhase is 1 the store still holds the new game's money, 10, not the 77 set
        // above.
        assertTrue("not saved yet", record("inline").startsWith(slashed(0, g.stats[0], 10)));
        waitFor("the save", () -> g.animPhase == 0);
        assertTrue(record("inline").startsWith(slashed(0, g.stats[0], 77)));

        key(DOWN, FIRE); // help pages
        assertEquals(2, g.animPhase);
        assertText(0, 240);
        key(RIGHT);
        assertEquals(1, g.pageIndex);
        key(LSOFT);
        assertEquals(0, g.animPhase);

        key(DOWN, DOWN, DOWN, FIRE); // options
        assertEquals(3, g.animPhase);
        assertText(0, 8);
        key(FIRE); // music on
        key(DOWN, FIRE); // game speed 2 -> 3
        key(LSOFT);
        assertEquals(0, g.animPhase);
        assertTrue(g.pauseMenuOpen);
        // The fields read music on, game speed index 2 (FIRE raised it from 1), 0, then language
        // 1.
        assertEquals("options saved", "1/2/0/1/", record("option"));

        key(UP, FIRE); // quit
        waitState(1);
        assertFalse(g.pauseMenuOpen);
        assertText(0, 1);
    }
}
