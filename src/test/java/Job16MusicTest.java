import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import javax.microedition.media.Player;

import org.junit.Test;

/**
 * Job 16: the intro, play and fail tracks by state through MidiPlayer; music off is silent. The
 * four stand-in .mid files are identical, so a track is known by currentTrack (looping tracks) and
 * by MidiPlayer loading a new Player for it.
 */
public class Job16MusicTest extends GameHarness {

    @Test
    public void tracksFollowTheStates() throws Exception {
        g.musicOn = true; // music on, as a saved option gives it
        g.musicOption = 1;
        intro();
        waitFor("the intro", GameHarness::playing);
        assertEquals(0, g.midiPlayer.currentTrack);
        Player intro = g.midiPlayer.player;
        putRecord("option", "1/1/0/1/");
        key(FIRE);
        waitState(1);
        assertFalse("the menu is quiet", playing());

        toDayMenu(FIRE, FIRE);
        key(FIRE);
        waitState(4);
        waitFor("the play track, loaded for skating", GameHarness::playing);
        assertEquals(1, g.midiPlayer.currentTrack);
        assertNotSame("the play track is loaded, not the intro's player again", intro, g.midiPlayer.player);

        Player play = g.midiPlayer.player;
        g.stats[2] = 1; // about to run out of strength
        waitState(20);
        waitFor("the fail track, loaded on game over", () -> playing() && g.midiPlayer.player != play);
        assertEquals("played once, not looped", -1, g.midiPlayer.currentTrack);
        assertEquals("fail.mid", g.midiPlayer.trackFiles[g.midiPlayer.loadedTrack]);
        waitFor("the game-over screen to take keys", () -> g.gameOverFrames >= 5);
        key(FIRE);
        waitState(1);

        // Music off from the pause options: skating is silent.
        toDayMenu(FIRE, FIRE, '1');
        key(FIRE);
        waitState(4);
        key(POUND, DOWN, DOWN, DOWN, FIRE); // pause, options
        key(FIRE, LSOFT); // music off, back to the pause list
        assertEquals(0, g.musicOption);
        key(FIRE); // resume
        assertFalse(g.pauseMenuOpen);
        frames(5);
        assertFalse(playing());
        assertEquals(-1, g.midiPlayer.currentTrack);
    }
}
