import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

import org.junit.Test;

/** Job 1: startApp shows the GameScreen; splash, title intro with its track, then the language list. */
public class Job01StartTest extends GameHarness {

    @Test
    public void splashThenIntroThenLanguageListOnFirstRun() throws Exception {
        assertSame(((X_Inline) midlet).canvas, Display.getDisplay(midlet).getCurrent());
        assertEquals("logo splash first", -2, g.state);
        // Music on, as a saved "option" record would give it (the constructor has already read none).
        g.musicOn = true;
        g.musicOption = 1;

        intro();
        assertEquals("intro track loops", 0, g.midiPlayer.currentTrack);
        waitFor("the intro track to start", () -> g.midiPlayer.player != null && g.midiPlayer.player.getState() == Player.STARTED);
        assertNull("first run: no option record", record("option"));

        key('7');
        waitState(31);
        assertEquals(6, GameScreen.lines.size());
        assertEquals("the intro track stops", -1, g.midiPlayer.currentTrack);
        assertNotEquals(Player.STARTED, g.midiPlayer.player.getState());
    }
}
