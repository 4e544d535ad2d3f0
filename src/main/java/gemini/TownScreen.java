package gemini;

import javax.microedition.lcdui.Graphics;

/**
 * The screen shown in a port: its buildings and what they offer.
 */
public class TownScreen extends GameScreen {
    protected Town town;
    protected Unit player;

    public TownScreen(Town town, Unit player, SailingGame owner) {
        super(owner);
        this.town = town;
        this.player = player;
    }

    protected void prepareDialog(MessageBox box) {
    }

    public void onChildClosed(GameScreen child, boolean result) {
    }

    protected void release() {
    }

    protected boolean handleKey(int keyCode) {
        return true;
    }

    protected void onEnter() {
    }

    protected void paint(Graphics g) {
    }

    protected void update() {
    }
}
