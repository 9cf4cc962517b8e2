import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer extends Thread implements PlayerListener {
	Thread thread;

	Player player;
	VolumeControl volumeControl = null;

	int currentTrack = -1;

	// location in jar of midi files
	String trackFiles[] = { "intro.mid", "play.mid", "fail.mid", "win.mid" };
	boolean trackQueued;

	boolean running = true;

	GameScreen game = null;

	// ...which track is loaded (-1 before the first)?
	int loadedTrack = -1;

	int volume = 0;
	
	public MidiPlayer( GameScreen game ) {
		this.game = game;

		// create the sound thread
		startThread();
	}

	public final void startThread() {
		// A separate Thread runs this object's run(); this Thread subclass itself is never
		// started.
		thread = new Thread( this );
		thread.start();
	}

	public final void playerUpdate( Player player, String event, Object eventData ) {}

	public final void run() {
		while (true) {
			try {

				synchronized( this ) {
					// The loop re-checks the flag, so a wakeup with no track queued goes back to
					// waiting.
					while ( trackQueued == false ) {

						// sleep this thread until track is queued
						wait();

					}
				}
			} catch ( Exception e ) { }

			try {

				// critical section
				synchronized( this ) {
					// Cleared before start so the next pass waits until play() queues again, even
					// when start throws.
					trackQueued = false;

					// play current track
					setVolume( 1 );
					player.start();
				}
			} catch ( Exception e ) { }

			if ( running == false ) break;
		}
	}

	public final void loadTrack( int track ) {
		// load the track to play
		try {
			// The track must index trackFiles (0 to 3); files are read from the jar root.
			player = Manager.createPlayer( this.getClass().getResourceAsStream( "/" + trackFiles[track] ), "audio/midi" );
			player.realize();

		} catch ( Exception e ) {
			// No player for this track: the last track's player must not play in its place.
			player = null;
		}
	}

	/*********************************************************************
	 * Description: Play a specific track.
	 * input: (int) track number (not id!) to play.
	 * output: null
	 *********************************************************************/
	public final synchronized void play( int track, boolean loop ) {
		
		// music disabled?
		if (game.musicOption == 0) return;

		// stop current track
		stopPlayback( true );

		// load the new track, if necessary
		if ( loadedTrack != track ) {
			loadTrack( track );

			loadedTrack = track;  // track now loaded
		}

		// a track that failed to load is not queued
		if ( player == null ) return;

		// queue the new track to be played
		trackQueued = true;

		if (loop) {
			// A loop count of -1 repeats the track indefinitely; only looping tracks set
			// currentTrack.
			player.setLoopCount( -1 );

			currentTrack = track;
		}

		// wake the sound thread
		notify();
	}

	/*********************************************************************
	 * Description: Stops music and releases the player's resources
	 * input: (boolean) also forget the current track
	 * output: null
	 *********************************************************************/
	public final void stopPlayback( boolean reset ) {
	
		// music disabled?
		if (game.musicOption == 0) return;
		
		// A null player (no track loaded yet, or a failed load) throws here and is swallowed.
		try {

			if (reset)
				currentTrack = -1;

			// stop playback
			player.stop();

			player.deallocate();
		} catch ( Exception e ) {
		}
	}

	/*********************************************************************
	 * Description: Set Volume. The level is set to vol, then to vol * 50
	 * (0 if that exceeds 99).
	 *********************************************************************/
	final void setVolume( int vol ) {
		if (player != null) {
			volumeControl = (VolumeControl) player.getControl( "VolumeControl" );

			if (volumeControl != null) {
				volumeControl.setLevel( vol );
				// For example, vol 1 gives 50, and vol 2 gives 100, which becomes 0.
				volume = vol * 50;

				if ( volume > 99 ) volume = 0;

				// Keeps the level the control reports it actually applied.
				volume = volumeControl.setLevel( volume );
			}
		}
	}
}
