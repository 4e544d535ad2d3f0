/*
 * Stand-in for the vendor font helper com.alcatelonetouchx.CanvasPlus, which no registry serves.
 * getFont gives the platform font of that face, style and size.
 */
package com.alcatelonetouchx;

import javax.microedition.lcdui.Font;

public class CanvasPlus {

    public static Font getFont(int face, int style, int size) {
        return Font.getFont(face, style, size);
    }
}
