/*
 * Full-screen Nokia canvas whose paint and key events are forwarded to abstract hooks a subclass
 * implements. Static helpers draw mirrored image regions and optionally translucent boxes through
 * DirectGraphics.
 */
package libra;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

abstract public class Painter extends FullCanvas {

    protected abstract void paintFrame(Graphics g);

    protected abstract void onKeyPressed(int keyCode);

    protected abstract void onKeyReleased(int keyCode);

    protected void paint(Graphics g) {
        paintFrame(g);
    }

    protected void keyPressed(int keyCode) {
        onKeyPressed(keyCode);
    }

    protected void keyReleased(int keyCode) {
        onKeyReleased(keyCode);
    }

    protected void requestRepaint() {
        // repaint only queues a request, and paintFrame runs later from paint.
        repaint();
    }
    
    public static void drawImageAligned(Graphics g, Image image, int x0, int y0, int w, int h, int transform, int x, int y, int anchor) {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        // Shifts the image so the region at (x0, y0) lands on (x, y). When mirrored, the region's
        // left edge becomes width-x0-w: width 100, x0 10 and w 20 give x-70. Only TRANS_MIRROR
        // flips.
        int hx = x-(transform == Sprite.TRANS_MIRROR ? (image.getWidth()-x0-w) : x0);
        int hy = y-y0;
        int manipulation = transform == Sprite.TRANS_MIRROR ? DirectGraphics.FLIP_HORIZONTAL : 0;
        dg.drawImage(image, hx, hy, anchor, manipulation);
    }

    public static void drawShadowedRect(Graphics g,int x, int y, int w, int h, int color, boolean translucent)
    {
        if(translucent)
            fillBox(g, x, y, w, h, color, 0xCC000000);
        else
            fillBox(g, x, y, w, h, color, 0xFF000000);
    }
    
    public static void fillBox(Graphics g,int x, int y, int w, int h, int color, int alpha)
    {
        // Opaque alpha uses fillRect; otherwise two triangles sharing a diagonal fill with alpha
        // ORed into color, which needs color's top byte clear.
        if(alpha == 0xFF000000) {
            g.setColor(color);
            g.fillRect(x, y, w, h);
        }
        else {
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            dg.fillTriangle(x, y, x+w-1, y+h, x, y+h, alpha | color);
            dg.fillTriangle(x, y, x+w-1, y+h, x+w-1, y, alpha | color);
        }
    }
}
