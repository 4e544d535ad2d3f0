/*
 * Entry point that keeps one static instance and one shared GameCanvas view. The first startApp
 * runs startGame, which initialises GameData, the music thread and the view, then shows the title
 * menu. Later startApp calls only re-show the view and resume music if the game was running when
 * paused. exit() clears started and flags the view, so initView restarts it if the game starts
 * again.
 */
package gemini;

import javax.microedition.midlet.MIDlet;

public class MainApp extends MIDlet {

    public static String channelId = "00";

    public static String appId = "APP_ID";

    public static String userId = "demo_user";

    public static String getPaymentUrl() {
        return "http://wap.payment.example/payment/08A.jsp?" + "cid=" + channelId + "&aid=" + appId + "&uid=" + userId;
	}

    static private short scene;

    public static short getScene() {
        return scene;
    }

    public static void setScene(short scene) {
        MainApp.scene = scene;
    }

    private static MainApp instance = null;

    public static GameCanvas view;

    private boolean wasRunning;

    private boolean started = false;

    public MainApp() {
        instance = this;
    }

    public static MainApp getInstance() {
        return instance;
    }

    public void initView() {
        // The view is built and initialised once while the static field holds it. Later calls only
        // restart it after an exit.
        if (view == null) {
            view = new GameCanvas();
            view.initGame();
            view.start();
        }

        if (view.exitRequested) {
            view.start();
        }
    }

    protected void startApp() {
        try {
            // False on first launch and again after exit(), so the full start sequence reruns.
            if (!started) {
                startGame();
            } else {
                if (view != null) {
                    view.show();
                    // wasRunning is recorded by pauseApp from GameData.running.
                    if (wasRunning) {
                        MusicPlayer.play();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while starting or resuming ends the MIDlet.
            destroyApp(false);
            notifyDestroyed();
        }
    }

    public void exit() {
        started = false;
        view.exitRequested = true;
        MusicPlayer.halt();
        destroyApp(false);
        notifyDestroyed();
    }

    protected void destroyApp(boolean unconditional) {
    }

    protected void pauseApp() {
        view.pause();
        wasRunning = GameData.running;
        if (wasRunning) {
            MusicPlayer.stopMusic();
        }
    }

    public void startGame() throws Exception {
        GameData.initialize();
        MusicPlayer.ensureThread();
        initView();
        showMenu();
        // Set only after every start step has returned without throwing.
        started = true;
    }

    public void showMenu() {
        GameCanvas.setScreen(new TitleScreen(false));
    }

    public void showCredits() {
        GameCanvas.setScreen(new TitleScreen(true));
    }

    public void loadGame(int slot) {
        // GameData is filled from the slot before enterGame builds the game screen from it.
        GameData.loadGame(slot);
        enterGame();
    }

    public void enterGame() {
        initView();

        SailingGame game = new SailingGame(null);
        GameCanvas.setScreen(game);
        try {
            // An init failure is only printed; the screen is already set and the turn check below
            // still runs.
            game.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A turn is ended only when the player is not in port.
        if (game.getTopChild() == null || GameData.player.townId != -1) {
        } else {
            game.endTurn(false);
        }
        GameCanvas.deactivate();

    }
}
