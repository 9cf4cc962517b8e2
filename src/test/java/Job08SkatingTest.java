/*
 * Skates one day through the harness: lane and column keys, the jump, the special move, the clock,
 * wear on the bars, the late-night warning and going home with 0. It then starts a new day and
 * sets strength low enough to reach game over. Clock and stat fields are set directly so the test
 * does not wait for real game hours.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 8: skating, its keys and clock, going home at night with 0, and game over when the bars run out. */
public class Job08SkatingTest extends GameHarness {

    @Test
    public void skateThroughTheDayGoHomeThenRunOutOfStrength() throws Exception {
        skate();
        assertEquals("the day starts at 9:00", 9, g.clockHour);
        assertEquals(0, g.lane);
        assertEquals(2, g.column);
        assertEquals(1, g.skateSpeed);

        key(LEFT); // inner lane, fast
        assertEquals(1, g.lane);
        assertEquals(3, g.skateSpeed);
        key(RIGHT); // outer lane, slow
        assertEquals(0, g.lane);
        assertEquals(1, g.skateSpeed);
        key(UP);
        assertEquals(1, g.column);
        waitFor("the move to end", () -> !g.skaterBusy);
        key(DOWN);
        assertEquals(2, g.column);
        waitFor("the move to end", () -> !g.skaterBusy);
        // keySeen is used because pose 6 lasts only a few frames and key() could miss it.
        keySeen(FIRE, "the jump", () -> g.playerPose == 6);
        waitFor("the landing", () -> !g.skaterBusy);
        // Set directly so key 1 has the special move to perform.
        g.itemsOwned[2] = true; // the special move, bought on the street
        key('1');
        assertEquals(4, g.trickVariant);
        waitFor("items and obstacles on the road", () -> {
            for (int t : g.cellKind) {
                if (t != -1) {
                    return true;
                }
            }
            return false;
        });

        // Setting minute 55 lets the hour roll over within the harness timeout.
        g.clockMinute = 55; // 9:55
        waitFor("10:00", () -> g.clockHour == 10);
        int bars = g.stats[2];
        waitFor("the bars to wear down", () -> g.stats[2] < bars);

        g.clockHour = 21;
        g.clockMinute = 55;
        waitFor("22:00", () -> g.clockHour == 22);
        frames(2);
        assertEquals("late-night warning", 1, g.nightPhase);

        // Values chosen so strength can take the +20 and stats[3] is close enough to its maximum,
        // stats[5], for the gain to be capped.
        g.stats[2] = 50;
        g.stats[3] = 75;
        key('0'); // go home
        assertEquals(14, g.state);
        String saved = record("inline");
        // The save begins with 0 and then the stats as they were when 0 was pressed.
        assertTrue(saved, saved.startsWith(slashed(0, g.stats[0], g.stats[1], g.stats[2], g.stats[3])));
        int strength = g.stats[2];
        waitState(3);
        assertEquals("a night's sleep: +20", strength + 20, g.stats[2]);
        assertEquals("capped at the bar's maximum", g.stats[5], g.stats[3]);

        key(RIGHT, RIGHT);
        waitState(11);
        key(FIRE);
        waitState(4);
        assertEquals("a new day", 9, g.clockHour);
        // With strength at 1, the next wear takes it to 0 or below, which leads to state 20.
        g.stats[2] = 1;
        waitState(20);
        assertTrue(g.stats[2] <= 0);
        waitFor("the game-over screen to take keys", () -> g.gameOverFrames >= 5);
        key(FIRE);
        waitState(1);
        assertText(0, 1);
    }
}
