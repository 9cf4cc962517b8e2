import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 17: the suite property "Cheat: on" gives a new game the cheat start stats. */
public class Job17CheatTest extends GameHarness {

    @BeforeClass
    public static void boot() throws Exception {
        start(jadWith("Cheat: on"));
    }

    @Test
    public void cheatStartStats() throws Exception {
        assertTrue(g.cheat);
        toTitle();
        key(FIRE, FIRE);
        waitState(2);
        assertArrayEquals(new int[] {40, 5000, 80, 80, 80, 80, 0, 20}, g.stats);
        assertTrue(record("inline").startsWith("0/40/5000/80/80/80/80/0/20/"));
    }
}
