package libra;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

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
        repaint();
    }
    
    public static void drawImageAligned(Graphics g, Image i, int x0, int y0, int w, int h, int hpos, int x, int y, int t) {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        int hx = x-(hpos == 2 ? (i.getWidth()-x0-w) : x0);
        int hy = y-y0;
        int hhpos = hpos == 2 ? DirectGraphics.FLIP_HORIZONTAL : 0;
        dg.drawImage(i, hx, hy, t, hhpos);
    }

    public static void drawShadowedRect(Graphics g,int x, int y, int w, int h, int fg, boolean translucent)
    {
        if(translucent)
            fillBox(g, x, y, w, h, fg, 0xCC000000);
        else
            fillBox(g, x, y, w, h, fg, 0xFF000000);
    }
    
    public static void fillBox(Graphics g,int x, int y, int w, int h, int fg, int shadow)
    {
        if(shadow == 0xFF000000) {
            g.setColor(fg);
            g.fillRect(x, y, w, h);
        }
        else {
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            dg.fillTriangle(x, y, x+w-1, y+h, x, y+h, shadow | fg);
            dg.fillTriangle(x, y, x+w-1, y+h, x+w-1, y, shadow | fg);
        }
    }
}
