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
    protected static final short CONFIRM = 170, SHARES = 171, SUPPLIES = 180;
    protected static final short CHOICE = 200;

    protected Town town;
    protected Unit player;
    /** Building ids of this port, as GameData.buildOptions gives them. */
    protected byte[] options;
    protected int selection;
    /** Script that is playing, or -1. */
    protected int currentEvent = -1;
    /** The job whose ActionScreen or list is open, one of the codes above. */
    protected short pending;
    /** What the open list offers, index for index. */
    protected Vector choices = new Vector();
    /** Amount or row that waits for the player's confirmation. */
    protected int pendingAmount;
    protected int[] pendingRow;
    protected boolean fading;

    public TownScreen(Town town, Unit player, SailingGame owner) {
        super(owner);
        this.town = town;
        this.player = player;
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
        playEvent(GameData.advance(town.ownerId, -1));
    }

    protected void release() {
        MusicPlayer.halt();
    }

    /**
     * A fade step of the script holds the screen black for a moment, then the script goes on.
     */
    protected void update() {
        if (fading && GameCanvas.isFadedIn()) {
            fading = false;
            GameCanvas.deactivate();
            handleEvent();
        }
    }

    protected boolean handleKey(int keyCode) {
        byte code = GameData.mapCode(keyCode);
        if (code != -1) {
            selection += Assets.dirY[code];
            if (selection >= options.length) {
                selection = 0;
            }
            if (selection < 0) {
                selection = options.length - 1;
            }
            GameCanvas.markKeyReleased();
        }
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
        GameData.drawOutlinedString(g, player.getCoins() + GameData.text08, 80, 58, Graphics.TOP | Graphics.LEFT, 0xFFFF00, true);
        Painter.drawShadowedRect(g, 56, 80, 96, options.length * 16 + 16, 0xFFEDAD, true);
        GameData.drawFrame(g, 56, 80, 96, options.length * 16 + 16, true);
        for (int i = 0; i < options.length; i++) {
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
        if (event != 149 && (event == -1 || !GameData.scriptLines[event][0].startsWith(">>"))) {
            openBuilding(building);
            if (GameData.chapterIndex == 64 && town.ownerId == 266 && building == 4) {
                handOver(3, 8, 50);
            } else if (GameData.chapterIndex == 77 && town.ownerId == 1025 && building == 7) {
                handOver(5, 6, 20);
            }
        }
        playEvent(event);
    }

    /**
     * Chapter 64 waits for three 8-bit counters in GameData.chapterProgress to be 50 each, chapter 77
     * for five 6-bit counters to reach 20. A visit hands over the hold's goods for them: the n-th
     * kind of goods in the hold fills the n-th counter, up to that mark.
     */
    protected void handOver(int counters, int bits, int mark) {
        // From the last kind down, so that a kind that is used up leaves the others in place.
        for (int n = Math.min(counters, player.getAbilityCount()) - 1; n >= 0; n--) {
            byte good = player.getAbilityId(n);
            int amount = Math.min(mark - (GameData.chapterProgress >> n * bits & (1 << bits) - 1), player.getAbilityAmount(n));
            if (amount > 0) {
                player.addAbility(good, (byte) -amount, (short) 0);
                GameData.chapterProgress += amount << n * bits;
                GameCanvas.addMessage(GameData.message06 + GameData.getCategoryName(good) + amount);
            }
        }
    }

    protected void openBuilding(byte building) {
        switch (building) {
            case 0:
                menu(GameData.text1002, new String[]{GameData.buySpecialtyLabel, GameData.sellSpecialtyLabel, GameData.priceListLabel, GameData.commercialInvestmentLabel},
                        new short[]{BUY, SELL, PRICES, TRADE_INVEST});
                break;
            case 1:
                menu(GameData.tavernWelcome, new String[]{GameData.hireSailorsLabel, GameData.dismissSailorsLabel, GameData.drinkAndChatLabel, GameData.barmaidLabel},
                        new short[]{HIRE, DISMISS, DRINK, BARMAID});
                break;
            case 2:
                menu(GameData.whatBusinessGreeting, new String[]{GameData.acceptQuestLabel, GameData.completeQuestLabel, GameData.cancelQuestLabel, GameData.viewReputationLabel, GameData.text127},
                        new short[]{ACCEPT, COMPLETE, CANCEL, REPUTATION, REPORT});
                break;
            case 3:
                menu(GameData.text1092 + player.title + GameData.text110 + GameData.stayPrompt, new String[]{GameData.text123, GameData.text124, GameData.text125},
                        new short[]{STAY, STAY + 1, STAY + 2});
                break;
            case 4:
                menu(GameData.shipyardGreeting, new String[]{GameData.buyShipLabel, GameData.modifyShipLabel, GameData.repairShipLabel, GameData.sellOldShipLabel, GameData.industrialInvestmentLabel},
                        new short[]{NEW_SHIP, REFIT, REPAIR, SELL_SHIP, INDUSTRY_INVEST});
                break;
            case 5:
                menu(player.title + GameData.text992, new String[]{GameData.setSailLabel, GameData.resupplyLabel, GameData.text152, GameData.depositShipLabel, GameData.retrieveShipLabel},
                        new short[]{SET_SAIL, RESUPPLY, AUTOPILOT, DEPOSIT, RETRIEVE});
                break;
            case 6: {
                int school = school();
                int level = level(school);
                menu(GameData.text126 + GameData.textArray04[school] + GameData.textArray05[school], new String[]{GameData.text136 + GameData.textArray06[level] + GameData.messageList03[school]},
                        new short[]{LEARN});
                break;
            }
            case 7:
                GameData.addMenuButton(this, GameData.whatBusinessGreeting, new Badge((byte) 5));
                break;
        }
    }

    protected void menu(String title, String[] labels, short[] codes) {
        GameData.addButton(this, 100, title, labels, codes, new Badge((byte) 5));
    }

    protected void say(String text) {
        GameData.addMenuButton(this, text, player.commander.stats);
    }

    /** Asks before the pending job goes ahead; OK comes back as CONFIRM. */
    protected void confirm(String text, short job, int amount) {
        pending = job;
        pendingAmount = amount;
        GameData.addButton(this, 100, text, new String[]{GameData.okText, GameData.cancelLabel}, new short[]{CONFIRM, 0}, player.commander.stats);
    }

    /** A list whose item i comes back as CHOICE + i, for the pending job. */
    protected void list(String title, Vector items, short job) {
        pending = job;
        choices = items;
        MessageBox box = new MessageBox(this, 100, true);
        box.setTitle(title);
        for (int i = 0; i < items.size(); i++) {
            box.addTextItem(items.elementAt(i) instanceof int[] ? GameData.actionNames[((int[]) items.elementAt(i))[0]] : items.elementAt(i).toString(), (short) (CHOICE + i));
        }
        push(box);
    }

    protected void open(ActionScreen screen, short job) {
        pending = job;
        push(screen);
    }

    public void onChildClosed(GameScreen child, boolean result) {
        if (GameData.handleMenuAction(child, result, this)) {
            return;
        }
        if (child instanceof ActionScreen) {
            if (result) {
                commit((ActionScreen) child);
            }
            return;
        }
        if (child instanceof MessageBox && result) {
            MessageBox box = (MessageBox) child;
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
        Vector data = GameData.nextStep(currentEvent);
        switch (((Byte) data.elementAt(0)).byteValue()) {
            case 1:
                if (data.size() >= 3) {
                    MessageBox info = new MessageBox(this, 17, true);
                    byte icon = ((Byte) data.elementAt(1)).byteValue();
                    if (icon >= 0) {
                        info.setIcon(new Badge(icon));
                    }
                    info.setTitle((info.icon != null ? "    " : "") + (String) data.elementAt(2));
                    push(info);
                }
                break;
            case 2:
            case 7:
                for (int i = 0; i < options.length; i++) {
                    if (options[i] == ((Byte) data.elementAt(1)).byteValue()) {
                        selection = i;
                    }
                }
                if (((Byte) data.elementAt(0)).byteValue() == 7) {
                    openBuilding(options[selection]);
                }
                handleEvent();
                break;
            case 3:
                fading = true;
                GameCanvas.activate();
                break;
            case 4:
                handleEvent();
                break;
            case 5:
                GameData.addMenuButton(this, (String) data.elementAt(1), null);
                break;
            case 6:
                SailingGame.pendingTravel = 1;
                GameCanvas.activate();
                close(true);
                break;
        }
    }

    protected void handleCommand(short code) {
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
            stay(code == STAY ? 1 : (code - STAY) * 5);
            return;
        }
        ActionScreen screen = new ActionScreen(this);
        switch (code) {
            case BUY:
                screen.initSelection(player, town);
                open(screen, BUY);
                break;
            case SELL:
                if (player.getAbilityCount() == 0) {
                    say(GameData.noGoodsMsg);
                    break;
                }
                screen.initCombat(player, town);
                open(screen, SELL);
                break;
            case PRICES:
                screen.initTile(town);
                open(screen, PRICES);
                break;
            case TRADE_INVEST:
            case INDUSTRY_INVEST:
                if (code == TRADE_INVEST ? town.active : town.ready) {
                    say(GameData.text115);
                } else if (code == TRADE_INVEST ? town.power >= 100 : town.tier >= 100) {
                    say(code == TRADE_INVEST ? GameData.text117 : GameData.text119);
                } else {
                    pending = code;
                    GameData.addButton(this, 100, code == TRADE_INVEST ? GameData.text111 : GameData.text1142, GameData.textArray03,
                            new short[]{SHARES, SHARES + 1, SHARES + 2, SHARES + 3, SHARES + 4}, new Badge((byte) 5));
                }
                break;
            case HIRE:
            case DISMISS:
                // Hands come to a port in proportion to its commerce.
                screen.initEvent(code == HIRE ? town.power : (byte) 0, player);
                open(screen, HIRE);
                if (code == HIRE) {
                    // Pushed as the panel's own child, so that closing it undims the panel.
                    GameData.addMenuButton(screen, GameData.text52 + player.title + GameData.text532 + GameData.text542 + town.power + GameData.text55, player.commander.stats);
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
                GameData.addButton(this, 100, GameData.barmaidIntroPrefix + barmaidName() + GameData.exclamationMark + GameData.barmaidChatLines[Assets.rng.nextInt(11)],
                        new String[]{GameData.inviteDrinkLabel, GameData.message99}, new short[]{BARMAID_DRINK, BARMAID_INFO}, new Badge((byte) 11));
                break;
            case BARMAID_DRINK:
                drink(true);
                break;
            case BARMAID_INFO:
                if (GameData.activeRows().size() == 0) {
                    say(GameData.message100);
                } else {
                    list(GameData.message99, GameData.activeRows(), BARMAID_INFO);
                }
                break;
            case ACCEPT:
                if (GameData.getReputation(town.kind) < -50) {
                    say(GameData.message20 + GameData.periodMark + GameData.message21);
                } else if (!GameData.hasFreeRow()) {
                    say(GameData.text160);
                } else {
                    list(GameData.text158, offers(), ACCEPT);
                }
                break;
            case COMPLETE:
            case CANCEL:
                if (GameData.activeRows().size() == 0) {
                    say(GameData.message98);
                } else {
                    list(code == COMPLETE ? GameData.message96 : GameData.message97, GameData.activeRows(), code);
                }
                break;
            case REPUTATION: {
                int morale = GameData.getReputation(town.kind);
                say(GameData.message18 + GameData.portTypeNames[town.kind] + GameData.message19
                        + (morale < 0 ? GameData.message20 : GameData.messageList01[Math.min(4, morale / 20)]) + GameData.periodMark
                        + (morale < 80 ? GameData.message22 : ""));
                break;
            }
            case REPORT: {
                Vector finds = new Vector();
                for (int i = 0; i < GameData.bonusItems.size(); i++) {
                    finds.addElement(GameData.eventTitles[((Short) GameData.bonusItems.elementAt(i)).shortValue()]);
                }
                if (finds.size() == 0) {
                    say(GameData.text128);
                } else {
                    list(GameData.text129, finds, REPORT);
                }
                break;
            }
            case NEW_SHIP:
                screen.initCards(town);
                open(screen, NEW_SHIP);
                break;
            case REFIT:
                list(GameData.text362, player.getItemList(), REFIT);
                break;
            case REPAIR: {
                int cost = repairCost();
                if (cost == 0) {
                    say(GameData.text38);
                } else {
                    confirm(GameData.text39 + cost + GameData.text40, REPAIR, cost);
                }
                break;
            }
            case SELL_SHIP:
                if (player.getItemList().size() < 2) {
                    say(GameData.text44);
                    break;
                }
                screen.setupTeam(player, (byte) 6);
                open(screen, SELL_SHIP);
                break;
            case SET_SAIL:
                if (canSail()) {
                    confirm(GameData.text592 + player.getLevel() / dailySupplies() + GameData.text602, SET_SAIL, 0);
                }
                break;
            case RESUPPLY: {
                int day = dailySupplies();
                GameData.addButton(this, 100, GameData.askAmountMsg, new String[]{
                        GameData.fiveDayLabel + supplyPrice(5 * day) + GameData.coinSuffix,
                        GameData.tenDayLabel + supplyPrice(10 * day) + GameData.coinSuffix,
                        GameData.maxLabel + supplyPrice(maxSupplies()) + GameData.coinSuffix,
                        GameData.unloadAllLabel + supplyPrice(player.getLevel()) + GameData.coinSuffix},
                        new short[]{SUPPLIES, SUPPLIES + 1, SUPPLIES + 2, SUPPLIES + 3}, null);
                break;
            }
            case AUTOPILOT:
                if (canSail()) {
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
                    say(GameData.text44);
                } else {
                    list(GameData.text95, player.getItemList(), DEPOSIT);
                }
                break;
            case RETRIEVE:
                if (player.getItemList().size() >= 3) {
                    say(GameData.text29);
                } else if (GameData.dockedShipsAt(town.ownerId).size() == 0) {
                    say(GameData.message08 + GameData.text01 + 0);
                } else {
                    list(GameData.text962, GameData.dockedShipsAt(town.ownerId), RETRIEVE);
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
        Object item = choices.elementAt(index);
        ActionScreen screen = new ActionScreen(this);
        switch (pending) {
            case REFIT:
                screen.initUnit((byte) 4, player, (Sprite) item);
                open(screen, REFIT);
                break;
            case DEPOSIT:
                screen.initUnit((byte) 7, player, (Sprite) item);
                open(screen, DEPOSIT);
                break;
            case RETRIEVE:
                screen.initUnit((byte) 8, player, (Sprite) item);
                open(screen, RETRIEVE);
                break;
            case AUTOPILOT:
                if (player.enterTown((Town) item)) {
                    close(true);
                }
                break;
            case ACCEPT:
                pendingRow = (int[]) item;
                GameData.addButton(this, 100, GameData.describeQuest(pendingRow), new String[]{GameData.acceptText, GameData.cancelLabel},
                        new short[]{CONFIRM, 0}, new Badge((byte) 5));
                pending = ACCEPT;
                break;
            case COMPLETE:
                complete((int[]) item);
                break;
            case CANCEL:
                pendingRow = (int[]) item;
                GameData.addButton(this, 100, GameData.describeQuest(pendingRow), new String[]{GameData.message102, GameData.message103},
                        new short[]{CONFIRM, 0}, new Badge((byte) 5));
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
                if (pay(pendingAmount)) {
                    for (int i = 0; i < player.getItemList().size(); i++) {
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
                GameData.applyPenalty(pendingRow);
                GameData.removeRow(pendingRow);
                say(GameData.message105);
                break;
            case LEARN:
                if (pay(pendingAmount)) {
                    int school = school();
                    player.setSkillLevel((byte) school, (byte) (player.getSkillLevel((byte) school) + 1));
                    say(GameData.messageList03[school] + GameData.text151);
                }
                break;
        }
    }

    /** Applies what an ActionScreen of the pending job agreed to. */
    protected void commit(ActionScreen screen) {
        switch (pending) {
            case BUY:
                for (int i = 0; i < 5; i++) {
                    if (screen.selected[i] > 0) {
                        player.addAbility(screen.pendantColor[i], screen.selected[i], screen.prices[i]);
                        town.stats[i] -= screen.selected[i];
                    }
                }
                player.addCoins(-screen.locArgs);
                break;
            case SELL:
                for (int i = 0; i < screen.splitIconCount; i++) {
                    if (screen.selected[i] > 0) {
                        player.addAbility(screen.pendantColor[i], (byte) -screen.selected[i], (short) 0);
                    }
                }
                player.addCoins(screen.locArgs);
                player.addRating((byte) 0, screen.locArgs / 100);
                break;
            case HIRE:
                if (screen.splitSelectedIndex > 0) {
                    player.debt += screen.splitSelectedIndex;
                    GameCanvas.addMessage(GameData.text56 + screen.splitSelectedIndex + GameData.sailorMessage);
                } else {
                    player.payExpense(-screen.splitSelectedIndex, 1);
                }
                break;
            case NEW_SHIP: {
                ActionScreen editor = new ActionScreen(this);
                editor.initUnit((byte) 2, player, new Sprite(screen.shipTypes[screen.cursor]));
                open(editor, (short) (NEW_SHIP + 1000));
                break;
            }
            case NEW_SHIP + 1000:
                player.addCoins(-screen.locArgs);
                if (player.getItemList().size() < 3) {
                    player.addItem(screen.ship);
                    say(GameData.text262);
                } else {
                    GameData.depositShip(screen.ship, town.ownerId);
                    say(GameData.text28);
                }
                break;
            case REFIT: {
                // The refitted ship takes the original's place in the fleet.
                int index = player.getItemList().indexOf(screen.originalShip);
                player.addCoins(-screen.locArgs);
                player.removeItem(screen.originalShip, false);
                player.addItem(screen.ship);
                player.getItemList().removeElement(screen.ship);
                player.getItemList().insertElementAt(screen.ship, index);
                break;
            }
            case SELL_SHIP:
                if (screen.ship == player.getMainItem()) {
                    say(GameData.text44);
                } else {
                    player.removeItem(screen.ship, true);
                    player.addCoins(screen.locArgs);
                }
                break;
            case DEPOSIT:
                if (screen.ship == player.getMainItem() || player.getUpkeep() > player.load - screen.ship.range) {
                    say(screen.ship == player.getMainItem() ? GameData.text44 : GameData.text33);
                } else {
                    GameData.depositShip(screen.ship, town.ownerId);
                    say(GameData.text272);
                }
                break;
            case RETRIEVE:
                GameData.retrieveShip(screen.ship);
                say(GameData.text262);
                break;
        }
    }

    protected boolean pay(int amount) {
        if (player.getCoins() < amount) {
            say(GameData.notEnoughMoneyMsg);
            return false;
        }
        player.addCoins(-amount);
        return true;
    }

    /** Commercial or industrial investment of the given shares, once a month each. */
    protected void invest(int shares) {
        int amount = shares * 1000;
        if (!pay(amount)) {
            return;
        }
        GameData.addInvestment(amount);
        if (pending == TRADE_INVEST) {
            town.active = true;
            town.power = (byte) Math.min(100, town.power + shares * 2);
            say(GameData.text112);
        } else {
            town.ready = true;
            town.tier = (byte) Math.min(100, town.tier + shares * 2);
            say(GameData.text113);
        }
    }

    /** Supplies eaten a day: a tenth of the crew, at least one. */
    protected int dailySupplies() {
        return Math.max(1, player.debt / 10);
    }

    /** Supplies cost 5 coins for ten, the price of their row in the cargo list. */
    protected int supplyPrice(int amount) {
        return amount * 5 / 10;
    }

    /** Supplies that still fit: the free cargo places, ten each, and the rest of a started one. */
    protected int maxSupplies() {
        return (player.load - player.getUpkeep()) * 10 + (10 - player.getLevel() % 10) % 10;
    }

    protected void resupply(int choice) {
        int day = dailySupplies();
        int max = maxSupplies();
        if (choice == 3) {
            player.addCoins(supplyPrice(player.getLevel()));
            player.setLevel((short) -player.getLevel());
            return;
        }
        int amount = Math.min(max, choice == 0 ? 5 * day : (choice == 1 ? 10 * day : max));
        if (amount <= 0) {
            say(GameData.cargoFullMessage);
        } else if (player.getCoins() == 0) {
            say(GameData.outOfGoldMessage);
        } else if (pay(supplyPrice(amount))) {
            player.setLevel((short) amount);
        }
    }

    protected boolean canSail() {
        if (player.debt < player.totalPower) {
            say(GameData.text342);
        } else if (player.maxHealth < 30) {
            say(GameData.text352);
        } else if (player.getLevel() < dailySupplies()) {
            say(GameData.text46);
        } else {
            return true;
        }
        return false;
    }

    /** Nights at the inn: 5 coins a night, the days pass and morale recovers. */
    protected void stay(int days) {
        if (pay(5 * days)) {
            for (int i = 0; i < days; i++) {
                SailingGame.advanceDay(false, false);
            }
            player.maxHealth = (byte) Math.min(100, player.maxHealth + 10 * days);
            say(GameData.innMainCoursePrefix + GameData.openQuote + GameData.regionalDishes[town.kind][Assets.rng.nextInt(3)] + GameData.closeQuote
                    + GameData.periodMark + GameData.text121 + days + GameData.text1222);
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
        byte good = GameData.randomGoodsCode(Assets.rng);
        byte good1 = (byte) (good + 1);
        Town market = GameData.findNearestSeller(town.getOwner(), good1);
        String name = GameData.getCategoryName(good1);
        if (market == null) {
            say(GameData.message101);
        } else if (GameData.getDistanceBand(town.getOwner(), market.getOwner()) >= 2) {
            say(name + GameData.message37 + market.name + GameData.message38);
        } else {
            say(name + GameData.message39 + GameData.regionNames[market.getOwner()] + GameData.message40);
        }
    }

    protected String barmaidName() {
        String[] names = GameData.personNames[0];
        return names[new Rng(town.ownerId).nextInt(names.length)];
    }

    /** Where the barmaid says the quest's goal lies. */
    protected String hint(int[] row) {
        if (row[0] == 4) {
            int x = GameData.scaleAngleX(GameData.siteX[row[6]]);
            int y = GameData.scaleAngleY(GameData.siteY[row[6]]);
            return GameData.eventTitles[row[6]] + GameData.message34 + (y >= 0 ? GameData.message27 : GameData.message28) + GameData.message32 + Math.abs(y) + GameData.message35
                    + (x >= 0 ? GameData.message29 : GameData.message30) + GameData.message31 + Math.abs(x) + GameData.message35 + GameData.message36;
        }
        if (row[0] == 3) {
            Town market = GameData.findNearestSeller(town.getOwner(), (byte) row[6]);
            return GameData.getCategoryName((byte) row[6]) + GameData.message37 + (market == null ? "" : market.name) + GameData.message38;
        }
        Town destination = GameData.getPort((short) row[6]);
        return destination.name + GameData.message41 + GameData.regionNames[destination.getOwner()] + GameData.message42;
    }

    /** School of this port's academy, one per skill. */
    protected int school() {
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
        byte rating = (byte) (school / 2);
        if (skill >= 3) {
            say(GameData.text137);
        } else if (skill > level) {
            say(GameData.text138 + GameData.message04 + GameData.getPort(GameData.academyTowns[school][skill]).name + GameData.text147 + GameData.textArray04[school] + GameData.text148);
        } else if (skill < level) {
            say(GameData.text145 + GameData.messageList03[school] + GameData.periodMark + GameData.message04 + GameData.getPort(GameData.academyTowns[school][skill]).name
                    + GameData.text147 + GameData.textArray04[school] + GameData.text148);
        } else if (player.ratingLevel(rating) < level * 2) {
            say(GameData.text1422 + GameData.modeNames[rating] + GameData.levelLabel + GameData.text143 + level * 2 + GameData.levelSuffix + GameData.text144);
        } else {
            confirm(GameData.text149 + (level + 1) * (level + 1) * 1000 + GameData.text150, LEARN, (level + 1) * (level + 1) * 1000);
        }
    }

    protected int repairCost() {
        int cost = 0;
        for (int i = 0; i < player.getItemList().size(); i++) {
            Sprite ship = player.getItem(i);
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
        Rng rng = new Rng(town.ownerId + GameData.getMonth() * 1000);
        for (int n = 0; n < 3; n++) {
            int[] row = new int[15];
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
            row[4] = GameData.addDays(GameData.currentDate, 20 + GameData.getRegionDistance(town.getOwner(), region) * 10);
            row[5] = (row[1] + 1) * 500;
            row[6] = target.ownerId;
            if (row[0] == 2) {
                row[7] = town.skills[0];
                row[8] = 1 + rng.nextInt(5);
            } else if (row[0] == 3) {
                row[6] = target.skills[0];
                row[7] = 1 + rng.nextInt(5);
            } else if (row[0] == 4) {
                row[6] = GameData.pickRandomIndex(rng);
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
        int region = row[0] == 3 || row[0] == 4 ? town.getOwner() : row[6] >> 8;
        if (GameData.matchesRow(row)) {
            say(GameData.text159);
        } else if (row[0] == 4 && player.ratingLevel((byte) 1) < row[1]) {
            say(GameData.adventureLevelTooLowMessage);
        } else if (!GameData.containsItem(region)) {
            say(GameData.noDestinationPermitMessage);
        } else if (row[0] == 2 && player.getFreeLoad() < row[8]) {
            say(GameData.notEnoughCargoHoldMessage);
        } else if (row[0] == 2 && player.getFreeLoad() == row[8]) {
            say(GameData.noRoomForSuppliesMessage);
        } else if (GameData.addRow(row)) {
            if (row[0] == 2) {
                player.addAbility((byte) row[7], (byte) row[8], (short) 0);
            }
            say(row[0] == 2 || row[0] == 1 ? GameData.deliverOnTimeMessage : GameData.countingOnYouMessage);
        }
    }

    /** Delivering at the destination, or collecting the reward at the guild that gave the quest. */
    protected void complete(int[] row) {
        Town origin = GameData.getPort((short) row[2]);
        if (row[10] == 2) {
            say(GameData.message52);
        } else if (row[10] == 1 && row[2] != town.ownerId) {
            say(GameData.message53);
        } else if (row[10] == 0 && (row[0] == 1 || row[0] == 2)) {
            if (row[6] != town.ownerId) {
                say(GameData.message58);
            } else if (row[0] == 2 && player.indexOfAbility((byte) row[7]) == -1) {
                say(GameData.message59);
            } else if (row[0] == 2 && player.getAbilityLevel((byte) row[7]) < row[8]) {
                say(GameData.message60);
            } else {
                if (row[0] == 2) {
                    player.addAbility((byte) row[7], (byte) -row[8], (short) 0);
                }
                row[10] = 1;
                say((row[0] == 1 ? GameData.message84 + origin.name + GameData.message85 : GameData.message87 + origin.name + GameData.message88)
                        + origin.name + GameData.guildRewardMsg);
            }
        } else if (row[2] != town.ownerId) {
            say(GameData.message57);
        } else if (row[0] == 3 && player.getAbilityLevel((byte) row[6]) < row[7]) {
            say(player.indexOfAbility((byte) row[6]) == -1 ? GameData.message59 : GameData.message60);
        } else if (row[0] == 4 && !GameData.explored[row[6]]) {
            say(GameData.message95);
        } else if (row[0] == 4 && !GameData.bonusItems.contains(new Short((short) row[6]))) {
            row[10] = 2;
            say(GameData.message94);
        } else {
            // The box pushed last shows first, so the reward comes after the guild's words.
            int reward = row[5];
            int goods = 0;
            if (row[0] == 3) {
                // The goods are paid at the price this port's market asks for them.
                goods = GameData.getPriceFor((byte) row[6], town, true) * 11 * 85 * town.getMood(GameData.getGroup((byte) row[6])) / 10000 * row[7];
                reward += goods;
            }
            say(GameData.message54 + GameData.actionNames[row[0]] + GameData.message55 + reward + GameData.message56);
            if (row[0] == 3) {
                player.addAbility((byte) row[6], (byte) -row[7], (short) 0);
                say(GameData.getCategoryName((byte) row[6]) + GameData.message90 + goods + GameData.message91);
            }
            if (row[0] == 4) {
                GameData.bonusItems.removeElement(new Short((short) row[6]));
                say(GameData.message92 + GameData.eventTitles[row[6]] + GameData.message93);
            }
            player.addCoins(reward);
            GameData.adjustReputation(town.kind, (byte) (row[1] + 1));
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
            if (row[0] == 4 && row[6] == site && row[2] != town.ownerId) {
                row[10] = 2;
                say(GameData.message94);
            }
        }
        GameData.bonusItems.removeElementAt(index);
        byte grade = GameData.eventKinds[site];
        int reward = (grade + 1) * 1000;
        player.addCoins(reward);
        say(GameData.text132 + GameData.eventTitles[site] + GameData.discoverySuffix + GameData.textArray01[grade] + GameData.text134 + reward + GameData.text135);
    }
}
