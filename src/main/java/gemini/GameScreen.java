/*
 * Forms a stack of screens as a chain linked through child and rooted at GameCanvas.currentScreen.
 * Painting and updating run root first, so the top screen draws last. Keys go to the deepest child
 * first and fall back toward the root until a handleKey returns true. Each screen records the
 * screen below it in previous, separate from parent, which is the owner told when it closes. It
 * also saves the canvas labels and d-pad mask it found when pushed.
 */
package gemini;

import javax.microedition.lcdui.Graphics;

public abstract class GameScreen
{
    protected GameScreen parent;
    protected GameScreen child;
    private GameScreen previous;
    protected byte flags;
    protected int savedDpadMask;
    protected String savedLeftLabel;
    protected String savedRightLabel;

    public abstract void onChildClosed(GameScreen child, boolean confirmed);

    /**
     * Passes the lines straight to GameData.onAuthResult; subclasses may override this.
     */
    public void showLines(int lineCount, String[] lines)
    {
        GameData.onAuthResult(lineCount, lines);
    }

    /**
     * Children release before this screen, deepest first. They are detached without close, so
     * their parents get no onChildClosed.
     */
    protected final void unload()
    {
        if (child != null)
        {
            child.unload();
            child = null;
        }

        release();
    }

    protected abstract void release();

    public final GameScreen getTopChild()
    {
        if (child == null)
        {
            return this;
        }

        return child.getTopChild();
    }

    public final GameScreen getPrevious()
    {
        return previous;
    }

    /**
     * The snapshot is taken before onEnter runs, so it holds the labels and mask that were shown
     * before this screen.
     */
    protected final void linkPrevious(GameScreen previous)
    {
        savedLeftLabel = GameCanvas.leftLabel;
        savedRightLabel = GameCanvas.rightLabel;
        savedDpadMask = GameCanvas.dpadMask;
        this.previous = previous;
    }

    /**
     * Only the screen with no child links and enters the new one, so pushes always land at the
     * top. Null is ignored.
     */
    public void push(GameScreen child)
    {
        if (child == null)
        {
            return;
        }

        if (this.child != null)
        {
            this.child.push(child);
        }
        else
        {
            this.child = child;
            this.child.linkPrevious(this);
            this.child.onEnter();
        }
    }

    private final void setParent(GameScreen parent)
    {
        this.parent = parent;
    }

    /**
     * Unhooks this screen from the canvas root or from the screen below it and restores the labels
     * and mask saved when it was pushed. It then releases this screen and every screen above it,
     * and finally reports confirmed to parent.
     */
    public void close(boolean confirmed)
    {
        if ((previous == null) && (GameCanvas.currentScreen == this))
        {
            GameCanvas.currentScreen = null;
        }
        else if ((previous != null) && (previous.child == this))
        {
            previous.child = null;
        }

        GameCanvas.setSoftLabels(savedRightLabel, savedLeftLabel);
        GameCanvas.setDpadMask(savedDpadMask);
        unload();

        if (parent != null)
        {
            parent.onChildClosed(this, confirmed);
        }

        System.gc();
    }

    protected abstract boolean handleKey(int keyCode);

    /**
     * Returns true once some screen has handled the key.
     */
    protected final boolean dispatchKey(int keyCode)
    {
        if ((child != null) && (child.dispatchKey(keyCode)))
        {
            return true;
        }

        return handleKey(keyCode);
    }

    public GameScreen(GameScreen parent)
    {
        setParent(parent);
    }

    protected abstract void onEnter();

    protected abstract void paint(Graphics g);

    protected final void paintChain(Graphics g)
    {
        paint(g);

        if (child != null)
        {
            child.paintChain(g);
        }
    }

    protected abstract void update();

    protected final void updateChain()
    {
        update();

        if (child != null)
        {
            child.updateChain();
        }
    }
}
