/*
 * Lands at sites from the sea through the landAt helper and plays the village menu: exploring,
 * feasting, raiding and the loss of the whole crew. Each test relies on SailingGame.openSiteMenu
 * showing message kind 57 first, then drives it with keys or command numbers and checks crew,
 * supplies, morale, goodwill and the messages shown.
 */
package gemini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VillageTest {

    /**
     * Opens the landing menu for a site and confirms that message kind 57 is showing before the
     * caller continues.
     */
    private static SailingGame landAt(short site) throws Exception {
        SailingGame sea = Phone.atSea();
        SailingGame.openSiteMenu(site, true);
        assertEquals(57, ((MessageBox) Phone.top()).getKind());
        return sea;
    }

    @Test
    public void exploringFindsTheSiteWhenTheVillagersHelp() throws Exception {
        SailingGame sea = landAt((short) 0);
        Phone.key(9);
        Phone.key(9);
        // Key 9 is repeated until site 0 counts as explored; it then gives bonus item 0 and rating
        // 1 of 30.
        while (!GameData.explored[0]) {
            Phone.key(9);
        }
        assertTrue(GameData.bonusItems.contains(new Short((short) 0)));
        assertEquals(30, GameData.player.getRating((byte) 1));
    }

    @Test
    public void exploringWithoutGoodwillFailsWithALoss() throws Exception {
        landAt((short) 1);
        Unit player = GameData.player;
        int crew = player.crew;
        int supplies = player.getSupplies();
        Phone.key(9);
        Phone.key(9);
        // A failed exploration must cost at least one of morale, crew or supplies.
        assertTrue(player.morale < 100 || player.crew < crew || player.getSupplies() < supplies);
        assertTrue(!GameData.explored[1]);
    }

    @Test
    public void aFeastNeedsSuppliesAndRaisesGoodwillUntilARaid() throws Exception {
        SailingGame sea = landAt((short) 1);
        Unit player = GameData.player;
        // Supplies are cut to 5, too few for feast command 59; after adding 25, a feast spends 5
        // of the 30 and raises goodwill to at least 5.
        player.addSupplies((short) -(player.getSupplies() - 5));
        sea.handleCommand((short) 59);
        assertEquals(GameData.notEnoughFoodMessage, Phone.text());
        Phone.key(9);
        player.addSupplies((short) 25);
        sea.handleCommand((short) 59);
        assertTrue(GameData.villageFriendship >= 5);
        assertEquals(25, player.getSupplies());

        player.crew = 50;
        // Raid command 60 with 50 crew sets goodwill to -5, costs crew and gains supplies, after
        // which feasts are refused.
        sea.handleCommand((short) 60);
        Phone.key(9);
        assertEquals(-5, GameData.villageFriendship);
        assertTrue(player.crew < 50);
        assertTrue(player.getSupplies() > 25);
        Phone.key(9);
        sea.handleCommand((short) 59);
        assertEquals(GameData.villagersRefuseFoodMessage, Phone.text());
    }

    @Test
    public void losingTheWholeCrewInARaidEndsTheGame() throws Exception {
        SailingGame sea = landAt((short) 1);
        GameData.player.crew = 2;
        // With 2 crew the raid surrounds the party, and confirming ends on death reason 2.
        sea.handleCommand((short) 62);
        assertEquals(GameData.surroundedByNativesMessage, Phone.text());
        Phone.key(9);
        assertTrue(Phone.text().endsWith(GameData.deathReasons[2]));
    }
}
