/*
 * A port screen: the player moves a cursor over the port's buildings and enters one, and each
 * building opens a menu whose picks come back as short codes. onChildClosed sends those codes to
 * handleCommand, which acts at once or opens a further step: a list answered through choose, a
 * confirmation answered through confirmed, or an ActionScreen whose result commit applies. The
 * fields pending, choices, pendingAmount and pendingRow carry the job across these steps; each is
 * set before its child box opens and read when the box closes. Story scripts run beside this:
 * handleEvent plays one step per call and resumes when a script box of kind 17 closes or when a
 * fade ends in update.
 */
package gemini;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import libra.Assets;
import libra.Badge;
import libra.Painter;
import libra.Rng;

/**
 * The screen shown in a port: the buildings of GameData.buildOptions, each with its menu, and the
 * story steps that entering the port or a building starts. Closing it returns to the sea.
 */
public class TownScreen extends GameScreen {
    /**
     * Menu codes, one block per building; the item index of a list is added to the base code.
     */
    protected static final short BUY = 101, SELL = 102, PRICES = 103, TRADE_INVEST = 104;
    protected static final short HIRE = 111, DISMISS = 112, DRINK = 113, BARMAID = 114, BARMAID_DRINK = 115, BARMAID_INFO = 116;
    protected static final short ACCEPT = 121, COMPLETE = 122, CANCEL = 123, REPUTATION = 124, REPORT = 125;
    protected static final short STAY = 131;
    protected static final short NEW_SHIP = 141, REFIT = 142, REPAIR = 143, SELL_SHIP = 144, INDUSTRY_INVEST = 145;
    protected static final short SET_SAIL = 151, RESUPPLY = 152, AUTOPILOT = 153, DEPOSIT = 154, RETRIEVE = 155;
    protected static final short LEARN = 161;
    /**
     * SHARES takes 171..175 and SUPPLIES 180..183, and STAY above takes 131..133, so these blocks
     * never overlap a single-value code.
     */
    protected static final short CONFIRM = 170, SHARES = 171, SUPPLIES = 180;
    /**
     * Any code of 200 or more is read as a list pick, which handleCommand tests before every other
     * range.
     */
    protected static final short CHOICE = 200;

    protected Town town;
    protected Unit player;
    /** Building ids of this port, as GameData.buildOptions gives them. */
    protected byte[] options;
    /**
     * Index into options, kept in 0..options.length-1 by wrapping in handleKey.
     */
    protected int selection;
    /** Script that is playing, or -1. */
    protected int currentEvent = -1;
    /** The job whose ActionScreen or list is open, one of the codes above. */
    protected short pending;
    /** What the open list offers, index for index. */
    protected Vector choices = new Vector();
    /** Amount or row that waits for the player's confirmation. */
    protected int pendingAmount;
    /**
     * The quest row picked for ACCEPT or CANCEL, read back by confirmed once OK is chosen.
     */
    protected int[] pendingRow;
    /**
     * Set by script step 3 and cleared in update once the fade is done.
     */
    protected boolean fading;

    public TownScreen(Town town, Unit player, SailingGame owner) {
        super(owner);
        this.town = town;
        this.player = player;
        // Fixed for the life of the screen; paint, handleKey and handleEvent all index into it.
        options = GameData.buildOptions(town);
    }

    /**
     * The trade confirmation speaks for the port: the merchant's portrait goes on it.
     */
    protected void prepareDialog(MessageBox box) {
        box.setIcon(new Badge((byte) 5));
    }

    protected void onEnter() {
        GameCanvas.setSoftLabels(GameData.commandLabel, GameData.menuLabel);
        // A visited port becomes a destination for the autopilot.
        if (!GameData.visitedPorts.contains(town)) {
            GameData.visitedPorts.addElement(town);
        }
        MusicPlayer.playTrack((byte) 3);
        // Building -1 asks GameData.advance for the step that entering the port itself starts,
        // while enterBuilding passes a building id.
        playEvent(GameData.advance(town.ownerId, -1));
    }

    protected void release() {
        // Stops the track that onEnter started.
        MusicPlayer.halt();
    }

    /**
     * A fade step of the script holds the screen black for a moment, then the script goes on.
     */
    protected void update() {
        if (fading && GameCanvas.isFadedIn()) {
            fading = false;
            // Undoes the GameCanvas.activate of step 3 before the script goes on.
            GameCanvas.deactivate();
            handleEvent();
        }
    }

    protected boolean handleKey(int keyCode) {
        // mapCode gives -1 for keys that are not directions, so only direction keys move the
        // cursor.
        byte code = GameData.mapCode(keyCode);
        if (code != -1) {
            // Moves by the vertical part of the direction; leaving the end goes to 0, and going
            // below 0 goes to the last building.
            selection += Assets.dirY[code];
            if (selection >= options.length) {
                selection = 0;
            }
            if (selection < 0) {
                selection = options.length - 1;
            }
            GameCanvas.markKeyReleased();
        }
        // Key 9 enters the building under the cursor, 10 opens the GameData menu and 11 the
        // command menu; every handled key is marked released so it acts once.
        if (keyCode == 9) {
            enterBuilding(options[selection]);
            GameCanvas.markKeyReleased();
        }
        if (keyCode == 10) {
            GameData.buildMenu(this, this);
            GameCanvas.markKeyReleased();
        }
        if (keyCode == 11) {
            GameData.buildCommandMenu(this);
            GameCanvas.markKeyReleased();
        }
        // Every key counts as handled, even ones that matched no test.
        return true;
    }

    protected void paint(Graphics g) {
        GameCanvas.setClipToScreen(g);
        g.setColor(0x203040);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GameData.drawPortPanel(g, 24, 24, player.getMainItem().animBase);
        g.setFont(GameData.normalFont);
        GameData.drawOutlinedString(g, town.name, 80, 26, Graphics.TOP | Graphics.LEFT, 0xFFFFFF, true);
        g.setFont(GameData.smallFont);
        GameData.drawOutlinedString(g, GameData.dateText, 80, 44, Graphics.TOP | Graphics.LEFT, 0xFFFFFF, true);
        GameData.drawOutlinedString(g, player.getCoins() + GameData.coinsLabel, 80, 58, Graphics.TOP | Graphics.LEFT, 0xFFFF00, true);
        // The panel is 16 pixels a building plus 16, so five buildings give a panel 96 pixels
        // tall.
        Painter.drawShadowedRect(g, 56, 80, 96, options.length * 16 + 16, 0xFFEDAD, true);
        GameData.drawFrame(g, 56, 80, 96, options.length * 16 + 16, true);
        for (int i = 0; i < options.length; i++) {
            // Only the row under the cursor is drawn in red; the cursor is drawn at the same y.
            int color = (i == selection) ? 0xB12500 : 0;
            GameData.drawOutlinedString(g, GameData.buildingNames[options[i]], 88, 88 + i * 16, Graphics.TOP | Graphics.LEFT, color, false);
        }
        GameData.drawCursor(g, 68, 88 + selection * 16);
    }

    /**
     * Opens the building's menu, then plays the story step that entering it starts, which shows
     * first. When the trial is over (script 149), or while the chapter only points at another
     * building (a script that starts with a >> step), the building stays closed.
     */
    protected void enterBuilding(byte building) {
        int event = GameData.advance(town.ownerId, building);
        // Event 149 and scripts whose first line starts with >> skip the menu; -1 and every other
        // script open it.
        if (event != 149 && (event == -1 || !GameData.scriptLines[event][0].startsWith(">>"))) {
            openBuilding(building);
            // These chapter, port and building checks pick the two handOver cases that the doc
            // comment describes.
            if (GameData.chapterIndex == 64 && town.ownerId == 266 && building == 4) {
                handOver(3, 8, 50);
            } else if (GameData.chapterIndex == 77 && town.ownerId == 1025 && building == 7) {
                handOver(5, 6, 20);
            }
        }
        // Runs even when the building stayed closed, so a >> script or event 149 still plays.
        playEvent(event);
    }

    /**
     * Chapter 64 waits for three 8-bit counters in GameData.chapterProgress to be 50 each, chapter 77
     * for five 6-bit counters to reach 20. A visit hands over the hold's goods for them: the n-th
     * kind of goods in the hold fills the n-th counter, up to that mark.
     */
    protected void handOver(int counters, int bits, int mark) {
        // From the last kind down, so that a kind that is used up leaves the others in place.
        for (int n = Math.min(counters, player.getCargoCount()) - 1; n >= 0; n--) {
            byte good = player.getCargoGood(n);
            // The n-th counter is chapterProgress shifted right by n*bits and masked to bits wide.
            // With bits 8, n 1, a counter of 30, mark 50 and 35 goods in the hold: min(50 - 30,
            // 35) = 20. Because amount never goes past mark - counter, the counter stops at the
            // mark and never carries into the next field.
            int amount = Math.min(mark - (GameData.chapterProgress >> n * bits & (1 << bits) - 1), player.getCargoAmount(n));
            if (amount > 0) {
                // A negative amount takes the goods out of the hold.
                player.addCargo(good, (byte) -amount, (short) 0);
                // Adding amount << n*bits raises only the n-th counter; in the example it goes
                // from 30 to 50.
                GameData.chapterProgress += amount << n * bits;
                GameCanvas.addMessage(GameData.unloadLabel + GameData.getCategoryName(good) + amount);
            }
        }
    }

    protected void openBuilding(byte building) {
        // Ids 0..6 open a menu of their own codes; 7 shows only a greeting, and any other id opens
        // nothing.
        switch (building) {
            case 0:
                menu(GameData.welcomeGreeting, new String[]{GameData.buySpecialtyLabel, GameData.sellSpecialtyLabel, GameData.priceListLabel, GameData.commercialInvestmentLabel},
                        new short[]{BUY, SELL, PRICES, TRADE_INVEST});
                break;
            case 1:
                menu(GameData.tavernWelcome, new String[]{GameData.hireSailorsLabel, GameData.dismissSailorsLabel, GameData.drinkAndChatLabel, GameData.barmaidLabel},
                        new short[]{HIRE, DISMISS, DRINK, BARMAID});
                break;
            case 2:
                menu(GameData.whatBusinessGreeting, new String[]{GameData.acceptQuestLabel, GameData.completeQuestLabel, GameData.cancelQuestLabel, GameData.viewReputationLabel, GameData.reportFindsLabel},
                        new short[]{ACCEPT, COMPLETE, CANCEL, REPUTATION, REPORT});
                break;
            case 3:
                menu(GameData.innWelcomeBackPrefix + player.title + GameData.innWelcomeBackSuffix + GameData.stayPrompt, new String[]{GameData.stayOneDayLabel, GameData.stayFiveDaysLabel, GameData.stayTenDaysLabel},
                        new short[]{STAY, STAY + 1, STAY + 2});
                break;
            case 4:
                menu(GameData.shipyardGreeting, new String[]{GameData.buyShipLabel, GameData.modifyShipLabel, GameData.repairShipLabel, GameData.sellOldShipLabel, GameData.industrialInvestmentLabel},
                        new short[]{NEW_SHIP, REFIT, REPAIR, SELL_SHIP, INDUSTRY_INVEST});
                break;
            case 5:
                menu(player.title + GameData.sailingAgainSuffix, new String[]{GameData.setSailLabel, GameData.resupplyLabel, GameData.autoSailLabel, GameData.depositShipLabel, GameData.retrieveShipLabel},
                        new short[]{SET_SAIL, RESUPPLY, AUTOPILOT, DEPOSIT, RETRIEVE});
                break;
            case 6: {
                // The academy's one menu item names the level it teaches and its skill, from
                // school and level below.
                int school = school();
                int level = level(school);
                menu(GameData.welcomeToPrefix + GameData.academyNames[school] + GameData.academyDescriptions[school], new String[]{GameData.learnLabel + GameData.skillLevelNames[level] + GameData.skillNames[school]},
                        new short[]{LEARN});
                break;
            }
            case 7:
                GameData.addMenuButton(this, GameData.whatBusinessGreeting, new Badge((byte) 5));
                break;
        }
    }

    protected void menu(String title, String[] labels, short[] codes) {
        // Every building menu is a box of kind 100, so its pick reaches handleCommand through
        // onChildClosed.
        GameData.addButton(this, 100, title, labels, codes, new Badge((byte) 5));
    }

    protected void say(String text) {
        // The player's commander portrait goes on the box.
        GameData.addMenuButton(this, text, player.commander.stats);
    }

    /** Asks before the pending job goes ahead; OK comes back as CONFIRM. */
    protected void confirm(String text, short job, int amount) {
        // Stored before the box opens so that confirmed can read them when CONFIRM comes back.
        pending = job;
        pendingAmount = amount;
        // OK comes back as CONFIRM and Cancel as 0.
        GameData.addButton(this, 100, text, new String[]{GameData.okText, GameData.cancelLabel}, new short[]{CONFIRM, 0}, player.commander.stats);
    }

    /** A list whose item i comes back as CHOICE + i, for the pending job. */
    protected void list(String title, Vector items, short job) {
        pending = job;
        // choices is replaced, so item i of the list is element i of choices when choose runs.
        choices = items;
        MessageBox box = new MessageBox(this, 100, true);
        box.setTitle(title);
        for (int i = 0; i < items.size(); i++) {
            // Quest rows, which are int[], show the name of their kind from row[0]; any other item
            // shows its toString.
            box.addTextItem(items.elementAt(i) instanceof int[] ? GameData.actionNames[((int[]) items.elementAt(i))[0]] : items.elementAt(i).toString(), (short) (CHOICE + i));
        }
        push(box);
    }

    protected void open(ActionScreen screen, short job) {
        // Recorded so that commit knows which job the closed ActionScreen belonged to.
        pending = job;
        push(screen);
    }

    public void onChildClosed(GameScreen child, boolean result) {
        // GameData gets the first chance at every closed child; only children it does not handle
        // go on.
        if (GameData.handleMenuAction(child, result, this)) {
            return;
        }
        if (child instanceof ActionScreen) {
            // An ActionScreen closed with false changes nothing.
            if (result) {
                commit((ActionScreen) child);
            }
            return;
        }
        if (child instanceof MessageBox && result) {
            MessageBox box = (MessageBox) child;
            // Kind 17 is the script's own dialogue box, so closing it plays the next step.
            if (box.getKind() == 17) {
                handleEvent();
            } else if (box.getKind() != 54 && box.getKind() != -1) {
                handleCommand(box.getSelectedValue());
            }
        }
    }

    /**
     * Starts a script that GameData.advance returned; -1 starts nothing.
     */
    protected void playEvent(int event) {
        if (event != -1) {
            // Kept so that later calls to handleEvent go on with the same script.
            currentEvent = event;
            handleEvent();
        }
    }

    /**
     * Plays the script's next step. Dialogue waits for its box; the port's own kinds act here and
     * go on: 2 moves the cursor to a building, 7 enters it, 6 sails to the port that
     * SailingGame.pendingTravel names.
     */
    protected void handleEvent() {
        if (!GameData.hasMoreSteps(currentEvent)) {
            return;
        }
        // Element 0 of a step is its kind; the elements after it depend on the kind.
        Vector data = GameData.nextStep(currentEvent);
        switch (((Byte) data.elementAt(0)).byteValue()) {
            case 1:
                // A dialogue step needs both an icon and a text; with fewer elements nothing is
                // shown and the script does not advance.
                if (data.size() >= 3) {
                    MessageBox info = new MessageBox(this, 17, true);
                    byte icon = ((Byte) data.elementAt(1)).byteValue();
                    // A negative icon means a box with no portrait.
                    if (icon >= 0) {
                        info.setIcon(new Badge(icon));
                    }
                    // The title gets four leading spaces only when a portrait was set.
                    info.setTitle((info.icon != null ? "    " : "") + (String) data.elementAt(2));
                    push(info);
                }
                break;
            case 2:
            case 7:
                for (int i = 0; i < options.length; i++) {
                    // Finds the building of that id; with no match the cursor stays where it was.
                    if (options[i] == ((Byte) data.elementAt(1)).byteValue()) {
                        selection = i;
                    }
                }
                if (((Byte) data.elementAt(0)).byteValue() == 7) {
                    openBuilding(options[selection]);
                }
                // Steps 2 and 7 do not wait, so the next step plays at once.
                handleEvent();
                break;
            case 3:
                fading = true;
                // The script stops here until update sees the fade finish.
                GameCanvas.activate();
                break;
            case 4:
                // Step 4 does nothing of its own and goes straight on.
                handleEvent();
                break;
            case 5:
                GameData.addMenuButton(this, (String) data.elementAt(1), null);
                break;
            case 6:
                // Flags the travel for SailingGame and closes the port with result true.
                SailingGame.pendingTravel = 1;
                GameCanvas.activate();
                close(true);
                break;
        }
    }

    protected void handleCommand(short code) {
        // GameData gets the first chance at every code; the checks below see only codes it
        // declines.
        if (GameData.runCommand(this, code)) {
            return;
        }
        if (code >= CHOICE) {
            choose(code - CHOICE);
            return;
        }
        if (code >= SHARES && code < SHARES + 5) {
            invest(code - SHARES + 1);
            return;
        }
        if (code >= SUPPLIES && code < SUPPLIES + 4) {
            resupply(code - SUPPLIES);
            return;
        }
        if (code >= STAY && code < STAY + 3) {
            // 131 stays one day, 132 five days (1 * 5) and 133 ten days (2 * 5).
            stay(code == STAY ? 1 : (code - STAY) * 5);
            return;
        }
        // Made for every code here, though only the cases that open it use it.
        ActionScreen screen = new ActionScreen(this);
        switch (code) {
            case BUY:
                screen.initBuy(player, town);
                open(screen, BUY);
                break;
            case SELL:
                if (player.getCargoCount() == 0) {
                    say(GameData.noGoodsMsg);
                    break;
                }
                screen.initSell(player, town);
                open(screen, SELL);
                break;
            case PRICES:
                screen.initPrices(town);
                open(screen, PRICES);
                break;
            case TRADE_INVEST:
            case INDUSTRY_INVEST:
                // Trade checks town.active and industry town.ready; invest sets these flags, so
                // each kind takes one investment while its flag stays set.
                if (code == TRADE_INVEST ? town.active : town.ready) {
                    say(GameData.alreadyInvestedMessage);
                } else if (code == TRADE_INVEST ? town.power >= 100 : town.tier >= 100) {
                    say(code == TRADE_INVEST ? GameData.marketFlourishingMessage : GameData.industryDevelopedMessage);
                } else {
                    // Kept so that invest knows which kind the shares buy.
                    pending = code;
                    GameData.addButton(this, 100, code == TRADE_INVEST ? GameData.tradeInvestPrompt : GameData.industryInvestPrompt, GameData.investShareOptions,
                            new short[]{SHARES, SHARES + 1, SHARES + 2, SHARES + 3, SHARES + 4}, new Badge((byte) 5));
                }
                break;
            case HIRE:
            case DISMISS:
                // Hands come to a port in proportion to its commerce.
                screen.initCrew(code == HIRE ? town.power : (byte) 0, player);
                // Dismissing is also opened under HIRE, and commit tells the two apart by the sign
                // of crewChange.
                open(screen, HIRE);
                if (code == HIRE) {
                    // Pushed as the panel's own child, so that closing it undims the panel.
                    GameData.addMenuButton(screen, GameData.joinShipPrefix + player.title + GameData.joinShipSuffix + GameData.volunteersPrefix + town.power + GameData.volunteersSuffix, player.commander.stats);
                }
                break;
            case DRINK:
                drink(false);
                break;
            case BARMAID:
                if (!town.special) {
                    say(GameData.noFamousBarmaidMessage);
                    break;
                }
                // The opening line is drawn from the first 11 chat lines only.
                GameData.addButton(this, 100, GameData.barmaidIntroPrefix + barmaidName() + GameData.exclamationMark + GameData.barmaidChatLines[Assets.rng.nextInt(11)],
                        new String[]{GameData.inviteDrinkLabel, GameData.askIntelPrompt}, new short[]{BARMAID_DRINK, BARMAID_INFO}, new Badge((byte) 11));
                break;
            case BARMAID_DRINK:
                drink(true);
                break;
            case BARMAID_INFO:
                if (GameData.activeRows().size() == 0) {
                    say(GameData.noQuestToHelpMessage);
                } else {
                    list(GameData.askIntelPrompt, GameData.activeRows(), BARMAID_INFO);
                }
                break;
            case ACCEPT:
                // A reputation below -50 in this kind of port gets no quests at all.
                if (GameData.getReputation(town.kind) < -50) {
                    say(GameData.treacherousReputationName + GameData.periodMark + GameData.noQuestForTraitorMessage);
                } else if (!GameData.hasFreeRow()) {
                    say(GameData.finishCurrentQuestMessage);
                } else {
                    list(GameData.whichQuestPrompt, offers(), ACCEPT);
                }
                break;
            case COMPLETE:
            case CANCEL:
                if (GameData.activeRows().size() == 0) {
                    say(GameData.noQuestsTakenMessage);
                } else {
                    list(code == COMPLETE ? GameData.completeWhichQuestPrompt : GameData.cancelWhichQuestPrompt, GameData.activeRows(), code);
                }
                break;
            case REPUTATION: {
                // The level is the reputation divided by 20, capped at 4: 45 gives level 2, and 80
                // or more gives 4. Any negative value shows the treacherous name, and values under
                // 80 add the note about harder quests.
                int morale = GameData.getReputation(town.kind);
                say(GameData.reputationPrefix + GameData.portTypeNames[town.kind] + GameData.regionReputationMessage
                        + (morale < 0 ? GameData.treacherousReputationName : GameData.reputationLevelNames[Math.min(4, morale / 20)]) + GameData.periodMark
                        + (morale < 80 ? GameData.harderQuestsForReputationMessage : ""));
                break;
            }
            case REPORT: {
                Vector finds = new Vector();
                for (int i = 0; i < GameData.bonusItems.size(); i++) {
                    // Each list row matches the same index of GameData.bonusItems, which report
                    // relies on.
                    finds.addElement(GameData.eventTitles[((Short) GameData.bonusItems.elementAt(i)).shortValue()]);
                }
                if (finds.size() == 0) {
                    say(GameData.noValuableFindsMessage);
                } else {
                    list(GameData.newFindsPrompt, finds, REPORT);
                }
                break;
            }
            case NEW_SHIP:
                screen.initShipyard(town);
                open(screen, NEW_SHIP);
                break;
            case REFIT:
                list(GameData.whichShipToRefitPrompt, player.getItemList(), REFIT);
                break;
            case REPAIR: {
                int cost = repairCost();
                // A cost of 0 means the two prices matched for every ship.
                if (cost == 0) {
                    say(GameData.shipsUndamagedMessage);
                } else {
                    confirm(GameData.repairCostPrefix + cost + GameData.repairCostSuffix, REPAIR, cost);
                }
                break;
            }
            case SELL_SHIP:
                // The flagship alone cannot be sold, so a fleet needs at least two ships.
                if (player.getItemList().size() < 2) {
                    say(GameData.onlyFlagshipLeftMessage);
                    break;
                }
                screen.setupTeam(player, (byte) 6);
                open(screen, SELL_SHIP);
                break;
            case SET_SAIL:
                if (canSail()) {
                    // The voyage length is supplies over daily use: 120 supplies with 40 crew (4 a
                    // day) gives 30 days.
                    confirm(GameData.voyageDaysPrefix + player.getSupplies() / dailySupplies() + GameData.voyageDaysSuffix, SET_SAIL, 0);
                }
                break;
            case RESUPPLY: {
                int day = dailySupplies();
                // Each label shows what the option costs; the fourth shows what unloading all
                // supplies pays back.
                GameData.addButton(this, 100, GameData.askAmountMsg, new String[]{
                        GameData.fiveDayLabel + supplyPrice(5 * day) + GameData.coinSuffix,
                        GameData.tenDayLabel + supplyPrice(10 * day) + GameData.coinSuffix,
                        GameData.maxLabel + supplyPrice(maxSupplies()) + GameData.coinSuffix,
                        GameData.unloadAllLabel + supplyPrice(player.getSupplies()) + GameData.coinSuffix},
                        new short[]{SUPPLIES, SUPPLIES + 1, SUPPLIES + 2, SUPPLIES + 3}, null);
                break;
            }
            case AUTOPILOT:
                if (canSail()) {
                    // The list offers every visited port except this one.
                    Vector ports = new Vector();
                    for (int i = 0; i < GameData.visitedPorts.size(); i++) {
                        if (GameData.visitedPorts.elementAt(i) != town) {
                            ports.addElement(GameData.visitedPorts.elementAt(i));
                        }
                    }
                    list(GameData.askDestinationMsg, ports, AUTOPILOT);
                }
                break;
            case DEPOSIT:
                if (player.getItemList().size() < 2) {
                    say(GameData.onlyFlagshipLeftMessage);
                } else {
                    list(GameData.whichShipToDepositPrompt, player.getItemList(), DEPOSIT);
                }
                break;
            case RETRIEVE:
                // A fleet holds at most three ships, the same limit that a new ship is checked
                // against in commit.
                if (player.getItemList().size() >= 3) {
                    say(GameData.fleetFullDepositFirstMessage);
                } else if (GameData.dockedShipsAt(town.ownerId).size() == 0) {
                    // Shows a count of 0 for the ships kept here.
                    say(GameData.dockStorageLabel + GameData.colonText + 0);
                } else {
                    list(GameData.whichShipToRetrievePrompt, GameData.dockedShipsAt(town.ownerId), RETRIEVE);
                }
                break;
            case LEARN:
                learn();
                break;
            case CONFIRM:
                confirmed();
                break;
        }
    }

    /** An item of the open list was picked. */
    protected void choose(int index) {
        // pending still holds the job that opened the list, and it chooses what the picked item
        // means.
        Object item = choices.elementAt(index);
        ActionScreen screen = new ActionScreen(this);
        switch (pending) {
            case REFIT:
                screen.initShip((byte) 4, player, (Sprite) item);
                open(screen, REFIT);
                break;
            case DEPOSIT:
                screen.initShip((byte) 7, player, (Sprite) item);
                open(screen, DEPOSIT);
                break;
            case RETRIEVE:
                screen.initShip((byte) 8, player, (Sprite) item);
                open(screen, RETRIEVE);
                break;
            case AUTOPILOT:
                // The screen closes only when enterTown accepts the destination.
                if (player.enterTown((Town) item)) {
                    close(true);
                }
                break;
            case ACCEPT:
                pendingRow = (int[]) item;
                GameData.addButton(this, 100, GameData.describeQuest(pendingRow), new String[]{GameData.acceptText, GameData.cancelLabel},
                        new short[]{CONFIRM, 0}, new Badge((byte) 5));
                // Set again after the box opens, so that the CONFIRM from it reaches the ACCEPT
                // case in confirmed.
                pending = ACCEPT;
                break;
            case COMPLETE:
                complete((int[]) item);
                break;
            case CANCEL:
                pendingRow = (int[]) item;
                GameData.addButton(this, 100, GameData.describeQuest(pendingRow), new String[]{GameData.dropQuestLabel, GameData.keepQuestLabel},
                        new short[]{CONFIRM, 0}, new Badge((byte) 5));
                // The drop label maps to CONFIRM, so only dropping reaches confirmed; keeping
                // gives 0.
                pending = CANCEL;
                break;
            case REPORT:
                report(index);
                break;
            case BARMAID_INFO:
                say(hint((int[]) item));
                break;
        }
    }

    /** The player said OK to the pending job. */
    protected void confirmed() {
        switch (pending) {
            case REPAIR:
                // Nothing is repaired unless the whole cost is paid.
                if (pay(pendingAmount)) {
                    for (int i = 0; i < player.getItemList().size(); i++) {
                        // Every ship goes back to the health computeHealth gives it.
                        player.getItem(i).health = player.getItem(i).computeHealth();
                    }
                    say(GameData.shipsRepairedMsg);
                }
                break;
            case SET_SAIL:
                close(true);
                break;
            case ACCEPT:
                accept(pendingRow);
                break;
            case CANCEL:
                // The penalty is applied while the row is still listed, then the row is removed.
                GameData.applyPenalty(pendingRow);
                GameData.removeRow(pendingRow);
                say(GameData.questDroppedMessage);
                break;
            case LEARN:
                if (pay(pendingAmount)) {
                    int school = school();
                    // Raises the school's skill by one level; learn has already checked that it is
                    // below 3.
                    player.setSkillLevel((byte) school, (byte) (player.getSkillLevel((byte) school) + 1));
                    say(GameData.skillNames[school] + GameData.skillLearnedSuffix);
                }
                break;
        }
    }

    /** Applies what an ActionScreen of the pending job agreed to. */
    protected void commit(ActionScreen screen) {
        switch (pending) {
            case BUY:
                // Row i of the screen matches stock entry i of the town, so a purchase lowers the
                // port's stock of that good.
                for (int i = 0; i < 5; i++) {
                    if (screen.selected[i] > 0) {
                        player.addCargo(screen.goodIds[i], screen.selected[i], screen.prices[i]);
                        town.stats[i] -= screen.selected[i];
                    }
                }
                // The total is paid once for all rows.
                player.addCoins(-screen.totalPrice);
                break;
            case SELL:
                for (int i = 0; i < screen.rowCount; i++) {
                    if (screen.selected[i] > 0) {
                        player.addCargo(screen.goodIds[i], (byte) -screen.selected[i], (short) 0);
                    }
                }
                player.addCoins(screen.totalPrice);
                // Trade rating grows by a hundredth of the takings: 2,350 coins give 23.
                player.addRating((byte) 0, screen.totalPrice / 100);
                break;
            case HIRE:
                // A positive change hires; zero or a negative change goes to payExpense with the
                // number of hands let go.
                if (screen.crewChange > 0) {
                    player.crew += screen.crewChange;
                    GameCanvas.addMessage(GameData.hiredPrefix + screen.crewChange + GameData.sailorMessage);
                } else {
                    player.payExpense(-screen.crewChange, Unit.EXPENSE_SEVERANCE);
                }
                break;
            case NEW_SHIP: {
                // A new ship takes two steps: the shipyard pick opens an editor under job NEW_SHIP
                // + 1000, and its commit below pays for the ship and places it.
                ActionScreen editor = new ActionScreen(this);
                editor.initShip((byte) 2, player, new Sprite(screen.shipTypes[screen.cursor]));
                open(editor, (short) (NEW_SHIP + 1000));
                break;
            }
            case NEW_SHIP + 1000:
                player.addCoins(-screen.totalPrice);
                // With three ships already in the fleet, the new one is kept at this port instead.
                if (player.getItemList().size() < 3) {
                    player.addItem(screen.ship);
                    say(GameData.shipJoinedFleetMessage);
                } else {
                    GameData.depositShip(screen.ship, town.ownerId);
                    say(GameData.fleetFullShipDockedMessage);
                }
                break;
            case REFIT: {
                // The refitted ship takes the original's place in the fleet.
                int index = player.getItemList().indexOf(screen.originalShip);
                player.addCoins(-screen.totalPrice);
                // addItem appends the ship to the end of the list, so the two lines after it move
                // the ship back to the old slot. Refitting the second of three ships: index 1,
                // appended at 2, then moved back to 1.
                player.removeItem(screen.originalShip, false);
                player.addItem(screen.ship);
                player.getItemList().removeElement(screen.ship);
                player.getItemList().insertElementAt(screen.ship, index);
                break;
            }
            case SELL_SHIP:
                // The flagship can never be sold.
                if (screen.ship == player.getMainItem()) {
                    say(GameData.onlyFlagshipLeftMessage);
                } else {
                    player.removeItem(screen.ship, true);
                    player.addCoins(screen.totalPrice);
                }
                break;
            case DEPOSIT:
                // The cargo on board must still fit once this ship's space is gone: capacity 30,
                // ship space 10 and 25 used gives 25 > 20, so the deposit is refused.
                if (screen.ship == player.getMainItem() || player.getUsedSpace() > player.capacity - screen.ship.cargoSpace) {
                    say(screen.ship == player.getMainItem() ? GameData.onlyFlagshipLeftMessage : GameData.depositShipCargoMessage);
                } else {
                    GameData.depositShip(screen.ship, town.ownerId);
                    say(GameData.shipDockedMessage);
                }
                break;
            case RETRIEVE:
                GameData.retrieveShip(screen.ship);
                say(GameData.shipJoinedFleetMessage);
                break;
        }
    }

    protected boolean pay(int amount) {
        // On a shortage the message is shown and nothing is taken.
        if (player.getCoins() < amount) {
            say(GameData.notEnoughMoneyMsg);
            return false;
        }
        player.addCoins(-amount);
        return true;
    }

    /** Commercial or industrial investment of the given shares, once a month each. */
    protected void invest(int shares) {
        // One to five shares cost 1,000 to 5,000 coins.
        int amount = shares * 1000;
        if (!pay(amount)) {
            return;
        }
        GameData.addInvestment(amount);
        if (pending == TRADE_INVEST) {
            town.active = true;
            // Each share adds 2, capped at 100: 95 with five shares would be 105, so it stops at
            // 100.
            town.power = (byte) Math.min(100, town.power + shares * 2);
            say(GameData.tradeInvestThanksMessage);
        } else {
            town.ready = true;
            town.tier = (byte) Math.min(100, town.tier + shares * 2);
            say(GameData.industryInvestThanksMessage);
        }
    }

    /** Supplies eaten a day: a tenth of the crew, at least one. */
    protected int dailySupplies() {
        // 45 crew eat 4 a day, and 5 crew eat max(1, 0) = 1.
        return Math.max(1, player.crew / 10);
    }

    /** Supplies cost 5 coins for ten, the price of their row in the cargo list. */
    protected int supplyPrice(int amount) {
        // Integer division rounds down: 7 supplies cost 3 coins.
        return amount * 5 / 10;
    }

    /** Supplies that still fit: the free cargo places, ten each, and the rest of a started one. */
    protected int maxSupplies() {
        // Capacity 20, 15 used and 23 supplies give 5 * 10 + (10 - 3) % 10 = 57. With supplies a
        // multiple of ten, the second term is (10 - 0) % 10 = 0.
        return (player.capacity - player.getUsedSpace()) * 10 + (10 - player.getSupplies() % 10) % 10;
    }

    protected void resupply(int choice) {
        int day = dailySupplies();
        int max = maxSupplies();
        // Choice 3 sells every supply back at the buying price.
        if (choice == 3) {
            player.addCoins(supplyPrice(player.getSupplies()));
            player.addSupplies((short) -player.getSupplies());
            return;
        }
        // Every choice is capped by what still fits; choice 2 buys exactly that.
        int amount = Math.min(max, choice == 0 ? 5 * day : (choice == 1 ? 10 * day : max));
        if (amount <= 0) {
            say(GameData.cargoFullMessage);
        } else if (player.getCoins() == 0) {
            say(GameData.outOfGoldMessage);
        } else if (pay(supplyPrice(amount))) {
            player.addSupplies((short) amount);
        }
    }

    protected boolean canSail() {
        // Checks run in this order, and only the first one that fails is reported.
        if (player.crew < player.requiredCrew) {
            say(GameData.tooFewSailorsMessage);
        } else if (player.morale < 30) {
            say(GameData.sailorsTiredMessage);
        } else if (player.getSupplies() < dailySupplies()) {
            say(GameData.starveAtSeaMessage);
        } else {
            return true;
        }
        return false;
    }

    /** Nights at the inn: 5 coins a night, the days pass and morale recovers. */
    protected void stay(int days) {
        if (pay(5 * days)) {
            for (int i = 0; i < days; i++) {
                // Each night passes as one call to SailingGame.advanceDay.
                SailingGame.advanceDay(false, false);
            }
            // Morale gains 10 a night, capped at 100, so ten nights cost 50 coins and fill it from
            // any value of 0 or more.
            player.morale = (byte) Math.min(100, player.morale + 10 * days);
            say(GameData.innMainCoursePrefix + GameData.openQuote + GameData.regionalDishes[town.kind][Assets.rng.nextInt(3)] + GameData.closeQuote
                    + GameData.periodMark + GameData.moraleRestoredPrefix + days + GameData.moraleRestoredSuffix);
        }
    }

    /** A round of drinks for 5 coins, free when the player has none, and what the drinkers tell. */
    protected void drink(boolean barmaid) {
        if (player.getCoins() < 5) {
            say(GameData.keepChangeMsg);
        } else {
            player.addCoins(-5);
        }
        if (barmaid) {
            say(GameData.barmaidChatLines[Assets.rng.nextInt(GameData.barmaidChatLines.length)]);
            return;
        }
        byte good = (byte) (GameData.randomGoodsCode(Assets.rng) + 1);
        Town market = GameData.findNearestSeller(town.getOwner(), good);
        String name = GameData.getCategoryName(good);
        if (market == null) {
            say(GameData.tooBusyMessage);
        } else if (GameData.getDistanceBand(town.getOwner(), market.getOwner()) >= 2) {
            say(name + GameData.goodsHintMessage + market.name + GameData.soldAtPortMessage);
        } else {
            say(name + GameData.farGoodsHintMessage + GameData.regionNames[market.getOwner()] + GameData.sailorsMentionedMessage);
        }
    }

    protected String barmaidName() {
        String[] names = GameData.personNames[0];
        // The generator is seeded by the port id alone, not by the game's shared Assets.rng.
        return names[new Rng(town.ownerId).nextInt(names.length)];
    }

    /** Where the barmaid says the quest's goal lies. */
    protected String hint(int[] row) {
        // Site quests give the site's position with a sign taken from the scaled coordinates: y >=
        // 0 is north, x >= 0 is east, and both are shown as absolute degrees.
        if (row[0] == 4) {
            int x = GameData.scaleAngleX(GameData.siteX[row[6]]);
            int y = GameData.scaleAngleY(GameData.siteY[row[6]]);
            return GameData.eventTitles[row[6]] + GameData.siteHintMessage + (y >= 0 ? GameData.northName : GameData.southName) + GameData.latitudeName + Math.abs(y) + GameData.degreesSuffix
                    + (x >= 0 ? GameData.eastName : GameData.westName) + GameData.longitudeName + Math.abs(x) + GameData.degreesSuffix + GameData.nearbySuffix;
        }
        // Kind 3 points to the nearest seller of the wanted good, or to no port name when none is
        // found.
        if (row[0] == 3) {
            Town market = GameData.findNearestSeller(town.getOwner(), (byte) row[6]);
            return GameData.getCategoryName((byte) row[6]) + GameData.goodsHintMessage + (market == null ? "" : market.name) + GameData.soldAtPortMessage;
        }
        // Any other kind keeps a port id in row[6].
        Town destination = GameData.getPort((short) row[6]);
        return destination.name + GameData.farPortHintMessage + GameData.regionNames[destination.getOwner()] + GameData.farPortHintSuffix;
    }

    /** School of this port's academy, one per skill. */
    protected int school() {
        // Returns the row of academyTowns that lists this port in any of its three columns, or 0
        // when no row does.
        for (int i = 0; i < GameData.academyTowns.length; i++) {
            for (int j = 0; j < 3; j++) {
                if (GameData.academyTowns[i][j] == town.ownerId) {
                    return i;
                }
            }
        }
        return 0;
    }

    /** The level of its skill that this port's school teaches, 0..2. */
    protected int level(int school) {
        for (int j = 0; j < 3; j++) {
            // The column that holds this port is the level its school teaches.
            if (GameData.academyTowns[school][j] == town.ownerId) {
                return j;
            }
        }
        return 0;
    }

    /**
     * A school teaches its skill from the level below it; a lower level is learnt elsewhere first.
     * Past the first level, the rating for the skill's kind must reach twice the level below.
     */
    protected void learn() {
        int school = school();
        int level = level(school);
        int skill = player.getSkillLevel((byte) school);
        // Schools come in pairs for each rating kind: schools 0 and 1 use rating 0, 2 and 3 use
        // rating 1.
        byte rating = (byte) (school / 2);
        if (skill >= 3) {
            say(GameData.skillMasteredMessage);
        } else if (skill > level) {
            say(GameData.cannotTeachMoreMessage + GameData.mustFirstGoToMessage + GameData.getPort(GameData.academyTowns[school][skill]).name + GameData.schoolOfPortInfix + GameData.academyNames[school] + GameData.goLearnSuffix);
        } else if (skill < level) {
            say(GameData.cannotLearnYetPrefix + GameData.skillNames[school] + GameData.periodMark + GameData.mustFirstGoToMessage + GameData.getPort(GameData.academyTowns[school][skill]).name
                    + GameData.schoolOfPortInfix + GameData.academyNames[school] + GameData.goLearnSuffix);
        } else if (player.ratingLevel(rating) < level * 2) {
            say(GameData.needPrefix + GameData.modeNames[rating] + GameData.levelLabel + GameData.reachInfix + level * 2 + GameData.levelSuffix + GameData.requiredToLearnSuffix);
        } else {
            // Tuition is (level + 1) squared times 1,000: a level-2 school needs skill 2 and
            // rating level 4, and costs 9,000.
            confirm(GameData.tuitionPrefix + (level + 1) * (level + 1) * 1000 + GameData.tuitionSuffix, LEARN, (level + 1) * (level + 1) * 1000);
        }
    }

    protected int repairCost() {
        int cost = 0;
        for (int i = 0; i < player.getItemList().size(); i++) {
            Sprite ship = player.getItem(i);
            // Sums, for each ship, calcShipCostFull with its second argument false minus the same
            // with it true.
            cost += GameData.calcShipCostFull(ship, false, false) - GameData.calcShipCostFull(ship, true, false);
        }
        return cost;
    }

    /**
     * The guild's offers of this month: a row as GameData keeps quests, of kind, band, guild,
     * start date, deadline, reward, target (port, good or site), good, amount, 0, state.
     */
    protected Vector offers() {
        Vector offers = new Vector();
        // Seeded by port id plus month times 1,000, so every call in the same month at this port
        // starts from the same seed.
        Rng rng = new Rng(town.ownerId + GameData.getMonth() * 1000);
        for (int n = 0; n < 3; n++) {
            int[] row = new int[15];
            // The kind is 1..4 and the band 0..4.
            row[0] = rng.nextInt(4) + 1;
            row[1] = rng.nextInt(5);
            row[2] = town.ownerId;
            row[3] = GameData.currentDate;
            // The target is another port, whose specialty this port does not have.
            byte region;
            Town target;
            do {
                region = GameData.pickRegionInBand(town.getOwner(), row[1], rng);
                target = GameData.ports[region][rng.nextInt(GameData.ports[region].length)];
            } while (target.skills[0] == town.skills[0]);
            // The deadline is 20 days plus 10 for each step of region distance.
            row[4] = GameData.addDays(GameData.currentDate, 20 + GameData.getRegionDistance(town.getOwner(), region) * 10);
            // The reward is 500 for band 0, rising to 2,500 for band 4.
            row[5] = (row[1] + 1) * 500;
            row[6] = target.ownerId;
            if (row[0] == 2) {
                // A delivery carries 1..5 units of this port's specialty, with good in row[7] and
                // amount in row[8].
                row[7] = town.skills[0];
                row[8] = 1 + rng.nextInt(5);
            } else if (row[0] == 3) {
                // For kind 3, row[6] becomes the wanted good (the target's specialty) and row[7]
                // its amount, 1..5.
                row[6] = target.skills[0];
                row[7] = 1 + rng.nextInt(5);
            } else if (row[0] == 4) {
                row[6] = GameData.pickRandomIndex(rng);
                // When no site can be picked, the offer falls back to kind 1 for the drawn port.
                if (row[6] == -1) {
                    row[0] = 1;
                    row[6] = target.ownerId;
                }
            }
            offers.addElement(row);
        }
        return offers;
    }

    /** The refusals of the guild, else the quest is taken on. */
    protected void accept(int[] row) {
        // Kinds 1 and 2 check the region in the high byte of the target port id; kinds 3 and 4
        // check this port's own region.
        int region = row[0] == 3 || row[0] == 4 ? town.getOwner() : row[6] >> 8;
        if (GameData.matchesRow(row)) {
            say(GameData.questAlreadyTakenMessage);
        } else if (row[0] == 4 && player.ratingLevel((byte) 1) < row[1]) {
            say(GameData.adventureLevelTooLowMessage);
        } else if (!GameData.containsItem(region)) {
            say(GameData.noDestinationPermitMessage);
        } else if (row[0] == 2 && player.getFreeSpace() < row[8]) {
            say(GameData.notEnoughCargoHoldMessage);
        } else if (row[0] == 2 && player.getFreeSpace() == row[8]) {
            say(GameData.noRoomForSuppliesMessage);
        } else if (GameData.addRow(row)) {
            if (row[0] == 2) {
                player.addCargo((byte) row[7], (byte) row[8], (short) 0);
            }
            say(row[0] == 2 || row[0] == 1 ? GameData.deliverOnTimeMessage : GameData.countingOnYouMessage);
        }
    }

    /** Delivering at the destination, or collecting the reward at the guild that gave the quest. */
    protected void complete(int[] row) {
        Town origin = GameData.getPort((short) row[2]);
        // row[10] is 0 while open, 1 once delivered and 2 once failed.
        if (row[10] == 2) {
            say(GameData.questExpiredMessage);
        } else if (row[10] == 1 && row[2] != town.ownerId) {
            say(GameData.questAlreadyDoneMessage);
        } else if (row[10] == 0 && (row[0] == 1 || row[0] == 2)) {
            if (row[6] != town.ownerId) {
                say(GameData.wrongDeliveryPortMessage);
            } else if (row[0] == 2 && player.indexOfGood((byte) row[7]) == -1) {
                say(GameData.missingDeliveryGoodsMessage);
            } else if (row[0] == 2 && player.getGoodAmount((byte) row[7]) < row[8]) {
                say(GameData.wrongGoodsAmountMessage);
            } else {
                if (row[0] == 2) {
                    player.addCargo((byte) row[7], (byte) -row[8], (short) 0);
                }
                row[10] = 1;
                say((row[0] == 1 ? GameData.letterArrivedPrefix + origin.name + GameData.letterArrivedMessage : GameData.cargoArrivedPrefix + origin.name + GameData.cargoArrivedMessage)
                        + origin.name + GameData.guildRewardMsg);
            }
        } else if (row[2] != town.ownerId) {
            say(GameData.nothingToDeliverHereMessage);
        } else if (row[0] == 3 && player.getGoodAmount((byte) row[6]) < row[7]) {
            say(player.indexOfGood((byte) row[6]) == -1 ? GameData.missingDeliveryGoodsMessage : GameData.wrongGoodsAmountMessage);
        } else if (row[0] == 4 && !GameData.explored[row[6]]) {
            say(GameData.nothingFoundYetMessage);
        } else if (row[0] == 4 && !GameData.bonusItems.contains(new Short((short) row[6]))) {
            row[10] = 2;
            say(GameData.reportedElsewhereMessage);
        } else {
            // The box pushed last shows first, so the reward comes after the guild's words.
            int reward = row[5];
            int goods = 0;
            if (row[0] == 3) {
                // The goods are paid at the price this port's market asks for them.
                goods = GameData.getPriceFor((byte) row[6], town, true) * 11 * 85 * town.getMood(GameData.getGroup((byte) row[6])) / 10000 * row[7];
                reward += goods;
            }
            say(GameData.completedOnTimePrefix + GameData.actionNames[row[0]] + GameData.completedQuestRewardMessage + reward + GameData.rewardAcceptSuffix);
            if (row[0] == 3) {
                player.addCargo((byte) row[6], (byte) -row[7], (short) 0);
                say(GameData.getCategoryName((byte) row[6]) + GameData.goodsBoughtThanksMessage + goods + GameData.goodsPaymentSuffix);
            }
            if (row[0] == 4) {
                GameData.bonusItems.removeElement(new Short((short) row[6]));
                say(GameData.legendFoundPrefix + GameData.eventTitles[row[6]] + GameData.legendFoundSuffix);
            }
            player.addCoins(reward);
            // Reputation rises by band + 1.
            GameData.adjustReputation(town.kind, (byte) (row[1] + 1));
            // Site quests add to rating 1 and the others to rating 0, by a tenth of the reward.
            player.addRating((byte) (row[0] == 4 ? 1 : 0), reward / 10);
            GameData.removeRow(row);
        }
    }

    /** Reporting a find: a reward by its grade; a find that a quest of another guild wants fails it. */
    protected void report(int index) {
        short site = ((Short) GameData.bonusItems.elementAt(index)).shortValue();
        Vector rows = GameData.activeRows();
        for (int i = 0; i < rows.size(); i++) {
            int[] row = (int[]) rows.elementAt(i);
            // Site quests of other guilds that want this find are marked failed.
            if (row[0] == 4 && row[6] == site && row[2] != town.ownerId) {
                row[10] = 2;
                say(GameData.reportedElsewhereMessage);
            }
        }
        GameData.bonusItems.removeElementAt(index);
        byte grade = GameData.eventKinds[site];
        // The reward is 1,000 for grade 0 and 1,000 more for each grade above it.
        int reward = (grade + 1) * 1000;
        player.addCoins(reward);
        say(GameData.youFoundPrefix + GameData.eventTitles[site] + GameData.discoverySuffix + GameData.discoveryGradeNames[grade] + GameData.findRewardInfix + reward + GameData.findRewardSuffix);
    }
}
