/*
 * Drives the title screen by hand, with the loop held, to start a new game. It then checks the
 * player's name, ship, home port, starting coins and first item, and a trial clock of 3600000 ms,
 * which is one hour.
 */
package gemini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewGameTest {

    @Test
    public void aNewGameStartsInTheHomePortWithTheTrialClock() throws Exception {
        Phone.hold();
        Phone.clear();
        TitleScreen title = new TitleScreen(false);
        GameCanvas.setScreen(title);
        title.showLines(1, new String[] {"阿尔", ""});
        title.selection = 1;
        GameCanvas.activate();
        // Fade level 10 with selection 1 lets a single update leave the title for the splash page.
        GameCanvas.fadeLevel = 10;
        title.update();

        assertTrue(Phone.top() instanceof SplashPage);
        assertEquals("阿尔", GameData.player.title);
        assertEquals("维瑞托", GameData.player.description);
        assertEquals("独角兽号", GameData.player.getMainItem().name);
        assertEquals(0, GameData.player.townId);
        assertEquals(3600000L, GameData.remainingTime);
        Phone.top().close(true);
        Phone.skipStory();
        assertEquals(0, ((TownScreen) Phone.top()).town.ownerId);
        assertTrue(GameData.containsItem(0));
        assertEquals(1000, GameData.player.getCoins());
    }
}
