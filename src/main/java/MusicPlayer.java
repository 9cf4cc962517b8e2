import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * A worker thread waits on this object's monitor and starts the player whenever play() queues a
 * track.
 */
public final class MusicPlayer extends Thread implements PlayerListener {
    
    public Player player;
    public VolumeControl volumeControl = null;
    public Thread thread;
    
    public int currentTrack = -1;
    public String[] trackNames = { "intro.mid", "play.mid", "fail.mid", "win.mid" };
    public boolean trackQueued;
    public boolean running = true;
    public GameScreen game = null;
    public int loadedTrack = -1;
    public int volume = 0;
    
    public MusicPlayer(GameScreen game) {
        this.game = game;
        startThread();
    }
    
    private void startThread() {
        thread = new Thread(this);
        thread.start();
    }
    
    public final void playerUpdate(Player player, String event, Object data) { }
    
    public final void run() {
        do {
            // Wait until play() queues a track
            synchronized (this) {
                // The loop guards against waking up with nothing queued; the flag is only set
                // inside play() under the same lock.
                try { while (!trackQueued) wait(); }
                catch (Exception e) { }
            }
            synchronized (this) {
                try {
                    // The flag is cleared before start, so a start that throws waits for the
                    // next play() like one that succeeds.
                    trackQueued = false;
                    setVolume(1); player.start();
                }
                catch(Exception e) { }
            }
        } while(running);
    }
    
    private void loadTrack(int index) {
        try {
            player = Manager.createPlayer(
                getClass().getResourceAsStream("/" + trackNames[index]), "audio/midi");
            player.realize();
        }
        catch(Exception e) {
            // No player for this track: the last track's player must not play in its place.
            player = null;
        }
    }
    
    public final synchronized void play(int id, boolean repeat) {
        if(game.musicOption == 0) return;
        stopPlayback(true);
        // A track is loaded when another one is loaded; one that failed to load is not queued.
        if (loadedTrack != id) { loadTrack(id); loadedTrack = id; }
        if (player == null) return;
        trackQueued = true;
        // A loop count of -1 repeats the track indefinitely; currentTrack is recorded only for
        // repeating tracks.
        if (repeat) { player.setLoopCount(-1); currentTrack = id; }
        notify();
    }
    
    public final void stopPlayback(boolean clearCurrentTrackIndex) {
        if(game.musicOption == 0) return;
        try {
            if(clearCurrentTrackIndex) currentTrack = -1;
            // A null player or a failing stop is absorbed by the catch below.
            player.stop();
            player.deallocate();
        }
        catch (Exception e) { }
    }

    private void setVolume(int level) {
        if (player != null) {
            volumeControl = (VolumeControl)player.getControl("VolumeControl");
            if(volumeControl != null) {
                volumeControl.setLevel(level);
                // Level 1 gives 50; level 2 gives 100, which wraps to 0. The stored value is the
                // level the control actually accepted.
                volume = level  * 50;
                if (volume > 99) volume = 0;
                volume = volumeControl.setLevel(volume);
            }
        }
    }
        
}
