/*
 * Covers the volume menu, the help form, pause and resume, and the MusicPlayer worker that applies
 * volume and starts tracks. Tests begin with Phone.newGame, drive menus by command numbers and
 * keys, and wait on the running canvas through Phone.waitFor and the frame counter. Two tests
 * replace MusicPlayer's private static fields through reflection, one with Proxy objects for
 * Player and VolumeControl, to watch what the worker does.
 */
package gemini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.Test;

public class SettingsHelpTest {

    @Test
    public void theVolumeMenuTurnsMusicOffAndBackOn() throws Exception {
        TownScreen port = Phone.newGame();
        // Command -2 opens the volume menu; key 9 on the first entry stops the game loop flag and
        // sets volume 0.
        GameData.runCommand(port, (short) -2);
        Phone.key(9);
        assertFalse(GameData.running);
        assertEquals(0, MusicPlayer.volume);
        GameData.runCommand(port, (short) -2);
        // Two key-8 presses move to the entry that restores volume 60 and sets running again.
        Phone.key(8);
        Phone.key(8);
        Phone.key(9);
        assertTrue(GameData.running);
        assertEquals(60, MusicPlayer.volume);
    }

    @Test
    public void helpShowsOverThePausedCanvasAndBackResumes() throws Exception {
        TownScreen port = Phone.newGame();
        // Resume lets the canvas run so the help form can replace it on the Display.
        Phone.resume();
        GameData.runCommand(port, (short) -1);
        Display display = Display.getDisplay(MainApp.getInstance());
        Phone.waitFor(() -> display.getCurrent() instanceof HelpForm);
        HelpForm help = (HelpForm) display.getCurrent();
        // An OK command closes the help form, and the Display must return to MainApp.view.
        help.commandAction(new Command("", Command.OK, 0), help);
        Phone.waitFor(() -> display.getCurrent() == MainApp.view);
        int frames = Phone.frames();
        // A changed frame count shows that the canvas is drawing again and not just visible.
        Phone.waitFor(() -> Phone.frames() != frames);
    }

    @Test
    public void pauseStopsTheMusicAndResumePlaysItAgain() throws Exception {
        Phone.newGame();
        MusicPlayer.play();
        MainApp.getInstance().pauseApp();
        assertFalse(GameData.running);
        MainApp.getInstance().startApp();
        assertTrue(GameData.running);
        int frames = Phone.frames();
        Phone.waitFor(() -> Phone.frames() != frames);
    }

    @Test
    public void muteStillStopsTheMusicAfterAResume() throws Exception {
        TownScreen port = Phone.newGame();
        MainApp.getInstance().pauseApp();
        MainApp.getInstance().startApp();
        GameData.runCommand(port, (short) -2);
        Phone.key(9);
        assertFalse(GameData.running);
    }

    /**
     * Gives reflective access to a private static field of MusicPlayer, read and written with a
     * null target.
     */
    private static Field music(String name) throws Exception {
        Field field = MusicPlayer.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void aTrackStartedByTheWorkerGetsTheChosenVolume() throws Exception {
        Phone.newGame();
        // Waiting until nothing is playing keeps the port's own track from interfering with the
        // request below.
        Phone.waitFor(() -> !MusicPlayer.playing);
        MusicPlayer.setVolume(30);
        int[] level = {-1};
        // The proxy VolumeControl records the level passed to setLevel and answers 0 to every
        // call.
        Object control = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {VolumeControl.class}, (p, m, a) -> {
            if (m.getName().equals("setLevel")) {
                level[0] = (Integer) a[0];
            }
            return 0;
        });
        // The fake Player returns the recording control for getControl and 0 for getState, and
        // null for everything else.
        music("player").set(null, Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Player.class},
                (p, m, a) -> m.getName().equals("getControl") ? control : m.getName().equals("getState") ? (Object) 0 : null));
        // currentId is set to the current track, so the request targets the track the fake Player
        // holds.
        music("currentId").set(null, MusicPlayer.currentTrack);
        MusicPlayer.requestTrack(MusicPlayer.currentTrack, -1);
        Phone.waitFor(() -> level[0] == 30);
    }

    @Test
    public void theFirstPlayOnANewWorkerStartsItsTrack() throws Exception {
        Phone.newGame();
        // The port's track may still be starting, and a request made meanwhile is ignored.
        Phone.waitFor(() -> !MusicPlayer.playing);
        // Clearing instance makes play start a new worker, which must begin track 4 on its first
        // request.
        music("instance").set(null, null);
        MusicPlayer.currentTrack = 4;
        MusicPlayer.play();
        Phone.waitFor(() -> MusicPlayer.isPlaying() && music("currentId").getByte(null) == 4);
    }
}
