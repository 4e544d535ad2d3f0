package gemini;

import java.util.Vector;
import java.util.concurrent.Callable;

import org.microemu.MIDletBridge;

/**
 * The game running in MicroEmulator inside the test JVM: started once, headless, with the
 * game's classes on the system class loader so that tests see the same statics.
 */
final class Phone {
    private static boolean started;

    private Phone() {
    }

    static synchronized void start() throws Exception {
        if (!started) {
            started = true;
            org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "gemini.MainApp"});
            waitFor(() -> GameCanvas.currentScreen instanceof TitleScreen);
        }
    }

    /** Stops the game loop, so a test can call the screens itself. */
    static void hold() throws Exception {
        start();
        MainApp.view.pause();
        // The loop counts its frames; it is held once the count stands still.
        for (int last = -1; frames() != last; Thread.sleep(300)) {
            last = frames();
        }
    }

    /** The game loop's frame count, which moves while the loop runs. */
    static int frames() throws Exception {
        java.lang.reflect.Field frames = GameCanvas.class.getDeclaredField("frameCounter");
        frames.setAccessible(true);
        return frames.getInt(MainApp.view);
    }

    /** The notices GameCanvas shows, oldest first. */
    static Vector messages() throws Exception {
        java.lang.reflect.Field field = GameCanvas.class.getDeclaredField("messages");
        field.setAccessible(true);
        return (Vector) field.get(null);
    }

    static void resume() {
        MainApp.view.show();
    }

    /** A key pressed and released on the phone's keypad. */
    static void press(int keyCode) throws Exception {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        Thread.sleep(80);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        Thread.sleep(120);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }

    /** A game action (GameCanvas.getGameAction's codes) handed to the screens as the loop does. */
    static void key(int action) {
        GameCanvas.currentScreen.dispatchKey(action);
    }

    /** Presses FIRE until no story box is open. */
    static void skipStory() {
        while (top() instanceof MessageBox && ((MessageBox) top()).getKind() == 17) {
            key(9);
        }
    }

    /** Closes whatever is shown, as the main menu command does. */
    static void clear() {
        while (GameCanvas.currentScreen != null) {
            GameCanvas.currentScreen.close(true);
        }
    }

    /** A new game with the loop held, standing in the home port once its story has played. */
    static TownScreen newGame() throws Exception {
        hold();
        clear();
        GameData.resetGame();
        MainApp.getInstance().enterGame();
        skipStory();
        return (TownScreen) top();
    }

    /** The title of the message box on top. */
    static String text() throws Exception {
        return text(top());
    }

    static String text(GameScreen box) throws Exception {
        java.lang.reflect.Field title = MessageBox.class.getDeclaredField("title");
        title.setAccessible(true);
        return (String) title.get(box);
    }

    /** A new game that has just left the home port with a full crew and supplies. */
    static SailingGame atSea() throws Exception {
        TownScreen port = newGame();
        Unit player = GameData.player;
        player.crew = player.requiredCrew;
        player.addSupplies((short) 30);
        port.handleCommand(TownScreen.SET_SAIL);
        key(9);
        return SailingGame.instance;
    }

    /** Lets the sea run for a while, as the loop's ticks do. */
    static void sail(long millis) throws Exception {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            SailingGame.instance.update();
        }
    }

    /** The screen that gets the keys: the deepest child of the current screen. */
    static GameScreen top() {
        return GameCanvas.currentScreen == null ? null : GameCanvas.currentScreen.getTopChild();
    }
}
