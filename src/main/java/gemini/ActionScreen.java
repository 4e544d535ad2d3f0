package gemini;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import libra.Assets;
import libra.Painter;
import libra.Rng;

/**
 * Multi-purpose dialog screen. The {@code init*} methods choose the mode
 * (see the {@code TYPE_*} constants); key handling and drawing are
 * dispatched on it.
 */
public class ActionScreen extends GameScreen {
  /** Ratings and skills of the player. */
  protected static final byte TYPE_RATINGS = 0;
  /** Buying goods offered by a port. */
  protected static final byte TYPE_BUY = 1;
  /** Selling cargo to a port. */
  protected static final byte TYPE_SELL = 2;
  /** Price list of a port, one category per page. */
  protected static final byte TYPE_PRICES = 3;
  /** Ship types offered by a port. */
  protected static final byte TYPE_SHIPYARD = 4;
  /** Details of a single ship. */
  protected static final byte TYPE_SHIP = 5;
  /** Crew count adjustment. */
  protected static final byte TYPE_CREW = 6;
  /** Player statistics. */
  protected static final byte TYPE_STATS = 7;
  /** Ships of the fleet. */
  protected static final byte TYPE_TEAM = 8;
  /** Cargo list of the fleet. */
  protected static final byte TYPE_CARGO = 10;

  /** Current mode, one of the {@code TYPE_*} constants. */
  protected byte type;
  /** True while a child dialog is open; the screen is then drawn dimmed. */
  protected boolean dimmed;
  /** Total value of the fleet shown in TYPE_TEAM. */
  protected String fleetValueText;

  // Speed and facing of the main ship, saved while the fleet view shows it standing still.
  private int savedSpeed;
  private int savedFacing;

  // values shown in TYPE_STATS
  protected short strengthRank;
  protected short wealthRank;
  protected short doneCount;

  /** Maximum amount that may be moved (TYPE_CREW). */
  protected byte hireLimit;
  /** Lower bound shown for the resulting crew (TYPE_CREW). */
  protected short requiredCrew;
  /** Upper bound for the resulting crew (TYPE_CREW). */
  protected short crewCapacity;
  /** Amount moved so far (TYPE_CREW). */
  protected short crewChange;
  /** Port the dialog works on. */
  protected Town store;

  // rows of the goods lists: remaining amount, price and good id
  protected short[] amounts;
  protected short[] prices;
  protected byte[] goodIds;
  /** Number of rows. */
  protected byte rowCount;
  /** Selected category of the price list (TYPE_PRICES). */
  protected byte category;
  /** Number of pages. */
  protected byte menuLastIndex;
  /** Ship as it was before editing, or null. */
  protected Sprite originalShip;
  /** Ship shown or edited in TYPE_SHIP. */
  protected Sprite ship;
  /** Health and maximum health text of the ship. */
  protected String healthText;
  protected String maxHealthText;
  /** Ship type ids offered by the port (TYPE_SHIPYARD). */
  protected byte[] shipTypes;
  /** Number of ship types offered (TYPE_SHIPYARD). */
  protected int shipTypeCount;
  /** Background picture of the dialog. */
  private static Image backdrop;
  /** True once the player has haggled about the price. */
  protected boolean haggled;
  /** Animation offset of the cursor arrow. */
  protected int offsetX;
  protected int offsetY;
  /** Cursor positions (x, y, horizontal travel) per layout and cursor index. */
  protected int[][][] cursorPositions;
  /** Size and position of the dialog frame. */
  protected static int frameWidth;
  protected static int frameHeight;
  protected static int frameX;
  protected static int frameY;
  /** Player the dialog is shown for. */
  protected Unit player;
  /** Panel rectangles (x, y, width, height, framed) per layout. */
  protected int[][][] panels;
  /** Index of the active layout in panels and cursorPositions. */
  protected byte current;
  /** Current page of the list. */
  protected byte page;
  /** Action passed in by the caller. */
  protected byte action;
  /** Cursor within the current mode. */
  protected int cursor;
  /** Selected adjustment button in the goods lists. */
  protected int column;
  /** Quantity steps of the four adjustment buttons. */
  protected static final byte[] steps = {-10, -1, 1, 10};
  /** Total price of the current transaction. */
  protected int totalPrice;
  /** Total price text. */
  protected String totalPriceText;
  /** Money of the player as text (TYPE_BUY). */
  protected String moneyText;
  /** Cargo capacity. */
  protected byte cargoCapacity;
  /** Cargo already used. */
  protected byte usedCargo;
  /** Amount selected in the list. */
  protected byte selectedTotal;
  /** Reserved cargo amount. */
  protected byte reserved;
  /** Money of the player (TYPE_BUY). */
  protected int money;
  /** Space row that was changed before the current one while editing a ship. */
  protected byte previousRow;
  /** True while the ship's space values are being adjusted. */
  protected boolean adjustingSpace;
  /** Labels of the four adjustment buttons. */
  protected static final String[] stepLabels = {
      GameData.symbolMinus + "10", GameData.symbolMinus + "1", GameData.symbolPlus + "1", GameData.symbolPlus + "10"
  };
  /** Selected quantity per row. */
  protected byte[] selected;
  /** Rating levels (TYPE_RATINGS). */
  protected byte[] ratingLevels;
  /** Rating texts (TYPE_RATINGS). */
  protected String[] ratingTexts;
  /** Scroll position of the ship details. */
  protected byte displacement;
  /** Chosen space layout of the ship, -1 for the original one. */
  protected byte preset = -1;
  /** Last animation timestamp. */
  protected long tick;
  /** Vertical direction of the cursor animation. */
  protected byte stepY = 1;
  protected byte stepX = 1;

  public void push(GameScreen screen) {
    // Cleared again in onChildClosed.
    dimmed = true;
    super.push(screen);
  }

  /**
   * Opens the fleet view.
   *
   * @param unit the player
   * @param action 5 to choose the main ship, 6 to sell a ship
   */
  public void setupTeam(Unit unit, byte action) {
    type = TYPE_TEAM;
    this.action = action;
    player = unit;
    panels = new int[][][] { {{frameX, frameY, frameWidth, 64, 1}} };

    int sum = 0;
    Vector ships = player.getItemList();
    for (int i = 0; i < ships.size(); i++) {
      Sprite vessel = (Sprite) ships.elementAt(i);
      // Each ship counts in proportion to its health. Example: value 1000 at 30 of 60 health adds
      // 500.
      sum += GameData.calcShipValue(vessel) * vessel.health / vessel.computeHealth();
      if (i != 0) {
        // Escorts are moved to the main ship's position. The main ship's facing and speed are
        // saved so they can be restored on Back in action 5.
        vessel.posX = player.getMainItem().posX;
        vessel.posY = player.getMainItem().posY;
      } else {
        savedFacing = vessel.facing;
        savedSpeed = vessel.currentSpeed;
      }
      // Every ship is shown facing the same way and standing still.
      vessel.facing = 4;
      vessel.currentSpeed = 0;
    }
    fleetValueText = "" + sum;

    if (player.getItemList().size() > 0) {
      cursorPositions = new int[][][] { {
          {frameX + 48, frameY + 128, 0},
          {frameX + 128, frameY + 112, 0},
          {frameX + 128, frameY + 160, 0} } };
    }
  }

  public boolean handleTeamKey(int key) {
    byte code = GameData.mapCode(key);
    if (code != -1) {
      // Any direction steps through the fleet and wraps at both ends.
      cursor += Assets.dirX[code] + Assets.dirY[code];
      if (cursor >= player.getItemList().size()) cursor = 0;
      if (cursor < 0) cursor = player.getItemList().size() - 1;
      if (action == 5) {
        if (cursor == 0) {
          GameCanvas.setSoftLabels(GameData.closeLabel, null);
        } else {
          GameCanvas.setSoftLabels(GameData.closeLabel, GameData.setFlagshipMsg);
        }
      }
    }
    if (key == 9 && player.getItemList().size() > 0) {
      ActionScreen screen = new ActionScreen(this);
      screen.initShip((byte) 3, player, (Sprite) player.getItemList().elementAt(cursor));
      push(screen);
    }
    if (action == 5 && key == 10 && cursor != 0) {
      // townId -1 means the player is not in a port, and the flagship may only change in a
      // port.
      if (player.townId == -1) {
        MessageBox messageBox = new MessageBox(this, -1, false);
        messageBox.setIcon(player.commander.stats);
        messageBox.setTitle(GameData.flagshipOnlyInPortMessage);
        push(messageBox);
      } else {
        player.makeMainItem((Sprite) player.getItemList().elementAt(cursor));
        cursor = 0;
        GameCanvas.setSoftLabels(GameData.closeLabel, null);
      }
    }
    if (action == 6 && key == 10) {
      ship = player.getItem(cursor);
      // A ship may be sold only if the cargo carried still fits without it. Example: capacity 30, ship
      // cargo 10, used space 25 is refused because 25 > 20.
      if (player.getUsedSpace() > player.capacity - ship.cargoSpace) {
        MessageBox messageBox = new MessageBox(this, -1, false);
        messageBox.setIcon(player.commander.stats);
        messageBox.setTitle(GameData.sellShipCargoMessage);
        push(messageBox);
      } else {
        MessageBox messageBox = new MessageBox(this, 0, false);
        // The ship sells for half its price.
        totalPrice = GameData.calcShipCost(ship, true) / 2;
        messageBox.setTitle(GameData.shipSellPrefix + totalPrice + GameData.coinsLabel + GameData.confirmSellSuffix);
        messageBox.addItem(GameData.okText);
        messageBox.addItem(GameData.cancelLabel);
        push(messageBox);
      }
    }
    if (key == 11) {
      if (action == 5) {
        // restore the main ship's movement
        player.getMainItem().facing = (byte) savedFacing;
        player.getMainItem().currentSpeed = (byte) savedSpeed;
      }
      close(false);
    }
    return true;
  }

  public void drawTeam(Graphics g) {
    int tileX = 240;
    for (int i = 0; i < 12; i++) {
      for (int j = 0; j < 14; j++) {
        g.drawRegion(GameData.terrainImage, tileX, 16, 16, 16, 0, i * 16, j * 16, Graphics.TOP | Graphics.LEFT);
      }
    }
    Vector ships = player.getItemList();
    int xo = player.getMainItem().posX - 64;
    int yo = player.getMainItem().posY - 144;
    for (int i = 0; i < ships.size(); i++) {
      Sprite vessel = (Sprite) ships.elementAt(i);
      if (i == cursor) {
        GameData.drawOutlinedString(g, vessel.name,
            GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 32,
            Graphics.BOTTOM | Graphics.HCENTER, 0xFF00, true);
      }
      int dx = 0;
      int dy = 0;
      if (i == 1) {
        dx = 80;
        dy = -16;
      } else if (i == 2) {
        dx = 80;
        dy = 32;
      }
      vessel.drawTrail(g, xo - dx, yo - dy);
      vessel.drawWithName(g, xo - dx, yo - dy, false, 0);
    }

    int dx = 32;
    int dy = 32;
    drawRegions(g);
    Painter.fillBox(g, panels[current][0][0], panels[current][0][1],
        panels[current][0][2], panels[current][0][3], 0xF1E0A3, 0x7F000000);
    g.setFont(GameData.smallFont);
    g.setColor(127);
    g.drawString(GameData.combatPowerLabel, dx, dy, Graphics.TOP | Graphics.LEFT);
    g.setColor(255);
    g.drawString(fleetValueText, dx + 48 - 10, dy + 2, Graphics.TOP | Graphics.LEFT);
    g.setColor(127);
    g.drawString(GameData.totalCargoLabel, dx + 80, dy, Graphics.TOP | Graphics.LEFT);
    g.setColor(255);
    g.drawString(GameCanvas.numberStrings[player.capacity], dx + 128 - 10, dy + 2, Graphics.TOP | Graphics.LEFT);
    dy += 16;
    g.setColor(127);
    g.drawString(GameData.averageSpeedLabel, dx, dy, Graphics.TOP | Graphics.LEFT);
    g.setColor(255);
    g.drawString(GameCanvas.numberStrings[player.speed], dx + 48 - 10, dy + 2, Graphics.TOP | Graphics.LEFT);
    g.setColor(127);
    g.drawString(GameData.totalSailorsLabel, dx + 80, dy, Graphics.TOP | Graphics.LEFT);
    if (player.crew < player.requiredCrew) {
      // red while below the required amount
      g.setColor(0xFF0000);
    } else {
      g.setColor(255);
    }
    g.drawString(GameCanvas.numberStrings[player.crew], dx + 128 - 10, dy + 2, Graphics.TOP | Graphics.LEFT);
  }

  /**
   * Opens the player statistics.
   *
   * @param unit the player
   */
  public void initStats(Unit unit) {
    type = TYPE_STATS;
    this.player = unit;
    panels = new int[][][] { {{frameX, frameY, frameWidth, frameHeight, 1}} };
    strengthRank = GameData.playerRankByStrength();
    wealthRank = GameData.playerRankByValue();
    doneCount = GameData.countDone();
    try {
      // Dropping the old image first lets it be collected before the new one is loaded. If loading
      // fails the field stays null and paint draws the panel without a backdrop.
      backdrop = null;
      backdrop = Image.createImage("/b7");
    } catch (IOException e) {
    }
  }

  public void drawStats(Graphics g) {
    int dx = 32;
    int dy = 32;
    drawRegions(g);

    // alternating row backgrounds
    int shaded = 1;
    int rowY = dy;
    for (int i = 0; i < 6; i++) {
      GameCanvas.setClipToScreen(g);
      // The flag flips before it is used, so the first row stays unfilled and every second row is
      // filled.
      shaded = shaded == 0 ? 1 : 0;
      int heightFactor = 1;
      if (i == 2) {
        heightFactor = 2;
      }
      if (i == 6) {
        heightFactor = 4;
      }
      if (shaded != 0) {
        Painter.fillBox(g, dx, rowY, 144, 16 * heightFactor, 0xF1E0A3, 0x7F000000);
      }
      rowY += 16 * heightFactor;
    }

    g.setFont(GameData.smallFont);
    g.setColor(255);
    g.drawString(player.title, dx, dy, Graphics.TOP | Graphics.LEFT);
    g.drawString(player.description, dx + GameData.smallFont.stringWidth(player.title) + 10, dy,
        Graphics.TOP | Graphics.LEFT);

    g.setColor(127);
    dy += 16;
    g.drawString(GameData.titleLabel, dx, dy, Graphics.TOP | Graphics.LEFT);
    g.setColor(255);
    g.drawString(GameData.titleNames[player.jobType], dx + 128, dy, Graphics.TOP | Graphics.RIGHT);

    g.setColor(127);
    dy += 16;
    g.drawString(GameData.totalFundsLabel, dx, dy + 8, Graphics.TOP | Graphics.LEFT);
    g.drawString(GameData.goldBarsLabel, dx + 128, dy, Graphics.TOP | Graphics.RIGHT);
    g.drawString(GameData.coinsLabel, dx + 128, dy + 16, Graphics.TOP | Graphics.RIGHT);
    g.setColor(255);
    g.drawString(player.coinsHigh, dx + 96, dy + 2, Graphics.TOP | Graphics.RIGHT);
    g.drawString(player.coinsLow, dx + 96, dy + 16 + 2, Graphics.TOP | Graphics.RIGHT);

    dy += 16;
    dy += 16;
    g.setColor(127);
    g.drawString(GameData.fleetRankLabel, dx, dy, Graphics.TOP | Graphics.LEFT);
    g.setColor(255);
    g.drawString(GameCanvas.numberStrings[strengthRank], dx + 128, dy, Graphics.TOP | Graphics.RIGHT);

    dy += 16;
    g.setColor(127);
    g.drawString(GameData.richRankLabel, dx, dy, Graphics.TOP | Graphics.LEFT);
    g.setColor(255);
    g.drawString(GameCanvas.numberStrings[wealthRank], dx + 128, dy, Graphics.TOP | Graphics.RIGHT);

    dy += 16;
    g.setColor(127);
    g.drawString(GameData.doneLabel, dx, dy, Graphics.TOP | Graphics.LEFT);
    g.setColor(255);
    g.drawString(GameCanvas.numberStrings[doneCount], dx + 128, dy, Graphics.TOP | Graphics.RIGHT);

    dy += 16;
    g.setColor(127);
    g.drawString(GameData.currentLifeLabel, dx, dy, Graphics.TOP | Graphics.LEFT);
    g.setColor(255);
    dy += 16;
    g.drawString(GameData.eventTexts[GameData.levelForChapter()][0], dx + 16, dy, Graphics.TOP | Graphics.LEFT);
    dy += 16;
    g.drawString(GameData.eventTexts[GameData.levelForChapter()][1], dx, dy, Graphics.TOP | Graphics.LEFT);
    dy += 16;
    g.drawString(GameData.eventTexts[GameData.levelForChapter()][2], dx, dy, Graphics.TOP | Graphics.LEFT);
  }

  /**
   * Opens the crew adjustment panel.
   *
   * @param limit the maximum amount that may be moved
   * @param unit the player
   */
  public void initCrew(byte limit, Unit unit) {
    // The crew panel draws no backdrop.
    backdrop = null;
    type = TYPE_CREW;
    this.hireLimit = limit;
    this.player = unit;

    frameWidth = 128;
    frameHeight = 96;
    frameX = GameCanvas.screenWidth / 2 - frameWidth / 2;
    frameY = GameCanvas.screenHeight / 2 - frameHeight / 2;
    panels = new int[][][] { {{frameX, frameY, frameWidth, frameHeight, 1}} };

    // four step buttons, then the two shortcut buttons below them
    int dx = frameX + 16 + 10;
    int dy = frameY + 48 + 10;
    cursorPositions = new int[][][] { {
        {dx, dy, 0},
        {dx + 24, dy, 0},
        {dx + 48, dy, 0},
        {dx + 72, dy, 0},
        {dx + 16, dy + 16, 0},
        {dx + 48, dy + 16, 0}
    } };

    cursor = 4;
    requiredCrew = player.requiredCrew;
    // Crew capacity is ten per crew slot, for example 12 slots give 120.
    crewCapacity = (short) (player.getTotalCrewSpace() * 10);
  }

  public boolean handleCrewKey(int key) {
    byte code = GameData.mapCode(key);
    if (code != -1) {
      cursor += Assets.dirX[code];
      if (cursor >= 6) cursor = 0;
      if (cursor < 0) cursor = 5;

      // vertical moves jump between the step buttons and the shortcuts
      if (Assets.dirY[code] != 0) {
        // Any vertical move toggles between the step buttons (0 to 3) and the first shortcut (4).
        if (cursor < 4) {
          cursor = 4;
        } else {
          cursor = 0;
        }
      }
      GameCanvas.markKeyReleased();
    }
    if (key == 9) {
      if (cursor < 4) {
        crewChange += steps[cursor];
      }
      if (cursor == 4) {
        // Shortcut 4 moves the full limit. Shortcut 5 moves exactly enough to reach requiredCrew, which
        // may be negative.
        crewChange = hireLimit;
      }
      if (cursor == 5) {
        crewChange = (short) (requiredCrew - player.crew);
      }

      // The clamps run in this order: no negative crew, at most hireLimit, at most crewCapacity. A
      // later clamp overrides an earlier one. Example: crew 50, hireLimit 20, crewCapacity 60 turns 20
      // into 10.
      if (crewChange + player.crew < 0) {
        crewChange = (short) (-player.crew);
      }
      if (crewChange > hireLimit) {
        crewChange = hireLimit;
      }
      if (crewChange + player.crew > crewCapacity) {
        crewChange = (short) (crewCapacity - player.crew);
      }
    }
    if (key == 10) {
      close(true);
    }
    if (key == 11) {
      close(false);
    }
    return true;
  }

  public void drawCrew(Graphics g) {
    drawRegions(g);

    int total = player.crew + crewChange;
    int remaining = hireLimit - crewChange;

    int dx = frameX + 16;
    int dy = frameY + 16;

    g.setColor(0xF1E0A3);
    g.fillRect(dx, dy, 96, 32);
    g.setColor(0xFFF0BB);
    g.fillRect(dx, dy + 32, 96, 32);
    g.setColor(127);
    g.drawString(GameData.remainingLabel, dx, dy, Graphics.TOP | Graphics.LEFT);
    g.drawString(GameData.currentLabel, dx + 48, dy, Graphics.TOP | Graphics.LEFT);
    if (remaining <= 0) {
      g.setColor(0xFF0000);
    } else {
      g.setColor(255);
    }
    g.drawString(GameCanvas.numberStrings[remaining], dx + 48 - 5, dy, Graphics.TOP | Graphics.RIGHT);
    if (total < requiredCrew) {
      g.setColor(0xFF0000);
    } else {
      g.setColor(255);
    }
    g.drawString(GameCanvas.numberStrings[total], dx + 96 - 5, dy, Graphics.TOP | Graphics.RIGHT);
    dy += 16;

    g.setColor(127);
    if (crewChange >= 0) {
      g.drawString(GameData.hireLabel, dx, dy, Graphics.TOP | Graphics.LEFT);
    } else {
      g.drawString(GameData.dismissLabel, dx, dy, Graphics.TOP | Graphics.LEFT);
    }
    g.setColor(255);
    g.drawString(GameCanvas.numberStrings[Math.abs(crewChange)], dx + 48 - 5, dy,
        Graphics.TOP | Graphics.RIGHT);
    if (total < requiredCrew) {
      g.setColor(0xFF0000);
    } else {
      g.setColor(0xFF00);
    }
    // The bar is 48 px wide at crewCapacity. Example: 60 of 120 fills 24 px. crewCapacity must not be
    // 0 here, or the integer division throws.
    g.fillRect(dx + 48, dy + 2, (player.crew + crewChange) * 3 * 16 / crewCapacity, 12);
    GameData.drawFrame(g, dx + 48, dy + 2, 48, 12, false);

    dy += 16;

    // step buttons, greyed out when they cannot be used
    for (int i = 0; i < 4; i++) {
      g.setColor(255);
      // The minus buttons grey out at zero crew. The plus buttons grey out at capacity or at the
      // limit.
      if (i < 2 && crewChange + player.crew == 0
          || i >= 2 && (crewChange + player.crew >= crewCapacity || crewChange >= hireLimit)) {
        g.setColor(0xC0C0C0);
      }
      g.drawString(stepLabels[i], dx + i * 24, dy, Graphics.TOP | Graphics.LEFT);
    }

    dy += 16;

    g.setColor(127);
    g.drawString(GameData.allLabel, dx + 16, dy, Graphics.TOP | Graphics.LEFT);
    g.drawString(GameData.requiredLabel, dx + 48, dy, Graphics.TOP | Graphics.LEFT);
    dy += 16;
  }

  /**
   * Opens the ratings and skills of the player.
   *
   * @param unit the player
   */
  public void initRatings(Unit unit) {
    type = TYPE_RATINGS;
    this.player = unit;
    panels = new int[][][] { {
        {frameX, frameY, frameWidth, frameHeight, 1},
        {frameX + 8, frameY + 8, 64, 64, 0}
    } };

    ratingLevels = new byte[3];
    ratingTexts = new String[3];
    for (byte i = 0; i < 3; i++) {
      ratingLevels[i] = unit.ratingLevel(i);
      // A level of 10 or more shows "--" instead of the next level's name.
      ratingTexts[i] = "" + unit.getRating(i) + GameData.separator
          + (ratingLevels[i] < 10 ? "" + GameData.levelCosts[ratingLevels[i] + 1] : "--");
    }

    try {
      backdrop = null;
      backdrop = Image.createImage("/b9");
    } catch (IOException e) {
    }
  }

  /**
   * Common setup of the goods lists.
   *
   * @param unit the player
   * @param port the port, or null
   */
  public void initShop(Unit unit, Town port) {
    this.player = unit;
    this.store = port;
    panels = new int[][][] { {{frameX, frameY, frameWidth, frameHeight, 1}} };

    // cursor positions over the four buttons of each of the five rows
    cursorPositions = new int[1][20][3];
    for (int i = 0; i < 20; i++) {
      // Four buttons 26 px apart in rows from the fifth line on. Example: index 5 is column 1 of
      // row 1 at x 92, y 88.
      cursorPositions[0][i][0] = 32 + (i % 4 + 1) * 26 + 8;
      cursorPositions[0][i][1] = (i / 4 + 4) * 16 + 8;
      cursorPositions[0][i][2] = 0;
    }

    cursor = 2;
    column = 2;

    try {
      backdrop = null;
      backdrop = Image.createImage("/b1");
    } catch (IOException e) {
    }
  }

  /** Rebuilds the price list for the selected category. */
  protected void refreshPrices() {
    rowCount = (byte) GameData.getNameTable(category).length;

    prices = null;
    prices = new short[rowCount];
    for (byte i = 0; i < rowCount; i++) {
      // Price = base * 11 * mood / 100, truncated. Example: base 5 at mood 100 gives 55.
      prices[i] = (short) (GameData.getCostFor(category, i, store, true) * 11 * store.getMood(category) / 100);
    }

    // Ten entries per page. Example: 25 entries give 3 pages.
    menuLastIndex = (byte) (rowCount / 10 + 1);
    System.gc();
  }

  /**
   * Opens the price list of a port.
   *
   * @param port the port
   */
  public void initPrices(Town port) {
    try {
      backdrop = null;
      backdrop = Image.createImage("/b1");
    } catch (IOException e) {
    }
    type = TYPE_PRICES;
    store = port;
    panels = new int[][][] { {{frameX, frameY, frameWidth, frameHeight, 1}} };

    category = 0;
    page = 0;

    refreshPrices();
  }

  /**
   * Opens the cargo list of the fleet.
   *
   * @param unit the player
   */
  public void initCargo(Unit unit) {
    type = TYPE_CARGO;

    initShop(unit, null);
    rowCount = (byte) unit.getCargoCount();

    // the reserved amount gets an extra row at the end
    reserved = unit.getSupplySpace();
    if (reserved > 0) {
      rowCount++;
    }

    amounts = new short[rowCount];
    prices = new short[rowCount];
    goodIds = new byte[rowCount];
    for (int i = 0; i < rowCount; i++) {
      // The reserved amount takes the last row, with good id -1 and a fixed price of 5.
      if (reserved > 0 && i == rowCount - 1) {
        amounts[i] = reserved;
        goodIds[i] = -1;
        prices[i] = 5;
        selectedTotal += reserved;
      } else {
        amounts[i] = (short) unit.getCargoAmount(i);
        goodIds[i] = unit.getCargoGood(i);
        prices[i] = unit.getCargoPrice(i);
        selectedTotal += amounts[i];
      }
    }
    selected = new byte[rowCount];
    page = 0;
    // Here menuLastIndex is the index of the last page, five rows each. Example: 12 rows give 2.
    menuLastIndex = (byte) ((rowCount - 1) / 5);

    cargoCapacity = player.capacity;
    usedCargo = 0;
    recalcCost();
  }

  /**
   * Opens the list for selling cargo to a port.
   *
   * @param unit the player
   * @param port the port
   */
  public void initSell(Unit unit, Town port) {
    type = TYPE_SELL;

    initShop(unit, port);
    rowCount = (byte) unit.getCargoCount();

    amounts = new short[rowCount];
    prices = new short[rowCount];
    goodIds = new byte[rowCount];
    for (int i = 0; i < rowCount; i++) {
      amounts[i] = (short) unit.getCargoAmount(i);
      goodIds[i] = unit.getCargoGood(i);
      prices[i] = (short) (GameData.getPriceFor(goodIds[i], store, false) * 11
          * store.getMood(GameData.getGroup(goodIds[i])) / 100);
      selectedTotal += amounts[i];
    }
    selected = new byte[rowCount];
    page = 0;
    menuLastIndex = (byte) ((rowCount - 1) / 5);

    cargoCapacity = player.capacity;
    usedCargo = player.getSupplySpace();

    recalcCost();
  }

  /**
   * Opens the list for buying goods from a port.
   *
   * @param unit the player
   * @param port the port
   */
  public void initBuy(Unit unit, Town port) {
    type = TYPE_BUY;
    initShop(unit, port);

    amounts = new short[5];
    prices = new short[5];
    goodIds = new byte[5];
    rowCount = 0;
    for (int i = 0; i < 5; i++) {
      // Negative stock is clamped to 0 in the port itself before it is copied.
      if (port.stats[i] < 0) {
        port.stats[i] = 0;
      }
      amounts[i] = port.stats[i];
      // Good id 0 marks an empty slot. It counts toward no row and gets no price.
      if (port.skills[i] != 0) {
        rowCount++;
        goodIds[i] = store.skills[i];
        // Buying prices carry an extra factor of 85/100. Example: base 5 at mood 100 gives 46
        // instead of 55.
        prices[i] = (short) (GameData.getPriceFor(goodIds[i], store, true) * 11 * 85
            * store.getMood(GameData.getGroup(goodIds[i])) / 10000);
      }
    }
    selected = new byte[5];
    cargoCapacity = player.capacity;
    usedCargo = player.getUsedSpace();
    recalcCost();
  }

  /**
   * Opens the details of a ship.
   *
   * @param act 2 or 4 to edit the ship (4 edits a copy), 3 to view it only
   * @param unit the player
   * @param item the ship
   */
  public void initShip(byte act, Unit unit, Sprite item) {
    try {
      backdrop = null;
      backdrop = Image.createImage("/b2");
    } catch (IOException e) {
    }

    this.player = unit;
    this.action = act;

    // The copy is made by a save and load round trip. The original stays untouched until the
    // change is paid.
    if (act == 4) {
      // edit a copy so the original stays intact until the change is paid
      try {
        originalShip = item;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        item.save(new DataOutputStream(baos));
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        ship = Sprite.load(new DataInputStream(bais));
        ship.active = item.active;
        ship.posX = item.posX;
        ship.posY = item.posY;
      } catch (Exception e) {
      }
    } else {
      originalShip = null;
      ship = item;
    }

    type = TYPE_SHIP;

    healthText = "" + ship.health;
    maxHealthText = "" + ship.computeHealth();

    panels = new int[][][] { {{frameX, frameY, frameWidth, frameHeight, 1}} };

    if (this.action == 2 || this.action == 4) {
      // Only the name row has a cursor arrow. The null entries make paint and update skip the
      // arrow on other rows.
      cursorPositions = new int[][][] { {{64, 85, 48}, null, null, null, null, null, null, null, null, null, null, null} };
    }

    recalcCost();
  }

  /**
   * Opens the ship types offered by a port.
   *
   * @param port the port
   */
  public void initShipyard(Town port) {
    try {
      backdrop = null;
      backdrop = Image.createImage("/b2");
    } catch (IOException e) {
    }
    type = TYPE_SHIPYARD;
    store = port;
    panels = new int[][][] { {{frameX, frameY, frameWidth, frameHeight, 1}} };

    shipTypeCount = port.countUnits();
    shipTypes = new byte[shipTypeCount];
    for (int i = 0; i < shipTypeCount; i++) {
      shipTypes[i] = port.getUnitId(i);
    }

    menuLastIndex = 1;
  }

  public ActionScreen(GameScreen parent) {
    super(parent);
    // The frame fields are static and shared by all instances. initCrew shrinks them to a centred
    // 128 x 96 box, and they stay that size until the next constructor.
    frameX = 24;
    frameY = 24;
    frameWidth = GameCanvas.screenWidth - 32 - 16;
    frameHeight = GameCanvas.screenHeight - 32 - 16;
  }

  /** Handles the answer of a message box opened by this screen. */
  public final void onChildClosed(GameScreen screen, boolean confirmed) {
    dimmed = false;
    if (screen instanceof MessageBox) {
      MessageBox messageBox = (MessageBox) screen;
      if (messageBox.getKind() == 0) {
        if (type == TYPE_BUY) {
          // The item values are 0 for Ok, 1 for No and 2 for haggle, as added in openConfirm.
          // Cancelling or No recalculates and leaves the dialog open.
          if (!confirmed || messageBox.getSelectedValue() == 1) {
            recalcCost();
            return;
          }
          if (messageBox.getSelectedValue() == 0) {
            if (player.getCoins() < totalPrice) {
              MessageBox notice = new MessageBox(this, -1, false);
              notice.setTitle(GameData.notEnoughMoneyMsg);
              push(notice);
            } else {
              close(true);
            }
          }
          if (messageBox.getSelectedValue() == 2) {
            // haggling lowers the price depending on the skill
            totalPrice = totalPrice * (100 - player.getSkillLevel((byte) 0) * 10 - 5) / 100;
            haggled = true;
            openConfirm();
          }
        } else {
          // The other modes use the plain item index, where 0 is Ok.
          if (!confirmed || messageBox.getSelectedIndex() != 0) {
            recalcCost();
            return;
          }
          close(true);
        }
      }
    }
  }

  /** Sets the soft keys for the current mode. */
  protected void onEnter() {
    if (type == TYPE_RATINGS) {
      GameCanvas.setDpadMask(16);
      GameCanvas.setSoftLabels(GameData.closeLabel, null);
    } else if (type == TYPE_STATS) {
      GameCanvas.setDpadMask(16);
      GameCanvas.setSoftLabels(GameData.closeLabel, null);
    } else if (type == TYPE_TEAM) {
      GameCanvas.showFullDpad();
      if (action == 5) {
        GameCanvas.setSoftLabels(GameData.closeLabel, null);
      } else {
        GameCanvas.setSoftLabels(GameData.cancelLabel, GameData.sellLabel);
      }
    } else if (type == TYPE_SHIP) {
      if (action == 3) {
        GameCanvas.setDpadMask(19);
        GameCanvas.setSoftLabels(GameData.closeLabel, null);
      } else if (action == 7) {
        GameCanvas.setDpadMask(19);
        GameCanvas.setSoftLabels(GameData.closeLabel, GameData.depositLabel);
      } else if (action == 8) {
        GameCanvas.setDpadMask(19);
        GameCanvas.setSoftLabels(GameData.closeLabel, GameData.withdrawLabel);
      } else {
        GameCanvas.showFullDpad();
        GameCanvas.setSoftLabels(GameData.cancelLabel, GameData.okText);
      }
    } else if (type != TYPE_BUY && type != TYPE_SELL && type != TYPE_CARGO && type != TYPE_CREW) {
      if (type == TYPE_PRICES) {
        updatePageHint();
        GameCanvas.setSoftLabels(GameData.closeLabel, null);
      } else if (type == TYPE_SHIPYARD) {
        GameCanvas.setDpadMask(19);
        GameCanvas.setSoftLabels(GameData.cancelLabel, GameData.okText);
      }
    } else {
      GameCanvas.showFullDpad();
      GameCanvas.setSoftLabels(GameData.cancelLabel, GameData.okText);
    }
  }

  /** Sets the soft keys depending on whether the first or last page is shown. */
  protected void updatePageHint() {
    // The last-page check comes first, so a single page gets the last-page keys.
    if (page == menuLastIndex - 1) {
      GameCanvas.setDpadMask(29);
    } else if (page == 0) {
      GameCanvas.setDpadMask(30);
    } else {
      GameCanvas.showFullDpad();
    }
  }

  protected void release() {
  }

  /**
   * Recalculates the price of the current transaction.
   *
   * @return false if the selected amount does not fit into the cargo space
   */
  protected boolean recalcCost() {
    totalPrice = 0;

    if (type == TYPE_SHIP) {
      if (action == 2) {
        // repair
        totalPrice = ship.mobility * ship.totalSpace * 7 * ship.priceFactor;
      } else {
        totalPrice = 0;
      }
      // Without an original every part is charged in full. When editing a copy, only changed parts
      // are charged.
      if (originalShip == null || ship.armorType != originalShip.armorType) {
        totalPrice += GameData.hullStats[ship.armorType][2] * 100 * ship.totalSpace;
      }
      if (originalShip == null || ship.ramType != originalShip.ramType) {
        totalPrice += GameData.ramStats[ship.ramType][2] * 200;
      }
      if (originalShip == null || ship.gunType != originalShip.gunType || ship.cannonCount > originalShip.cannonCount) {
        // only added cannons are paid when the type stays the same
        int count = ship.cannonCount;
        if (originalShip != null && ship.gunType == originalShip.gunType && ship.cannonCount > originalShip.cannonCount) {
          count -= originalShip.cannonCount;
        }
        totalPrice += GameData.gunStats[ship.gunType][4] * 100 * count;
      }
      // Flat fees for editing a copy: 10 for a new name, 200 for a changed layout, 300 for a
      // changed turning.
      if (originalShip != null) {
        if (!ship.name.equals(originalShip.name)) {
          totalPrice += 10;
        }
        if (ship.cannonCount != originalShip.cannonCount || ship.cargoSpace != originalShip.cargoSpace) {
          totalPrice += 200;
        }
        if (ship.turning != originalShip.turning) {
          totalPrice += 300;
        }
      }
      totalPriceText = "" + totalPrice;
    } else {
      selectedTotal = 0;
      for (int i = 0; i < rowCount; i++) {
        totalPrice += prices[i] * selected[i];
        // Buying counts the chosen amounts. The other modes count what stays in the hold.
        if (type == TYPE_BUY) {
          selectedTotal += selected[i];
        } else {
          selectedTotal += amounts[i];
        }
      }

      // Only buying is limited by the free cargo space, cargoCapacity - usedCargo.
      if (type == TYPE_BUY && selectedTotal > cargoCapacity - usedCargo) {
        return false;
      }

      if (type == TYPE_BUY) {
        money = player.getCoins();
        moneyText = "" + money;
      }

      totalPriceText = "" + totalPrice;
      reserved = player.getSupplySpace();
    }

    return true;
  }

  public void showLines(int formId, String[] lines) {
    // new name of the ship
    if (formId == 2 && lines != null && lines[0] != null && lines[0].length() > 0) {
      ship.name = lines[0];
      recalcCost();
    }
  }

  /**
   * Key handler for the ship details: renaming, choosing a row and
   * changing its value, and paying for the change.
   *
   * @return true if the key was consumed
   */
  protected boolean handleShipKey(int key) {
    if (key == 9 && (action == 2 || action == 4) && cursor == 0) {
      // Renaming is allowed only on row 0 while editing.
      new InputForm(2, this, new String[] { ship.name }).show();
    }

    byte code = GameData.mapCode(key);
    if (code != -1) {
      if (Assets.dirY[code] != 0) {
        if (action != 2 && action != 4) {
          // view only: scroll the list
          displacement += Assets.dirY[code];
          if (displacement < 0) {
            displacement = 0;
          }
          // Viewing scrolls over at most 8 extra rows.
          if (displacement > 8) {
            displacement = 8;
          }
        } else {
          // Remember the space row adjusted last before leaving it. The next row then takes its
          // difference from the third value instead of undoing that change. Crew after cargo, or
          // cargo after crew, takes from cannons, and cannons after cargo take from crew.
          if (cursor >= 2 && cursor <= 4 && adjustingSpace) {
            previousRow = (byte) cursor;
          }
          cursor += Assets.dirY[code];
          // Nine editable rows, 0 to 8, wrapping at both ends.
          if (cursor < 0) cursor = 8;
          if (cursor == 9) cursor = 0;
          adjustingSpace = false;
        }
      }
      if (Assets.dirX[code] != 0 && (action == 2 || action == 4)) {
        byte crewSpace = ship.crewSpace;
        byte cannonCount = ship.cannonCount;
        byte cargoSpace = ship.cargoSpace;
        // Cannon limit is the type's base count plus one per six slots, for example 4 + 18 / 6 =
        // 7.
        int maxCannons = GameData.itemTypes[ship.typeId].cannonCount + ship.totalSpace / 6;
        Town port = GameData.getPort(player.townId);
        switch (cursor) {
          case 1:
            // preset layouts of the ship's space
            preset += Assets.dirX[code];
            // Layout presets cycle through -1, 0, 1, 2. -1 restores the original values, or the
            // type defaults when there is no original.
            if (preset < -1) preset = 2;
            if (preset == 3) preset = -1;
            switch (preset) {
              case -1: {
                Sprite original = originalShip;
                if (original == null) {
                  original = GameData.itemTypes[ship.typeId];
                }
                ship.crewSpace = original.crewSpace;
                ship.cargoSpace = original.cargoSpace;
                ship.cannonCount = original.cannonCount;
                ship.baseSpeed = original.baseSpeed;
                ship.turning = original.turning;
                break;
              }
              case 0:
                ship.crewSpace = ship.minCrewSpace;
                // Preset 0 keeps only the minimum crew and gives all remaining space to cargo.
                ship.cargoSpace = (byte) (ship.totalSpace - ship.crewSpace);
                ship.cannonCount = 0;
                ship.baseSpeed = (byte) (ship.mobility * 2 - ship.minTurning);
                ship.turning = ship.minTurning;
                break;
              case 1:
                // Preset 1 gives two thirds of the space above minimum crew to cargo, at least 1.
                // Example: total space 12 and min crew 3 give cargo 6 and crew 6.
                ship.cargoSpace = (byte) ((ship.totalSpace - ship.minCrewSpace) * 2 / 3);
                if (ship.cargoSpace == 0) {
                  ship.cargoSpace = 1;
                }
                ship.crewSpace = (byte) (ship.totalSpace - ship.cargoSpace);
                ship.cannonCount = 0;
                ship.baseSpeed = (byte) (ship.mobility * 2 - ship.minTurning);
                ship.turning = ship.minTurning;
                break;
              case 2:
                ship.cannonCount = (byte) maxCannons;
                // Preset 2 fits the most cannons and gives three quarters of the rest to cargo.
                // Example: total space 18, 7 cannons, min crew 3 give cargo 6 and crew 5.
                ship.cargoSpace = (byte) ((ship.totalSpace - ship.cannonCount - ship.minCrewSpace) * 3 / 4);
                if (ship.cargoSpace == 0) {
                  ship.cargoSpace = 1;
                }
                ship.crewSpace = (byte) (ship.totalSpace - ship.cargoSpace - ship.cannonCount);
                ship.baseSpeed = (byte) (ship.mobility * 2 - ship.maxTurning);
                ship.turning = ship.maxTurning;
                break;
              default:
                break;
            }
            break;
          case 2:
            // crew space; the difference is taken from cargo or cannons
            adjustingSpace = true;
            crewSpace += Assets.dirX[code];
            if (crewSpace >= ship.minCrewSpace && crewSpace != ship.totalSpace) {
              if (previousRow == 3) {
                cannonCount -= Assets.dirX[code];
                // Try to balance with cannons first. If that leaves the allowed range, undo it and
                // take the difference from cargo.
                if (cannonCount >= 0 && cannonCount <= maxCannons) {
                  break;
                }
                cannonCount += Assets.dirX[code];
                cargoSpace -= Assets.dirX[code];
                break;
              }
              cargoSpace -= Assets.dirX[code];
              // Cargo may not drop below 1. In that case cannons absorb the change instead.
              if (cargoSpace < 1) {
                cargoSpace += Assets.dirX[code];
                cannonCount -= Assets.dirX[code];
              }
              break;
            }
            // The new value is out of range. The local copies are dropped and recalcCost is
            // skipped, so the ship keeps its old layout.
            return true;
          case 3:
            // cargo space; the difference is taken from crew or cannons
            adjustingSpace = true;
            cargoSpace += Assets.dirX[code];
            if (cargoSpace >= 1 && cargoSpace <= ship.totalSpace - ship.minCrewSpace) {
              if (previousRow == 2) {
                cannonCount -= Assets.dirX[code];
                if (cannonCount >= 0 && cannonCount <= maxCannons) {
                  break;
                }
                crewSpace -= Assets.dirX[code];
                cannonCount += Assets.dirX[code];
                break;
              }
              crewSpace -= Assets.dirX[code];
              // Crew may not drop below minCrewSpace. In that case cannons absorb the change
              // instead.
              if (crewSpace < ship.minCrewSpace) {
                crewSpace += Assets.dirX[code];
                cannonCount -= Assets.dirX[code];
              }
              break;
            }
            // Out of range: cargo must stay between 1 and totalSpace minus minCrewSpace. The local
            // copies are dropped.
            return true;
          case 4:
            // cannons; the difference is taken from crew or cargo
            adjustingSpace = true;
            cannonCount += Assets.dirX[code];
            if (cannonCount >= 0 && cannonCount <= maxCannons && cannonCount <= ship.totalSpace - ship.minCrewSpace - 1) {
              if (previousRow == 3) {
                crewSpace -= Assets.dirX[code];
                if (crewSpace < ship.minCrewSpace) {
                  crewSpace += Assets.dirX[code];
                  cargoSpace -= Assets.dirX[code];
                }
                break;
              }
              cargoSpace -= Assets.dirX[code];
              // Cargo may not drop below 1. In that case crew absorbs the change instead.
              if (cargoSpace < 1) {
                cargoSpace += Assets.dirX[code];
                crewSpace -= Assets.dirX[code];
              }
              break;
            }
            // Out of range: cannons must stay between 0 and maxCannons and leave room for
            // minCrewSpace plus one cargo unit.
            return true;
          case 5:
            ship.baseSpeed += Assets.dirX[code];
            ship.turning -= Assets.dirX[code];
            // baseSpeed and turning move in opposite directions, so their sum stays constant.
            // turning must stay within minTurning to maxTurning, otherwise both are reverted.
            if (ship.turning >= ship.minTurning && ship.turning <= ship.maxTurning) {
              break;
            }
            ship.turning += Assets.dirX[code];
            ship.baseSpeed -= Assets.dirX[code];
            break;
          case 6:
            ship.gunType += Assets.dirX[code];
            if (ship.gunType != GameData.gunStats.length && ship.gunType >= 0) {
              // the port must be developed enough
              if (port != null && GameData.gunStats[ship.gunType][0] > port.tier) {
                ship.gunType -= Assets.dirX[code];
              }
            } else {
              ship.gunType -= Assets.dirX[code];
            }
            // Gun type 8 stays locked while chapterIndex is 64 or less. Stepping onto it is reverted
            // in the direction of travel.
            if (ship.gunType == 8 && GameData.chapterIndex <= 64) {
              ship.gunType -= Assets.dirX[code];
            }
            break;
          case 7:
            ship.armorType += Assets.dirX[code];
            if (ship.armorType != GameData.hullStats.length && ship.armorType >= 0) {
              if (port != null && GameData.hullStats[ship.armorType][0] > port.tier) {
                ship.armorType -= Assets.dirX[code];
              }
              break;
            }
            ship.armorType -= Assets.dirX[code];
            break;
          case 8:
            ship.ramType += Assets.dirX[code];
            if (ship.ramType != GameData.ramStats.length && ship.ramType >= 0) {
              if (port != null && GameData.ramStats[ship.ramType][0] > port.tier) {
                ship.ramType -= Assets.dirX[code];
              }
              break;
            }
            ship.ramType -= Assets.dirX[code];
            break;
          default:
            break;
        }

        // adjustingSpace is cleared by every vertical move and set only on rows 2 to 4. On row 1 and
        // rows 5 to 8 it is therefore false, so the direct edits of ship made there are not
        // overwritten by the local copies taken before the switch.
        if (adjustingSpace) {
          ship.crewSpace = crewSpace;
          ship.cannonCount = cannonCount;
          ship.cargoSpace = cargoSpace;
        }

        recalcCost();
      }
    }
    if (key == 11) {
      close(false);
    }
    if (key == 10 && action != 3) {
      // Actions 7 and 8 close with a positive result without any payment.
      if (action != 8 && action != 7) {
        String banner = GameData.totalAmountPrefix;
        Town port = GameData.getPort(player.townId);
        if (port != null) {
          // good morale in the port lowers the price
          byte morale = GameData.getReputation(port.kind);
          if (morale < 30) {
            banner = GameData.totalAmountPrefix;
          } else {
            banner = GameData.loyalCustomerOnlyPrefix;
            // Same morale rule as in openConfirm: morale 70 gives 80 percent. It applies only
            // while in a port.
            int multiplier = 100 - (morale - 30) / 2;
            totalPrice = totalPrice * multiplier / 100;
          }
        }

        if (player.getCoins() < totalPrice) {
          MessageBox messageBox = new MessageBox(this, -1, false);
          messageBox.setTitle(GameData.notEnoughMoneyMsg);
          push(messageBox);
        } else if (action == 4 && player.getUsedSpace() > player.capacity - this.originalShip.cargoSpace + ship.cargoSpace) {
          MessageBox messageBox = new MessageBox(this, -1, false);
          messageBox.setTitle(GameData.overloadMsg);
          push(messageBox);
        } else if (action == 4 && player.crew > 10 * (player.getTotalCrewSpace() - this.originalShip.crewSpace + ship.crewSpace)) {
          MessageBox messageBox = new MessageBox(this, -1, false);
          messageBox.setTitle(GameData.tooManySailorsMsg);
          push(messageBox);
        } else {
          MessageBox messageBox = new MessageBox(this, 0, false);
          messageBox.setTitle(banner + totalPrice + GameData.coinsLabel + GameData.confirmPaySuffix);
          messageBox.addItem(GameData.okText);
          messageBox.addItem(GameData.cancelLabel);
          push(messageBox);
        }
      } else {
        close(true);
      }
    }
    // In view mode the select key also closes with a positive result.
    if (key == 9 && action == 3) {
      close(true);
    }
    return true;
  }

  /**
   * Key handler for the ship types offered by a port.
   *
   * @return true if the key was consumed
   */
  protected boolean handleShipyardKey(int key) {
    byte code = GameData.mapCode(key);
    if (code != -1) {
      cursor += Assets.dirY[code];
      // Wraps over the offered ship types.
      if (cursor < 0) cursor = shipTypeCount - 1;
      if (cursor == shipTypeCount) cursor = 0;
    }
    if (key == 10) {
      close(true);
    }
    if (key == 11) {
      close(false);
    }
    if (key == 9) {
      close(true);
    }
    return true;
  }

  /**
   * Key handler for the price list: pages vertically, categories horizontally.
   *
   * @return true if the key was consumed
   */
  protected boolean handlePricesKey(int key) {
    byte code = GameData.mapCode(key);
    if (code != -1) {
      if (Assets.dirY[code] != 0) {
        page += Assets.dirY[code];
        // Pages clamp at both ends, while categories wrap over 0 to 3 and restart at page 0.
        if (page == menuLastIndex) page = (byte) (menuLastIndex - 1);
        if (page < 0) page = 0;
      }
      if (Assets.dirX[code] != 0) {
        category += Assets.dirX[code];
        if (category == 4) category = 0;
        if (category < 0) category = 3;

        page = 0;
        refreshPrices();
      }
      updatePageHint();
    }
    // Any action key leaves the price list.
    if (key == 10 || key == 11 || key == 9) {
      close(false);
    }

    return true;
  }

  /** Opens the confirmation for the current transaction. */
  protected void openConfirm() {
    MessageBox messageBox = new MessageBox(this, 0, false);

    // when selling, a skill roll may raise the price
    boolean bonus = false;
    if (type == TYPE_SELL) {
      int sum = 0;
      for (int i = 0; i < rowCount; i++) {
        sum += goodIds[i] * (selected[i] > 0 ? 1 : 0);
      }
      // The roll is seeded from the port id, the month and the sum of the chosen good ids.
      // Repeating the same sale in the same month gives the same result. The chance is 30 percent
      // per skill level, for example 60 at level 2.
      if (new Rng(store.ownerId * GameData.getMonth() * sum).nextInt(100) < 30 * player.getSkillLevel((byte) 1)) {
        bonus = true;
      }
    }

    if (type != TYPE_CARGO) {
      if (bonus) {
        // The bonus adds 15 percent, for example 150 on a price of 1000.
        int extra = totalPrice * 15 / 100;
        totalPrice += extra;
        messageBox.setTitle(GameData.goodsQualityMsg + extra + GameData.coinComma + GameData.totalAmountPrefix + totalPrice
            + GameData.coinsLabel + GameData.confirmSellSuffix);
      } else {
        byte morale = GameData.getReputation(store.kind);
        String mood;
        if (morale < 30) {
          mood = GameData.grudgingPricePrefix;
        } else {
          if (morale < 60) {
            mood = GameData.loyalCustomerPrefix;
          } else {
            mood = GameData.welcomeDiscountPrefix;
          }
          // Morale of 30 or more lowers the amount by half a percent per point above 30. Example:
          // morale 70 gives a multiplier of 80, so 1000 becomes 800. Below 30 the amount is
          // unchanged.
          int multiplier = 100 - (morale - 30) / 2;
          totalPrice = totalPrice * multiplier / 100;
        }
        // The mood word is shown only when buying after haggling.
        messageBox.setTitle((type == TYPE_BUY && haggled ? mood : "") + GameData.totalAmountPrefix + totalPrice
            + GameData.coinsLabel + (type == TYPE_BUY ? GameData.confirmPaySuffix : GameData.confirmSellSuffix));
      }
      ((TownScreen) parent).prepareDialog(messageBox);
    } else {
      messageBox.setIcon(player.commander.stats);
      messageBox.setTitle(GameData.discardGoodsPrefix + totalPrice + GameData.discardGoodsSuffix);
    }

    // Haggling is offered only once. It sets haggled, and the reopened confirmation then omits
    // this item. A new confirm from the list resets haggled.
    if (type == TYPE_BUY && !haggled) {
      messageBox.addTextItem(GameData.payText, (short) 2);
    }
    messageBox.addTextItem(GameData.okText, (short) 0);
    messageBox.addTextItem(GameData.cancelLabel, (short) 1);
    push(messageBox);
  }

  /**
   * Key handler for the goods lists: moves between rows and buttons,
   * changes quantities and confirms the transaction.
   *
   * @return true if the key was consumed
   */
  protected boolean handleGoodsKey(int key) {
    byte code = GameData.mapCode(key);
    if (code != -1) {
      // four buttons per row
      cursor = cursor / 4 * 4;
      column += Assets.dirX[code];

      if (column >= 4) column = 0;
      if (column < 0) column = 3;
      cursor += Assets.dirY[code] * 4;
      cursor += column;
      // Up to five rows fit on one page, so the cursor wraps over rowCount * 4 buttons.
      if (rowCount <= 5) {
        // single page: wrap around
        if (cursor >= rowCount * 4) {
          cursor -= rowCount * 4;
        }
        if (cursor < 0) {
          cursor += rowCount * 4;
        }
      } else {
        // On the last page only (count - 1) % 5 + 1 rows exist. Example: 12 rows leave 2 on the
        // last page, so the cursor must stay below 8.
        if (page == menuLastIndex && cursor >= ((rowCount - 1) % 5 + 1) * 4) {
          cursor -= 4;
        } else if (cursor >= 20) {
          // next page
          cursor -= 20;
          page++;
        }

        if (page == 0 && cursor < 0) {
          cursor += 4;
        } else if (cursor < 0) {
          // previous page
          cursor += 20;
          page--;
        }
      }
    }

    if (key == 10) {
      // Here selectedTotal is the amount left aboard, which must fit the fleet's load.
      if (type == TYPE_CARGO && selectedTotal > cargoCapacity) {
        MessageBox messageBox = new MessageBox(this, -1, false);
        messageBox.setIcon(player.commander.stats);
        messageBox.setTitle(GameData.tooMuchCargoMessage);
        push(messageBox);
      } else if (type == TYPE_BUY && player.getSupplies() == 0 && selectedTotal == cargoCapacity - usedCargo) {
        MessageBox messageBox = new MessageBox(this, -1, false);
        messageBox.setIcon(player.commander.stats);
        messageBox.setTitle(GameData.noSpaceForSuppliesMessage);
        push(messageBox);
      } else if (totalPrice > 0) {
        haggled = false;
        openConfirm();
      } else {
        close(false);
      }
    }
    if (key == 11) {
      close(false);
    }
    if (key == 9) {
      // Row on the page plus five per page gives the item. Example: cursor 13 on page 1 is row 3,
      // item 8, and button 1 steps by -1.
      int itemIndex = cursor / 4 + page * 5;
      int button = cursor % 4;
      selected[itemIndex] += steps[button];
      amounts[itemIndex] += -steps[button];

      // selected plus amounts stays constant. Overshooting either end moves the excess back.
      // Example: 3 left and +10 pressed leaves 3 selected and 0 left.
      if (amounts[itemIndex] < 0) {
        selected[itemIndex] += amounts[itemIndex];
        amounts[itemIndex] = 0;
      }
      if (selected[itemIndex] < 0) {
        amounts[itemIndex] += selected[itemIndex];
        selected[itemIndex] = 0;
      }

      // give back until the selection fits into the cargo space
      if (!recalcCost()) {
        // Give the last change back one unit at a time until recalcCost accepts the total again.
        // Only TYPE_BUY can fail the check, so this loop runs only while buying. Example: 3
        // free units, 1 already chosen and +10 pressed gives 11 selected, which steps back to 4.
        do {
          selected[itemIndex]--;
          amounts[itemIndex]++;
        } while (!recalcCost());
      }
    }

    return true;
  }

  /**
   * Key handler for the statistics: any action key closes the screen.
   *
   * @return true if the key was consumed
   */
  protected boolean handleStatsKey(int key) {
    if (key == 11 || key == 10 || key == 9) {
      close(false);
    }
    return true;
  }

  /**
   * Key handler for the ratings and skills: any action key closes the screen.
   *
   * @return true if the key was consumed
   */
  protected boolean handleRatingsKey(int key) {
    if (key == 11 || key == 10 || key == 9) {
      close(false);
    }
    return true;
  }

  /**
   * Routes a key to the handler of the current mode.
   *
   * @return true if the key was handled
   */
  protected boolean handleKey(int key) {
    switch (type) {
      case TYPE_RATINGS: {
        handleRatingsKey(key);
        break;
      }
      case TYPE_BUY: {
        handleGoodsKey(key);
        break;
      }
      case TYPE_SELL: {
        handleGoodsKey(key);
        break;
      }
      case TYPE_PRICES: {
        handlePricesKey(key);
        break;
      }
      case TYPE_SHIPYARD: {
        handleShipyardKey(key);
        break;
      }
      case TYPE_SHIP: {
        handleShipKey(key);
        break;
      }
      case TYPE_CREW: {
        handleCrewKey(key);
        break;
      }
      case TYPE_STATS: {
        handleStatsKey(key);
        break;
      }
      case TYPE_TEAM: {
        handleTeamKey(key);
        break;
      }
      case TYPE_CARGO: {
        handleGoodsKey(key);
        break;
      }
      default:
        break;
    }
    // Called after every handler, whichever mode is active.
    GameCanvas.markKeyReleased();

    return true;
  }

  /** Draws the price list of the selected category. */
  protected void drawPrices(Graphics g) {
    int dx = 32;
    int dy = 32;
    drawRegions(g);

    g.setColor(255);
    GameCanvas.setClipToScreen(g);
    g.drawString(GameData.categoryMarketLabels[category], dx + 32, dy, Graphics.TOP | Graphics.LEFT);
    g.drawString(GameCanvas.numberStrings[store.getMood(category)], dx + 96, dy, Graphics.TOP | Graphics.LEFT);
    g.drawString(GameData.symbolPercent, dx + 112 + 5, dy, Graphics.TOP | Graphics.LEFT);

    // arrows for browsing the categories
    g.setColor(0x7F00);
    g.fillTriangle(dx, dy + 5, dx + 5, dy, dx + 5, dy + 10);
    g.fillTriangle(dx + 144, dy + 5, dx + 144 - 5, dy, dx + 144 - 5, dy + 10);

    int shaded = 1;
    for (int i = 0; i < 10; i++) {
      GameCanvas.setClipToScreen(g);

      shaded = shaded == 0 ? 1 : 0;
      if (shaded != 0) {
        Painter.fillBox(g, dx, dy + (i + 1) * 16, 144, 16, 0xF1E0A3, 0x7F000000);
      }

      byte itemIndex = (byte) (i + page * 10);
      if (itemIndex < rowCount) {
        g.setColor(127);
        g.drawString(GameData.getName(category, itemIndex), dx + 16, dy + (i + 1) * 16, Graphics.TOP | Graphics.LEFT);
        g.drawString(GameCanvas.numberStrings[prices[itemIndex]],
            dx + 128, dy + (i + 1) * 16, Graphics.TOP | Graphics.RIGHT);
      }
    }

    // scroll bar
    if (rowCount > 10) {
      g.setColor(0xFD902F);
      g.drawLine(dx + 144 + 1, dy + 16, dx + 144 + 1, dy + 176);
      int thumbHeight = 160 / menuLastIndex;
      g.setColor(0xFFB82F);
      g.fillRect(dx + 144, dy + 16 + page * thumbHeight, 3, thumbHeight);
    }
  }

  /** Draws the ship types offered by a port; the selected one shows its values. */
  protected void drawRoster(Graphics g) {
    int dx = 32;
    int dy = 32;
    drawRegions(g);

    int shaded = 0;
    int line = 0;
    for (int i = 0; i < 9; i++) {
      GameCanvas.setClipToScreen(g);

      if (shaded != 0) {
        // The selected row is drawn three lines (48 px) tall.
        if (cursor == i) {
          Painter.fillBox(g, dx, dy + line * 16, 144, 48, 0xF1E0A3, 0x7F000000);
        } else {
          Painter.fillBox(g, dx, dy + line * 16, 144, 16, 0xF1E0A3, 0x7F000000);
        }
      }
      shaded = shaded == 0 ? 1 : 0;

      // Rows past the last type still advance, so the striping continues.
      if (i >= shipTypeCount) {
        line += cursor == i ? 3 : 1;
      } else {
        byte typeId = shipTypes[i];
        ship = GameData.itemTypes[typeId];
        g.setColor(127);
        g.drawString(GameData.shipNames[typeId], dx, dy + line * 16, Graphics.TOP | Graphics.LEFT);
        if (cursor == i) {
          g.drawString(GameData.speedLabel, dx + 16, dy + (line + 1) * 16, Graphics.TOP | Graphics.LEFT);
          g.drawString(GameData.shipShort, dx + 16, dy + (line + 2) * 16, Graphics.TOP | Graphics.LEFT);
          g.drawString(GameData.turnShort, dx + 48, dy + (line + 1) * 16, Graphics.TOP | Graphics.LEFT);
          g.drawString(GameData.priceLabel, dx + 48, dy + (line + 2) * 16, Graphics.TOP | Graphics.LEFT);
          g.setColor(255);
          g.drawString(GameCanvas.numberStrings[ship.baseSpeed], dx + 32, dy + (line + 1) * 16,
              Graphics.TOP | Graphics.LEFT);
          g.drawString(GameCanvas.numberStrings[ship.totalSpace], dx + 32, dy + (line + 2) * 16,
              Graphics.TOP | Graphics.LEFT);
          g.drawString(GameCanvas.numberStrings[ship.turning], dx + 64, dy + (line + 1) * 16,
              Graphics.TOP | Graphics.LEFT);
          // the value is shown in hundreds followed by "00"
          String hundreds = GameCanvas.numberStrings[GameData.calcShipCost(ship, false) / 100];
          g.drawString(hundreds, dx + 64, dy + (line + 2) * 16, Graphics.TOP | Graphics.LEFT);
          g.drawString("00", dx + 64 + GameData.smallFont.stringWidth(hundreds),
              dy + (line + 2) * 16, Graphics.TOP | Graphics.LEFT);

          GameData.drawPortPanel(g, dx + 96, dy + line * 16, ship.animBase);
        }
        line += cursor == i ? 3 : 1;
      }
    }
  }

  /** Draws the goods lists with quantities, prices and the cargo gauge. */
  protected void drawGoods(Graphics g) {
    int dx = 32;
    int dy = 32;
    drawRegions(g);

    int shaded = 0;
    int firstRow = page * 5;
    int selectedRow = cursor / 4;
    int line = 0;

    for (int i = 0; i < 5; i++) {
      GameCanvas.setClipToScreen(g);

      if (shaded != 0) {
        if (selectedRow == i) {
          Painter.fillBox(g, dx, dy + line * 16, 144, 48, 0xF1E0A3, 0x7F000000);
        } else {
          Painter.fillBox(g, dx, dy + line * 16, 144, 16, 0xF1E0A3, 0x7F000000);
        }
      }
      shaded = shaded == 0 ? 1 : 0;

      // Rows past the last entry still advance, so the striping continues.
      if (i + firstRow >= rowCount) {
        line += selectedRow == i ? 3 : 1;
      } else {
        g.setColor(127);
        g.drawString(GameData.getCategoryName(goodIds[i + firstRow]),
            dx, dy + line * 16, Graphics.TOP | Graphics.LEFT);

        if (amounts[i + firstRow] > 0) {
          g.setColor(255);
        } else {
          g.setColor(0xFF0000);
        }
        g.drawString(GameCanvas.numberStrings[amounts[i + firstRow]],
            dx + 64, dy + line * 16, Graphics.TOP | Graphics.LEFT);
        g.setColor(255);

        // icon of the good's group
        g.setClip(dx + 48, dy + line * 16 - 2, 16, 16);
        byte group = GameData.getGroup(goodIds[i + firstRow]);
        if (group != -1) {
          // Group icons are taken from borderImage in two columns of 16 px, starting 32 px down.
          // Group -1 uses the icon 96 px down.
          g.drawImage(GameData.borderImage,
              dx + 48 - (16 + 16 * (group % 2)),
              dy + line * 16 - (32 + 16 * (group / 2)) - 2, Graphics.TOP | Graphics.LEFT);
        } else {
          g.drawImage(GameData.borderImage,
              dx + 48,
              dy + line * 16 - 96 - 2, Graphics.TOP | Graphics.LEFT);
        }
        if (type != TYPE_CARGO) {
          if (type == TYPE_BUY) {
            g.setColor(255);
          } else {
            // green when the price is above the one paid, red when below
            short paid = player.getCargoPrice(i + firstRow);
            int diff = prices[i + firstRow] - paid;
            int tint;
            // Colour strength is the price difference relative to the price paid, clamped to ±127.
            // Example: paid 100, offered 150 gives 63, drawn as green 190. Nothing paid counts as
            // full green.
            if (paid > 0) {
              tint = diff * 127 / player.getCargoPrice(i + firstRow);
            } else {
              tint = 127;
            }
            if (tint < -127) {
              tint = -127;
            }
            if (tint > 127) {
              tint = 127;
            }
            if (tint == 0) {
              g.setColor(255);
            } else if (tint > 0) {
              g.setColor(0, 127 + tint, 0);
            } else {
              g.setColor(127 - tint, 0, 0);
            }
          }

          GameCanvas.setClipToScreen(g);
          g.drawString(GameCanvas.numberStrings[prices[i + firstRow]], dx + 96, dy + line * 16, Graphics.TOP | Graphics.LEFT);

          g.setColor(255);
          g.drawString(GameData.symbolStar, dx + 128, dy + line * 16, Graphics.TOP | Graphics.RIGHT);
          g.setClip(dx + 80, dy + line * 16 - 2, 16, 16);
          g.drawImage(GameData.borderImage,
              dx + 80 - 32,
              dy + line * 16 - 64 - 2, Graphics.TOP | Graphics.LEFT);
        } else {
          GameCanvas.setClipToScreen(g);
          g.setColor(255);
          g.drawString(GameData.unloadLabel, dx + 128, dy + line * 16, Graphics.TOP | Graphics.RIGHT);
        }
        GameCanvas.setClipToScreen(g);

        g.drawString(GameCanvas.numberStrings[selected[i + firstRow]],
            dx + 144, dy + line * 16, Graphics.TOP | Graphics.RIGHT);

        if (selectedRow == i) {
          GameCanvas.setClipToScreen(g);
          g.setColor(127);
          if (type == TYPE_BUY) {
            g.drawString(GameData.categoryMarketLabels[group],
                dx + 16 + 8, dy + (line + 1) * 16, Graphics.TOP | Graphics.LEFT);
            g.setColor(255);
            g.drawString(GameCanvas.numberStrings[store.getMood(group)],
                dx + 80 + 8, dy + (line + 1) * 16, Graphics.TOP | Graphics.LEFT);
            g.drawString(GameData.symbolPercent, dx + 96 + 5 + 8, dy + (line + 1) * 16, Graphics.TOP | Graphics.LEFT);
          } else {
            g.drawString(GameData.averageBuyPriceLabel,
                dx + 16 + 8, dy + (line + 1) * 16, Graphics.TOP | Graphics.LEFT);
            g.setColor(255);
            short value = goodIds[i + firstRow] == -1 ? prices[i + firstRow] : player.getCargoPrice(i + firstRow);
            g.drawString(GameCanvas.numberStrings[value],
                dx + 80 + 8, dy + (line + 1) * 16, Graphics.TOP | Graphics.LEFT);
          }

          // step buttons, greyed out when they cannot be used
          for (int j = 0; j < 4; j++) {
            if (type == TYPE_BUY) {
              if (amounts[i + firstRow] == 0 && j > 1
                  || selected[i + firstRow] == 0 && j <= 1
                  || usedCargo + selectedTotal == cargoCapacity && j > 1) {
                g.setColor(0xC0C0C0);
              } else {
                g.setColor(255);
              }
            } else if (selectedTotal == 0 && j > 1
                || amounts[i + firstRow] == 0 && j > 1
                || selected[i + firstRow] == 0 && j <= 1) {
              g.setColor(0xC0C0C0);
            } else {
              g.setColor(255);
            }
            g.drawString(stepLabels[j], dx + (j + 1) * 26, dy + (line + 2) * 16, Graphics.TOP | Graphics.LEFT);
          }
        }
        line += selectedRow == i ? 3 : 1;
      }
    }
    GameCanvas.setClipToScreen(g);

    // separation lines
    g.setColor(0xFD902F);
    g.drawLine(dx, dy + 112, dx + 144, dy + 112);
    g.drawLine(dx + 48 - 8, dy + 112, dx + 48 - 8, dy + 176);

    // scroll bar
    if (rowCount > 5) {
      g.drawLine(dx + 144 + 5, dy, dx + 144 + 5, dy + 112);
      int thumbHeight = 112 / (menuLastIndex + 1);
      g.setColor(0xFFB82F);
      g.fillRect(dx + 144 + 4, dy + page * thumbHeight, 3, thumbHeight);
    }

    int footerY = dy + 112 + 3;
    g.setColor(127);
    if (type != TYPE_CARGO) {
      g.drawString(GameData.tradeTotalPriceLabel, dx + 64 - 10, footerY + 32, Graphics.BOTTOM | Graphics.LEFT);
    } else {
      g.drawString(GameData.unloadTotalValueLabel, dx + 64 - 10, footerY + 32, Graphics.BOTTOM | Graphics.LEFT);
    }
    GameData.drawTaggedLabel(g, totalPriceText, dx + 144, footerY + 32);

    GameCanvas.setClipToScreen(g);
    if (type == TYPE_BUY) {
      g.setColor(127);
      g.drawString(GameData.balanceLabel, dx + 64 - 10, footerY + 48, Graphics.BOTTOM | Graphics.LEFT);
      GameData.drawTaggedLabel(g, moneyText, dx + 144, footerY + 48);
    }

    // cargo gauge: used part, selected part and reserved part
    GameCanvas.setClipToScreen(g);
    // Arc angles are the share of cargoCapacity in degrees, which must not be 0. Example: 20 of 60
    // used gives 120 degrees.
    int usedAngle = usedCargo * 360 / cargoCapacity;
    int selectedAngle = selectedTotal * 360 / cargoCapacity;
    g.setColor(0xAF);
    g.fillArc(dx, footerY + 16, 32, 32, 0, usedAngle);
    g.setColor(0xAF00);
    g.fillArc(dx, footerY + 16, 32, 32, usedAngle, selectedAngle);

    if (type != TYPE_CARGO) {
      // The reserved arc starts at 0 again and is drawn over the used arc.
      int reservedAngle = reserved * 360 / cargoCapacity;
      g.setColor(0xAF0000);
      g.fillArc(dx, footerY + 16, 32, 32, 0, reservedAngle);
    }
    g.setColor(0x000000);
    g.drawArc(dx, footerY + 16, 32, 32, 0, 360);

    g.setColor(127);
    g.drawString(GameData.cargoLabel, dx, footerY, Graphics.TOP | Graphics.LEFT);
    if (usedCargo + selectedTotal >= cargoCapacity) {
      // red when the cargo space is full
      g.setColor(0xFF0000);
    } else {
      g.setColor(255);
    }
    g.drawString(GameCanvas.numberStrings[usedCargo + selectedTotal], dx, footerY + 48 + 3, Graphics.TOP | Graphics.LEFT);
    g.drawString(GameData.separator, dx + 16, footerY + 48 + 3, Graphics.TOP | Graphics.LEFT);
    g.drawString(GameCanvas.numberStrings[cargoCapacity], dx + 16 + 8, footerY + 48 + 3, Graphics.TOP | Graphics.LEFT);
  }

  /** Draws the panel frames of the active layout. */
  protected void drawRegions(Graphics g) {
    for (int i = 0; i < panels[current].length; i++) {
      GameData.drawFrame(g, panels[current][i][0], panels[current][i][1], panels[current][i][2],
          panels[current][i][3], panels[current][i][4] != 0);
    }
  }

  /** Draws the ratings and skills of the player. */
  protected void drawRatings(Graphics g) {
    if (current == 0 && child == null) {
      GameData.drawBadge(g, panels[current][1][0], panels[current][1][1], player.stats, false);
    }
    GameCanvas.setClipToScreen(g);
    drawRegions(g);

    g.setColor(127);
    g.setFont(GameData.smallFont);
    if (current == 0) {
      g.drawString(GameData.givenNameLabel, panels[current][1][0] + 80, panels[current][1][1] + 16,
          Graphics.BOTTOM | Graphics.LEFT);
      g.drawString(GameData.surnameLabel, panels[current][1][0] + 80, panels[current][1][1] + 32,
          Graphics.BOTTOM | Graphics.LEFT);
      g.drawString(GameData.birthdayLabel, panels[current][1][0] + 80, panels[current][1][1] + 48,
          Graphics.BOTTOM | Graphics.LEFT);
      int dy = panels[current][1][1] + 64;

      // ratings
      g.setColor(0xFD902F);
      g.drawLine(32, dy + 5, 176, dy + 5);
      for (int i = 0; i < 3; i++) {
        int rowY = dy + 16 * (1 + i) + 5;
        g.setColor(127);
        g.drawString(GameData.modeNames[i], panels[current][1][0], rowY, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(GameData.levelLabel, panels[current][1][0] + GameData.smallFont.stringWidth(GameData.modeNames[i]),
            rowY, Graphics.BOTTOM | Graphics.LEFT);
        g.setColor(255);
        g.drawString(GameCanvas.numberStrings[ratingLevels[i]], panels[current][1][0] + 64, rowY,
            Graphics.BOTTOM | Graphics.RIGHT);
        g.setColor(127);
        g.drawString(GameData.levelSuffix, panels[current][1][0] + 64 + 3, rowY, Graphics.BOTTOM | Graphics.LEFT);
        g.setColor(255);
        g.drawString(ratingTexts[i], panels[current][1][0] + 96, rowY, Graphics.BOTTOM | Graphics.LEFT);
      }

      g.setColor(0xFD902F);
      g.drawLine(32, dy + 8 + 48, 176, dy + 8 + 48);

      // skills, three marks each
      for (byte i = 0; i < 6; i++) {
        // Skills are laid out in two columns 74 px apart, three rows each. Example: index 3 is row
        // 5, right column.
        int rowY = dy + 16 * (4 + i / 2) + 10;
        int columnX = panels[current][1][0] + i % 2 * 74;
        g.setColor(127);
        g.drawString(GameData.skillNames[i], columnX, rowY, Graphics.BOTTOM | Graphics.LEFT);
        for (int j = 0; j < 3; j++) {
          int frame;
          // Frame 7 is used for reached levels and frame 8 for the rest.
          if (j + 1 > player.getSkillLevel(i)) {
            frame = 8;
          } else {
            frame = 7;
          }
          g.drawRegion(GameData.borderImage, 32, frame * 16, 16, 16, 0,
              columnX + (2 + j) * 16 - 8, rowY + 2, Graphics.BOTTOM | Graphics.LEFT);
        }
      }

      g.setColor(255);
      g.drawString(player.title, frameX + frameWidth - 16, panels[current][1][1] + 16, Graphics.BOTTOM | Graphics.RIGHT);
      g.drawString(player.description, frameX + frameWidth - 16, panels[current][1][1] + 32, Graphics.BOTTOM | Graphics.RIGHT);
      // The tier, the separator and the slot are right-aligned, so each position is found by
      // subtracting the widths of the texts to its right.
      g.drawString(GameCanvas.numberStrings[player.tier],
          frameX + frameWidth - 16 - GameData.smallFont.stringWidth(GameCanvas.numberStrings[player.slot])
              - GameData.smallFont.stringWidth(GameData.separator),
          panels[current][1][1] + 48, Graphics.BOTTOM | Graphics.RIGHT);
      g.drawString(GameData.separator, frameX + frameWidth - 16 - GameData.smallFont.stringWidth(GameCanvas.numberStrings[player.slot]),
          panels[current][1][1] + 48, Graphics.BOTTOM | Graphics.RIGHT);
      g.drawString(GameCanvas.numberStrings[player.slot], frameX + frameWidth - 16,
          panels[current][1][1] + 48, Graphics.BOTTOM | Graphics.RIGHT);
    }
  }

  // clip to the scrolling list of the ship details
  protected void clipTop(Graphics g) {
    g.setClip(32, 80, 160, 112);
  }

  // clip to the price line below the ship details
  protected void clipBottom(Graphics g) {
    g.setClip(32, 194, 144, 16);
  }

  // left and right arrows around a value that can be changed
  protected void drawArrows(Graphics g, int dx, int dy, int w, int color1, int color2) {
    g.setColor(color1);
    g.fillTriangle(dx, dy + 8, dx + 5, dy, dx + 5, dy + 16);
    g.setColor(color2);
    g.fillTriangle(dx + w + 10, dy + 8, dx + w + 5, dy, dx + w + 5, dy + 16);
  }

  /** Draws the details of a ship. */
  protected void drawShip(Graphics g) {
    int dx = 32;
    int dy = 32;
    drawRegions(g);

    g.setColor(0xFD902F);
    g.drawLine(dx, dy + 160 + 3, dx + 144, dy + 160 + 3);
    if (action != 3) {
      // keep the selected row visible
      if (cursor - displacement > (cursor >= 6 ? 2 : 4)) {
        displacement++;
      }
      if (cursor - displacement < 0) {
        displacement--;
      }
    }

    // scroll bar
    g.setColor(0xFD902F);
    g.drawLine(dx + 144 + 1, dy + 48, dx + 144 + 1, dy + 160);
    int thumbHeight = 52;
    g.setColor(0xFFB82F);
    // Displacement 0 to 8 moves the thumb. Example: 7 gives 7 * 52 / 7 = 52 px.
    g.fillRect(dx + 144, dy + 48 + displacement * thumbHeight / 7, 3, thumbHeight);

    GameData.drawPortPanel(g, dx + 48, dy, ship.animBase);

    int rowY = dy - displacement * 16;
    rowY += 48;

    clipTop(g);

    int shaded = 1;
    int rows = 0;
    for (int i = 0; i < 12; i++) {
      int height = 1;
      if (i == 3) {
        height = 4;
      }
      if (i >= 5 && i <= 8 && (cursor == i + 1 || action == 3)) {
        height = 2;
      }
      if (shaded != 0) {
        Painter.fillBox(g, dx, rowY + rows * 16, 144, height * 16, 0xF1E0A3, 0x7F000000);
      }
      rows += height;
      shaded = shaded == 0 ? 1 : 0;
    }

    rowY += 16;
    g.setColor(127);
    g.drawString(GameData.shipNameLabel, dx, rowY, Graphics.BOTTOM | Graphics.LEFT);
    g.setColor(255);
    g.drawString(ship.name, dx + 32, rowY, Graphics.BOTTOM | Graphics.LEFT);

    rowY += 16;
    g.setColor(127);
    g.drawString(GameData.shipTypeLabel, dx, rowY, Graphics.BOTTOM | Graphics.LEFT);
    g.setColor(255);
    g.drawString(GameData.shipNames[ship.typeId], dx + 32, rowY, Graphics.BOTTOM | Graphics.LEFT);

    rowY += 16;
    g.setColor(127);
    g.drawString(GameData.durabilityLabel, dx, rowY, Graphics.BOTTOM | Graphics.LEFT);
    // red when below a fifth of the maximum
    if (ship.health > ship.computeHealth() * 20 / 100) {
      g.setColor(255);
    } else {
      g.setColor(0xFF0000);
    }
    g.drawString(healthText, dx + 32, rowY, Graphics.BOTTOM | Graphics.LEFT);
    g.setColor(255);
    g.drawString(GameData.separator, dx + 64, rowY, Graphics.BOTTOM | Graphics.LEFT);
    g.drawString(maxHealthText, dx + 80, rowY, Graphics.BOTTOM | Graphics.LEFT);

    rowY += 16;
    g.setColor(127);
    g.drawString(GameData.totalShipsLabel, dx, rowY, Graphics.BOTTOM | Graphics.LEFT);
    g.setColor(255);
    g.drawString(GameCanvas.numberStrings[ship.totalSpace], dx + 48, rowY, Graphics.BOTTOM | Graphics.LEFT);
    if (action == 4 || action == 2) {
      g.setColor(127);
      g.drawString(GameData.presetLabel, dx + 80, rowY, Graphics.BOTTOM | Graphics.LEFT);
      g.setColor(255);
      g.drawString(preset >= 0 ? GameData.modeNames[preset] : GameData.defaultLabel,
          dx + 112, rowY, Graphics.BOTTOM | Graphics.LEFT);
    }
    if (cursor == 1) {
      drawArrows(g, dx + 112 - 5, rowY - 16, 24, 0xFF00, 0xFF00);
    }

    // bar split into crew, cargo and cannon space
    int crewBar = ship.crewSpace * 3 * 16 / ship.totalSpace;
    int cargoBar = ship.cargoSpace * 3 * 16 / ship.totalSpace;
    int cannonBar = ship.cannonCount * 3 * 16 / ship.totalSpace;
    g.setColor(0xFF00);
    g.fillRect(dx + 112, rowY + 1, 7, crewBar);
    g.setColor(255);
    g.fillRect(dx + 112, rowY + crewBar + 1, 7, cargoBar);
    g.setColor(0xFF0000);
    g.fillRect(dx + 112, rowY + crewBar + cargoBar + 1, 7, cannonBar);
    GameData.drawFrame(g, dx + 112, rowY + 1, 8, 48, false);

    rowY += 16;
    g.setColor(127);
    g.drawString(GameData.sailorsLabel, dx + 16, rowY, Graphics.BOTTOM | Graphics.LEFT);
    g.setColor(255);
    g.drawString(GameCanvas.numberStrings[ship.crewSpace], dx + 80, rowY, Graphics.BOTTOM | Graphics.LEFT);
    int disabled = 0xC0C0C0;
    if (cursor == 2) {
      drawArrows(g, dx + 80 - 7, rowY - 16, 16, ship.crewSpace > ship.minCrewSpace ? 0xFF00 : disabled,
          ship.crewSpace < ship.totalSpace - 1 ? 0xFF00 : disabled);
    }

    rowY += 16;
    g.setColor(127);
    g.drawString(GameData.cargoLabel, dx + 16, rowY, Graphics.BOTTOM | Graphics.LEFT);
    g.setColor(255);
    g.drawString(GameCanvas.numberStrings[ship.cargoSpace], dx + 80, rowY, Graphics.BOTTOM | Graphics.LEFT);
    if (cursor == 3) {
      drawArrows(g, dx + 80 - 7, rowY - 16, 16, ship.cargoSpace > 1 ? 0xFF00 : disabled,
          ship.cargoSpace < ship.totalSpace - ship.minCrewSpace ? 0xFF00 : disabled);
    }

    rowY += 16;
    g.setColor(127);
    g.drawString(GameData.gunSlotLabel, dx + 16, rowY, Graphics.BOTTOM | Graphics.LEFT);
    g.setColor(255);
    g.drawString(GameCanvas.numberStrings[ship.cannonCount], dx + 80, rowY, Graphics.BOTTOM | Graphics.LEFT);
    int maxCannons = GameData.itemTypes[ship.typeId].cannonCount + ship.totalSpace / 6;
    if (cursor == 4) {
      drawArrows(g, dx + 80 - 7, rowY - 16, 16, ship.cannonCount > 0 ? 0xFF00 : disabled,
          ship.cannonCount < maxCannons ? 0xFF00 : disabled);
    }

    rowY += 16;
    g.setColor(127);
    g.drawString(GameData.speedText, dx, rowY, Graphics.BOTTOM | Graphics.LEFT);
    g.setColor(255);
    g.drawString(GameCanvas.numberStrings[ship.baseSpeed], dx + 32, rowY, Graphics.BOTTOM | Graphics.LEFT);
    g.setColor(127);
    g.drawString(GameData.turnLabel, dx + 96, rowY, Graphics.BOTTOM | Graphics.LEFT);
    g.setColor(255);
    g.drawString(GameCanvas.numberStrings[ship.turning], dx + 128, rowY, Graphics.BOTTOM | Graphics.LEFT);
    // bar showing the share of the two values
    int speedBar = ship.baseSpeed * 2 * 16 / (ship.baseSpeed + ship.turning);
    g.setColor(0xFF00);
    g.fillRect(dx + 48 + 8, rowY - 12, speedBar, 8);
    g.setColor(255);
    g.fillRect(dx + 48 + 8 + speedBar, rowY - 12, 32 - speedBar, 8);
    if (cursor == 5) {
      drawArrows(g, dx + 48, rowY - 16, 38,
          ship.turning < ship.maxTurning ? 0xFF00 : disabled,
          ship.turning > ship.minTurning ? 0xFF00 : disabled);
    }

    rowY += 16;
    g.setColor(127);
    g.drawString(GameData.gunTypeLabel, dx, rowY, Graphics.BOTTOM | Graphics.LEFT);
    g.setColor(255);
    g.drawString(GameData.gunNames[ship.gunType], dx + 48 + 8, rowY, Graphics.BOTTOM | Graphics.LEFT);
    if (cursor == 6) {
      drawArrows(g, dx + 48, rowY - 16, 80, ship.gunType > 0 ? 0xFF00 : disabled,
          ship.gunType < GameData.gunStats.length - 1 ? 0xFF00 : disabled);
    }
    if (action == 3 || cursor == 6) {
      rowY += 16;
      g.setColor(127);
      g.drawString(GameData.firepowerLabel, dx + 8, rowY, Graphics.BOTTOM | Graphics.LEFT);
      g.drawString(GameData.rangeLabel, dx + 8 + 48, rowY, Graphics.BOTTOM | Graphics.LEFT);
      g.drawString(GameData.speedName, dx + 8 + 96, rowY, Graphics.BOTTOM | Graphics.LEFT);
      g.setColor(255);
      g.drawString(GameCanvas.numberStrings[GameData.gunStats[ship.gunType][1] * 10], dx + 3 + 32, rowY + 2,
          Graphics.BOTTOM | Graphics.LEFT);
      g.drawString(GameCanvas.numberStrings[GameData.gunStats[ship.gunType][2]], dx + 3 + 80, rowY + 2,
          Graphics.BOTTOM | Graphics.LEFT);
      // Reload is shown as 10 minus the stored value.
      g.drawString(GameCanvas.numberStrings[10 - GameData.gunStats[ship.gunType][3]], dx + 3 + 128, rowY + 2,
          Graphics.BOTTOM | Graphics.LEFT);
    }

    rowY += 16;
    g.setColor(127);
    g.drawString(GameData.armorLabel, dx, rowY, Graphics.BOTTOM | Graphics.LEFT);
    g.setColor(255);
    g.drawString(GameData.hullNames[ship.armorType], dx + 48 + 8, rowY, Graphics.BOTTOM | Graphics.LEFT);
    if (cursor == 7) {
      drawArrows(g, dx + 48, rowY - 16, 80, ship.armorType > 0 ? 0xFF00 : disabled,
          ship.armorType < GameData.hullStats.length - 1 ? 0xFF00 : disabled);
    }
    if (action == 3 || cursor == 7) {
      rowY += 16;
      g.setColor(127);
      g.drawString(GameData.defenseLabel, dx + 8, rowY, Graphics.BOTTOM | Graphics.LEFT);
      g.setColor(255);
      g.drawString(GameCanvas.numberStrings[GameData.hullStats[ship.armorType][1] * 10], dx + 3 + 48, rowY + 2,
          Graphics.BOTTOM | Graphics.LEFT);
    }

    rowY += 16;
    g.setColor(127);
    g.drawString(GameData.ramPartLabel, dx, rowY, Graphics.BOTTOM | Graphics.LEFT);
    g.setColor(255);
    g.drawString(GameData.ramNames[ship.ramType], dx + 48 + 8, rowY, Graphics.BOTTOM | Graphics.LEFT);
    if (cursor == 8) {
      drawArrows(g, dx + 48, rowY - 16, 80, ship.ramType > 0 ? 0xFF00 : disabled,
          ship.ramType < GameData.ramStats.length - 1 ? 0xFF00 : disabled);
    }
    if (action == 3 || cursor == 8) {
      rowY += 16;
      g.setColor(127);
      g.drawString(GameData.ramLabel, dx + 8, rowY, Graphics.BOTTOM | Graphics.LEFT);
      g.setColor(255);
      g.drawString(GameCanvas.numberStrings[GameData.ramStats[ship.ramType][1] * 10], dx + 3 + 48, rowY + 2,
          Graphics.BOTTOM | Graphics.LEFT);
    }

    rowY += 16;
    if (action != 3) {
      int footerY = 210;
      clipBottom(g);
      g.setColor(127);
      g.drawString(GameData.totalPriceLabel, dx, footerY, Graphics.BOTTOM | Graphics.LEFT);
      GameData.drawTaggedLabel(g, totalPriceText, dx + 144, footerY);
    }
  }

  public void paint(Graphics g) {
    GameCanvas.setClipToScreen(g);

    if (backdrop != null) {
      g.drawImage(backdrop, 16, 16, Graphics.TOP | Graphics.LEFT);
      Painter.drawShadowedRect(g, frameX, frameY, frameWidth, frameHeight, 0xFFEDAD, true);
    } else {
      Painter.drawShadowedRect(g, frameX, frameY, frameWidth, frameHeight, 0xFFEDAD, false);
    }
    g.setFont(GameData.smallFont);

    switch (type) {
      case TYPE_RATINGS: {
        drawRatings(g);
        break;
      }
      case TYPE_BUY: {
        drawGoods(g);
        break;
      }
      case TYPE_SELL: {
        drawGoods(g);
        break;
      }
      case TYPE_PRICES: {
        drawPrices(g);
        break;
      }
      case TYPE_SHIPYARD: {
        drawRoster(g);
        break;
      }
      case TYPE_SHIP: {
        drawShip(g);
        break;
      }
      case TYPE_CREW: {
        drawCrew(g);
        break;
      }
      case TYPE_STATS: {
        drawStats(g);
        break;
      }
      case TYPE_TEAM: {
        drawTeam(g);
        break;
      }
      case TYPE_CARGO: {
        drawGoods(g);
        break;
      }
      default:
        break;
    }

    GameCanvas.setClipToScreen(g);
    // cursor arrow at the current position
    if (cursorPositions != null && cursorPositions[current][cursor] != null) {
      GameData.drawCursor(g, cursorPositions[current][cursor][0] + offsetX,
          cursorPositions[current][cursor][1] + offsetY - displacement * 16);
    }

    // dim the screen while a child dialog is open
    if (dimmed) {
      Painter.drawShadowedRect(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0x555555, dimmed);
    }
  }

  public void update() {
    // only screens with a cursor arrow are animated
    if ((cursorPositions == null) || (cursorPositions[current][cursor] == null)) {
      return;
    }

    long now = System.currentTimeMillis();
    if (tick == 0L) {
      tick = now;
    }
    // Steps at most every 50 ms. offsetX grows by 2 until it passes the horizontal travel, so a
    // travel of 0 gives no slide. offsetY bounces between 0 and 6.
    if ((now - tick) > 50L) {
      // slide right and bob up and down
      offsetX = offsetX + 2;
      offsetY = offsetY + stepY;

      if (offsetX > cursorPositions[current][cursor][2]) {
        offsetX = 0;
        offsetY = 0;
      }
      if (offsetY >= 6) {
        stepY = -1;
      }
      if (offsetY <= 0) {
        stepY = 1;
      }

      tick = now;
    }
  }
}
