/*
 * Stand-in for the Nokia UI API interface com.nokia.mid.ui.DirectGraphics, which no registry
 * serves. Only the members the game calls.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {

    int FLIP_HORIZONTAL = 0x2000;

    /** Draws the whole image, mirrored left to right when manipulation is FLIP_HORIZONTAL. */
    void drawImage(Image img, int x, int y, int anchor, int manipulation);

    /** Fills the triangle with an 0xAARRGGBB colour, blended by its alpha. */
    void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor);
}
