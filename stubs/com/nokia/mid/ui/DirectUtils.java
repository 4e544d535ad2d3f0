/*
 * Stand-in for the Nokia UI API class com.nokia.mid.ui.DirectUtils, which no registry serves.
 * getDirectGraphics wraps a MIDP Graphics: mirroring goes through drawRegion, a translucent
 * triangle is drawn as an image with an alpha channel.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils {

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
                if ((manipulation & FLIP_HORIZONTAL) != 0) {
                    g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_MIRROR, x, y, anchor);
                } else {
                    g.drawImage(img, x, y, anchor);
                }
            }

            public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor) {
                int alpha = argbColor >>> 24;
                if (alpha == 0) {
                    return;
                }
                if (alpha == 0xFF) {
                    g.setColor(argbColor & 0xFFFFFF);
                    g.fillTriangle(x1, y1, x2, y2, x3, y3);
                    return;
                }
                // The triangle goes into an ARGB image of its bounding box, which drawImage blends
                // under the current clip.
                int left = Math.min(x1, Math.min(x2, x3));
                int top = Math.min(y1, Math.min(y2, y3));
                int w = Math.max(x1, Math.max(x2, x3)) - left + 1;
                int h = Math.max(y1, Math.max(y2, y3)) - top + 1;
                int[] argb = new int[w * h];
                int[][] edges = {{x1, y1, x2, y2}, {x2, y2, x3, y3}, {x3, y3, x1, y1}};
                for (int y = top; y < top + h; y++) {
                    // A pixel is filled when its centre lies in the half-open span of the row, so
                    // two triangles sharing an edge cover each pixel once.
                    double centre = y + 0.5, from = Double.MAX_VALUE, to = -Double.MAX_VALUE;
                    for (int e = 0; e < 3; e++) {
                        int ax = edges[e][0], ay = edges[e][1], bx = edges[e][2], by = edges[e][3];
                        if (ay == by || centre < Math.min(ay, by) || centre >= Math.max(ay, by)) {
                            continue;
                        }
                        double x = ax + (bx - ax) * (centre - ay) / (by - ay);
                        from = Math.min(from, x);
                        to = Math.max(to, x);
                    }
                    for (int x = (int) Math.ceil(from - 0.5); x < Math.ceil(to - 0.5); x++) {
                        argb[(y - top) * w + x - left] = argbColor;
                    }
                }
                g.drawImage(Image.createRGBImage(argb, w, h, true), left, top, Graphics.TOP | Graphics.LEFT);
            }
        };
    }
}
