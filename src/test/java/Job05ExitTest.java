/*
 * Opens the exit box from the title, cancels it with 2, opens it again and confirms with 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 5: Exit asks first; 2 cancels, 1 ends the MIDlet. */
public class Job05ExitTest extends GameHarness {

    @Test
    public void exitConfirmCancelThenQuit() throws Exception {
        toTitle();
        key(UP, FIRE); // Exit
        assertTrue("confirm box", g.exitConfirmOpen);
        key('2');
        assertFalse(g.exitConfirmOpen);
        assertEquals(1, g.state);
        key(FIRE);
        assertTrue(g.exitConfirmOpen);
        // Sent straight to the display: key() would then wait for frames from a MIDlet that is
        // ending.
        display.keyPressed('1');
        waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
