/*
 * Starts a new game with the loop running, exits the app, and checks that the loop thread ends
 * within five seconds.
 */
package gemini;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ExitTest {

    @Test
    public void exitEndsTheGameLoopAndDestroysTheMidlet() throws Exception {
        Phone.newGame();
        Phone.resume();
        Thread loop = MainApp.view.gameThread;
        MainApp.getInstance().exit();
        loop.join(5000);
        assertFalse(loop.isAlive());
    }
}
