/*
 * Tests the guild in the home port. accept advances the date until an offer passes delivery, picks
 * it by stepping down the list and confirming, and returns the newest row of GameData.activeRows.
 * The tests then check delivery and payment, cancelling, refusal of a second quest, reputation,
 * reported finds and how offers choose their sites, each from a fresh game.
 */
package gemini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class GuildTest {

    /** Accepts the first offer to deliver a letter or cargo, waiting for a month that has one. */
    private static int[] accept(TownScreen guild) throws Exception {
        // Every region's paper, so that no quest is refused for its destination.
        GameData.runCommand(guild, (short) -13);
        int index;
        // Each pass advances the date thirty times before the offers are read again.
        while ((index = delivery(guild.offers())) == -1) {
            for (int day = 0; day < 30; day++) {
                GameData.advanceDate();
            }
        }
        guild.handleCommand(TownScreen.ACCEPT);
        // Action 8 is pressed index times to reach the chosen offer, and two FIRE presses confirm
        // it.
        for (int i = 0; i < index; i++) {
            Phone.key(8);
        }
        Phone.key(9);
        Phone.key(9);
        // The first test opens port quest[6] to deliver, expects quest[10] to become 1, and
        // expects quest[5] coins as pay.
        return (int[]) GameData.activeRows().lastElement();
    }

    private static int delivery(Vector offers) {
        for (int i = 0; i < offers.size(); i++) {
            // An offer whose column 0 is at most 2 is one this helper accepts; the first such
            // index is returned, or -1 when there is none.
            if (((int[]) offers.elementAt(i))[0] <= 2) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aDeliveryIsMadeThenPaidAtTheGuildThatGaveIt() throws Exception {
        TownScreen home = Phone.newGame();
        // Coins start at zero, so the final balance equals the quest's pay exactly.
        GameData.player.setCoins(0);
        int[] quest = accept(home);
        assertEquals(GameData.deliverOnTimeMessage, Phone.text());
        Phone.key(9);

        // Completing at the issuing port before delivering gives the wrong-port message.
        home.handleCommand(TownScreen.COMPLETE);
        Phone.key(9);
        assertEquals(GameData.wrongDeliveryPortMessage, Phone.text());
        Phone.key(9);

        // The quest's port is opened directly, without a voyage. Completing there sets quest[10]
        // to 1, and the port screen is then closed.
        SailingGame.instance.openPortScreen(GameData.getPort((short) quest[6]));
        Phone.skipStory();
        ((TownScreen) Phone.top()).handleCommand(TownScreen.COMPLETE);
        Phone.key(9);
        assertEquals(1, quest[10]);
        Phone.key(9);
        Phone.top().close(true);

        // Back home, completing pays quest[5] and removes the row.
        home.handleCommand(TownScreen.COMPLETE);
        Phone.key(9);
        assertEquals(quest[5], GameData.player.getCoins());
        assertEquals(0, GameData.activeRows().size());
    }

    @Test
    public void aCancelledQuestCostsReputationAndATakenOneIsRefused() throws Exception {
        TownScreen guild = Phone.newGame();
        accept(guild);
        Phone.key(9);
        // A second accept while a quest is held ends on the already-taken message.
        accept(guild);
        assertEquals(GameData.questAlreadyTakenMessage, Phone.text());
        Phone.key(9);

        int reputation = GameData.getReputation(guild.town.kind);
        // Cancelling lowers the reputation kept for this town's kind and empties the active rows.
        guild.handleCommand(TownScreen.CANCEL);
        Phone.key(9);
        Phone.key(9);
        assertEquals(GameData.questDroppedMessage, Phone.text());
        assertTrue(GameData.getReputation(guild.town.kind) < reputation);
        assertEquals(0, GameData.activeRows().size());
    }

    @Test
    public void reputationAndReportedFindsAreRewarded() throws Exception {
        TownScreen guild = Phone.newGame();
        GameData.player.setCoins(0);
        guild.handleCommand(TownScreen.REPUTATION);
        assertTrue(Phone.text().indexOf(GameData.reputationLevelNames[1]) > 0);
        Phone.key(9);
        guild.handleCommand(TownScreen.REPORT);
        assertEquals(GameData.noValuableFindsMessage, Phone.text());
        Phone.key(9);

        // Reporting bonus item 2 pays (eventKinds[2] + 1) * 1000 coins, e.g. 3000 when that entry
        // is 2, and empties the list.
        GameData.bonusItems.addElement(new Short((short) 2));
        guild.handleCommand(TownScreen.REPORT);
        Phone.key(9);
        assertEquals((GameData.eventKinds[2] + 1) * 1000, GameData.player.getCoins());
        assertEquals(0, GameData.bonusItems.size());
    }

    @Test
    public void offersTargetAnUnfoundSiteAndFarRegionsEvenWhereNoneLiesThatFar() throws Exception {
        Phone.newGame();
        // Only site 3 is left unexplored, so pickRandomIndex with seed 1 must return 3.
        java.util.Arrays.fill(GameData.explored, true);
        GameData.explored[3] = false;
        libra.Rng rng = new libra.Rng(1);
        assertEquals(3, GameData.pickRandomIndex(rng));
        // Opening the first port of region 2 must still produce three offers.
        SailingGame.instance.openPortScreen(GameData.ports[2][0]);
        Phone.skipStory();
        assertEquals(3, ((TownScreen) Phone.top()).offers().size());
    }
}
