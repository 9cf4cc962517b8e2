/*
 * Puts the clock at 23:55 while skating and follows the day's end: the saved inline record, twenty
 * points of rest added to stats 2 and 3, the next morning and the clock back at 9:00.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 14: at midnight the day ends: saved, the night (14), the next morning's briefing (3). */
public class Job14DayCycleTest extends GameHarness {

    @Test
    public void midnightEndsTheDay() throws Exception {
        skate();
        g.stats[2] = 30;
        g.stats[3] = 70;
        g.stats[6] = 5;
        g.clockHour = 23;
        g.clockMinute = 55;
        waitFor("the night", () -> g.state == 14);
        String saved = record("inline");
        assertTrue(saved, saved.matches("0/1/10/\\d+/\\d+/80/80/5/20/.*"));
        // Read once state 14 is reached, so the rest is measured from the night's starting values.
        int a = g.stats[2], b = g.stats[3];
        waitState(3);
        assertEquals("rested", a + 20, g.stats[2]);
        assertEquals("rested, up to the maximum", Math.min(b + 20, 80), g.stats[3]);
        // Which text line is expected depends on stepTimer: 26 when it is zero, otherwise 33.
        assertText(0, g.stepTimer == 0 ? 26 : 33);
        key(RIGHT, RIGHT);
        waitState(11);
        key(FIRE);
        waitState(4);
        assertEquals("9:00 again", 9, g.clockHour);
        assertEquals(0, g.clockMinute);
    }
}
