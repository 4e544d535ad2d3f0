/*
 * Stand-in for the Nokia UI API class com.nokia.mid.ui.FullCanvas, which no registry serves.
 * Only what the game uses: a Canvas that takes the whole screen, so the soft keys reach
 * keyPressed as -6 and -7.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
