/*
 * Plays frame sequences from a SpriteSheet, drawing the current frame on each paint call and
 * advancing time from inside paint itself. When more than frameInterval ms have passed since the
 * last step, ticks drops by one. At zero the frame advances and ticks reloads from the sequence
 * row. play() must run first: it activates the animation and picks the sequence and end behaviour.
 */
package gemini;

import javax.microedition.lcdui.Graphics;

/**
 * Each row of renderer.sequences holds (frame value, tick count) pairs, so a row of length 6 holds 3
 * frames.
 */
public class Animation {

    protected SpriteSheet renderer;

    protected boolean mirrored;

    protected short sequence;

    protected short frame;

    /**
     * Steps left before the frame advances, each step being one frameInterval.
     */
    protected byte ticks;

    protected boolean playing;

    public long lastTime = 0;

    /**
     * Static, so every Animation shares this step length.
     */
    public static long frameInterval = 100;

    private boolean loop;

    private boolean stopAtEnd;

    private boolean active = false;

    public Animation(SpriteSheet renderer) {
        this.renderer = renderer;
    }

    protected void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public void paint(int x, int y, Graphics graphics) {
        if (!active) {
            return;
        }
        // Even indices of the row hold frame values, so frame n draws the value at index 2n.
        this.renderer.drawAnimation(graphics, x, y, mirrored, false, renderer.sequences[sequence][frame * 2]);
        if (playing) {
            long currentTime = System.currentTimeMillis();
            // A zero lastTime comes from play(), so the first step waits a full interval from the
            // first paint.
            if (lastTime == 0) {
                lastTime = currentTime;
            }
            // At most one step per paint, however much time has passed.
            if (currentTime - lastTime > frameInterval) {
                lastTime = currentTime;
                ticks--;
                if (ticks == 0) {
                    frame++;
                    // A row of length 6 holds 3 frames, so reaching frame 3 steps back to 2. That
                    // keeps index frame*2+1 on the next line in range when not looping.
                    if (frame == renderer.sequences[sequence].length / 2) {
                        frame--;
                        if (loop) {
                            frame = 0;
                        } else {
                            playing = false;
                            if (!stopAtEnd) {
                                // deactivate() runs reset(), so the ticks reload below reads
                                // sequence 0, frame 0.
                                deactivate();
                            }
                        }
                    }
                    ticks = renderer.sequences[sequence][frame * 2 + 1];
                }
            }
        }
    }

    public void reset() {
        playing = false;
        frame = 0;
        sequence = 0;
        ticks = renderer.sequences[sequence][frame * 2 + 1];
    }

    public void play(short seq, boolean loop, boolean stopAtEnd) {
        activate();
        this.loop = loop;
        this.stopAtEnd = stopAtEnd;
        sequence = seq;
        frame = 0;
        ticks = renderer.sequences[sequence][frame * 2 + 1];
        // Restarts timing so the new sequence does not inherit the previous step time.
        lastTime = 0;
        playing = true;
    }

    public void activate() {
        active = true;
    }

    public void deactivate() {
        reset();
        active = false;
    }

    public boolean isActive() {
        return active;
    }
}
