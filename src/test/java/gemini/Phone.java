package gemini;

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
        Thread.sleep(150);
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

    /** The screen that gets the keys: the deepest child of the current screen. */
    static GameScreen top() {
        return GameCanvas.currentScreen == null ? null : GameCanvas.currentScreen.getTopChild();
    }
}
