/*
 * Checks GameCanvas.getGameAction's table: negative device codes and the keys '*', '#', '0', '1'
 * and '9' map to the action numbers that Phone.key passes to screens.
 */
package gemini;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameCanvasTest {

    @Test
    public void keyCodesBecomeTheGamesActions() throws Exception {
        Phone.start();
        GameCanvas canvas = MainApp.view;
        assertEquals(10, canvas.getGameAction(-6));
        assertEquals(11, canvas.getGameAction(-7));
        assertEquals(12, canvas.getGameAction('*'));
        assertEquals(13, canvas.getGameAction('#'));
        assertEquals(14, canvas.getGameAction('0'));
        assertEquals(1, canvas.getGameAction('1'));
        assertEquals(4, canvas.getGameAction('9'));
        // Action 9, from code -5, is the one the tests press as FIRE.
        assertEquals(7, canvas.getGameAction(-1));
        assertEquals(8, canvas.getGameAction(-2));
        assertEquals(5, canvas.getGameAction(-3));
        assertEquals(6, canvas.getGameAction(-4));
        assertEquals(9, canvas.getGameAction(-5));
    }
}
