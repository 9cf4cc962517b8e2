import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 13: the contest (15): rules, play, results (lost, then won); the final win leads to the ending (21), then the title (30). */
public class Job13ContestTest extends GameHarness {

    @Test
    public void loseThenWinTheFinalContest() throws Exception {
        toTitle();
        g.musicOn = true; // music on
        g.musicOption = 1;
        key(FIRE, FIRE);
        waitState(2);
        key(POUND);
        waitState(3);
        playTheFinal();
        g.contestClock = 1; // no score, in the last second
        waitFor("the results", () -> g.contestPhase != 1);
        assertEquals("lost", 2, g.contestPhase);
        assertText(0, 228); // "Not good enough this time..."
        key(RIGHT, FIRE);
        waitState(11);
        key(FIRE); // Go skating, then quit from the pause menu and continue the save
        waitState(4);
        key(POUND, UP, FIRE);
        waitState(1);
        key(FIRE, DOWN, FIRE);
        waitState(3);
        playTheFinal();

        int money = g.stats[1];
        g.stageTimes[3] = g.stageTimes[0] + 1; // a score just above the best rival's
        g.contestClock = 1;                      // in the last second
        waitFor("the results", () -> g.contestPhase != 1);
        assertEquals("the final won", 6, g.contestPhase);
        assertEquals(money + 400, g.stats[1]);

        key(RIGHT, FIRE);
        waitState(21);
        // the win track, once (the stand-in .mid files are identical: which track it is can't be heard)
        waitFor("the ending's track", GameHarness::playing);
        assertEquals(-1, g.midiPlayer.currentTrack);
        assertEquals("win.mid", g.midiPlayer.trackFiles[g.midiPlayer.loadedTrack]);

        String progressed = record("inline").replaceFirst("^0/1/10/", "0/43/999/");
        putRecord("inline", progressed);
        key(FIRE);
        waitState(30);
        assertEquals("the save is reset", Job06NewGameTest.FRESH, record("inline"));
        assertText(0, 1);
        key(FIRE);
        assertTrue("the title menu works", g.animPhase == 1);
    }

    /** From the briefing: the final's invitation, its rules, then play until the clock runs. */
    static void playTheFinal() throws Exception {
        g.contestEntry = 8; // the final's entry, bought on the street
        g.stats[0] = 43;  // at level 43
        key(RIGHT, RIGHT, RIGHT);
        assertText(0, 30); // the invitation
        key('1');
        waitState(15);
        assertEquals("rules", 0, g.contestPhase);
        key(RIGHT, RIGHT, RIGHT);
        assertEquals("play", 1, g.contestPhase);
        key(FIRE); // starts the sequence
        waitFor("the contest clock", () -> g.contestClock < 70);
    }
}
