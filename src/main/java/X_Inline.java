/*
 * MIDlet that builds the game canvas once, shows it whenever the app starts, and stops its music
 * on pause.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class X_Inline extends MIDlet {
	Display display;
	GameScreen canvas;
	
	public X_Inline() {
		  canvas = new GameScreen(this);
	}

	public final void startApp() {
		display = Display.getDisplay(this);
		display.setCurrent(canvas);
	}

	public final void pauseApp(){
		// false keeps the current track number rather than resetting it.
		canvas.midiPlayer.stopPlayback(false);
	}
    
	public final void destroyApp(boolean unconditional){
		notifyDestroyed();
	}
}
