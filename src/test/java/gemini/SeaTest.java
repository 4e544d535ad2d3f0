/*
 * Drives the sailing screen through the Phone test driver and checks movement, land and
 * wrap-around, daily upkeep, discovery, docking and the sea menus against GameData's shared static
 * state. Each test first calls Phone.atSea, which the tests use as their starting point at sea.
 * Positions on a Sprite are in sixteenths of a tile: a tile coordinate is shifted left by 4 to
 * store it, while SailingGame.isBlocked takes tile coordinates. Keys and command numbers are fed
 * in the order a player would press them, and each assertion reads the state that sequence left
 * behind.
 */
package gemini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import libra.Assets;
import org.junit.Test;

public class SeaTest {

    @Test
    public void theArrowsSetTheHeadingAndFireStops() throws Exception {
        SailingGame sea = Phone.atSea();
        Sprite ship = GameData.player.getMainItem();
        // Start x is recorded before steering so the assertion below can show that sailing with
        // heading 0 made posX grow.
        int x = ship.posX;
        Phone.key(6);
        assertEquals(0, ship.facing);
        Phone.sail(600);
        assertTrue(ship.posX > x);
        Phone.key(9);
        assertEquals(0, ship.currentSpeed);
        Phone.key(3);
        assertEquals(3, ship.facing);
    }

    @Test
    public void landStopsTheShipAndTheWorldWrapsEastToWest() throws Exception {
        Phone.atSea();
        // Tile (1050, 205) is land and (1050, 230) is water, so a ship placed just south of the
        // coast can be sent toward it.
        assertTrue(SailingGame.isBlocked(1050, 205));
        assertFalse(SailingGame.isBlocked(1050, 230));
        Sprite ship = GameData.player.getMainItem();
        // Tile 1055 becomes 16880 and row 221 becomes 3536 in the ship's sixteenth-of-a-tile
        // units.
        ship.posX = 1055 << 4;
        ship.posY = 221 << 4;
        Phone.key(7);
        Phone.sail(1500);
        // However long the ship sails on key 7's heading, it must not get past row 216, which is
        // posY 3456.
        assertTrue(ship.posY >= 216 << 4);

        // 32760 is tile 2047 plus 8 sixteenths; sailing with heading 0 from there must carry posX
        // round to a small value instead of growing past the edge.
        ship.posX = 32760;
        ship.posY = 230 << 4;
        Phone.key(6);
        Phone.sail(600);
        assertTrue(ship.posX < 200);
    }

    @Test
    public void everyLinkedLegIsOpenWaterWhenSailedByDirectAim() throws Exception {
        Phone.atSea();
        // Walks every link of the route graph: region r, node i, and each neighbour n that node i
        // lists.
        for (int r = 0; r < 8; r++) {
            for (int i = 0; i < GameData.neighbors[r].length; i++) {
                for (int n = 0; n < GameData.neighbors[r][i].size(); n++) {
                    Object to = GameData.neighbors[r][i].elementAt(n);
                    // A fresh Sprite per leg keeps heading, speed and path from one leg out of the
                    // next.
                    Sprite ship = new Sprite((byte) 0);
                    ship.posX = GameData.nodeX[r][i] << 4;
                    ship.posY = GameData.nodeY[r][i] << 4;
                    ship.path = new Vector();
                    ship.path.addElement(to);
                    ship.pathing = true;
                    ship.currentSpeed = ship.baseSpeed;
                    // pathing drops to false when the ship reaches the single target put in its
                    // path.
                    while (ship.pathing) {
                        // every step goes where the ship was aimed: no land turned it aside
                        SailingGame.loadChunks(ship.posX >> 9, ship.posY >> 9);
                        // Position and heading are sampled before each 100-unit move so the step's
                        // sign can be compared with the heading it was taken on.
                        int x = ship.posX, y = ship.posY, facing = ship.facing;
                        ship.move(100);
                        // The message packs region and node as r << 8 | i, so region 2 node 5
                        // reads 517.
                        assertEquals((r << 8 | i) + " to " + to, Assets.dirX[facing], Integer.signum(ship.posX - x));
                        assertEquals((r << 8 | i) + " to " + to, Assets.dirY[facing], Integer.signum(ship.posY - y));
                    }
                }
            }
        }
    }

    @Test
    public void aDayPassesWithSuppliesAndMoraleFallingAndWagesOnTheFirst() throws Exception {
        Phone.atSea();
        Unit player = GameData.player;
        player.setCoins(1000);
        player.crew = 20;
        int supplies = player.getSupplies();
        int morale = player.morale;
        int date = GameData.currentDate;
        // With crew 20, one day with both flags set costs 2 supplies and 2 morale.
        SailingGame.advanceDay(true, true);
        assertEquals(GameData.addDays(date, 1), GameData.currentDate);
        assertEquals(supplies - 2, player.getSupplies());
        assertEquals(morale - 2, player.morale);

        // The three loops put the date on day 1, jump 30 days ahead, step off day 1, then advance
        // day by day until the next day 1, so exactly one first-of-month day is run through
        // advanceDay.
        while (GameData.getDay() != 1) {
            GameData.advanceDate();
        }
        GameData.currentDate = GameData.addDays(GameData.currentDate, 30);
        while (GameData.getDay() == 1) {
            GameData.currentDate = GameData.addDays(GameData.currentDate, 1);
        }
        while (GameData.getDay() != 1) {
            SailingGame.advanceDay(false, false);
        }
        // Wages are ten coins per crew: 20 crew take 200 of the 1000 coins.
        assertEquals(1000 - 200, player.getCoins());

        // coins short of ten times crew leave the wages unpaid
        player.setCoins(100);
        morale = player.morale;
        // do-while is needed because the date already sits on day 1, so a plain while would
        // advance no day at all.
        do {
            SailingGame.advanceDay(false, false);
        } while (GameData.getDay() != 1);
        // With only 100 coins against 200 owed, the month ends with morale 20 lower.
        assertEquals(morale - 20, player.morale);
    }

    @Test
    public void shortFramesAddUpToAStepAtTheShipsSpeed() throws Exception {
        Phone.atSea();
        Sprite ship = GameData.player.getMainItem();
        Phone.key(6);
        ship.currentSpeed = 10;
        // Clearing timeRemainder keeps time left over from earlier sailing out of the count.
        ship.timeRemainder = 0;
        int x = ship.posX;
        for (int i = 0; i < 3; i++) {
            ship.move(30);
        }
        // Three 30-unit moves at speed 10 leave x unchanged; the fourth adds one, so the leftover
        // time is carried between calls.
        assertEquals(x, ship.posX);
        ship.move(30);
        assertEquals(x + 1, ship.posX);
    }

    @Test
    public void aCrewLostToLowMoraleEndsTheGame() throws Exception {
        Phone.atSea();
        Unit player = GameData.player;
        // One crew and morale 5 are low enough that a single day empties the crew, which opens
        // message kind 55; confirming it returns to the TitleScreen.
        player.crew = 1;
        player.morale = 5;
        SailingGame.advanceDay(true, true);
        assertEquals(0, player.crew);
        assertEquals(55, ((MessageBox) Phone.top()).getKind());
        Phone.key(9);
        assertTrue(GameCanvas.currentScreen instanceof TitleScreen);
    }

    @Test
    public void villagesAndPortsAreDiscoveredNearby() throws Exception {
        Phone.atSea();
        Sprite ship = GameData.player.getMainItem();
        // The ship is put three tiles west of site 0; recheckPosition makes the next update look
        // for nearby places.
        ship.posX = (GameData.siteX[0] - 3) << 4;
        ship.posY = GameData.siteY[0] << 4;
        SailingGame.recheckPosition = true;
        SailingGame.instance.update();
        assertTrue(GameData.available[0]);
        assertEquals(GameData.villageSightedMessage, Phone.text());
        Phone.key(9);

        // Port 513 starts hidden; currentRegion is set to 2 so the update checks the region that
        // holds it.
        Town hidden = GameData.getPort((short) 513);
        assertFalse(hidden.available);
        ship.posX = (hidden.col - 3) << 4;
        ship.posY = (hidden.row + 1) << 4;
        SailingGame.currentRegion = 2;
        SailingGame.recheckPosition = true;
        SailingGame.instance.update();
        assertTrue(hidden.available);
        // Finding it sets player rating 1 to the bonusRates entry for the port's kind.
        assertEquals(GameData.bonusRates[hidden.kind], GameData.player.getRating((byte) 1));
    }

    @Test
    public void dockingNeedsTheRegionsClearancePaper() throws Exception {
        SailingGame sea = Phone.atSea();
        // With items cleared the paper is missing and the garrison refuses; item 0 is the paper
        // that lets the second try reach the TownScreen.
        GameData.clearItems();
        Town port = GameData.getPort((short) 1);
        sea.showPortDialog(port);
        Phone.key(9);
        assertEquals(GameData.garrisonNoPermitMessage, Phone.text());
        Phone.key(9);
        GameData.addItem(0);
        sea.showPortDialog(port);
        Phone.key(9);
        Phone.skipStory();
        assertEquals(port, ((TownScreen) Phone.top()).town);
    }

    @Test
    public void theChartMenuTogglesTheMinimapAndOpensTheWorldMap() throws Exception {
        SailingGame sea = Phone.atSea();
        // Command 2 followed by key 9 hides the minimap.
        sea.handleCommand((short) 2);
        Phone.key(9);
        assertFalse(SailingGame.mapScreen.visible);
        // Command 11 opens a MiniMap in mode 2; after key 11 it gets at most 20 updates to leave
        // the top of the screen stack.
        sea.handleCommand((short) 11);
        MiniMap world = (MiniMap) Phone.top();
        assertEquals(2, world.mode);
        Phone.key(11);
        for (int i = 0; i < 20 && Phone.top() == world; i++) {
            world.update();
        }
        assertTrue(Phone.top() != world);
    }

    @Test
    public void theIntelMenuShowsPapersAndTheStoryRecall() throws Exception {
        SailingGame sea = Phone.atSea();
        sea.handleCommand((short) 7);
        // Four key-8 presses move to the entry whose text is the clearance label.
        for (int i = 0; i < 4; i++) {
            Phone.key(8);
        }
        Phone.key(9);
        assertEquals(GameData.clearanceLabel, Phone.text());
        Phone.key(9);
        GameData.notes = "recap";
        // Command 86 shows GameData.notes as it stands.
        sea.handleCommand((short) 86);
        assertEquals("recap", Phone.text());
        Phone.key(9);
        GameData.player.setCoins(10000000);
        // Ten million coins are enough for command 35 to report wealth rank 1.
        sea.handleCommand((short) 35);
        assertEquals(1, ((ActionScreen) Phone.top()).wealthRank);
    }

    @Test
    public void clearingTheHoldDumpsTheChosenCargo() throws Exception {
        SailingGame sea = Phone.atSea();
        Unit player = GameData.player;
        // Adding the negative of the supplies empties them, so command -15 finds nothing to dump.
        player.addSupplies((short) -player.getSupplies());
        sea.handleCommand((short) -15);
        assertEquals(GameData.emptyHoldMsg, Phone.text());
        Phone.key(9);
        // addCargo takes the good, the amount and a third value; three units of good 1 are loaded
        // here and the keys dump one.
        player.addCargo((byte) 1, (byte) 3, (short) 20);
        sea.handleCommand((short) -15);
        Phone.key(9);
        Phone.key(10);
        Phone.key(9);
        assertEquals(2, player.getGoodAmount((byte) 1));
        player.addCargo((byte) 1, (byte) 126, (short) 20);
        player.addCargo((byte) 1, (byte) 10, (short) 20);
        // The amounts add to 2 + 126 + 10 = 138, beyond what a byte argument can hold, so the
        // stored total is wider than the amount passed in.
        assertEquals(138, player.getGoodAmount((byte) 1));
    }

    @Test
    public void aKeyAsksBeforeStoppingTheAutopilot() throws Exception {
        Phone.atSea();
        Sprite ship = GameData.player.getMainItem();
        // While the ship follows a path from port 0 to port 1, key 6 raises confirmation kind 53
        // and key 9 stops the autopilot.
        ship.startPath(GameData.getPort((short) 0), GameData.getPort((short) 1));
        Phone.key(6);
        assertEquals(53, ((MessageBox) Phone.top()).getKind());
        Phone.key(9);
        assertFalse(ship.pathing);
    }
}
