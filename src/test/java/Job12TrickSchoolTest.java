import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 12: the trick school sells a lesson (10), the practice list (12) leads to practice (13). */
public class Job12TrickSchoolTest extends GameHarness {

    @Test
    public void learnTheFirstTrickThenPracticeIt() throws Exception {
        toTitle();
        toDayMenu(FIRE, FIRE);
        g.stats[0] = 5;   // level 5: the first lesson is open
        g.stats[1] = 100; // and affordable (30)
        key(UP, FIRE);
        waitState(5);
        assertText(0, 211);
        key(FIRE);
        waitState(10);
        assertEquals(70, g.stats[1]);
        assertNotNull("the lesson's images", g.halfImages);
        assertEquals(0, g.ridePhase);
        key(FIRE); // starts the sequence
        playLesson();
        assertTrue("trick learned", g.itemsOwned[3]);
        assertTrue("and saved", record("inline").startsWith(slashed(0, 5, 70, 80, 80, 80, 80, 0, 20, 0, 0, 0, 1)));
        key(RIGHT, '1');
        waitState(5);
        key(LSOFT);
        waitState(11);

        key(DOWN, FIRE);
        waitState(12);
        key(FIRE);
        waitState(13);
        assertEquals(0, g.selectedTrick);
        assertText(0, 0); // "Press any key", not the day menu's lines
        key(FIRE); // starts the sequence
        waitFor("the figures to move", () -> g.ridePhase > 6);
        key(LSOFT);
        waitState(11);
        assertFalse(g.halfImages != null);
    }

    /**
     * The key-sequence mini-game: each figure, in turn, takes the keys of a trick while its pose is
     * 7 or more; the left figure takes RIGHT for trick 0, the right one LEFT. Three tricks pass the lesson.
     */
    static void playLesson() {
        long end = System.currentTimeMillis() + 30000;
        while (g.lessonSuccesses < 3) {
            assertTrue("lesson not passed in time", System.currentTimeMillis() < end);
            if (g.ridePhase > 6 && g.rampSide < 2 && g.charWidths[g.rampSide] >= 7 && g.trickKeyIndex == 0
                    && g.rankScores[0] == 0) {
                tap(g.rampSide == 0 ? RIGHT : LEFT);
                frames(1);
            } else {
                Thread.yield();
            }
        }
        frames(2);
    }
}
