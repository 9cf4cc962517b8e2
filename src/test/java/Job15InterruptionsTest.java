/*
 * Interrupts the game by giving the display to a Form. hideNotify is expected to open the pause
 * menu, stop skating and stop the music while keeping its track. Handing the screen back keeps the
 * menu open until FIRE resumes. In the inventory the music instead stops and returns with the
 * screen. Finally pauseApp, called through the emulator's MIDlet access, stops playback and keeps
 * track 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 15: hideNotify/showNotify pause the skating and resume the music; pauseApp stops it and keeps the track. */
public class Job15InterruptionsTest extends GameHarness {

    @Test
    public void interruptionsPauseAndResume() throws Exception {
        toTitle();
        key(DOWN, DOWN, FIRE, FIRE, LSOFT); // options: music on
        assertEquals(1, g.musicOption);
        toDayMenu(FIRE, FIRE);
        key(FIRE);
        waitState(4);
        waitFor("the play track", GameHarness::playing);

        display.setCurrent(new Form("call")); // something else takes the screen
        waitFor("hideNotify", () -> g.pauseMenuOpen);
        assertEquals("skating paused", 0, g.skateSpeed);
        assertFalse("music stopped", playing());
        assertEquals("track kept", 1, g.midiPlayer.currentTrack);
        display.setCurrent(g);
        // A few frames pass, so a showNotify that closed the pause menu would show up in the next
        // assertion.
        frames(3);
        assertTrue("still in the pause menu", g.pauseMenuOpen);
        key(FIRE); // resume
        waitFor("the music again", GameHarness::playing);
        assertTrue(g.skateSpeed > 0);

        key(STAR); // the inventory, music on
        waitState(9);
        display.setCurrent(new Form("call"));
        waitFor("the music to stop", () -> !playing());
        display.setCurrent(g);
        waitFor("showNotify to resume the music", GameHarness::playing);
        assertEquals(1, g.midiPlayer.currentTrack);

        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        assertFalse(playing());
        assertEquals("pauseApp keeps the track", 1, g.midiPlayer.currentTrack);
    }
}
