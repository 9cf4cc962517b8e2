/*
 * Calls the game's methods by name through call and checks the rules the job tests rest on: the
 * slash-separated store records, the 68-slot save layout, options and speed delays, text lookup
 * and wrapping, key mapping, purchase refusals and the music player with music off. All tests
 * share one stopped game, so each sets the fields it reads.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, on a game stopped at the title (its thread ended, so nothing races). */
public class RulesTest extends GameHarness {

    /**
     * Clearing running and joining the game thread for up to five seconds ends the loop before any
     * test touches fields; setup fails if the thread is still alive.
     */
    @BeforeClass
    public static void stopTheGame() throws Exception {
        toTitle();
        g.running = false;
        g.gameThread.join(5000);
        assertFalse(g.gameThread.isAlive());
    }

    /**
     * With false, persistRecord loads the named store into optionValues and returns whether it
     * did; with true it writes. A missing store gives false and leaves the values alone, and a
     * second write replaces the first.
     */
    @Test
    public void persistRecordFormatOneRecordMissingOrBroken() throws Exception {
        deleteStore("option");
        g.optionValues = new int[] {7, 8, 9, 10};
        assertFalse("no store: nothing loaded", (Boolean) call("persistRecord", false, "option"));
        assertArrayEquals(new int[] {7, 8, 9, 10}, g.optionValues);

        g.optionValues = new int[] {1, 2, 0, 6};
        assertTrue((Boolean) call("persistRecord", true, "option"));
        g.optionValues = new int[] {1, 0, 1, 4};
        call("persistRecord", true, "option");
        assertEquals("one record, the last", "1/0/1/4/", record("option"));
        g.optionValues = new int[4];
        assertTrue((Boolean) call("persistRecord", false, "option"));
        assertArrayEquals(new int[] {1, 0, 1, 4}, g.optionValues);

        // The inline store writes from inlineState: 67 zeros then -5 show each slot gets its own
        // field and slash, and a negative value keeps its sign.
        g.inlineState = new int[68];
        g.inlineState[67] = -5;
        call("persistRecord", true, "inline");
        assertTrue(record("inline").matches("(0/){67}-5/"));

        // a broken record is abandoned whole: the options are not half updated
        for (String broken : new String[] {"1/2/3", "1/x/3/4/", ""}) {
            putRecord("option", broken);
            call("persistRecord", false, "option");
            assertArrayEquals(new int[] {1, 0, 1, 4}, g.optionValues);
        }
    }

    /**
     * saveInlineState lays the game out in 68 slots: slot 0 stays 0, stats fill 1 to 8, itemsOwned
     * 9 to 18 as 1 or 0, inventorySlots 19 to 28, equipped 29 to 33, upgradeLevels 34 to 38,
     * itemCounts 39 to 66 and score 67; itemCounts[4], for example, lands in slot 43.
     */
    @Test
    public void inlineStateRoundTripsThe68SlotLayout() throws Exception {
        deleteStore("inline");
        g.stats = new int[] {3, 250, 41, 42, 90, 92, 17, 60};
        g.itemsOwned = new boolean[] {true, false, true, false, false, false, false, false, false, true};
        g.inventorySlots = new int[] {4, 8, 12, -1, -1, -1, -1, -1, -1, -1};
        g.equipped = new int[] {11, -1, 2, -1, 5};
        g.upgradeLevels = new int[] {1, 0, 3, 0, 2};
        g.itemCounts = new int[28];
        g.itemCounts[4] = 5;
        g.itemCounts[27] = 9;
        g.score = 1234;
        assertTrue((Boolean) call("saveInlineState"));

        int[] expected = new int[68];
        System.arraycopy(g.stats, 0, expected, 1, 8);
        expected[9] = expected[11] = expected[18] = 1;
        System.arraycopy(g.inventorySlots, 0, expected, 19, 10);
        System.arraycopy(g.equipped, 0, expected, 29, 5);
        System.arraycopy(g.upgradeLevels, 0, expected, 34, 5);
        expected[39 + 4] = 5;
        expected[39 + 27] = 9;
        expected[67] = 1234;
        assertEquals(slashed(expected), record("inline"));

        // Nulling the arrays shows that loadInlineState builds each of them from the record
        // instead of filling existing ones.
        g.stats = null;
        g.itemsOwned = null;
        g.inventorySlots = g.equipped = g.upgradeLevels = g.itemCounts = null;
        g.score = 0;
        g.inlineState = new int[68];
        assertTrue((Boolean) call("loadInlineState"));
        assertArrayEquals(new int[] {3, 250, 41, 42, 90, 92, 17, 60}, g.stats);
        assertArrayEquals(new boolean[] {true, false, true, false, false, false, false, false, false, true}, g.itemsOwned);
        assertArrayEquals(new int[] {4, 8, 12, -1, -1, -1, -1, -1, -1, -1}, g.inventorySlots);
        assertArrayEquals(new int[] {11, -1, 2, -1, 5}, g.equipped);
        assertArrayEquals(new int[] {1, 0, 3, 0, 2}, g.upgradeLevels);
        assertEquals(9, g.itemCounts[27]);
        assertEquals(1234, g.score);

        expected[9] = 2; // only a stored 1 means owned
        putRecord("inline", slashed(expected));
        call("loadInlineState");
        assertFalse(g.itemsOwned[0]);
    }

    /**
     * The option record holds musicOn, gameSpeed, autoRepeat and language in that order, flags as
     * 1 or 0. With no store loadOptions returns false, leaving musicOption 0 and gameSpeed 1; a
     * stored musicOn gives musicOption 1.
     */
    @Test
    public void optionsSaveAndLoad() throws Exception {
        deleteStore("option");
        g.musicOn = false;
        assertFalse("no saved options", (Boolean) call("loadOptions"));
        assertEquals(0, g.musicOption);
        assertEquals(1, g.gameSpeed);

        g.musicOn = true;
        g.gameSpeed = 2;
        g.autoRepeat = true;
        g.language = 5;
        call("saveOptions");
        assertEquals("1/2/1/5/", record("option"));

        g.musicOn = g.autoRepeat = false;
        g.musicOption = 0;
        g.gameSpeed = 0;
        g.language = 1;
        assertTrue("the next start restores them", (Boolean) call("loadOptions"));
        assertTrue(g.musicOn);
        assertEquals("music on", 1, g.musicOption);
        assertEquals(2, g.gameSpeed);
        assertEquals(50, delayMs());
        assertTrue(g.autoRepeat);
        assertEquals(5, g.language);

        // Each speed step halves the frame delay: 0 gives 200 ms, 1 gives 100 and 2 gives 50.
        int[][] speeds = {{0, 200}, {1, 100}, {2, 50}};
        for (int[] s : speeds) {
            putRecord("option", "0/" + s[0] + "/0/1/");
            call("loadOptions");
            assertEquals(s[0], g.gameSpeed);
            assertEquals(s[1], delayMs());
            assertEquals("music off", 0, g.musicOption);
        }
    }

    /**
     * loadResource makes a table current for readLine; indices 0 to 256 of each Inline_ table and
     * 0 to 32 of each about_ table must give a string, and the seven language entries non-empty
     * ones.
     */
    @Test
    public void readLineGivesTextAtEveryIndexTheGameReads() throws Exception {
        String[] langs = {"en", "fr", "de", "es", "it", "nl"};
        for (String lang : langs) {
            call("loadResource", "Inline_" + lang);
            for (int i = 0; i <= 256; i++) {
                assertNotNull("Inline_" + lang + " entry " + i, call("readLine", i));
            }
            call("loadResource", "about_" + lang);
            for (int i = 0; i <= 32; i++) {
                assertNotNull("about_" + lang + " entry " + i, call("readLine", i));
            }
        }
        call("loadResource", "language");
        for (int i = 0; i <= 6; i++) {
            assertTrue("language entry " + i, ((String) call("readLine", i)).length() > 0);
        }
        call("loadResource", "Inline_en");
        assertEquals("Play", call("readLine", 1));
    }

    @Test
    public void wrapTextAndMeasureWidth() throws Exception {
        // "ab" measures 12, so each of its letters is 6 wide, while '@' is 3 and an accented
        // letter 6.
        assertEquals(0, call("measureWidth", ""));
        assertEquals(12, call("measureWidth", "ab"));
        assertEquals("'@' is the narrow glyph", 3, call("measureWidth", "@"));
        assertEquals(6, call("measureWidth", "\u00e9"));

        // wrapText empties the vector first; with the last argument true, text within the limit
        // stays one piece.
        Vector<Object> v = new Vector<>();
        v.add("old");
        call("wrapText", v, "fits in one", 100, true);
        assertEquals("cleared first, then one piece", 1, v.size());
        assertEquals("fits in one", v.get(0));

        String text = "the quick brown fox jumps over the lazy dog again";
        // With limit 60 and the flag false, the pieces from index 1 on are each under 60 wide and
        // rejoin to the exact text, so nothing is dropped at a break.
        call("wrapText", v, text, 60, false);
        assertTrue(v.size() > 3);
        StringBuilder joined = new StringBuilder();
        for (int i = 1; i < v.size(); i++) {
            String piece = (String) v.get(i);
            assertTrue("'" + piece + "' narrower than 60", (Integer) call("measureWidth", piece) < 60);
            joined.append(piece);
        }
        assertEquals("nothing lost", text, joined.toString());
    }

    @Test
    public void mapKeyCode() throws Exception {
        // Each case is action, key code, result. Actions 1, 6, 2 and 5 pass through and action 8
        // gives 20. With action 0, -6 and 6 give 21, and -7 and 7 give 22; the other codes shown
        // return unchanged. Action 1 with -6 gives 1, so the action wins over a soft-key code.
        int[][] cases = {
            {1, 50, 1}, {6, 56, 6}, {2, 52, 2}, {5, 54, 5}, {8, -5, 20}, {8, 53, 20}, // game actions
            {0, -6, 21}, {0, 6, 21}, {0, -7, 22}, {0, 7, 22},                          // soft keys
            {0, 49, 49}, {0, 48, 48}, {0, 35, 35}, {0, 42, 42}, {9, 57, 57},           // raw codes
            {1, -6, 1},                                                               // action first
        };
        for (int[] c : cases) {
            assertEquals("action " + c[0] + " key " + c[1], c[2], call("mapKeyCode", c[0], c[1]));
        }
    }

    @Test
    public void lessonPurchaseWithTooLittleMoneyOrLevel() throws Exception {
        // Purchase 0 costs 30 at level 5, so 29 is one short: dialogMode becomes 2 and money and
        // state stay. At level 4, even 500 gives dialogMode 1, a refusal on level.
        g.stats = new int[] {5, 29, 80, 80, 80, 80, 0, 20};
        g.state = 5;
        g.dialogMode = 0;
        call("tryPurchase", 0); // costs 30 at level 5
        assertEquals("not enough money", 2, g.dialogMode);
        assertEquals(29, g.stats[1]);
        assertEquals(5, g.state);

        g.stats[0] = 4;
        g.stats[1] = 500;
        call("tryPurchase", 0);
        assertEquals("level too low", 1, g.dialogMode);
        assertEquals(500, g.stats[1]);
        assertEquals(5, g.state);
        // Puts state back to 1 so the shared game is not left in state 5.
        g.state = 1;
    }

    @Test
    public void midiPlayerWithMusicOff() throws Exception {
        // With musicOption 0, play then stopPlayback leave no Player, currentTrack -1 and nothing
        // queued.
        g.musicOption = 0; // music off
        assertNull("nothing was ever played", g.midiPlayer.player);
        g.midiPlayer.play(1, true);
        g.midiPlayer.stopPlayback(true);
        assertNull(g.midiPlayer.player);
        assertEquals(-1, g.midiPlayer.currentTrack);
        assertFalse(g.midiPlayer.trackQueued);
    }

    /**
     * Reads GameScreen's delayMs by reflection, since the field is not reachable from the test.
     */
    static int delayMs() throws Exception {
        java.lang.reflect.Field f = GameScreen.class.getDeclaredField("delayMs");
        f.setAccessible(true);
        return f.getInt(g);
    }
}
