package gemini;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import libra.Painter;

/**
 * Intro screen: a picture slides up while each line of GameData.prologueLines fades in, holds and
 * fades out in turn. Then a clip window opens around the picture. update() moves everything in 100
 * ms steps, and paint() draws the current state. Keys do nothing until the opening finishes, after
 * which code 9 closes the screen.
 */
public class SplashPage extends GameScreen {

    private Image image;

    private int imageY;

    private long lastFrame;

    private int textIndex = 0;

    private boolean rising = true;

    private int alpha = 0;

    private long fadeStart;

    private int scroll = 0;

    public SplashPage(GameScreen parent) {
        super(parent);
        try {
            // If loading fails, image stays null.
            image = Image.createImage("/p111");
        } catch (IOException ex) {
        }
        imageY = 60;
    }

    public void onChildClosed(GameScreen child, boolean commit) {
    }

    protected void release() {
        image = null;
    }

    protected boolean handleKey(int code) {

        // scroll reaches 200 only after every prologue line has played and the window has fully
        // opened.
        if (scroll >= 200) {
            if (code == 9) {
                close(true);
            }
        }

        return true;
    }

    protected void onEnter() {
        GameCanvas.setSoftLabels(null, null);
    }

    protected void paint(Graphics g) {
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        Painter.drawShadowedRect(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0x20, false);

        // The window starts 80 px tall at y 76. Each scroll step of 10 raises its top by 10 and
        // adds 20 to its height.
        g.setClip(16, 60 - scroll + 16, 176, 80 + 2 * scroll);
        g.drawImage(image, 16, imageY + 16, Graphics.TOP | Graphics.LEFT);

        if (textIndex < GameData.prologueLines.length) {
            GameCanvas.setClipToScreen(g);
            // Equal red, green and blue give a grey from black at alpha 0 to white at 255.
            int color = (alpha << 16) + (alpha << 8) + alpha;
            g.setFont(GameData.smallFont);
            GameData.drawOutlinedString(g, GameData.prologueLines[textIndex], GameCanvas.screenWidth / 2, 166, Graphics.HCENTER | Graphics.TOP, color, false);
        }
    }

    protected void update() {
        long time = System.currentTimeMillis();
        if (lastFrame == 0) {
            lastFrame = time;
        }
        if (time - lastFrame > 100) {
            lastFrame = time;

            // Starting at 60, the picture rises 1 px per step for 60 steps, about 6 seconds.
            if (imageY > 0) {
                imageY--;
            }

            if (textIndex < GameData.prologueLines.length) {
                if (rising) {
                    if (alpha < 0xff) {
                        // In steps of 11, alpha reaches 253 after 23 steps and is clamped to 255
                        // on the 24th, about 2.4 seconds.
                        alpha += 11;
                        if (alpha >= 0xff) {
                            alpha = 0xff;
                            fadeStart = System.currentTimeMillis();
                        }
                    } else if (System.currentTimeMillis() - fadeStart > 1000) {
                        rising = false;
                    }
                } else {
                    if (alpha > 0) {
                        // From 255, alpha hits 2 after 23 steps and clamps to 0 on the 24th.
                        alpha -= 11;
                        if (alpha <= 0) {
                            alpha = 0;
                            fadeStart = System.currentTimeMillis();
                        }
                    } else {
                        // A 100 ms pause at black before the next line starts.
                        if (System.currentTimeMillis() - fadeStart > 100) {
                            rising = true;
                            textIndex++;
                        }
                    }
                }
            } else {
                if (scroll < 200) {
                    // 20 steps of 10 open the window fully, after which keys are accepted.
                    scroll += 10;
                }
            }
        }
    }
}
