/*
 * Stand-in for Nokia UI's com.nokia.mid.ui.FullCanvas, which no package registry serves. It is
 * compiled into the suite so that the game runs on any MIDP 2.0 emulator. Like the real one it is
 * a Canvas that takes the whole screen; the game calls nothing else of it.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
