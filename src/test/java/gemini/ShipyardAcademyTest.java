/*
 * Exercises the shipyard, academy, palace and investment menus of a TownScreen started by
 * Phone.newGame. Each test sets coins, drives a TownScreen command with Phone.key presses, and
 * checks the fleet from getItemList and getMainItem, the coins charged and the message shown. The
 * buyShip helper holds the one key sequence that confirms a purchase, so purchase tests share it.
 */
package gemini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

public class ShipyardAcademyTest {

    /**
     * Opens the new-ship list and confirms with keys 9, 10 and 9; the following message is left
     * open for the caller to read or dismiss.
     */
    private static void buyShip(TownScreen yard) throws Exception {
        yard.handleCommand(TownScreen.NEW_SHIP);
        Phone.key(9);
        Phone.key(10);
        Phone.key(9);
    }

    @Test
    public void aBoughtShipJoinsTheFleetOfThreeThenWaitsInTheDock() throws Exception {
        TownScreen yard = Phone.newGame();
        Unit player = GameData.player;
        player.setCoins(1000000);
        buyShip(yard);
        // The first purchase joins the fleet and makes two ships; the third purchase finds a fleet
        // of three and is docked at port 0 instead.
        assertEquals(2, player.getItemList().size());
        assertTrue(player.getCoins() < 1000000);
        assertEquals(GameData.shipJoinedFleetMessage, Phone.text());
        Phone.key(9);
        buyShip(yard);
        Phone.key(9);
        buyShip(yard);
        assertEquals(GameData.fleetFullShipDockedMessage, Phone.text());
        assertEquals(3, player.getItemList().size());
        assertEquals(1, GameData.dockedShipsAt((short) 0).size());
    }

    @Test
    public void theShipListShowsThePriceThatIsCharged() throws Exception {
        TownScreen yard = Phone.newGame();
        GameData.player.setCoins(1000000);
        yard.handleCommand(TownScreen.NEW_SHIP);
        // The anonymous Graphics keeps every string drawRoster draws, so the list can be compared
        // with what the purchase charged.
        final Vector drawn = new Vector();
        ((ActionScreen) Phone.top()).drawRoster(new Graphics() {
            public void drawString(String s, int x, int y, int anchor) {
                drawn.addElement(s);
            }
        });
        Phone.key(9);
        Phone.key(10);
        Phone.key(9);
        // Prices are listed in hundreds: a purchase that spent 250000 coins must have shown
        // "2500".
        assertTrue(drawn.contains("" + (1000000 - GameData.player.getCoins()) / 100));
    }

    @Test
    public void aRefitChangesTheShipInItsPlaceAndChargesOnlyTheChange() throws Exception {
        TownScreen yard = Phone.newGame();
        Unit player = GameData.player;
        player.setCoins(100000);
        Sprite flagship = player.getMainItem();
        // Two type-1 ships are added so that the refit can pick the second row while the flagship
        // stays put.
        Sprite ship = new Sprite((byte) 1);
        player.addItem(ship);
        player.addItem(new Sprite((byte) 1));
        yard.handleCommand(TownScreen.REFIT);
        Phone.key(8);
        Phone.key(9);
        for (int row = 0; row < 6; row++) {
            Phone.key(8);
        }
        Phone.key(6);
        Phone.key(10);
        Phone.key(9);
        Sprite refitted = player.getItem(1);
        assertSame(flagship, player.getMainItem());
        assertNotSame(ship, refitted);
        assertEquals(ship.gunType + 1, refitted.gunType);
        // The charge is the new gun's price column times 100 times the number of cannons; the old
        // guns are not charged again.
        assertEquals(100000 - GameData.gunStats[refitted.gunType][4] * 100 * refitted.cannonCount, player.getCoins());
    }

    @Test
    public void repairMendsEveryShipForItsPrice() throws Exception {
        TownScreen yard = Phone.newGame();
        Unit player = GameData.player;
        player.setCoins(100000);
        yard.handleCommand(TownScreen.REPAIR);
        assertEquals(GameData.shipsUndamagedMessage, Phone.text());
        Phone.key(9);
        Sprite ship = player.getMainItem();
        // Halving health makes repairCost positive; it is read before the repair so it can be
        // compared with the coins taken.
        ship.health = ship.computeHealth() / 2;
        int cost = yard.repairCost();
        assertTrue(cost > 0);
        yard.handleCommand(TownScreen.REPAIR);
        Phone.key(9);
        assertEquals(ship.computeHealth(), ship.health);
        assertEquals(100000 - cost, player.getCoins());
    }

    @Test
    public void anOldShipSellsForHalfItsPriceButNeverTheLastOne() throws Exception {
        TownScreen yard = Phone.newGame();
        Unit player = GameData.player;
        // With coins at 0, the coins after the sale are exactly the proceeds.
        player.setCoins(0);
        yard.handleCommand(TownScreen.SELL_SHIP);
        assertEquals(GameData.onlyFlagshipLeftMessage, Phone.text());
        Phone.key(9);
        Sprite old = new Sprite((byte) 1);
        player.addItem(old);
        yard.handleCommand(TownScreen.SELL_SHIP);
        Phone.key(6);
        Phone.key(10);
        Phone.key(9);
        assertEquals(1, player.getItemList().size());
        // The sale pays half of calcShipCost for the sold ship.
        assertEquals(GameData.calcShipCost(old, true) / 2, player.getCoins());
    }

    @Test
    public void theFlagshipChangesInPortOnly() throws Exception {
        TownScreen port = Phone.newGame();
        Unit player = GameData.player;
        Sprite second = new Sprite((byte) 1);
        player.addItem(second);
        // Command 13 picks the second ship as flagship; with townId -1 the same keys are refused
        // and the flagship stays as it was.
        port.handleCommand((short) 13);
        Phone.key(6);
        Phone.key(10);
        assertSame(second, player.getMainItem());
        player.townId = -1;
        Phone.key(6);
        Phone.key(10);
        assertEquals(GameData.flagshipOnlyInPortMessage, Phone.text());
        assertSame(second, player.getMainItem());
    }

    @Test
    public void theAcademyTeachesItsSkillForTheFee() throws Exception {
        TownScreen academy = Phone.newGame();
        Unit player = GameData.player;
        player.setCoins(0);
        // At 0 coins the lesson is refused; 1000 coins pay the whole fee and raise skill 2 to
        // level 1, after which a third lesson is refused.
        academy.handleCommand(TownScreen.LEARN);
        Phone.key(9);
        assertEquals(GameData.notEnoughMoneyMsg, Phone.text());
        Phone.key(9);
        player.setCoins(1000);
        academy.handleCommand(TownScreen.LEARN);
        Phone.key(9);
        assertEquals(1, player.getSkillLevel((byte) 2));
        assertEquals(0, player.getCoins());
        Phone.key(9);
        academy.handleCommand(TownScreen.LEARN);
        assertTrue(Phone.text().startsWith(GameData.cannotTeachMoreMessage));
    }

    @Test
    public void thePalaceGivesAnAudienceByTheCaptainsTitle() throws Exception {
        TownScreen palace = Phone.newGame();
        // At chapter 3 the palace, building 7, shows message kind 17 and event 9; once jobType is
        // 1 it plays event 44.
        GameData.chapterIndex = 3;
        palace.enterBuilding((byte) 7);
        assertEquals(17, ((MessageBox) Phone.top()).getKind());
        assertEquals(9, palace.currentEvent);
        Phone.skipStory();
        GameData.player.jobType = 1;
        palace.enterBuilding((byte) 7);
        assertEquals(44, palace.currentEvent);
    }

    @Test
    public void industrialInvestmentRaisesTheTier() throws Exception {
        TownScreen yard = Phone.newGame();
        GameData.player.setCoins(3000);
        int tier = yard.town.tier;
        yard.handleCommand(TownScreen.INDUSTRY_INVEST);
        // Two key-8 presses choose the option that spends all 3000 coins and raises tier by 6,
        // capped at 100.
        Phone.key(8);
        Phone.key(8);
        Phone.key(9);
        assertEquals(Math.min(100, tier + 6), yard.town.tier);
        assertEquals(0, GameData.player.getCoins());
    }
}
