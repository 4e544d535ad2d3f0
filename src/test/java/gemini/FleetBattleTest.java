/*
 * Tests fleets at sea. fleetNearby takes a docked fleet of the player's nation, or of another
 * nation, out of its port and puts it beside the player. Each test then drives sailing, entering a
 * port, the commands that single out a fleet, and battles through SailingGame, BattleScreen and
 * message boxes while the loop is held. The tests share the game's static state, so each one
 * begins from Phone.atSea, which starts a fresh game.
 */
package gemini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FleetBattleTest {

    /** A fleet of the given nation brought out of its port next to the player. */
    private static Unit fleetNearby(boolean ownNation) {
        for (int i = 0; i < GameData.ships.length; i++) {
            Unit fleet = GameData.ships[i];
            // Whether the fleet shares the player's nation is compared with ownNation, so one call
            // picks own fleets and another picks foreign ones. townId >= 0 keeps to fleets still
            // in a port.
            if ((fleet.nation == GameData.player.nation) == ownNation && fleet.townId >= 0) {
                fleet.currentTown = GameData.getPort(fleet.townId);
                // The fleet is taken out of its port and added to SailingGame.fleets, 32 to the
                // right of the player, where the later commands find it.
                fleet.currentTown.removeUnit(fleet);
                fleet.setX(GameData.player.getX() + 32);
                fleet.setY(GameData.player.getY());
                SailingGame.fleets.addElement(fleet);
                return fleet;
            }
        }
        // If no docked fleet matches, the test fails.
        throw new AssertionError();
    }

    @Test
    public void fleetsLeaveTheVisiblePortsDayByDay() throws Exception {
        SailingGame sea = Phone.atSea();
        SailingGame.recheckPosition = true;
        sea.update();
        // Twelve days pass; afterwards at least one fleet must be on the list with townId -1,
        // meaning it is at sea.
        for (int day = 0; day < 12; day++) {
            SailingGame.advanceDay(false, true);
        }
        assertTrue(SailingGame.fleets.size() > 0);
        assertEquals(-1, ((Unit) SailingGame.fleets.elementAt(0)).townId);
    }

    @Test
    public void enteringAPortSendsEveryFleetHome() throws Exception {
        SailingGame sea = Phone.atSea();
        fleetNearby(false);
        fleetNearby(false);
        // Opening port 1 must empty the fleet list, including both fleets placed here.
        sea.openPortScreen(GameData.getPort((short) 1));
        assertEquals(0, SailingGame.fleets.size());
    }

    @Test
    public void negotiationTalksRefusesOwnFleetsAndAttacksOthers() throws Exception {
        SailingGame sea = Phone.atSea();
        // With no fleet nearby, command 15 only shows the no-ship message, which FIRE (action 9)
        // dismisses.
        sea.handleCommand((short) 15);
        assertEquals(GameData.noShipNearbyMsg, Phone.text());
        Phone.key(9);

        Unit own = fleetNearby(true);
        sea.handleCommand((short) 15);
        assertSame(own, SailingGame.selectedFleet);
        sea.handleCommand((short) 41);
        assertTrue(Phone.text().startsWith(GameData.selfIntroPrefix + GameData.countryNames[own.nation]));
        Phone.key(9);
        sea.handleCommand((short) 42);
        assertEquals(GameData.ourNationFleetMessage, Phone.text());
        Phone.key(9);

        // The own fleet is cleared from the sea so that command 15 selects the foreign one next.
        SailingGame.fleets.removeAllElements();
        Unit other = fleetNearby(false);
        sea.handleCommand((short) 15);
        // Against a foreign fleet, command 42 followed by FIRE opens a BattleScreen whose enemy is
        // that fleet.
        sea.handleCommand((short) 42);
        Phone.key(9);
        BattleScreen battle = (BattleScreen) Phone.top();
        assertSame(other, battle.enemy);
    }

    @Test
    public void aWonBattleBringsLootAndSendsTheEnemyHome() throws Exception {
        SailingGame sea = Phone.atSea();
        Unit enemy = fleetNearby(false);
        int coins = GameData.player.getCoins();
        sea.handleCommand((short) 15);
        sea.startBattle(GameData.player, enemy);
        BattleScreen battle = (BattleScreen) Phone.top();
        // A sunk enemy flagship lets two updates settle the battle in state 1, with the sunk
        // notice among the canvas messages.
        battle.enemyFlagship.health = 0;
        battle.update();
        battle.update();
        assertEquals(1, battle.state);
        assertTrue(Phone.messages().contains(GameData.enemyLabel + battle.enemyFlagship.name + GameData.sunkSuffix));
        // Setting showingResult lets FIRE leave the result; boxes are then dismissed until the
        // capture box appears.
        battle.showingResult = true;
        Phone.key(9);
        while (Phone.top() instanceof MessageBox && !Phone.text().startsWith(GameData.captureMsg)) {
            Phone.key(9);
        }
        // The loot is a fifteenth of the enemy's coins by integer division, e.g. 3000 coins give
        // 200. Afterwards, hostility toward that nation equals the fleet's strength, and the fleet
        // is back at its home town.
        assertEquals(GameData.captureMsg + enemy.getCoins() / 15 + GameData.goldLootMsg, Phone.text());
        assertEquals(coins + enemy.getCoins() / 15, GameData.player.getCoins());
        assertEquals(enemy.strength, GameData.hostility[enemy.nation]);
        assertEquals(enemy.homeTownId, enemy.townId);
    }

    @Test
    public void aLostBattleEndsTheGameAndAHostileFleetAmbushes() throws Exception {
        SailingGame sea = Phone.atSea();
        Unit enemy = fleetNearby(false);
        // The test sets hostility to 40 and gives the fleet a cleared path with pathing on. The
        // next sea update then shows a box of kind 66, and FIRE on that box opens the battle.
        GameData.hostility[enemy.nation] = 40;
        enemy.getMainItem().clearPath();
        enemy.getMainItem().pathing = true;
        sea.update();
        assertEquals(66, ((MessageBox) Phone.top()).getKind());
        Phone.key(9);
        BattleScreen battle = (BattleScreen) Phone.top();
        // A sunk player flagship settles the battle in state 2, and leaving the result shows a
        // message ending in the second death reason.
        battle.flagship.health = 0;
        battle.update();
        battle.update();
        assertEquals(2, battle.state);
        battle.showingResult = true;
        Phone.key(9);
        assertTrue(Phone.text().endsWith(GameData.deathReasons[1]));
    }
}
