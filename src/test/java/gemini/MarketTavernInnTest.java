/*
 * Tests the market, commerce investment, crew hiring, tavern and inn commands of the home port's
 * TownScreen, each on a fresh game. Coins are set first so that costs can be read off the balance.
 * Selections are sent as game actions to the top screen, with 9 as FIRE.
 */
package gemini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MarketTavernInnTest {

    @Test
    public void buyingPutsGoodsInTheHoldAndSellingBringsCoins() throws Exception {
        TownScreen port = Phone.newGame();
        Unit player = GameData.player;
        player.setCoins(10000);
        // The town's first good is bought; its price is read from the ActionScreen's first price
        // before the quantity keys are pressed.
        byte good = port.town.skills[0];
        port.handleCommand(TownScreen.BUY);
        Phone.key(9);
        int price = ((ActionScreen) Phone.top()).prices[0];
        Phone.key(10);
        Phone.key(8);
        Phone.key(9);
        assertEquals(1, player.getGoodAmount(good));
        // One unit costs at most the listed price, so the balance falls by between 1 and price.
        assertTrue(player.getCoins() < 10000 && player.getCoins() >= 10000 - price);

        int coins = player.getCoins();
        // Selling the single unit removes it from the hold and raises the coins.
        port.handleCommand(TownScreen.SELL);
        Phone.key(9);
        Phone.key(10);
        Phone.key(9);
        assertEquals(0, player.getGoodAmount(good));
        assertTrue(player.getCoins() > coins);
    }

    @Test
    public void buyingWithoutMoneyIsRefused() throws Exception {
        TownScreen port = Phone.newGame();
        // With zero coins, the same key sequence ends on the not-enough-money message and leaves
        // no cargo.
        GameData.player.setCoins(0);
        port.handleCommand(TownScreen.BUY);
        Phone.key(9);
        Phone.key(10);
        Phone.key(8);
        Phone.key(9);
        assertEquals(GameData.notEnoughMoneyMsg, Phone.text());
        assertEquals(0, GameData.player.getCargoCount());
    }

    @Test
    public void investingRaisesCommerceOnceAMonth() throws Exception {
        TownScreen port = Phone.newGame();
        GameData.player.setCoins(5000);
        int power = port.town.power;
        // Investing with action 8 and FIRE takes 2000 coins (5000 to 3000), adds 4 to the town's
        // power and records 2000 as the investment. A second try is refused.
        port.handleCommand(TownScreen.TRADE_INVEST);
        Phone.key(8);
        Phone.key(9);
        assertEquals(power + 4, port.town.power);
        assertEquals(3000, GameData.player.getCoins());
        assertEquals(2000, GameData.getInvestment());
        Phone.key(9);
        port.handleCommand(TownScreen.TRADE_INVEST);
        assertEquals(GameData.alreadyInvestedMessage, Phone.text());
    }

    @Test
    public void sailorsAreHiredAndDismissedForTenCoinsEach() throws Exception {
        TownScreen port = Phone.newGame();
        Unit player = GameData.player;
        player.setCoins(1000);
        // Hiring with FIRE twice and then action 10 gives ten sailors per crew space, e.g. 3
        // spaces give 30.
        port.handleCommand(TownScreen.HIRE);
        Phone.key(9);
        Phone.key(9);
        Phone.key(10);
        int hired = player.crew;
        assertEquals(player.getTotalCrewSpace() * 10, hired);
        port.handleCommand(TownScreen.DISMISS);
        // Action 7 before FIRE makes the dismissal take 10 sailors; the balance ends at 900 after
        // both steps.
        Phone.key(7);
        Phone.key(9);
        Phone.key(10);
        assertEquals(hired - 10, player.crew);
        assertEquals(900, player.getCoins());
    }

    @Test
    public void aRoundOfDrinksCostsFiveAndTheBarmaidIsOnlyInBigTowns() throws Exception {
        TownScreen port = Phone.newGame();
        GameData.player.setCoins(100);
        // A drink costs 5, taking 100 coins to 95.
        port.handleCommand(TownScreen.DRINK);
        assertEquals(95, GameData.player.getCoins());
        Phone.key(9);
        port.handleCommand(TownScreen.BARMAID);
        assertTrue(Phone.text().startsWith(GameData.barmaidIntroPrefix));
        Phone.key(11);
        // Port 1, opened as a new TownScreen, shows the no-barmaid message in its own child box,
        // which is read through Phone.text(small.child).
        TownScreen small = new TownScreen(GameData.getPort((short) 1), GameData.player, SailingGame.instance);
        small.handleCommand(TownScreen.BARMAID);
        assertEquals(GameData.noFamousBarmaidMessage, Phone.text(small.child));
    }

    @Test
    public void nightsAtTheInnPassDaysAndRestoreMorale() throws Exception {
        TownScreen port = Phone.newGame();
        Unit player = GameData.player;
        player.setCoins(100);
        player.morale = 40;
        int day = GameData.getDay();
        // STAY + 1 costs 25 coins, moves the day on by five and raises morale from 40 to 90.
        port.handleCommand((short) (TownScreen.STAY + 1));
        assertEquals(75, player.getCoins());
        assertEquals(day + 5, GameData.getDay());
        assertEquals(90, player.morale);
    }
}
