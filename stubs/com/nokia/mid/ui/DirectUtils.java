/*
 * Stand-in for the Nokia UI API class com.nokia.mid.ui.DirectUtils, which no registry serves.
 * getDirectGraphics wraps a MIDP Graphics: mirroring goes through drawRegion, translucent
 * triangles are drawn row by row with drawRGB and its alpha processing.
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
                int top = Math.min(y1, Math.min(y2, y3));
                int bottom = Math.max(y1, Math.max(y2, y3));
                int[] row = new int[0];
                for (int y = top; y <= bottom; y++) {
                    // The span of the triangle on this row, from its three edges.
                    int left = Integer.MAX_VALUE, right = Integer.MIN_VALUE;
                    int[][] edges = {{x1, y1, x2, y2}, {x2, y2, x3, y3}, {x3, y3, x1, y1}};
                    for (int e = 0; e < 3; e++) {
                        int ax = edges[e][0], ay = edges[e][1], bx = edges[e][2], by = edges[e][3];
                        if ((y < Math.min(ay, by)) || (y > Math.max(ay, by))) {
                            continue;
                        }
                        int x = (ay == by) ? Math.min(ax, bx) : ax + (bx - ax) * (y - ay) / (by - ay);
                        int xe = (ay == by) ? Math.max(ax, bx) : x;
                        left = Math.min(left, x);
                        right = Math.max(right, xe);
                    }
                    int w = right - left + 1;
                    if (w <= 0) {
                        continue;
                    }
                    if (row.length < w) {
                        row = new int[w];
                        for (int i = 0; i < w; i++) {
                            row[i] = argbColor;
                        }
                    }
                    g.drawRGB(row, 0, w, left, y, w, 1, true);
                }
            }
        };
    }
}
