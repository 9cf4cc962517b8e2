import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 3: the options screen from the title; the left soft key saves to the "option" store. */
public class Job03OptionsTest extends GameHarness {

    @Test
    public void musicSpeedAndLanguageAreSetAndSaved() throws Exception {
        toTitle();
        key(DOWN, DOWN, FIRE);
        waitState(26);
        assertText(0, 8);

        key(FIRE); // music on
        assertTrue(g.musicOn);
        assertEquals(1, g.musicOption);
        key(DOWN, FIRE); // game speed 2 -> 3
        assertEquals(2, g.gameSpeed);
        key(LEFT, LEFT); // 3 -> 2 -> 1
        assertEquals(0, g.gameSpeed);
        key(DOWN, FIRE); // language list
        waitState(31);
        key(DOWN, FIRE); // French, back to the options
        waitState(26);
        assertEquals(2, g.language);
        assertText(0, 8); // now from the French table

        key(LSOFT);
        waitState(1);
        assertEquals("1/0/0/2/", record("option"));

        // Skating runs at the chosen speed: speed 1 is a 200 ms frame delay.
        toDayMenu(FIRE, FIRE);
        key(FIRE);
        waitState(4);
        long t0 = System.nanoTime();
        frames(10);
        assertTrue("10 frames at speed 1", System.nanoTime() - t0 > 9 * 190_000_000L);
    }
}
