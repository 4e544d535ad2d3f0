/*
 * Tests saving and loading through game commands -6 and -14. The helpers step down to a slot with
 * action 8 and confirm with FIRE; saving also confirms a box of kind 78 when one appears, and
 * loading skips any story. The tests check that a game saved at sea or in port comes back whole,
 * that an empty slot is refused, and that a failed save is not reported done.
 */
package gemini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SaveLoadTest {

    private static void save(GameScreen screen, int slot) throws Exception {
        GameData.runCommand(screen, (short) -6);
        for (int i = 0; i < slot; i++) {
            Phone.key(8);
        }
        Phone.key(9);
        // A box of kind 78 takes one more FIRE.
        if (((MessageBox) Phone.top()).getKind() == 78) {
            Phone.key(9);
        }
    }

    private static void load(GameScreen screen, int slot) throws Exception {
        GameData.runCommand(screen, (short) -14);
        for (int i = 0; i < slot; i++) {
            Phone.key(8);
        }
        Phone.key(9);
        Phone.skipStory();
    }

    @Test
    public void aGameSavedAtSeaLoadsBackTheSameState() throws Exception {
        SailingGame sea = Phone.atSea();
        Unit player = GameData.player;
        player.setCoins(12345);
        player.addCargo((byte) 0x41, (byte) 2, (short) 30);
        // Positions are shifted left by 4, e.g. 1100 << 4 is 17600.
        player.setX(1100 << 4);
        player.setY(260 << 4);
        GameData.advanceDate();
        int date = GameData.currentDate;
        GameData.remainingTime = 1234000L;
        save(sea, 2);
        assertEquals(GameData.saveDoneMsg, Phone.text());

        // Coins and date are changed after the save, so the load must restore them.
        player.setCoins(1);
        GameData.advanceDate();
        load(sea, 2);
        Unit loaded = GameData.player;
        assertEquals(12345, loaded.getCoins());
        assertEquals(2, loaded.getGoodAmount((byte) 0x41));
        assertEquals(1100 << 4, loaded.getX());
        assertEquals(date, GameData.currentDate);
        assertEquals(1234000L, GameData.remainingTime);
        assertEquals(-1, loaded.townId);
        assertTrue(Phone.top() == SailingGame.mapScreen);
    }

    @Test
    public void aGameSavedInPortReopensThePortAndAnEmptySlotIsRefused() throws Exception {
        TownScreen port = Phone.newGame();
        GameData.player.setCoins(777);
        save(port, 4);
        Phone.key(9);
        GameData.runCommand(port, (short) -14);
        // Five steps down picks slot 5, which these tests never save to, and gives a box of kind
        // 76.
        for (int i = 0; i < 5; i++) {
            Phone.key(8);
        }
        Phone.key(9);
        assertEquals(76, ((MessageBox) Phone.top()).getKind());
        Phone.key(11);
        load(port, 4);
        assertEquals(777, GameData.player.getCoins());
        assertEquals(0, ((TownScreen) Phone.top()).town.ownerId);
    }

    @Test
    public void aSaveThatFailsIsNotReportedDone() throws Exception {
        TownScreen port = Phone.newGame();
        // Nulling GameData.notes makes the save fail, showing a box of kind 77 instead of the done
        // message.
        GameData.notes = null;
        save(port, 1);
        assertEquals(77, ((MessageBox) Phone.top()).getKind());
    }
}
