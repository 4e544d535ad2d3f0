/*
 * Runs a game loop on its own thread that repaints, hands the latest key action to a stack of
 * GameScreen objects, and advances timers and the fade. Key events only record a pending action in
 * static fields. The loop thread dispatches that action after each repaint and clears it once it
 * has been delivered and the key released. All drawing goes to a 208x240 back buffer, which is
 * drawn with a 16-pixel offset into a 176x208 clip, so overlays sit inside that visible window.
 * initGame must run before the first frame, since it creates the back buffer and the cached number
 * strings that painting uses.
 */
package gemini;

import com.alcatelonetouchx.CanvasPlus;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import libra.Painter;

public class GameCanvas extends Painter implements CommandListener, Runnable
{
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Milliseconds the loop thread sleeps at the end of every frame, on top of the time the frame
     * itself took.
     */
    protected int frameDelay = 0;
    protected boolean ready = true;
    protected boolean exitRequested = false;
    private boolean paused = false;
    /**
     * Up to four on-screen lines, oldest first; static, so it is shared by every instance.
     */
    private static Vector messages = new Vector();
    protected Command okCommand = new Command("OK", Command.OK, 1);
    protected Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);
    /**
     * Game action from getGameAction for the last pressed key; 0 means none.
     */
    private static int pendingAction;
    /**
     * Set by the loop thread just before dispatching, so a key released between frames is still
     * delivered once before pendingAction is cleared.
     */
    private static boolean actionConsumed;
    /**
     * Set on release; together with actionConsumed it lets the loop clear pendingAction, so a held
     * key repeats its action every frame.
     */
    private static boolean keyReleased;
    /**
     * Swaps the number-key diagonal codes and the up/down codes in getGameAction.
     */
    protected static boolean alternateKeys = false;
    private boolean started = false;
    Vector commandQueue = new Vector();
    protected static GameScreen currentScreen;
    public static boolean active;
    /**
     * Height of each black fade bar, from 0 (no overlay) to 10 (screen fully black), moved in
     * steps of 2 by tick.
     */
    public static int fadeLevel = 0;
    protected static String leftLabel;
    protected static String rightLabel;
    protected Thread gameThread;
    private long lastTickTime;
    /**
     * Off-screen image at the logical 208x240 size that each frame is composed into before one
     * blit to the real Graphics.
     */
    private static Image backBuffer;
    private static Graphics backGraphics;
    public static String scrollText = new String();
    public static int scrollOffset = 0;
    /**
     * Decimal strings for 0 to 1999, so counters are drawn without building a String each frame;
     * callers clamp indexes to stay in range.
     */
    public static String[] numberStrings;
    private String timerText;
    private int timerSeconds = 100;
    private static long messageStartTime;
    /**
     * Top-left of the 15x15 d-pad area inside GameData.borderImage, which paintFrame cuts into 5x5
     * cells.
     */
    protected byte dpadX = 0;
    protected byte dpadY = 80;
    protected static boolean dpadShown;
    /**
     * Selects which d-pad cells paintFrame draws; setDpadMask keeps dpadShown in step with it.
     */
    protected static int dpadMask;
    /**
     * 0 when idle; shake sets it to 1 and paintFrame counts it up once per frame, ending the shake
     * after it passes 20.
     */
    protected static int shakeTimer;
    protected static int shakeAmount;
    protected boolean showFps;
    protected boolean showMemory;
    private int fps;
    private int frameCounter = 0;
    /**
     * System.gc runs once frameCounter exceeds this value, that is every gcInterval + 1 frames.
     */
    public static int gcInterval = 1000;

    public static void clearMessages()
    {
        messages.removeAllElements();
        messageStartTime = 0L;
    }

    /**
     * A fifth message drops the oldest, so the list holds only the latest four.
     */
    public static void addMessage(String text)
    {
        messages.addElement(text);

        if (messages.size() > 4)
        {
            messages.removeElementAt(0);
        }
    }

    public final void pause()
    {
        paused = true;
    }

    /**
     * Returns the game's own codes instead of MIDP actions: 1 to 4 for number keys 1, 3, 7 and 9,
     * 5 and 6 for left and right, 7 and 8 for up and down, 9 for fire, 10 to 14 for the raw codes
     * checked first, and 0 for anything else. Those raw checks come first, so they win over
     * whatever super.getGameAction reports for the same key.
     */
    public final int getGameAction(int keyCode)
    {
        int action = super.getGameAction(keyCode);

        if (keyCode == '*')
        {
            return 12;
        }
        if (keyCode == '#')
        {
            return 13;
        }
        if (keyCode == '0')
        {
            return 14;
        }
        if (keyCode == -7)
        {
            return 11;
        }
        if (keyCode == -6)
        {
            return 10;
        }
        // In this mode keys 1 and 3 give 3 and 4, keys 7 and 9 give 1 and 2, and up and down swap
        // to 8 and 7; left, right and fire keep their codes.
        if (alternateKeys)
        {
            if (keyCode == KEY_NUM1)
            {
                return 3;
            }
            if (keyCode == KEY_NUM3)
            {
                return 4;
            }
            if (keyCode == KEY_NUM7)
            {
                return 1;
            }
            if (keyCode == KEY_NUM9)
            {
                return 2;
            }
            if (action == LEFT)
            {
                return 5;
            }
            if (action == RIGHT)
            {
                return 6;
            }
            if (action == UP)
            {
                return 8;
            }
            if (action == DOWN)
            {
                return 7;
            }
            if (action == FIRE)
            {
                return 9;
            }
            return 0;
        }

        if (keyCode == KEY_NUM1)
        {
            return 1;
        }
        if (keyCode == KEY_NUM3)
        {
            return 2;
        }
        if (keyCode == KEY_NUM7)
        {
            return 3;
        }
        if (keyCode == KEY_NUM9)
        {
            return 4;
        }
        if (action == LEFT)
        {
            return 5;
        }
        if (action == RIGHT)
        {
            return 6;
        }
        if (action == UP)
        {
            return 7;
        }
        if (action == DOWN)
        {
            return 8;
        }
        if (action == FIRE)
        {
            return 9;
        }

        return 0;
    }

    /**
     * Only records the action for the loop thread. A new press overwrites any action not yet
     * delivered and restarts the consumed/released handshake.
     */
    protected final void onKeyPressed(int keyCode)
    {
        pendingAction = getGameAction(keyCode);
        actionConsumed = false;
        keyReleased = false;
    }

    /**
     * Lets code outside key events end a held action as if its key were released; the loop then
     * clears pendingAction after its next dispatch.
     */
    protected static final void markKeyReleased()
    {
        keyReleased = true;
    }

    /**
     * An action not yet dispatched is kept, so a short tap is still delivered once; the loop
     * clears it afterwards because keyReleased is now set.
     */
    protected final void onKeyReleased(int keyCode)
    {
        if (actionConsumed)
        {
            pendingAction = 0;
        }

        keyReleased = true;
    }

    /**
     * Resets loop and key state and allocates the back buffer from screenWidth and screenHeight.
     * It must therefore run after the constructor has set them and before the first paint. ready
     * is left false.
     */
    public void initGame()
    {
        setFullScreenMode(true);

        if (!started)
        {
        }

        ready = false;
        exitRequested = false;
        paused = false;
        pendingAction = 0;
        actionConsumed = keyReleased = false;
        backBuffer = Image.createImage(screenWidth, screenHeight);
        backGraphics = backBuffer.getGraphics();
        showFps = false;
        showMemory = false;
        // The fps and memory counters are clamped to 999 before they index this table.
        numberStrings = new String[2000];

        for (int i = 0; i < 2000; ++i)
        {
            numberStrings[i] = i + "";
        }
    }

    /**
     * Only queues the command; it is not acted on during the callback.
     */
    public final void commandAction(Command c, Displayable d)
    {
        commandQueue.addElement(c);
    }

    /**
     * Unpauses the loop and calls setCurrent only when another displayable is showing, so an
     * already shown canvas is not set again.
     */
    public final synchronized void show()
    {
        paused = false;

        Display display = Display.getDisplay(MainApp.getInstance());

        if (display.getCurrent() != this)
        {
            display.setCurrent(this);
        }
    }

    public static final void setClipToScreen(Graphics g)
    {
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * If a screen is active, the new one goes onto the deepest child and becomes the top of the
     * stack. Otherwise it becomes the root with no previous screen. In both cases linkPrevious
     * snapshots the current soft labels and d-pad mask so close can restore them. Null is ignored.
     */
    protected static final void setScreen(GameScreen screen)
    {
        if (screen == null)
        {
            return;
        }

        if (currentScreen != null)
        {
            currentScreen.push(screen);
        }
        else
        {
            currentScreen = screen;
            currentScreen.linkPrevious(null);
            currentScreen.onEnter();
        }
    }

    public static void activate()
    {
        active = true;
    }

    /**
     * True only once active and the fade has reached full black at 10.
     */
    public static boolean isFadedIn()
    {
        return active && (fadeLevel == 10);
    }

    /**
     * True while active and at least one fade step has been applied; dispatchKey drops input while
     * it holds.
     */
    public static boolean isVisible()
    {
        return active && (fadeLevel != 0);
    }

    public static void deactivate()
    {
        active = false;
    }

    /**
     * Clears the message list and fades the screen out, ahead of a change of scene.
     */
    public static void resetScene()
    {
        clearMessages();
        activate();
    }

    /**
     * The first argument becomes the right label and the second the left; null hides that label
     * and its panel in paintFrame.
     */
    public static final void setSoftLabels(String rightLabelText, String leftLabelText)
    {
        leftLabel = null;
        rightLabel = null;
        leftLabel = leftLabelText;
        rightLabel = rightLabelText;
    }

    /**
     * The logical screen is always 208x240. The real canvas size only picks fonts: canvases larger
     * than 176x208 get small and medium fonts, smaller ones medium and large.
     */
    public GameCanvas()
    {
        screenWidth = 208;
        screenHeight = 240;

        int sw = getWidth();
        int sh = getHeight();

        // Font sizes depend on the physical screen size
        if (sw > 176 && sh > 208)
        {
            GameData.normalFont = CanvasPlus.getFont(Font.FONT_STATIC_TEXT, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            GameData.smallFont = CanvasPlus.getFont(Font.FONT_STATIC_TEXT, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            GameData.largeFont = CanvasPlus.getFont(Font.FONT_STATIC_TEXT, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        }
        else
        {
            GameData.normalFont = CanvasPlus.getFont(Font.FONT_STATIC_TEXT, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
            GameData.smallFont = CanvasPlus.getFont(Font.FONT_STATIC_TEXT, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            GameData.largeFont = CanvasPlus.getFont(Font.FONT_STATIC_TEXT, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        }

        // fontHeight follows normalFont, so it differs between the two branches.
        GameData.fontHeight = GameData.normalFont.getHeight();
    }

    /**
     * Shows the canvas and runs run on a new thread; exceptions are printed rather than thrown.
     */
    public final void start()
    {
        started = true;

        try
        {
            this.gameThread = new Thread(this);
            Display.getDisplay(MainApp.getInstance()).setCurrent(this);
            gameThread.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Input is dropped when no screen exists or while the fade overlay is up. Otherwise it goes
     * into the screen stack, where the deepest child gets the first chance. The loop calls this
     * every frame, with 0 when no key is pending.
     */
    protected final synchronized void dispatchKey(int keyCode)
    {
        if ((currentScreen == null) || isVisible())
        {
            return;
        }

        currentScreen.dispatchKey(keyCode);
    }

    /**
     * Uses wall-clock time; the first call measures a delta of 0 because lastTickTime starts at 0.
     */
    public final void tick()
    {
        long now = System.currentTimeMillis();

        if (lastTickTime == 0L)
        {
            lastTickTime = now;
        }

        long deltaTime = now - lastTickTime;
        lastTickTime = now;

        // Free time counts down only while no key is stored, and it is clamped at 0. For example,
        // 1500 ms left and a 2000 ms gap gives 0, not -500.
        if ((!GameData.keyStored) && (GameData.remainingTime > 0L))
        {
            GameData.remainingTime -= deltaTime;

            if (GameData.remainingTime < 0L)
            {
                GameData.remainingTime = 0L;
            }
        }

        // Updates run root first, then each child, so a screen updates before the ones pushed on
        // top of it.
        if (currentScreen != null)
        {
            currentScreen.updateChain();
        }

        // At 2 per tick, going from 0 to 10 or back takes five ticks.
        if (active && (fadeLevel < 10))
        {
            fadeLevel += 2;
        }

        if ((!active) && (fadeLevel > 0))
        {
            fadeLevel -= 2;
        }

        // The flag is cleared before checkPurchase, so the check runs once each time the flag is
        // set.
        if (GameData.hasAuthCode)
        {
            GameData.hasAuthCode = false;
            GameData.checkPurchase();
        }
    }

    public static Image getBackBuffer()
    {
        return backBuffer;
    }

    /**
     * Builds the frame in the back buffer in layers: screens, soft labels, d-pad, fade bars,
     * messages, debug counters and scrolling text. It then blits the buffer and draws the
     * free-time notice straight onto g. Clip and font are set again after paintScreen because
     * screens may change them.
     */
    protected final void paintFrame(Graphics g)
    {
        Graphics bbg = backGraphics;
        bbg.setFont(GameData.normalFont);
        bbg.setClip(0, 0, screenWidth, screenHeight);

        this.paintScreen(bbg);

        bbg.setClip(0, 0, screenWidth, screenHeight);
        bbg.setFont(GameData.smallFont);

        if (leftLabel != null)
        {
            // y = screenHeight - 16 = 224 in buffer coordinates, which the -16 blit offset puts at
            // 208, the bottom of the visible area; x = 16 likewise lands at 0.
            bbg.drawRegion(GameData.borderImage, 0, 112, 32, 16, 0, 16, screenHeight - 16, Graphics.BOTTOM | Graphics.LEFT);
            GameData.drawOutlinedString(bbg, leftLabel, 16, screenHeight - 16 - 2, Graphics.BOTTOM | Graphics.LEFT, 16777215, true);
        }

        if (rightLabel != null)
        {
            bbg.drawRegion(GameData.borderImage, 0, 128, 32, 16, 0, screenWidth - 16, screenHeight - 16, Graphics.BOTTOM | Graphics.RIGHT);
            GameData.drawOutlinedString(bbg, rightLabel, screenWidth - 16, screenHeight - 16 - 2, Graphics.BOTTOM | Graphics.RIGHT, 16777215, true);
        }

        if (dpadShown)
        {
            // Left edge of the 15-pixel pad: 208 / 2 - 7 = 97, so the pad sits about centred; its
            // top is 240 - 32 = 208.
            int dpadCenterX = (screenWidth >> 1) - 7;
            int dpadCenterY = screenHeight - 32;

            // Up
            if ((dpadMask & 1) != 0)
            {
                bbg.drawRegion(GameData.borderImage, dpadX + 5, dpadY, 5, 5, 0, dpadCenterX + 5, dpadCenterY, Graphics.TOP | Graphics.LEFT);
            }

            // Down
            if ((dpadMask & 2) != 0)
            {
                bbg.drawRegion(GameData.borderImage, dpadX + 5, dpadY + 10, 5, 5, 0, dpadCenterX + 5, dpadCenterY + 10, Graphics.TOP | Graphics.LEFT);
            }

            // Left
            if ((dpadMask & 4) != 0)
            {
                bbg.drawRegion(GameData.borderImage, dpadX, dpadY + 5, 5, 5, 0, dpadCenterX, dpadCenterY + 5, Graphics.TOP | Graphics.LEFT);
            }

            // Right
            if ((dpadMask & 8) != 0)
            {
                bbg.drawRegion(GameData.borderImage, dpadX + 10, dpadY + 5, 5, 5, 0, dpadCenterX + 10, dpadCenterY + 5, Graphics.TOP | Graphics.LEFT);
            }

            // Center
            if ((dpadMask & 16) != 0)
            {
                bbg.drawRegion(GameData.borderImage, dpadX + 5, dpadY + 5, 5, 5, 0, dpadCenterX + 5, dpadCenterY + 5, Graphics.TOP | Graphics.LEFT);
            }
        }

        // Draws 25 black bars 10 pixels apart, each fadeLevel pixels tall. At level 10 they join,
        // and 25 x 10 = 250 rows cover all 240. The loading text is then drawn over them in colour
        // 255.
        if (fadeLevel != 0)
        {
            bbg.setColor(0);

            for (int i = 0; i < 25; ++i)
            {
                setClipToScreen(bbg);
                bbg.fillRect(0, i * 10, screenWidth, fadeLevel);
            }

            bbg.setColor(255);
            bbg.drawString(GameData.loadingText, 32, screenHeight - 32, Graphics.TOP | Graphics.LEFT);
        }

        int i;

        // Lines stack upward with the newest lowest. With four messages the first is at y = 240 -
        // 16 x 6 - 10 = 134 and the last at 182. The oldest is removed after more than 5 s, and
        // the timer restarts for the next. When the list empties the timer goes back to 0, so the
        // next message gets a fresh 5 s.
        if (messages.size() > 0)
        {
            for (i = 0; i < messages.size(); ++i)
            {
                GameData.drawOutlinedString(bbg, (String)messages.elementAt(i), 16, screenHeight - 16 * (2 + messages.size() - i) - 10, Graphics.TOP | Graphics.LEFT, 16777215, true);
            }

            long currentTime = System.currentTimeMillis();

            if (messageStartTime == 0L)
            {
                messageStartTime = currentTime;
            }

            if (currentTime - messageStartTime > 5000L)
            {
                messageStartTime = currentTime;
                messages.removeElementAt(0);

                if (messages.size() == 0)
                {
                    messageStartTime = 0L;
                }
            }
        }

        bbg.setClip(0, 0, screenWidth, screenHeight);
        bbg.setFont(GameData.smallFont);

        // fps is clamped to 999 so the numberStrings index stays in range.
        if (showFps)
        {
            if (fps >= 1000)
            {
                fps = 999;
            }

            GameData.drawOutlinedString(bbg, numberStrings[fps], screenWidth - 16, 96, Graphics.TOP | Graphics.RIGHT, 16777215, true);
        }

        // Counts frames, not time, so a shake lasts about 20 frames.
        if (shakeTimer > 0)
        {
            ++shakeTimer;

            if (shakeTimer > 20)
            {
                shakeTimer = 0;
            }
        }

        if (showMemory)
        {
            setClipToScreen(bbg);
            // Used bytes shifted right by 10 give KiB, and /10 gives tens of KiB. That number is
            // drawn right-aligned at x 32 with a "0" left-aligned at the same x, so 1534 KiB shows
            // as 153 followed by 0, that is 1530.
            int usedMemory = (int)(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) >> 10;
            usedMemory /= 10;

            if (usedMemory >= 1000)
            {
                usedMemory = 999;
            }

            GameData.drawOutlinedString(bbg, numberStrings[usedMemory], 32, 80, Graphics.TOP | Graphics.RIGHT, 16777215, true);
            GameData.drawOutlinedString(bbg, numberStrings[0], 32, 80, Graphics.TOP | Graphics.LEFT, 16777215, true);
            // Total heap in the same tens-of-KiB unit, shown the same way one row lower.
            usedMemory = (int)(Runtime.getRuntime().totalMemory() / 10240L);

            if (usedMemory > 1000)
            {
                usedMemory = 999;
            }

            GameData.drawOutlinedString(bbg, numberStrings[usedMemory], 32, 96, Graphics.TOP | Graphics.RIGHT, 16777215, true);
            GameData.drawOutlinedString(bbg, numberStrings[0], 32, 96, Graphics.TOP | Graphics.LEFT, 16777215, true);
        }

        // Text scrolls only when it is wider than screenWidth - 32. The offset moves one pixel a
        // frame and wraps to 0 once it passes the full text width.
        if (scrollText.length() > 0)
        {
            GameData.drawOutlinedString(bbg, scrollText, 32 - scrollOffset, 112, Graphics.TOP | Graphics.LEFT, 16777215, true);

            if (GameData.smallFont.stringWidth(scrollText) > screenWidth - 32)
            {
                ++scrollOffset;
            }

            if (scrollOffset > GameData.smallFont.stringWidth(scrollText))
            {
                scrollOffset = 0;
            }
        }

        // Drawing the 208x240 buffer at -16,-16 into a 176x208 clip crops a 16-pixel margin on
        // each side (208 - 32 = 176, 240 - 32 = 208). While shaking, odd shakeTimer values shift
        // both axes by shakeAmount, so the picture jumps every other frame.
        g.setClip(0, 0, 176, 208);
        g.drawImage(backBuffer, -16 + (shakeTimer % 2) * shakeAmount, -16 + (shakeTimer % 2) * shakeAmount, Graphics.TOP | Graphics.LEFT);

        // Shown only in the last minute of free time while no key is stored, and the text is
        // rebuilt only when the whole-second value changes. Anchor 24 is Graphics.TOP |
        // Graphics.RIGHT; the text goes straight onto g, so the blit offset does not move it.
        if ((!GameData.keyStored) && (GameData.remainingTime < 60000L) && (GameData.remainingTime >= 0L))
        {
            long timeLeftSeconds = GameData.remainingTime / 1000L;

            if ((timeLeftSeconds != this.timerSeconds) || (timerText == null))
            {
                timerSeconds = (int)timeLeftSeconds;

                if (timerSeconds < 0)
                {
                    timerSeconds = 0;
                }

                timerText = "\u514d\u8d39\u65f6\u95f4\uff1a" + timerSeconds + "\u79d2";
            }

            g.setFont(GameData.smallFont);
            GameData.drawOutlinedString(g, timerText, 170, 60, 24, 16777215, true);
            g.setFont(GameData.normalFont);
        }
    }

    /**
     * 31 sets all five cell bits.
     */
    public static void showFullDpad()
    {
        setDpadMask(31);
    }

    /**
     * dpadShown mirrors whether the mask is non-zero, so 0 hides the pad.
     */
    public static void setDpadMask(int mask)
    {
        dpadMask = mask;

        if (mask != 0)
        {
            dpadShown = true;
        }
        else
        {
            dpadShown = false;
        }
    }

    /**
     * Restarts any running shake; amount is the pixel jump applied on odd frames.
     */
    public static void shake(int amount)
    {
        shakeTimer = 1;
        shakeAmount = amount;
    }

    /**
     * Paints the root screen first, then each child over it.
     */
    private final void paintScreen(Graphics g)
    {
        if (currentScreen != null)
        {
            currentScreen.paintChain(g);
        }
    }

    /**
     * Each frame repaints synchronously, marks the pending action consumed and dispatches it,
     * clears it if the key was also released, ticks, sometimes collects garbage, then sleeps. Each
     * stage catches its own exceptions, so one failure does not skip the rest; errors from tick
     * and the loop also appear as on-screen messages. While paused it checks every 100 ms without
     * painting or ticking.
     */
    public final void run()
    {
        long elapsedTime = 0L;
        long lastTime = 0L;
        int frameCount = 0;

        while (!this.exitRequested)
        {
            try
            {
                if (this.paused)
                {
                    Thread.sleep(100L);
                    continue;
                }

                // Counts frames over windows of at least 3 s and divides by 3; for example, 45
                // frames in 3.02 s gives an fps of 15.
                if (this.showFps)
                {
                    long currentTime = System.currentTimeMillis();

                    if (lastTime == 0L)
                    {
                        lastTime = currentTime;
                    }

                    elapsedTime += currentTime - lastTime;
                    lastTime = currentTime;

                    ++frameCount;

                    if (elapsedTime >= 3000L)
                    {
                        fps = frameCount / 3;
                        frameCount = 0;
                        elapsedTime = 0L;
                    }
                }

                if (!this.exitRequested)
                {
                    try
                    {
                        this.requestRepaint();
                        this.serviceRepaints();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                // Set before dispatch, so a release arriving from now on clears the action at once
                // instead of keeping it for another frame.
                actionConsumed = true;

                if (!this.exitRequested)
                {
                    try
                    {
                        this.dispatchKey(pendingAction);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                // A key still held keeps pendingAction, so its action is dispatched again every
                // frame.
                if ((keyReleased) && (actionConsumed))
                {
                    pendingAction = 0;
                }

                if (!this.exitRequested)
                {
                    try
                    {
                        this.tick();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        addMessage(e.toString());
                    }
                }

                ++frameCounter;

                if (frameCounter > gcInterval)
                {
                    System.gc();
                    frameCounter = 0;
                }

                Thread.sleep(frameDelay);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                addMessage(e.toString());
            }
        }

        // Hook run on the loop thread once exitRequested ends the loop; empty here.
        this.onStop();
    }

    protected void onStop()
    {
    }
}
