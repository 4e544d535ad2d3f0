package gemini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

import org.junit.Test;

public class SettingsHelpTest {

    @Test
    public void theVolumeMenuTurnsMusicOffAndBackOn() throws Exception {
        TownScreen port = Phone.newGame();
        GameData.runCommand(port, (short) -2);
        Phone.key(9);
        assertFalse(GameData.running);
        assertEquals(0, MusicPlayer.volume);
        GameData.runCommand(port, (short) -2);
        Phone.key(8);
        Phone.key(8);
        Phone.key(9);
        assertTrue(GameData.running);
        assertEquals(60, MusicPlayer.volume);
    }

    @Test
    public void helpShowsOverThePausedCanvasAndBackResumes() throws Exception {
        TownScreen port = Phone.newGame();
        Phone.resume();
        GameData.runCommand(port, (short) -1);
        Display display = Display.getDisplay(MainApp.getInstance());
        Phone.waitFor(() -> display.getCurrent() instanceof HelpForm);
        HelpForm help = (HelpForm) display.getCurrent();
        help.commandAction(new Command("", Command.OK, 0), help);
        Phone.waitFor(() -> display.getCurrent() == MainApp.view);
        int frames = Phone.frames();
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
}
