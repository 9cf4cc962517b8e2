/*
 * Drives the game from the title into the help pages and then the About screen, checking that
 * paging stops at both ends, that the page index resets on leaving, and which string table is
 * loaded at each step. The About screen loads its own table and shows the suite's name and version
 * above its text; leaving it brings back the English table.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 4: the help pages and the About text (about_xx.ptf with the suite's name and version). */
public class Job04HelpAboutTest extends GameHarness {

    @Test
    public void helpPagesAndAboutWithNameAndVersion() throws Exception {
        toTitle();
        key(DOWN, FIRE);
        waitState(25);
        assertText(0, 240);
        int pages = g.totalPages;
        // Two presses more than the page count show that RIGHT stays on the last page.
        for (int i = 0; i < pages + 2; i++) {
            key(RIGHT);
        }
        assertEquals("paging stops at the last page", pages, g.pageIndex);
        key(LEFT);
        assertEquals(pages - 1, g.pageIndex);
        key(LSOFT);
        waitState(1);
        assertEquals(0, g.pageIndex);

        key(DOWN, DOWN, DOWN, FIRE);
        waitState(28);
        assertArrayEquals(resource("/about_en.ptf"), textData());
        assertEquals("X Inline", GameScreen.lines.get(0));
        assertEquals("ver 1.0.0", GameScreen.lines.get(1));
        assertText(2, 0);
        for (int i = 0; i < g.totalPages; i++) {
            key(RIGHT);
        }
        assertEquals(g.totalPages, g.pageIndex);
        // Entry 32 is read through the private readLine, so it comes from the About table loaded
        // now.
        assertEquals("the About text's last line", call("readLine", 32), GameScreen.lines.lastElement());
        assertTrue("and the last page shows it", g.lineCount <= g.linesPerPage * (g.pageIndex + 1));
        key(LSOFT);
        waitState(1);
        assertArrayEquals("back on the title, the English table again", resource("/Inline_en.ptf"),
                textData());
        assertText(0, 1);
    }
}
