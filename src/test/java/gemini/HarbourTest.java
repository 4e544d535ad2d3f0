/*
 * Tests the port screen's harbour commands, each on a fresh game: the building options of the home
 * port and of port 1, resupply, setting sail with and without a crew, autopilot to a visited port,
 * and docking a second ship and taking it back. Keys are game actions sent to the top screen, with
 * 9 as FIRE.
 */
package gemini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HarbourTest {

    @Test
    public void thePortOffersItsBuildingsAndThePalaceOnlyInCapitals() throws Exception {
        TownScreen port = Phone.newGame();
        // The home port lists eight options with 7 first; port 1 lists seven with 6 first.
        assertEquals(8, port.options.length);
        assertEquals(7, port.options[0]);
        byte[] other = GameData.buildOptions(GameData.getPort((short) 1));
        assertEquals(7, other.length);
        assertEquals(6, other[0]);
    }

    @Test
    public void resupplyBuysFiveDaysOfSupplies() throws Exception {
        TownScreen port = Phone.newGame();
        Unit player = GameData.player;
        // With 30 crew, resupply costs 7 coins and brings supplies to 15, so 1000 coins fall to
        // 993.
        player.setCoins(1000);
        player.crew = 30;
        port.handleCommand(TownScreen.RESUPPLY);
        Phone.key(9);
        assertEquals(15, player.getSupplies());
        assertEquals(1000 - 7, player.getCoins());
    }

    @Test
    public void settingSailNeedsACrewThenLeavesThePort() throws Exception {
        TownScreen port = Phone.newGame();
        Unit player = GameData.player;
        // With a new game's crew, setting sail is refused with the too-few-sailors message.
        port.handleCommand(TownScreen.SET_SAIL);
        assertEquals(GameData.tooFewSailorsMessage, Phone.text());
        Phone.key(9);
        // The required crew plus 50 supplies let the ship leave: the sea screen is on top and
        // townId becomes -1.
        player.crew = player.requiredCrew;
        player.addSupplies((short) 50);
        port.handleCommand(TownScreen.SET_SAIL);
        Phone.key(9);
        assertSame(SailingGame.mapScreen, Phone.top());
        assertEquals(-1, player.townId);
    }

    @Test
    public void autopilotFollowsTheRouteToAVisitedPort() throws Exception {
        TownScreen port = Phone.newGame();
        Unit player = GameData.player;
        // Marking port 1544 as visited gives autopilot a target, so the ship leaves with a path
        // and pathing on.
        GameData.visitedPorts.addElement(GameData.getPort((short) 1544));
        player.crew = player.requiredCrew;
        player.addSupplies((short) 50);
        port.handleCommand(TownScreen.AUTOPILOT);
        Phone.key(9);
        assertEquals(-1, player.townId);
        assertTrue(player.getMainItem().pathing);
        assertNotNull(player.getMainItem().path);
    }

    @Test
    public void aShipDockedHereCanBeTakenBack() throws Exception {
        TownScreen port = Phone.newGame();
        Unit player = GameData.player;
        // A second Sprite built with 1 is added so there is one to dock. Action 8, FIRE and action
        // 10 deposit it at port 0.
        Sprite second = new Sprite((byte) 1);
        player.addItem(second);
        port.handleCommand(TownScreen.DEPOSIT);
        Phone.key(8);
        Phone.key(9);
        Phone.key(10);
        assertFalse(player.getItemList().contains(second));
        assertTrue(GameData.dockedShipsAt((short) 0).contains(second));
        Phone.key(9);
        // Retrieving with FIRE and action 10 puts it back in the item list.
        port.handleCommand(TownScreen.RETRIEVE);
        Phone.key(9);
        Phone.key(10);
        assertTrue(player.getItemList().contains(second));
    }
}
