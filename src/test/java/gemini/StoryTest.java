/*
 * Checks how GameData.advance moves chapters on arrivals and building visits, how the script
 * reader turns lines into steps, and how ports, the sea and the ending play those steps. Several
 * tests overwrite script slot 148 with their own lines and reset scriptPosition to 0, so nextStep
 * or playEvent reads from the start. Chapter state lives in GameData's statics, and each test sets
 * chapterIndex directly before acting.
 */
package gemini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class StoryTest {

    @Test
    public void chaptersAdvanceOnArrivalBuildingsAndTheSea() throws Exception {
        Phone.newGame();
        assertEquals(1, GameData.chapterIndex);
        // At chapter 1 arriving at port 0 returns 2, while building 5 returns 1 until buildings 1,
        // 4, 6 and 2 have been visited.
        assertEquals(2, GameData.advance((short) 0, 0));
        assertEquals(1, GameData.advance((short) 0, 5));
        for (int building : new int[] {1, 4, 6, 2}) {
            GameData.advance((short) 0, building);
        }
        assertEquals(8, GameData.advance((short) 0, 5));
        // A port other than 0 returns -1, and the sea, -1 as port, returns 10 and leaves chapter
        // 3.
        assertEquals(-1, GameData.advance((short) 1, -1));
        assertEquals(10, GameData.advance((short) -1, -1));
        assertEquals(3, GameData.chapterIndex);
    }

    @Test
    public void papersComeBeforeTheirRegionsChapterAndThePalaceGivesTheFirstTitle() throws Exception {
        TownScreen port = Phone.newGame();
        assertFalse(GameData.containsItem(2));
        // At chapter 8 building 5 gives item 2 and moves to chapter 9; item 3 is not given yet.
        GameData.chapterIndex = 8;
        port.enterBuilding((byte) 5);
        Phone.skipStory();
        Phone.top().close(false);
        assertEquals(9, GameData.chapterIndex);
        assertTrue(GameData.containsItem(2));
        assertFalse(GameData.containsItem(3));

        // At chapter 6 the palace visit takes all 100000 coins and sets jobType 1.
        GameData.chapterIndex = 6;
        GameData.player.setCoins(100000);
        port.enterBuilding((byte) 7);
        Phone.skipStory();
        Phone.top().close(false);
        assertEquals(0, GameData.player.getCoins());
        assertEquals(1, GameData.player.jobType);
    }

    @Test
    public void theTrialGateClosesTheBuildingsButNotTheSea() throws Exception {
        TownScreen port = Phone.newGame();
        // With no stored key and no time left, building 0 plays event 149, the port stays on top
        // and the chapter does not move, while the sea still advances.
        GameData.keyStored = false;
        GameData.remainingTime = 0;
        port.enterBuilding((byte) 0);
        assertEquals(149, port.currentEvent);
        Phone.skipStory();
        assertSame(port, Phone.top());
        assertEquals(1, GameData.chapterIndex);
        GameData.chapterIndex = 2;
        assertEquals(10, GameData.advance((short) -1, -1));
    }

    @Test
    public void whileAChapterPointsAtABuildingTheOthersStayShut() throws Exception {
        TownScreen port = Phone.newGame();
        GameData.chapterIndex = 6;
        GameData.player.setCoins(100000);
        visit(port, 7);
        assertEquals(7, GameData.chapterIndex);
        // At chapter 7 building 5 is chosen but entering leaves the port on top and moves the
        // selection to building 1.
        while (port.options[port.selection] != 5) {
            Phone.key(8);
        }
        Phone.key(9);
        assertSame(port, Phone.top());
        assertEquals(1, port.options[port.selection]);
        visit(port, 1);
        assertEquals(8, GameData.chapterIndex);
        port.enterBuilding((byte) 5);
        Phone.skipStory();
        // Once chapter 8 is reached, building 5 ends on the player's title followed by the
        // sailing-again suffix.
        assertEquals(GameData.player.title + GameData.sailingAgainSuffix, Phone.text());
    }

    /** Runs one line through the script reader. */
    private static Vector step(String line) {
        // Slot 148 gets a single line with icon 4, and scriptPosition is reset so nextStep reads
        // that line.
        GameData.scriptLines[148] = new String[] {line};
        GameData.scriptIcons[148] = new byte[] {4};
        GameData.scriptPosition = 0;
        return GameData.nextStep(148);
    }

    /**
     * The first element of a step is its kind as a Byte.
     */
    private static byte kind(Vector step) {
        return ((Byte) step.elementAt(0)).byteValue();
    }

    @Test
    public void theScriptReaderKnowsEveryStepKind() throws Exception {
        Phone.newGame();
        // A plain line is kind 1, with the icon at index 1 and the text at index 2.
        Vector line = step("船长好。");
        assertEquals(1, kind(line));
        assertEquals("船长好。", line.elementAt(2));
        assertEquals(4, ((Byte) line.elementAt(1)).byteValue());
        assertEquals(7, kind(step("@@3")));
        assertEquals(2, kind(step(">>5")));
        assertEquals(3, kind(step("!!")));
        assertEquals(6, kind(step("~~")));
        assertEquals(5, kind(step("%%tip")));
        // A "$$" line is kind 4 and also stores its text in GameData.notes.
        assertEquals(4, kind(step("$$recap")));
        assertEquals("recap", GameData.notes);
        GameData.player.setCoins(0);
        // "##1" adds 1000 coins, "##10" grants title 1, and after the last line scriptPosition is
        // -1.
        step("##1");
        assertEquals(1000, GameData.player.getCoins());
        step("##10");
        assertEquals(GameData.titleNames[1], GameData.player.getJobName());
        assertEquals(-1, GameData.scriptPosition);
    }

    @Test
    public void thePortPlaysItsOwnStepsAndTheScriptGoesOn() throws Exception {
        TownScreen port = Phone.newGame();
        // The port plays ">>5" and "@@0" itself, leaving selection on option 0, and stops at the
        // text line.
        GameData.scriptLines[148] = new String[] {">>5", "@@0", "下一句。"};
        GameData.scriptIcons[148] = new byte[] {-1, -1, -1};
        GameData.scriptPosition = 0;
        port.playEvent(148);
        assertEquals("下一句。", Phone.text());
        assertEquals(0, port.options[port.selection]);
        Phone.key(9);
        assertEquals(GameData.welcomeGreeting, Phone.text());
    }

    @Test
    public void aFadeStepWaitsForTheFadeThenGoesOn() throws Exception {
        SailingGame sea = Phone.atSea();
        Phone.sail(100);
        GameData.scriptLines[148] = new String[] {"!!", "天亮了。"};
        GameData.scriptIcons[148] = new byte[] {-1, -1};
        GameData.scriptPosition = 0;
        SailingGame.currentEvent = 148;
        // A "!!" step makes the canvas active; setting fadeLevel to 10 lets the sailing loop
        // finish the fade and show the next line.
        sea.handleEvent();
        assertTrue(GameCanvas.active);
        GameCanvas.fadeLevel = 10;
        Phone.sail(1300);
        assertTrue(!GameCanvas.active);
        assertEquals("天亮了。", Phone.text());
    }

    /** Enters a building of the port by keys, plays its story and closes its menu. */
    private static void visit(TownScreen port, int building) throws Exception {
        // Key 8 moves the selection until it rests on the wanted building.
        while (port.options[port.selection] != building) {
            Phone.key(8);
        }
        Phone.key(9);
        Phone.skipStory();
        Phone.top().close(false);
    }

    @Test
    public void goodsHandedOverFillTheCountersOfChapters64And77() throws Exception {
        Phone.newGame();
        Unit player = GameData.player;
        GameData.chapterIndex = 63;
        SailingGame.instance.openPortScreen(GameData.getPort((short) 266));
        Phone.skipStory();
        TownScreen yard = (TownScreen) Phone.top();
        // Tier 90 and three goods are set before the visit; (byte) -127 is good 0x81.
        GameData.getPort((short) 266).tier = 90;
        player.addCargo((byte) 1, (byte) 60, (short) 0);
        player.addCargo((byte) 66, (byte) 30, (short) 0);
        player.addCargo((byte) -127, (byte) 50, (short) 0);
        visit(yard, 4);
        assertEquals(64, GameData.chapterIndex);
        // Progress packs three counters in bytes: 50 << 16 | 30 << 8 | 50 is 3284530.
        assertEquals(50 << 16 | 30 << 8 | 50, GameData.chapterProgress);
        assertEquals(1, player.getCargoCount());
        // Of the 60 units of good 1 only 50 are counted, so one cargo with 10 units remains.
        assertEquals(10, player.getCargoAmount(0));
        // Adding 40 of good 66 is not enough to finish on this visit; 20 stay in cargo 1, and the
        // next visit moves to chapter 65.
        player.addCargo((byte) 66, (byte) 40, (short) 0);
        visit(yard, 4);
        assertEquals(64, GameData.chapterIndex);
        assertEquals(20, player.getCargoAmount(1));
        visit(yard, 4);
        assertEquals(65, GameData.chapterIndex);
        yard.close(true);

        GameData.chapterIndex = 76;
        SailingGame.instance.openPortScreen(GameData.getPort((short) 1025));
        Phone.skipStory();
        TownScreen palace = (TownScreen) Phone.top();
        // Twenty units of each of four goods let two palace visits advance from chapter 76 to 78.
        for (byte good : new byte[] {1, -127, -62, -63}) {
            player.addCargo(good, (byte) 20, (short) 0);
        }
        visit(palace, 7);
        assertEquals(77, GameData.chapterIndex);
        visit(palace, 7);
        assertEquals(78, GameData.chapterIndex);
    }

    @Test
    public void theLastChapterEndsInTheCredits() throws Exception {
        Phone.newGame();
        // Event 24 sets endingStage 1; with the fade at 10, updateChain switches to the
        // TitleScreen with its intro running.
        GameData.buildEvent(24);
        assertEquals(1, SailingGame.endingStage);
        GameCanvas.fadeLevel = 10;
        SailingGame.instance.updateChain();
        assertTrue(GameCanvas.currentScreen instanceof TitleScreen);
        assertTrue(((TitleScreen) GameCanvas.currentScreen).introActive);
    }
}
