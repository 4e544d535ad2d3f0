/*
 * Shows the title menu on a fresh display and checks that one key press moves the selection by
 * exactly one without opening a child screen.
 */
package gemini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TitleScreenTest {

    @Test
    public void startsOnTheTitleMenuAndKeysMoveTheSelection() throws Exception {
        // The canvas is held while cleared and the menu is shown, then resumed, and the test waits
        // until the fade-out is over.
        Phone.hold();
        Phone.clear();
        MainApp.getInstance().showMenu();
        Phone.resume();
        Phone.waitFor(() -> GameCanvas.currentScreen instanceof TitleScreen && !((TitleScreen) GameCanvas.currentScreen).fadingOut);
        TitleScreen title = (TitleScreen) GameCanvas.currentScreen;
        int before = title.selection;
        // Key code -2 must raise the selection by one.
        Phone.press(-2);
        Phone.waitFor(() -> title.selection != before);
        assertEquals(before + 1, title.selection);
        assertTrue(title.child == null);
    }
}
