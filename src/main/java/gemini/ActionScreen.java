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
  protected static final byte TYPE_TABS = 0;
  /** Buying goods offered by a port. */
  protected static final byte TYPE_SELECTION = 1;
  /** Selling cargo to a port. */
  protected static final byte TYPE_COMBAT = 2;
  /** Price list of a port, one category per page. */
  protected static final byte TYPE_MENU = 3;
  /** Ship types offered by a port. */
  protected static final byte TYPE_SMITH = 4;
  /** Details of a single ship. */
  protected static final byte TYPE_INFO = 5;
  /** Crew count adjustment. */
  protected static final byte TYPE_EVENT = 6;
  /** Player statistics. */
  protected static final byte TYPE_STATS = 7;
  /** Ships of the fleet. */
  protected static final byte TYPE_TEAM = 8;
  /** Cargo list of the fleet. */
  protected static final byte TYPE_BATTLE = 10;

  /** Current mode, one of the {@code TYPE_*} constants. */
  protected byte type;
  /** True while a child dialog is open; the screen is then drawn dimmed. */
  protected boolean drawBrief;
  /** Total value of the fleet shown in TYPE_TEAM. */
  protected String warholdName;

  // Speed and facing of the main ship, saved while the fleet view shows it standing still.
  private int foRecord;
  private int hgRecord;

  // values shown in TYPE_STATS
  protected short upPower;
  protected short warholdName2;
  protected short hgStats;

  /** Maximum amount that may be moved (TYPE_EVENT). */
  protected byte hiScore;
  /** Lower bound shown for the resulting crew (TYPE_EVENT). */
  protected short loScore;
  /** Upper bound for the resulting crew (TYPE_EVENT). */
  protected short splitIcons;
  /** Amount moved so far (TYPE_EVENT). */
  protected short splitSelectedIndex;
  /** Port the dialog works on. */
  protected Town store;

  // rows of the goods lists: remaining amount, price and good id
  protected short[] hgCapacity;
  protected short[] prices;
  protected byte[] pendantColor;
  /** Number of rows. */
  protected byte splitIconCount;
  /** Selected category of the price list (TYPE_MENU). */
  protected byte category;
  /** Number of pages. */
  protected byte menuLastIndex;
  /** Ship as it was before editing, or null. */
  protected Sprite originalShip;
  /** Ship shown or edited in TYPE_INFO. */
  protected Sprite ship;
  /** Health and maximum health text of the ship. */
  protected String upText;
  protected String upText2;
  /** Ship type ids offered by the port (TYPE_SMITH). */
  protected byte[] shipTypes;
  /** Number of ship types offered (TYPE_SMITH). */
  protected int secHiScore;
  /** Background picture of the dialog. */
  private static Image mode1Backdrop;
  /** True once the player has haggled about the price. */
  protected boolean pathMoved;
  /** Animation offset of the cursor arrow. */
  protected int offsetX;
  protected int offsetY;
  /** Cursor positions (x, y, horizontal travel) per layout and cursor index. */
  protected int[][][] cursorPositions;
  /** Size and position of the dialog frame. */
  protected static int zxWidth;
  protected static int zxHeight;
  protected static int warholdHi;
  protected static int warholdLo;
  /** Player the dialog is shown for. */
  protected Unit log;
  /** Panel rectangles (x, y, width, height, framed) per layout. */
  protected int[][][] hipHost;
  /** Index of the active layout in hipHost and cursorPositions. */
  protected byte current;
  /** Current page of the list. */
  protected byte pendantIndex;
  /** Action passed in by the caller. */
  protected byte action;
  /** Cursor within the current mode. */
  protected int cursor;
  /** Selected adjustment button in the goods lists. */
  protected int column;
  /** Quantity steps of the four adjustment buttons. */
  protected static final byte[] bcStrings2 = {-10, -1, 1, 10};
  /** Total price of the current transaction. */
  protected int locArgs;
  /** Total price text. */
  protected String upText3;
  /** Money of the player as text (TYPE_SELECTION). */
  protected String moneyText;
  /** Cargo capacity. */
  protected byte maxCondition;
  /** Cargo already used. */
  protected byte usedCargo;
  /** Amount selected in the list. */
  protected byte selectedTotal;
  /** Reserved cargo amount. */
  protected byte reserved;
  /** Money of the player (TYPE_SELECTION). */
  protected int money;
  /** Space row that was changed before the current one while editing a ship. */
  protected byte displayPreviousInstruction;
  /** True while the ship's space values are being adjusted. */
  protected boolean hasMoved;
  /** Labels of the four adjustment buttons. */
  protected static final String[] bcStrings3 = {
      GameData.symbolMinus + "10", GameData.symbolMinus + "1", GameData.symbolPlus + "1", GameData.symbolPlus + "10"
  };
  /** Selected quantity per row. */
  protected byte[] selected;
  /** Rating levels (TYPE_TABS). */
  protected byte[] levelLookup;
  /** Rating texts (TYPE_TABS). */
  protected String[] upStats;
  /** Scroll position of the ship details. */
  protected byte displacement;
  /** Chosen space layout of the ship, -1 for the original one. */
  protected byte choiceState = -1;
  /** Last animation timestamp. */
  protected long tick;
  /** Vertical direction of the cursor animation. */
  protected byte stepY = 1;
  protected byte stepX = 1;

  public void push(GameScreen screen) {
    // Cleared again in onChildClosed.
    drawBrief = true;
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
    log = unit;
    hipHost = new int[][][] { {{warholdHi, warholdLo, zxWidth, 64, 1}} };

    int sum = 0;
    Vector ships = log.getItemList();
    for (int i = 0; i < ships.size(); i++) {
      Sprite engine = (Sprite) ships.elementAt(i);
      // Each ship counts in proportion to its health. Example: value 1000 at 30 of 60 health adds
      // 500.
      sum += GameData.calcShipValue(engine) * engine.health / engine.computeHealth();
      if (i != 0) {
        // Escorts are moved to the main ship's position. The main ship's facing and speed are
        // saved so they can be restored on Back in action 5.
        engine.posX = log.getMainItem().posX;
        engine.posY = log.getMainItem().posY;
      } else {
        hgRecord = engine.facing;
        foRecord = engine.currentSpeed;
      }
      // Every ship is shown facing the same way and standing still.
      engine.facing = 4;
      engine.currentSpeed = 0;
    }
    warholdName = "" + sum;

    if (log.getItemList().size() > 0) {
      cursorPositions = new int[][][] { {
          {warholdHi + 48, warholdLo + 128, 0},
          {warholdHi + 128, warholdLo + 112, 0},
          {warholdHi + 128, warholdLo + 160, 0} } };
    }
  }

  public boolean handleTeamKey(int key) {
    byte code = GameData.mapCode(key);
    if (code != -1) {
      // Any direction steps through the fleet and wraps at both ends.
      cursor += Assets.dirX[code] + Assets.dirY[code];
      if (cursor >= log.getItemList().size()) cursor = 0;
      if (cursor < 0) cursor = log.getItemList().size() - 1;
      if (action == 5) {
        if (cursor == 0) {
          GameCanvas.setSoftLabels(GameData.closeLabel, null);
        } else {
          GameCanvas.setSoftLabels(GameData.closeLabel, GameData.setFlagshipMsg);
        }
      }
    }
    if (key == 9 && log.getItemList().size() > 0) {
      ActionScreen screen = new ActionScreen(this);
      screen.initUnit((byte) 3, log, (Sprite) log.getItemList().elementAt(cursor));
      push(screen);
    }
    if (action == 5 && key == 10 && cursor != 0) {
      // townId -1 means the player is not in a port, and the flagship may only change in a
      // port.
      if (log.townId == -1) {
        MessageBox messageBox = new MessageBox(this, -1, false);
        messageBox.setIcon(log.commander.stats);
        messageBox.setTitle(GameData.text372);
        push(messageBox);
      } else {
        log.makeMainItem((Sprite) log.getItemList().elementAt(cursor));
        cursor = 0;
        GameCanvas.setSoftLabels(GameData.closeLabel, null);
      }
    }
    if (action == 6 && key == 10) {
      ship = log.getItem(cursor);
      // A ship may be sold only if the cargo carried still fits without it. Example: load 30, ship
      // cargo 10, upkeep 25 is refused because 25 > 20.
      if (log.getUpkeep() > log.load - ship.range) {
        MessageBox messageBox = new MessageBox(this, -1, false);
        messageBox.setIcon(log.commander.stats);
        messageBox.setTitle(GameData.text32);
        push(messageBox);
      } else {
        MessageBox messageBox = new MessageBox(this, 0, false);
        // The ship sells for half its price.
        locArgs = GameData.calcShipCost(ship, true) / 2;
        messageBox.setTitle(GameData.text182 + locArgs + GameData.text08 + GameData.text20);
        messageBox.addItem(GameData.okText);
        messageBox.addItem(GameData.cancelLabel);
        push(messageBox);
      }
    }
    if (key == 11) {
      if (action == 5) {
        // restore the main ship's movement
        log.getMainItem().facing = (byte) hgRecord;
        log.getMainItem().currentSpeed = (byte) foRecord;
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
    Vector vector = log.getItemList();
    int xo = log.getMainItem().posX - 64;
    int yo = log.getMainItem().posY - 144;
    for (int i = 0; i < vector.size(); i++) {
      Sprite engine = (Sprite) vector.elementAt(i);
      if (i == cursor) {
        GameData.drawOutlinedString(g, engine.name,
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
      engine.drawTrail(g, xo - dx, yo - dy);
      engine.drawWithName(g, xo - dx, yo - dy, false, 0);
    }

    int dx = 32;
    int dy = 32;
    drawRegions(g);
    Painter.fillBox(g, hipHost[current][0][0], hipHost[current][0][1],
        hipHost[current][0][2], hipHost[current][0][3], 0xF1E0A3, 0x7F000000);
    g.setFont(GameData.smallFont);
    g.setColor(127);
    g.drawString(GameData.text02, dx, dy, Graphics.TOP | Graphics.LEFT);
    g.setColor(255);
    g.drawString(warholdName, dx + 48 - 10, dy + 2, Graphics.TOP | Graphics.LEFT);
    g.setColor(127);
    g.drawString(GameData.text042, dx + 80, dy, Graphics.TOP | Graphics.LEFT);
    g.setColor(255);
    g.drawString(GameCanvas.numberStrings[log.load], dx + 128 - 10, dy + 2, Graphics.TOP | Graphics.LEFT);
    dy += 16;
    g.setColor(127);
    g.drawString(GameData.text05, dx, dy, Graphics.TOP | Graphics.LEFT);
    g.setColor(255);
    g.drawString(GameCanvas.numberStrings[log.morale], dx + 48 - 10, dy + 2, Graphics.TOP | Graphics.LEFT);
    g.setColor(127);
    g.drawString(GameData.text062, dx + 80, dy, Graphics.TOP | Graphics.LEFT);
    if (log.debt < log.totalPower) {
      // red while below the required amount
      g.setColor(0xFF0000);
    } else {
      g.setColor(255);
    }
    g.drawString(GameCanvas.numberStrings[log.debt], dx + 128 - 10, dy + 2, Graphics.TOP | Graphics.LEFT);
  }

  /**
   * Opens the player statistics.
   *
   * @param unit the player
   */
  public void initStats(Unit unit) {
    type = TYPE_STATS;
    this.log = unit;
    hipHost = new int[][][] { {{warholdHi, warholdLo, zxWidth, zxHeight, 1}} };
    upPower = GameData.playerRankByStrength();
    warholdName2 = GameData.playerRankByValue();
    hgStats = GameData.countDone();
    try {
      // Dropping the old image first lets it be collected before the new one is loaded. If loading
      // fails the field stays null and paint draws the panel without a backdrop.
      mode1Backdrop = null;
      mode1Backdrop = Image.createImage("/b7");
    } catch (IOException ex1) {
    }
  }

  public void drawStats(Graphics g) {
    int dx = 32;
    int dy = 32;
    drawRegions(g);

    // alternating row backgrounds
    int nRects = 1;
    int dy2 = dy;
    for (int i = 0; i < 6; i++) {
      GameCanvas.setClipToScreen(g);
      // The flag flips before it is used, so the first row stays unfilled and every second row is
      // filled.
      nRects = nRects == 0 ? 1 : 0;
      int heightFactor = 1;
      if (i == 2) {
        heightFactor = 2;
      }
      if (i == 6) {
        heightFactor = 4;
      }
      if (nRects != 0) {
        Painter.fillBox(g, dx, dy2, 144, 16 * heightFactor, 0xF1E0A3, 0x7F000000);
      }
      dy2 += 16 * heightFactor;
    }

    g.setFont(GameData.smallFont);
    g.setColor(255);
    g.drawString(log.title, dx, dy, Graphics.TOP | Graphics.LEFT);
    g.drawString(log.description, dx + GameData.smallFont.stringWidth(log.title) + 10, dy,
        Graphics.TOP | Graphics.LEFT);

    g.setColor(127);
    dy += 16;
    g.drawString(GameData.titleLabel, dx, dy, Graphics.TOP | Graphics.LEFT);
    g.setColor(255);
    g.drawString(GameData.titleNames[log.jobType], dx + 128, dy, Graphics.TOP | Graphics.RIGHT);

    g.setColor(127);
    dy += 16;
    g.drawString(GameData.totalFundsLabel, dx, dy + 8, Graphics.TOP | Graphics.LEFT);
    g.drawString(GameData.text092, dx + 128, dy, Graphics.TOP | Graphics.RIGHT);
    g.drawString(GameData.text08, dx + 128, dy + 16, Graphics.TOP | Graphics.RIGHT);
    g.setColor(255);
    g.drawString(log.coinsHigh, dx + 96, dy + 2, Graphics.TOP | Graphics.RIGHT);
    g.drawString(log.coinsLow, dx + 96, dy + 16 + 2, Graphics.TOP | Graphics.RIGHT);

    dy += 16;
    dy += 16;
    g.setColor(127);
    g.drawString(GameData.fleetRankLabel, dx, dy, Graphics.TOP | Graphics.LEFT);
    g.setColor(255);
    g.drawString(GameCanvas.numberStrings[upPower], dx + 128, dy, Graphics.TOP | Graphics.RIGHT);

    dy += 16;
    g.setColor(127);
    g.drawString(GameData.richRankLabel, dx, dy, Graphics.TOP | Graphics.LEFT);
    g.setColor(255);
    g.drawString(GameCanvas.numberStrings[warholdName2], dx + 128, dy, Graphics.TOP | Graphics.RIGHT);

    dy += 16;
    g.setColor(127);
    g.drawString(GameData.doneLabel, dx, dy, Graphics.TOP | Graphics.LEFT);
    g.setColor(255);
    g.drawString(GameCanvas.numberStrings[hgStats], dx + 128, dy, Graphics.TOP | Graphics.RIGHT);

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
  public void initEvent(byte limit, Unit unit) {
    // The crew panel draws no backdrop.
    mode1Backdrop = null;
    type = TYPE_EVENT;
    this.hiScore = limit;
    this.log = unit;

    zxWidth = 128;
    zxHeight = 96;
    warholdHi = GameCanvas.screenWidth / 2 - zxWidth / 2;
    warholdLo = GameCanvas.screenHeight / 2 - zxHeight / 2;
    hipHost = new int[][][] { {{warholdHi, warholdLo, zxWidth, zxHeight, 1}} };

    // four step buttons, then the two shortcut buttons below them
    int dx = warholdHi + 16 + 10;
    int dy = warholdLo + 48 + 10;
    cursorPositions = new int[][][] { {
        {dx, dy, 0},
        {dx + 24, dy, 0},
        {dx + 48, dy, 0},
        {dx + 72, dy, 0},
        {dx + 16, dy + 16, 0},
        {dx + 48, dy + 16, 0}
    } };

    cursor = 4;
    loScore = log.totalPower;
    // Crew capacity is ten per crew slot, for example 12 slots give 120.
    splitIcons = (short) (log.getTotalCost() * 10);
  }

  public boolean handleEventKey(int key) {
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
        splitSelectedIndex += bcStrings2[cursor];
      }
      if (cursor == 4) {
        // Shortcut 4 moves the full limit. Shortcut 5 moves exactly enough to reach loScore, which
        // may be negative.
        splitSelectedIndex = (short) hiScore;
      }
      if (cursor == 5) {
        splitSelectedIndex = (short) (loScore - log.debt);
      }

      // The clamps run in this order: no negative crew, at most hiScore, at most splitIcons. A
      // later clamp overrides an earlier one. Example: debt 50, hiScore 20, splitIcons 60 turns 20
      // into 10.
      if (splitSelectedIndex + log.debt < 0) {
        splitSelectedIndex = (short) (-log.debt);
      }
      if (splitSelectedIndex > hiScore) {
        splitSelectedIndex = (short) hiScore;
      }
      if (splitSelectedIndex + log.debt > splitIcons) {
        splitSelectedIndex = (short) (splitIcons - log.debt);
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

  public void drawEvent(Graphics g) {
    drawRegions(g);

    int total = log.debt + splitSelectedIndex;
    int remaining = hiScore - splitSelectedIndex;

    int dx = warholdHi + 16;
    int dy = warholdLo + 16;

    g.setColor(0xF1E0A3);
    g.fillRect(dx, dy, 96, 32);
    g.setColor(0xFFF0BB);
    g.fillRect(dx, dy + 32, 96, 32);
    g.setColor(127);
    g.drawString(GameData.text622, dx, dy, Graphics.TOP | Graphics.LEFT);
    g.drawString(GameData.text632, dx + 48, dy, Graphics.TOP | Graphics.LEFT);
    if (remaining <= 0) {
      g.setColor(0xFF0000);
    } else {
      g.setColor(255);
    }
    g.drawString(GameCanvas.numberStrings[remaining], dx + 48 - 5, dy, Graphics.TOP | Graphics.RIGHT);
    if (total < loScore) {
      g.setColor(0xFF0000);
    } else {
      g.setColor(255);
    }
    g.drawString(GameCanvas.numberStrings[total], dx + 96 - 5, dy, Graphics.TOP | Graphics.RIGHT);
    dy += 16;

    g.setColor(127);
    if (splitSelectedIndex >= 0) {
      g.drawString(GameData.hireLabel, dx, dy, Graphics.TOP | Graphics.LEFT);
    } else {
      g.drawString(GameData.text67, dx, dy, Graphics.TOP | Graphics.LEFT);
    }
    g.setColor(255);
    g.drawString(GameCanvas.numberStrings[Math.abs(splitSelectedIndex)], dx + 48 - 5, dy,
        Graphics.TOP | Graphics.RIGHT);
    if (total < loScore) {
      g.setColor(0xFF0000);
    } else {
      g.setColor(0xFF00);
    }
    // The bar is 48 px wide at splitIcons. Example: 60 of 120 fills 24 px. splitIcons must not be
    // 0 here, or the integer division throws.
    g.fillRect(dx + 48, dy + 2, (log.debt + splitSelectedIndex) * 3 * 16 / splitIcons, 12);
    GameData.drawFrame(g, dx + 48, dy + 2, 48, 12, false);

    dy += 16;

    // step buttons, greyed out when they cannot be used
    for (int i = 0; i < 4; i++) {
      g.setColor(255);
      // The minus buttons grey out at zero crew. The plus buttons grey out at capacity or at the
      // limit.
      if (i < 2 && splitSelectedIndex + log.debt == 0
          || i >= 2 && (splitSelectedIndex + log.debt >= splitIcons || splitSelectedIndex >= hiScore)) {
        g.setColor(0xC0C0C0);
      }
      g.drawString(bcStrings3[i], dx + i * 24, dy, Graphics.TOP | Graphics.LEFT);
    }

    dy += 16;

    g.setColor(127);
    g.drawString(GameData.allLabel, dx + 16, dy, Graphics.TOP | Graphics.LEFT);
    g.drawString(GameData.text65, dx + 48, dy, Graphics.TOP | Graphics.LEFT);
    dy += 16;
  }

  /**
   * Opens the ratings and skills of the player.
   *
   * @param unit the player
   */
  public void initItems(Unit unit) {
    type = TYPE_TABS;
    this.log = unit;
    hipHost = new int[][][] { {
        {warholdHi, warholdLo, zxWidth, zxHeight, 1},
        {warholdHi + 8, warholdLo + 8, 64, 64, 0}
    } };

    levelLookup = new byte[3];
    upStats = new String[3];
    for (byte i = 0; i < 3; i++) {
      levelLookup[i] = unit.ratingLevel(i);
      // A level of 10 or more shows "--" instead of the next level's name.
      upStats[i] = "" + unit.getRating(i) + GameData.separator
          + (levelLookup[i] < 10 ? "" + GameData.levelCosts[levelLookup[i] + 1] : "--");
    }

    try {
      mode1Backdrop = null;
      mode1Backdrop = Image.createImage("/b9");
    } catch (IOException ex1) {
    }
  }

  /**
   * Common setup of the goods lists.
   *
   * @param unit the player
   * @param tile the port, or null
   */
  public void initShop(Unit unit, Town tile) {
    this.log = unit;
    this.store = tile;
    hipHost = new int[][][] { {{warholdHi, warholdLo, zxWidth, zxHeight, 1}} };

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
      mode1Backdrop = null;
      mode1Backdrop = Image.createImage("/b1");
    } catch (IOException ex1) {
    }
  }

  /** Rebuilds the price list for the selected category. */
  protected void refreshPrices() {
    splitIconCount = (byte) GameData.getNameTable(category).length;

    prices = null;
    prices = new short[splitIconCount];
    for (byte i = 0; i < splitIconCount; i++) {
      // Price = base * 11 * mood / 100, truncated. Example: base 5 at mood 100 gives 55.
      prices[i] = (short) (GameData.getCostFor(category, i, store, true) * 11 * store.getMood((int) category) / 100);
    }

    // Ten entries per page. Example: 25 entries give 3 pages.
    menuLastIndex = (byte) (splitIconCount / 10 + 1);
    System.gc();
  }

  /**
   * Opens the price list of a port.
   *
   * @param tile the port
   */
  public void initTile(Town tile) {
    try {
      mode1Backdrop = null;
      mode1Backdrop = Image.createImage("/b1");
    } catch (IOException ex1) {
    }
    type = TYPE_MENU;
    store = tile;
    hipHost = new int[][][] { {{warholdHi, warholdLo, zxWidth, zxHeight, 1}} };

    category = 0;
    pendantIndex = 0;

    refreshPrices();
  }

  /**
   * Opens the cargo list of the fleet.
   *
   * @param unit the player
   */
  public void initBattle(Unit unit) {
    type = TYPE_BATTLE;

    initShop(unit, null);
    splitIconCount = (byte) unit.getAbilityCount();

    // the reserved amount gets an extra row at the end
    reserved = unit.getStars();
    if (reserved > 0) {
      splitIconCount++;
    }

    hgCapacity = new short[splitIconCount];
    prices = new short[splitIconCount];
    pendantColor = new byte[splitIconCount];
    for (int i = 0; i < splitIconCount; i++) {
      // The reserved amount takes the last row, with good id -1 and a fixed price of 5.
      if (reserved > 0 && i == splitIconCount - 1) {
        hgCapacity[i] = reserved;
        pendantColor[i] = -1;
        prices[i] = 5;
        selectedTotal += reserved;
      } else {
        hgCapacity[i] = (short) unit.getAbilityAmount(i);
        pendantColor[i] = unit.getAbilityId(i);
        prices[i] = unit.getAbilityValue(i);
        selectedTotal += hgCapacity[i];
      }
    }
    selected = new byte[splitIconCount];
    pendantIndex = 0;
    // Here menuLastIndex is the index of the last page, five rows each. Example: 12 rows give 2.
    menuLastIndex = (byte) ((splitIconCount - 1) / 5);

    maxCondition = log.load;
    usedCargo = 0;
    recalcCost();
  }

  /**
   * Opens the list for selling cargo to a port.
   *
   * @param unit the player
   * @param tile the port
   */
  public void initCombat(Unit unit, Town tile) {
    type = TYPE_COMBAT;

    initShop(unit, tile);
    splitIconCount = (byte) unit.getAbilityCount();

    hgCapacity = new short[splitIconCount];
    prices = new short[splitIconCount];
    pendantColor = new byte[splitIconCount];
    for (int i = 0; i < splitIconCount; i++) {
      hgCapacity[i] = (short) unit.getAbilityAmount(i);
      pendantColor[i] = unit.getAbilityId(i);
      prices[i] = (short) (GameData.getPriceFor(pendantColor[i], store, false) * 11
          * store.getMood((int) GameData.getGroup(pendantColor[i])) / 100);
      selectedTotal += hgCapacity[i];
    }
    selected = new byte[splitIconCount];
    pendantIndex = 0;
    menuLastIndex = (byte) ((splitIconCount - 1) / 5);

    maxCondition = log.load;
    usedCargo = log.getStars();

    recalcCost();
  }

  /**
   * Opens the list for buying goods from a port.
   *
   * @param unit the player
   * @param tile the port
   */
  public void initSelection(Unit unit, Town tile) {
    type = TYPE_SELECTION;
    initShop(unit, tile);

    hgCapacity = new short[5];
    prices = new short[5];
    pendantColor = new byte[5];
    splitIconCount = 0;
    for (int i = 0; i < 5; i++) {
      // Negative stock is clamped to 0 in the port itself before it is copied.
      if (tile.stats[i] < 0) {
        tile.stats[i] = 0;
      }
      hgCapacity[i] = (short) tile.stats[i];
      // Good id 0 marks an empty slot. It counts toward no row and gets no price.
      if (tile.skills[i] != 0) {
        splitIconCount++;
        pendantColor[i] = store.skills[i];
        // Buying prices carry an extra factor of 85/100. Example: base 5 at mood 100 gives 46
        // instead of 55.
        prices[i] = (short) (GameData.getPriceFor(pendantColor[i], store, true) * 11 * 85
            * store.getMood((int) GameData.getGroup(pendantColor[i])) / 10000);
      }
    }
    selected = new byte[5];
    maxCondition = log.load;
    usedCargo = log.getUpkeep();
    recalcCost();
  }

  /**
   * Opens the details of a ship.
   *
   * @param act 2 or 4 to edit the ship (4 edits a copy), 3 to view it only
   * @param unit the player
   * @param item the ship
   */
  public void initUnit(byte act, Unit unit, Sprite item) {
    try {
      mode1Backdrop = null;
      mode1Backdrop = Image.createImage("/b2");
    } catch (IOException ex1) {
    }

    this.log = unit;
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

    type = TYPE_INFO;

    upText = "" + ship.health;
    upText2 = "" + ship.computeHealth();

    hipHost = new int[][][] { {{warholdHi, warholdLo, zxWidth, zxHeight, 1}} };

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
   * @param tile the port
   */
  public void initCards(Town tile) {
    try {
      mode1Backdrop = null;
      mode1Backdrop = Image.createImage("/b2");
    } catch (IOException ex1) {
    }
    type = TYPE_SMITH;
    store = tile;
    hipHost = new int[][][] { {{warholdHi, warholdLo, zxWidth, zxHeight, 1}} };

    secHiScore = tile.countUnits();
    shipTypes = new byte[secHiScore];
    for (int i = 0; i < secHiScore; i++) {
      shipTypes[i] = tile.getUnitId(i);
    }

    menuLastIndex = 1;
  }

  public ActionScreen(GameScreen parent) {
    super(parent);
    // The frame fields are static and shared by all instances. initEvent shrinks them to a centred
    // 128 x 96 box, and they stay that size until the next constructor.
    warholdHi = 24;
    warholdLo = 24;
    zxWidth = GameCanvas.screenWidth - 32 - 16;
    zxHeight = GameCanvas.screenHeight - 32 - 16;
  }

  /** Handles the answer of a message box opened by this screen. */
  public final void onChildClosed(GameScreen screen, boolean confirmed) {
    drawBrief = false;
    if (screen instanceof MessageBox) {
      MessageBox messageBox = (MessageBox) screen;
      if (messageBox.getKind() == 0) {
        if (type == TYPE_SELECTION) {
          // The item values are 0 for Ok, 1 for No and 2 for haggle, as added in openConfirm.
          // Cancelling or No recalculates and leaves the dialog open.
          if (!confirmed || messageBox.getSelectedValue() == 1) {
            recalcCost();
            return;
          }
          if (messageBox.getSelectedValue() == 0) {
            if (log.getCoins() < locArgs) {
              MessageBox notice = new MessageBox(this, -1, false);
              notice.setTitle(GameData.notEnoughMoneyMsg);
              push(notice);
            } else {
              close(true);
            }
          }
          if (messageBox.getSelectedValue() == 2) {
            // haggling lowers the price depending on the skill
            locArgs = locArgs * (100 - log.getSkillLevel((byte) 0) * 10 - 5) / 100;
            pathMoved = true;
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
    if (type == TYPE_TABS) {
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
        GameCanvas.setSoftLabels(GameData.cancelLabel, GameData.text45);
      }
    } else if (type == TYPE_INFO) {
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
    } else if (type != TYPE_SELECTION && type != TYPE_COMBAT && type != TYPE_BATTLE && type != TYPE_EVENT) {
      if (type == TYPE_MENU) {
        updatePageHint();
        GameCanvas.setSoftLabels(GameData.closeLabel, null);
      } else if (type == TYPE_SMITH) {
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
    if (pendantIndex == menuLastIndex - 1) {
      GameCanvas.setDpadMask(29);
    } else if (pendantIndex == 0) {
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
    locArgs = 0;

    if (type == TYPE_INFO) {
      if (action == 2) {
        // repair
        locArgs = ship.size * ship.attack * 7 * ship.lifeSpan;
      } else {
        locArgs = 0;
      }
      // Without an original every part is charged in full. When editing a copy, only changed parts
      // are charged.
      if (originalShip == null || ship.group != originalShip.group) {
        locArgs += GameData.hullStats[ship.group][2] * 100 * ship.attack;
      }
      if (originalShip == null || ship.kind != originalShip.kind) {
        locArgs += GameData.ramStats[ship.kind][2] * 200;
      }
      if (originalShip == null || ship.rank != originalShip.rank || ship.sight > originalShip.sight) {
        // only added cannons are paid when the type stays the same
        int count = ship.sight;
        if (originalShip != null && ship.rank == originalShip.rank && ship.sight > originalShip.sight) {
          count -= originalShip.sight;
        }
        locArgs += GameData.gunStats[ship.rank][4] * 100 * count;
      }
      // Flat fees for editing a copy: 10 for a new name, 200 for a changed layout, 300 for a
      // changed reserve.
      if (originalShip != null) {
        if (!ship.name.equals(originalShip.name)) {
          locArgs += 10;
        }
        if (ship.sight != originalShip.sight || ship.range != originalShip.range) {
          locArgs += 200;
        }
        if (ship.category != originalShip.category) {
          locArgs += 300;
        }
      }
      upText3 = "" + locArgs;
    } else {
      selectedTotal = 0;
      for (int i = 0; i < splitIconCount; i++) {
        locArgs += prices[i] * selected[i];
        // Buying counts the chosen amounts. The other modes count what stays in the hold.
        if (type == TYPE_SELECTION) {
          selectedTotal += selected[i];
        } else {
          selectedTotal += hgCapacity[i];
        }
      }

      // Only buying is limited by the free cargo space, maxCondition - usedCargo.
      if (type == TYPE_SELECTION && selectedTotal > maxCondition - usedCargo) {
        return false;
      }

      if (type == TYPE_SELECTION) {
        money = log.getCoins();
        moneyText = "" + money;
      }

      upText3 = "" + locArgs;
      reserved = log.getStars();
    }

    return true;
  }

  public void showLines(int popupno, String[] pop) {
    // new name of the ship
    if (popupno == 2 && pop != null && pop[0] != null && pop[0].length() > 0) {
      ship.name = pop[0];
      recalcCost();
    }
  }

  /**
   * Key handler for the ship details: renaming, choosing a row and
   * changing its value, and paying for the change.
   *
   * @return true if the key was consumed
   */
  protected boolean handleMenuKey(int key) {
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
          if (cursor >= 2 && cursor <= 4 && hasMoved) {
            displayPreviousInstruction = (byte) cursor;
          }
          cursor += Assets.dirY[code];
          // Nine editable rows, 0 to 8, wrapping at both ends.
          if (cursor < 0) cursor = 8;
          if (cursor == 9) cursor = 0;
          hasMoved = false;
        }
      }
      if (Assets.dirX[code] != 0 && (action == 2 || action == 4)) {
        byte crewSpace = ship.cost;
        byte cannonCount = ship.sight;
        byte cargoSpace = ship.range;
        // Cannon limit is the type's base count plus one per six slots, for example 4 + 18 / 6 =
        // 7.
        int maxCannons = GameData.itemTypes[ship.typeId].sight + ship.attack / 6;
        Town port = GameData.getPort(log.townId);
        switch (cursor) {
          case 1:
            // preset layouts of the ship's space
            choiceState += Assets.dirX[code];
            // Layout presets cycle through -1, 0, 1, 2. -1 restores the original values, or the
            // type defaults when there is no original.
            if (choiceState < -1) choiceState = 2;
            if (choiceState == 3) choiceState = -1;
            switch (choiceState) {
              case -1: {
                Sprite original = originalShip;
                if (original == null) {
                  original = GameData.itemTypes[ship.typeId];
                }
                ship.cost = original.cost;
                ship.range = original.range;
                ship.sight = original.sight;
                ship.baseSpeed = original.baseSpeed;
                ship.category = original.category;
                break;
              }
              case 0:
                ship.cost = ship.defense;
                // Preset 0 keeps only the minimum crew and gives all remaining space to cargo.
                ship.range = (byte) (ship.attack - ship.cost);
                ship.sight = 0;
                ship.baseSpeed = (byte) (ship.size * 2 - ship.reserveS);
                ship.category = ship.reserveS;
                break;
              case 1:
                // Preset 1 gives two thirds of the space above minimum crew to cargo, at least 1.
                // Example: size 12 and min crew 3 give cargo 6 and crew 6.
                ship.range = (byte) ((ship.attack - ship.defense) * 2 / 3);
                if (ship.range == 0) {
                  ship.range = 1;
                }
                ship.cost = (byte) (ship.attack - ship.range);
                ship.sight = 0;
                ship.baseSpeed = (byte) (ship.size * 2 - ship.reserveS);
                ship.category = ship.reserveS;
                break;
              case 2:
                ship.sight = (byte) maxCannons;
                // Preset 2 fits the most cannons and gives three quarters of the rest to cargo.
                // Example: size 18, 7 cannons, min crew 3 give cargo 6 and crew 5.
                ship.range = (byte) ((ship.attack - ship.sight - ship.defense) * 3 / 4);
                if (ship.range == 0) {
                  ship.range = 1;
                }
                ship.cost = (byte) (ship.attack - ship.range - ship.sight);
                ship.baseSpeed = (byte) (ship.size * 2 - ship.reserveR);
                ship.category = ship.reserveR;
                break;
              default:
                break;
            }
            break;
          case 2:
            // crew space; the difference is taken from cargo or cannons
            hasMoved = true;
            crewSpace += Assets.dirX[code];
            if (crewSpace >= ship.defense && crewSpace != ship.attack) {
              if (displayPreviousInstruction == 3) {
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
            hasMoved = true;
            cargoSpace += Assets.dirX[code];
            if (cargoSpace >= 1 && cargoSpace <= ship.attack - ship.defense) {
              if (displayPreviousInstruction == 2) {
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
              if (crewSpace < ship.defense) {
                crewSpace += Assets.dirX[code];
                cannonCount -= Assets.dirX[code];
              }
              break;
            }
            // Out of range: cargo must stay between 1 and size minus minCrewSpace. The local
            // copies are dropped.
            return true;
          case 4:
            // cannons; the difference is taken from crew or cargo
            hasMoved = true;
            cannonCount += Assets.dirX[code];
            if (cannonCount >= 0 && cannonCount <= maxCannons && cannonCount <= ship.attack - ship.defense - 1) {
              if (displayPreviousInstruction == 3) {
                crewSpace -= Assets.dirX[code];
                if (crewSpace < ship.defense) {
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
            ship.category -= Assets.dirX[code];
            // baseSpeed and category move in opposite directions, so their sum stays constant.
            // category must stay within reserveS to reserveR, otherwise both are reverted.
            if (ship.category >= ship.reserveS && ship.category <= ship.reserveR) {
              break;
            }
            ship.category += Assets.dirX[code];
            ship.baseSpeed -= Assets.dirX[code];
            break;
          case 6:
            ship.rank += Assets.dirX[code];
            if (ship.rank != GameData.gunStats.length && ship.rank >= 0) {
              // the port must be developed enough
              if (port != null && GameData.gunStats[ship.rank][0] > port.tier) {
                ship.rank -= Assets.dirX[code];
              }
            } else {
              ship.rank -= Assets.dirX[code];
            }
            // Rank 8 stays locked while chapterIndex is 64 or less. Stepping onto it is reverted
            // in the direction of travel.
            if (ship.rank == 8 && GameData.chapterIndex <= 64) {
              ship.rank -= Assets.dirX[code];
            }
            break;
          case 7:
            ship.group += Assets.dirX[code];
            if (ship.group != GameData.hullStats.length && ship.group >= 0) {
              if (port != null && GameData.hullStats[ship.group][0] > port.tier) {
                ship.group -= Assets.dirX[code];
              }
              break;
            }
            ship.group -= Assets.dirX[code];
            break;
          case 8:
            ship.kind += Assets.dirX[code];
            if (ship.kind != GameData.ramStats.length && ship.kind >= 0) {
              if (port != null && GameData.ramStats[ship.kind][0] > port.tier) {
                ship.kind -= Assets.dirX[code];
              }
              break;
            }
            ship.kind -= Assets.dirX[code];
            break;
          default:
            break;
        }

        // hasMoved is cleared by every vertical move and set only on rows 2 to 4. On row 1 and
        // rows 5 to 8 it is therefore false, so the direct edits of ship made there are not
        // overwritten by the local copies taken before the switch.
        if (hasMoved) {
          ship.cost = crewSpace;
          ship.sight = cannonCount;
          ship.range = cargoSpace;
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
        String banner = GameData.text109;
        Town port = GameData.getPort(log.townId);
        if (port != null) {
          // good morale in the port lowers the price
          byte perc = GameData.getReputation(port.kind);
          if (perc < 30) {
            banner = GameData.text109;
          } else {
            banner = GameData.text114;
            // Same morale rule as in openConfirm: morale 70 gives 80 percent. It applies only
            // while in a port.
            int multiplier = 100 - (perc - 30) / 2;
            locArgs = locArgs * multiplier / 100;
          }
        }

        if (log.getCoins() < locArgs) {
          MessageBox messageBox = new MessageBox(this, -1, false);
          messageBox.setTitle(GameData.notEnoughMoneyMsg);
          push(messageBox);
        } else if (action == 4 && log.getUpkeep() > log.load - this.originalShip.range + ship.range) {
          MessageBox messageBox = new MessageBox(this, -1, false);
          messageBox.setTitle(GameData.overloadMsg);
          push(messageBox);
        } else if (action == 4 && log.debt > 10 * (log.getTotalCost() - this.originalShip.cost + ship.cost)) {
          MessageBox messageBox = new MessageBox(this, -1, false);
          messageBox.setTitle(GameData.tooManySailorsMsg);
          push(messageBox);
        } else {
          MessageBox messageBox = new MessageBox(this, 0, false);
          messageBox.setTitle(banner + locArgs + GameData.text08 + GameData.text192);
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
  protected boolean handleListKey(int key) {
    byte code = GameData.mapCode(key);
    if (code != -1) {
      cursor += Assets.dirY[code];
      // Wraps over the offered ship types.
      if (cursor < 0) cursor = secHiScore - 1;
      if (cursor == secHiScore) cursor = 0;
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
  protected boolean handleSlotKey(int key) {
    byte code = GameData.mapCode(key);
    if (code != -1) {
      if (Assets.dirY[code] != 0) {
        pendantIndex += Assets.dirY[code];
        // Pages clamp at both ends, while categories wrap over 0 to 3 and restart at page 0.
        if (pendantIndex == menuLastIndex) pendantIndex = (byte) (menuLastIndex - 1);
        if (pendantIndex < 0) pendantIndex = 0;
      }
      if (Assets.dirX[code] != 0) {
        category += Assets.dirX[code];
        if (category == 4) category = 0;
        if (category < 0) category = 3;

        pendantIndex = 0;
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
    if (type == TYPE_COMBAT) {
      int sum = 0;
      for (int i = 0; i < splitIconCount; i++) {
        sum += pendantColor[i] * (selected[i] > 0 ? 1 : 0);
      }
      // The roll is seeded from the port id, the month and the sum of the chosen good ids.
      // Repeating the same sale in the same month gives the same result. The chance is 30 percent
      // per skill level, for example 60 at level 2.
      if (new Rng(store.ownerId * GameData.getMonth() * sum).nextInt(100) < 30 * log.getSkillLevel((byte) 1)) {
        bonus = true;
      }
    }

    if (type != TYPE_BATTLE) {
      if (bonus) {
        // The bonus adds 15 percent, for example 150 on a price of 1000.
        int extra = locArgs * 15 / 100;
        locArgs += extra;
        messageBox.setTitle(GameData.goodsQualityMsg + extra + GameData.coinComma + GameData.text109 + locArgs
            + GameData.text08 + GameData.text20);
      } else {
        byte perc = GameData.getReputation(store.kind);
        String mood;
        if (perc < 30) {
          mood = GameData.text122;
        } else {
          if (perc < 60) {
            mood = GameData.text13;
          } else {
            mood = GameData.text14;
          }
          // Morale of 30 or more lowers the amount by half a percent per point above 30. Example:
          // morale 70 gives a multiplier of 80, so 1000 becomes 800. Below 30 the amount is
          // unchanged.
          int multiplier = 100 - (perc - 30) / 2;
          locArgs = locArgs * multiplier / 100;
        }
        // The mood word is shown only when buying after haggling.
        messageBox.setTitle((type == TYPE_SELECTION && pathMoved ? mood : "") + GameData.text109 + locArgs
            + GameData.text08 + (type == TYPE_SELECTION ? GameData.text192 : GameData.text20));
      }
      ((TownScreen) parent).prepareDialog(messageBox);
    } else {
      messageBox.setIcon(log.commander.stats);
      messageBox.setTitle(GameData.text15 + locArgs + GameData.text162);
    }

    // Haggling is offered only once. It sets pathMoved, and the reopened confirmation then omits
    // this item. A new confirm from the list resets pathMoved.
    if (type == TYPE_SELECTION && !pathMoved) {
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
  protected boolean handleInfoKey(int key) {
    byte code = GameData.mapCode(key);
    if (code != -1) {
      // four buttons per row
      cursor = cursor / 4 * 4;
      column += Assets.dirX[code];

      if (column >= 4) column = 0;
      if (column < 0) column = 3;
      cursor += Assets.dirY[code] * 4;
      cursor += column;
      // Up to five rows fit on one page, so the cursor wraps over splitIconCount * 4 buttons.
      if (splitIconCount <= 5) {
        // single page: wrap around
        if (cursor >= splitIconCount * 4) {
          cursor -= splitIconCount * 4;
        }
        if (cursor < 0) {
          cursor += splitIconCount * 4;
        }
      } else {
        // On the last page only (count - 1) % 5 + 1 rows exist. Example: 12 rows leave 2 on the
        // last page, so the cursor must stay below 8.
        if (pendantIndex == menuLastIndex && cursor >= ((splitIconCount - 1) % 5 + 1) * 4) {
          cursor -= 4;
        } else if (cursor >= 20) {
          // next page
          cursor -= 20;
          pendantIndex++;
        }

        if (pendantIndex == 0 && cursor < 0) {
          cursor += 4;
        } else if (cursor < 0) {
          // previous page
          cursor += 20;
          pendantIndex--;
        }
      }
    }

    if (key == 10) {
      // Here selectedTotal is the amount left aboard, which must fit the fleet's load.
      if (type == TYPE_BATTLE && selectedTotal > maxCondition) {
        MessageBox messageBox = new MessageBox(this, -1, false);
        messageBox.setIcon(log.commander.stats);
        messageBox.setTitle(GameData.text312);
        push(messageBox);
      } else if (type == TYPE_SELECTION && log.getLevel() == 0 && selectedTotal == maxCondition - usedCargo) {
        MessageBox messageBox = new MessageBox(this, -1, false);
        messageBox.setIcon(log.commander.stats);
        messageBox.setTitle(GameData.text302);
        push(messageBox);
      } else if (locArgs > 0) {
        pathMoved = false;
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
      int itemIndex = cursor / 4 + pendantIndex * 5;
      int iqc = cursor % 4;
      selected[itemIndex] += bcStrings2[iqc];
      hgCapacity[itemIndex] += -bcStrings2[iqc];

      // selected plus hgCapacity stays constant. Overshooting either end moves the excess back.
      // Example: 3 left and +10 pressed leaves 3 selected and 0 left.
      if (hgCapacity[itemIndex] < 0) {
        selected[itemIndex] += hgCapacity[itemIndex];
        hgCapacity[itemIndex] = 0;
      }
      if (selected[itemIndex] < 0) {
        hgCapacity[itemIndex] += selected[itemIndex];
        selected[itemIndex] = 0;
      }

      // give back until the selection fits into the cargo space
      if (!recalcCost()) {
        // Give the last change back one unit at a time until recalcCost accepts the total again.
        // Only TYPE_SELECTION can fail the check, so this loop runs only while buying. Example: 3
        // free units, 1 already chosen and +10 pressed gives 11 selected, which steps back to 4.
        do {
          selected[itemIndex]--;
          hgCapacity[itemIndex]++;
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
  protected boolean handleHelpKey(int key) {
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
  protected boolean handleTabKey(int key) {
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
      case TYPE_TABS: {
        handleTabKey(key);
        break;
      }
      case TYPE_SELECTION: {
        handleInfoKey(key);
        break;
      }
      case TYPE_COMBAT: {
        handleInfoKey(key);
        break;
      }
      case TYPE_MENU: {
        handleSlotKey(key);
        break;
      }
      case TYPE_SMITH: {
        handleListKey(key);
        break;
      }
      case TYPE_INFO: {
        handleMenuKey(key);
        break;
      }
      case TYPE_EVENT: {
        handleEventKey(key);
        break;
      }
      case TYPE_STATS: {
        handleHelpKey(key);
        break;
      }
      case TYPE_TEAM: {
        handleTeamKey(key);
        break;
      }
      case TYPE_BATTLE: {
        handleInfoKey(key);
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
  protected void drawSlots(Graphics g) {
    int dx = 32;
    int dy = 32;
    drawRegions(g);

    g.setColor(255);
    GameCanvas.setClipToScreen(g);
    g.drawString(GameData.messageList02[category], dx + 32, dy, Graphics.TOP | Graphics.LEFT);
    g.drawString(GameCanvas.numberStrings[store.getMood((int) category)], dx + 96, dy, Graphics.TOP | Graphics.LEFT);
    g.drawString(GameData.symbolPercent, dx + 112 + 5, dy, Graphics.TOP | Graphics.LEFT);

    // arrows for browsing the categories
    g.setColor(0x7F00);
    g.fillTriangle(dx, dy + 5, dx + 5, dy, dx + 5, dy + 10);
    g.fillTriangle(dx + 144, dy + 5, dx + 144 - 5, dy, dx + 144 - 5, dy + 10);

    int nRects = 1;
    for (int i = 0; i < 10; i++) {
      GameCanvas.setClipToScreen(g);

      nRects = nRects == 0 ? 1 : 0;
      if (nRects != 0) {
        Painter.fillBox(g, dx, dy + (i + 1) * 16, 144, 16, 0xF1E0A3, 0x7F000000);
      }

      byte itemIndex = (byte) (i + pendantIndex * 10);
      if (itemIndex < splitIconCount) {
        g.setColor(127);
        g.drawString(GameData.getName(category, itemIndex), dx + 16, dy + (i + 1) * 16, Graphics.TOP | Graphics.LEFT);
        g.drawString(GameCanvas.numberStrings[prices[itemIndex]],
            dx + 128, dy + (i + 1) * 16, Graphics.TOP | Graphics.RIGHT);
      }
    }

    // scroll bar
    if (splitIconCount > 10) {
      g.setColor(0xFD902F);
      g.drawLine(dx + 144 + 1, dy + 16, dx + 144 + 1, dy + 176);
      int dinkY = 160 / menuLastIndex;
      g.setColor(0xFFB82F);
      g.fillRect(dx + 144, dy + 16 + pendantIndex * dinkY, 3, dinkY);
    }
  }

  /** Draws the ship types offered by a port; the selected one shows its values. */
  protected void drawRoster(Graphics g) {
    int dx = 32;
    int dy = 32;
    drawRegions(g);

    int nRects = 0;
    int dy2 = 0;
    for (int i = 0; i < 9; i++) {
      GameCanvas.setClipToScreen(g);

      if (nRects != 0) {
        // The selected row is drawn three lines (48 px) tall.
        if (cursor == i) {
          Painter.fillBox(g, dx, dy + dy2 * 16, 144, 48, 0xF1E0A3, 0x7F000000);
        } else {
          Painter.fillBox(g, dx, dy + dy2 * 16, 144, 16, 0xF1E0A3, 0x7F000000);
        }
      }
      nRects = nRects == 0 ? 1 : 0;

      // Rows past the last type still advance, so the striping continues.
      if (i >= secHiScore) {
        dy2 += cursor == i ? 3 : 1;
      } else {
        byte typeId = shipTypes[i];
        ship = GameData.itemTypes[typeId];
        g.setColor(127);
        g.drawString(GameData.shipNames[typeId], dx, dy + dy2 * 16, Graphics.TOP | Graphics.LEFT);
        if (cursor == i) {
          g.drawString(GameData.speedLabel, dx + 16, dy + (dy2 + 1) * 16, Graphics.TOP | Graphics.LEFT);
          g.drawString(GameData.shipShort, dx + 16, dy + (dy2 + 2) * 16, Graphics.TOP | Graphics.LEFT);
          g.drawString(GameData.turnShort, dx + 48, dy + (dy2 + 1) * 16, Graphics.TOP | Graphics.LEFT);
          g.drawString(GameData.priceLabel, dx + 48, dy + (dy2 + 2) * 16, Graphics.TOP | Graphics.LEFT);
          g.setColor(255);
          g.drawString(GameCanvas.numberStrings[ship.baseSpeed], dx + 32, dy + (dy2 + 1) * 16,
              Graphics.TOP | Graphics.LEFT);
          g.drawString(GameCanvas.numberStrings[ship.attack], dx + 32, dy + (dy2 + 2) * 16,
              Graphics.TOP | Graphics.LEFT);
          g.drawString(GameCanvas.numberStrings[ship.category], dx + 64, dy + (dy2 + 1) * 16,
              Graphics.TOP | Graphics.LEFT);
          // the value is shown in hundreds followed by "00"
          String shalom = GameCanvas.numberStrings[GameData.calcShipCost(ship, false) / 100];
          g.drawString(shalom, dx + 64, dy + (dy2 + 2) * 16, Graphics.TOP | Graphics.LEFT);
          g.drawString("00", dx + 64 + GameData.smallFont.stringWidth(shalom),
              dy + (dy2 + 2) * 16, Graphics.TOP | Graphics.LEFT);

          GameData.drawPortPanel(g, dx + 96, dy + dy2 * 16, ship.animBase);
        }
        dy2 += cursor == i ? 3 : 1;
      }
    }
  }

  /** Draws the goods lists with quantities, prices and the cargo gauge. */
  protected void drawDetails(Graphics g) {
    int dx = 32;
    int dy = 32;
    drawRegions(g);

    int nRects = 0;
    int index = pendantIndex * 5;
    int iid = cursor / 4;
    int dy2 = 0;

    for (int i = 0; i < 5; i++) {
      GameCanvas.setClipToScreen(g);

      if (nRects != 0) {
        if (iid == i) {
          Painter.fillBox(g, dx, dy + dy2 * 16, 144, 48, 0xF1E0A3, 0x7F000000);
        } else {
          Painter.fillBox(g, dx, dy + dy2 * 16, 144, 16, 0xF1E0A3, 0x7F000000);
        }
      }
      nRects = nRects == 0 ? 1 : 0;

      // Rows past the last entry still advance, so the striping continues.
      if (i + index >= splitIconCount) {
        dy2 += iid == i ? 3 : 1;
      } else {
        g.setColor(127);
        g.drawString(GameData.getCategoryName(pendantColor[i + index]),
            dx, dy + dy2 * 16, Graphics.TOP | Graphics.LEFT);

        if (hgCapacity[i + index] > 0) {
          g.setColor(255);
        } else {
          g.setColor(0xFF0000);
        }
        g.drawString(GameCanvas.numberStrings[hgCapacity[i + index]],
            dx + 64, dy + dy2 * 16, Graphics.TOP | Graphics.LEFT);
        g.setColor(255);

        // icon of the good's group
        g.setClip(dx + 48, dy + dy2 * 16 - 2, 16, 16);
        byte hullNo = GameData.getGroup(pendantColor[i + index]);
        if (hullNo != -1) {
          // Group icons are taken from borderImage in two columns of 16 px, starting 32 px down.
          // Group -1 uses the icon 96 px down.
          g.drawImage(GameData.borderImage,
              dx + 48 - (16 + 16 * (hullNo % 2)),
              dy + dy2 * 16 - (32 + 16 * (hullNo / 2)) - 2, Graphics.TOP | Graphics.LEFT);
        } else {
          g.drawImage(GameData.borderImage,
              dx + 48,
              dy + dy2 * 16 - 96 - 2, Graphics.TOP | Graphics.LEFT);
        }
        if (type != TYPE_BATTLE) {
          if (type == TYPE_SELECTION) {
            g.setColor(255);
          } else {
            // green when the price is above the one paid, red when below
            short paid = log.getAbilityValue(i + index);
            int diff = prices[i + index] - paid;
            int ydiff;
            // Colour strength is the price difference relative to the price paid, clamped to ±127.
            // Example: paid 100, offered 150 gives 63, drawn as green 190. Nothing paid counts as
            // full green.
            if (paid > 0) {
              ydiff = diff * 127 / log.getAbilityValue(i + index);
            } else {
              ydiff = 127;
            }
            if (ydiff < -127) {
              ydiff = -127;
            }
            if (ydiff > 127) {
              ydiff = 127;
            }
            if (ydiff == 0) {
              g.setColor(255);
            } else if (ydiff > 0) {
              g.setColor(0, 127 + ydiff, 0);
            } else {
              g.setColor(127 - ydiff, 0, 0);
            }
          }

          GameCanvas.setClipToScreen(g);
          g.drawString(GameCanvas.numberStrings[prices[i + index]], dx + 96, dy + dy2 * 16, Graphics.TOP | Graphics.LEFT);

          g.setColor(255);
          g.drawString(GameData.symbolStar, dx + 128, dy + dy2 * 16, Graphics.TOP | Graphics.RIGHT);
          g.setClip(dx + 80, dy + dy2 * 16 - 2, 16, 16);
          g.drawImage(GameData.borderImage,
              dx + 80 - 32,
              dy + dy2 * 16 - 64 - 2, Graphics.TOP | Graphics.LEFT);
        } else {
          GameCanvas.setClipToScreen(g);
          g.setColor(255);
          g.drawString(GameData.message06, dx + 128, dy + dy2 * 16, Graphics.TOP | Graphics.RIGHT);
        }
        GameCanvas.setClipToScreen(g);

        g.drawString(GameCanvas.numberStrings[selected[i + index]],
            dx + 144, dy + dy2 * 16, Graphics.TOP | Graphics.RIGHT);

        if (iid == i) {
          GameCanvas.setClipToScreen(g);
          g.setColor(127);
          if (type == TYPE_SELECTION) {
            g.drawString(GameData.messageList02[hullNo],
                dx + 16 + 8, dy + (dy2 + 1) * 16, Graphics.TOP | Graphics.LEFT);
            g.setColor(255);
            g.drawString(GameCanvas.numberStrings[store.getMood((int) hullNo)],
                dx + 80 + 8, dy + (dy2 + 1) * 16, Graphics.TOP | Graphics.LEFT);
            g.drawString(GameData.symbolPercent, dx + 96 + 5 + 8, dy + (dy2 + 1) * 16, Graphics.TOP | Graphics.LEFT);
          } else {
            g.drawString(GameData.message25,
                dx + 16 + 8, dy + (dy2 + 1) * 16, Graphics.TOP | Graphics.LEFT);
            g.setColor(255);
            short value = pendantColor[i + index] == -1 ? prices[i + index] : log.getAbilityValue(i + index);
            g.drawString(GameCanvas.numberStrings[value],
                dx + 80 + 8, dy + (dy2 + 1) * 16, Graphics.TOP | Graphics.LEFT);
          }

          // step buttons, greyed out when they cannot be used
          for (int j = 0; j < 4; j++) {
            if (type == TYPE_SELECTION) {
              if (hgCapacity[i + index] == 0 && j > 1
                  || selected[i + index] == 0 && j <= 1
                  || usedCargo + selectedTotal == maxCondition && j > 1) {
                g.setColor(0xC0C0C0);
              } else {
                g.setColor(255);
              }
            } else if (selectedTotal == 0 && j > 1
                || hgCapacity[i + index] == 0 && j > 1
                || selected[i + index] == 0 && j <= 1) {
              g.setColor(0xC0C0C0);
            } else {
              g.setColor(255);
            }
            g.drawString(bcStrings3[j], dx + (j + 1) * 26, dy + (dy2 + 2) * 16, Graphics.TOP | Graphics.LEFT);
          }
        }
        dy2 += iid == i ? 3 : 1;
      }
    }
    GameCanvas.setClipToScreen(g);

    // separation lines
    g.setColor(0xFD902F);
    g.drawLine(dx, dy + 112, dx + 144, dy + 112);
    g.drawLine(dx + 48 - 8, dy + 112, dx + 48 - 8, dy + 176);

    // scroll bar
    if (splitIconCount > 5) {
      g.drawLine(dx + 144 + 5, dy, dx + 144 + 5, dy + 112);
      int dinkY = 112 / (menuLastIndex + 1);
      g.setColor(0xFFB82F);
      g.fillRect(dx + 144 + 4, dy + pendantIndex * dinkY, 3, dinkY);
    }

    int dy3 = dy + 112 + 3;
    g.setColor(127);
    if (type != TYPE_BATTLE) {
      g.drawString(GameData.message15, dx + 64 - 10, dy3 + 32, Graphics.BOTTOM | Graphics.LEFT);
    } else {
      g.drawString(GameData.message16, dx + 64 - 10, dy3 + 32, Graphics.BOTTOM | Graphics.LEFT);
    }
    GameData.drawTaggedLabel(g, upText3, dx + 144, dy3 + 32);

    GameCanvas.setClipToScreen(g);
    if (type == TYPE_SELECTION) {
      g.setColor(127);
      g.drawString(GameData.message17, dx + 64 - 10, dy3 + 48, Graphics.BOTTOM | Graphics.LEFT);
      GameData.drawTaggedLabel(g, moneyText, dx + 144, dy3 + 48);
    }

    // cargo gauge: used part, selected part and reserved part
    GameCanvas.setClipToScreen(g);
    // Arc angles are the share of maxCondition in degrees, which must not be 0. Example: 20 of 60
    // used gives 120 degrees.
    int pct = usedCargo * 360 / maxCondition;
    int abs = selectedTotal * 360 / maxCondition;
    g.setColor(0xAF);
    g.fillArc(dx, dy3 + 16, 32, 32, 0, pct);
    g.setColor(0xAF00);
    g.fillArc(dx, dy3 + 16, 32, 32, pct, abs);

    if (type != TYPE_BATTLE) {
      // The reserved arc starts at 0 again and is drawn over the used arc.
      int reservedAngle = reserved * 360 / maxCondition;
      g.setColor(0xAF0000);
      g.fillArc(dx, dy3 + 16, 32, 32, 0, reservedAngle);
    }
    g.setColor(0x000000);
    g.drawArc(dx, dy3 + 16, 32, 32, 0, 360);

    g.setColor(127);
    g.drawString(GameData.cargoLabel, dx, dy3, Graphics.TOP | Graphics.LEFT);
    if (usedCargo + selectedTotal >= maxCondition) {
      // red when the cargo space is full
      g.setColor(0xFF0000);
    } else {
      g.setColor(255);
    }
    g.drawString(GameCanvas.numberStrings[usedCargo + selectedTotal], dx, dy3 + 48 + 3, Graphics.TOP | Graphics.LEFT);
    g.drawString(GameData.separator, dx + 16, dy3 + 48 + 3, Graphics.TOP | Graphics.LEFT);
    g.drawString(GameCanvas.numberStrings[maxCondition], dx + 16 + 8, dy3 + 48 + 3, Graphics.TOP | Graphics.LEFT);
  }

  /** Draws the panel frames of the active layout. */
  protected void drawRegions(Graphics g) {
    for (int i = 0; i < hipHost[current].length; i++) {
      GameData.drawFrame(g, hipHost[current][i][0], hipHost[current][i][1], hipHost[current][i][2],
          hipHost[current][i][3], hipHost[current][i][4] != 0);
    }
  }

  /** Draws the ratings and skills of the player. */
  protected void drawGuide(Graphics g) {
    if (current == 0 && child == null) {
      GameData.drawBadge(g, hipHost[current][1][0], hipHost[current][1][1], log.stats, false);
    }
    GameCanvas.setClipToScreen(g);
    drawRegions(g);

    g.setColor(127);
    g.setFont(GameData.smallFont);
    if (current == 0) {
      g.drawString(GameData.givenNameLabel, hipHost[current][1][0] + 80, hipHost[current][1][1] + 16,
          Graphics.BOTTOM | Graphics.LEFT);
      g.drawString(GameData.surnameLabel, hipHost[current][1][0] + 80, hipHost[current][1][1] + 32,
          Graphics.BOTTOM | Graphics.LEFT);
      g.drawString(GameData.birthdayLabel, hipHost[current][1][0] + 80, hipHost[current][1][1] + 48,
          Graphics.BOTTOM | Graphics.LEFT);
      int dy = hipHost[current][1][1] + 64;

      // ratings
      g.setColor(0xFD902F);
      g.drawLine(32, dy + 5, 176, dy + 5);
      for (int i = 0; i < 3; i++) {
        int dy2 = dy + 16 * (1 + i) + 5;
        g.setColor(127);
        g.drawString(GameData.modeNames[i], hipHost[current][1][0], dy2, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(GameData.levelLabel, hipHost[current][1][0] + GameData.smallFont.stringWidth(GameData.modeNames[i]),
            dy2, Graphics.BOTTOM | Graphics.LEFT);
        g.setColor(255);
        g.drawString(GameCanvas.numberStrings[levelLookup[i]], hipHost[current][1][0] + 64, dy2,
            Graphics.BOTTOM | Graphics.RIGHT);
        g.setColor(127);
        g.drawString(GameData.levelSuffix, hipHost[current][1][0] + 64 + 3, dy2, Graphics.BOTTOM | Graphics.LEFT);
        g.setColor(255);
        g.drawString(upStats[i], hipHost[current][1][0] + 96, dy2, Graphics.BOTTOM | Graphics.LEFT);
      }

      g.setColor(0xFD902F);
      g.drawLine(32, dy + 8 + 48, 176, dy + 8 + 48);

      // skills, three marks each
      for (byte i = 0; i < 6; i++) {
        // Skills are laid out in two columns 74 px apart, three rows each. Example: index 3 is row
        // 5, right column.
        int dy2 = dy + 16 * (4 + i / 2) + 10;
        int dx2 = hipHost[current][1][0] + i % 2 * 74;
        g.setColor(127);
        g.drawString(GameData.messageList03[i], dx2, dy2, Graphics.BOTTOM | Graphics.LEFT);
        for (int j = 0; j < 3; j++) {
          int offset = 0;
          int iFrame;
          // Frame 7 is used for reached levels and frame 8 for the rest.
          if (j + 1 > log.getSkillLevel(i)) {
            iFrame = 8;
          } else {
            iFrame = 7;
          }
          g.drawRegion(GameData.borderImage, 32, iFrame * 16, 16, 16, 0,
              dx2 + (2 + j) * 16 - 8, dy2 + 2, Graphics.BOTTOM | Graphics.LEFT);
        }
      }

      g.setColor(255);
      g.drawString(log.title, warholdHi + zxWidth - 16, hipHost[current][1][1] + 16, Graphics.BOTTOM | Graphics.RIGHT);
      g.drawString(log.description, warholdHi + zxWidth - 16, hipHost[current][1][1] + 32, Graphics.BOTTOM | Graphics.RIGHT);
      // The tier, the separator and the slot are right-aligned, so each position is found by
      // subtracting the widths of the texts to its right.
      g.drawString(GameCanvas.numberStrings[log.tier],
          warholdHi + zxWidth - 16 - GameData.smallFont.stringWidth(GameCanvas.numberStrings[log.slot])
              - GameData.smallFont.stringWidth(GameData.separator),
          hipHost[current][1][1] + 48, Graphics.BOTTOM | Graphics.RIGHT);
      g.drawString(GameData.separator, warholdHi + zxWidth - 16 - GameData.smallFont.stringWidth(GameCanvas.numberStrings[log.slot]),
          hipHost[current][1][1] + 48, Graphics.BOTTOM | Graphics.RIGHT);
      g.drawString(GameCanvas.numberStrings[log.slot], warholdHi + zxWidth - 16,
          hipHost[current][1][1] + 48, Graphics.BOTTOM | Graphics.RIGHT);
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
  protected void drawBattle(Graphics g) {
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
    int dinkY = 52;
    g.setColor(0xFFB82F);
    // Displacement 0 to 8 moves the thumb. Example: 7 gives 7 * 52 / 7 = 52 px.
    g.fillRect(dx + 144, dy + 48 + displacement * dinkY / 7, 3, dinkY);

    GameData.drawPortPanel(g, dx + 48, dy, ship.animBase);

    int dy2 = dy - displacement * 16;
    dy2 += 48;

    clipTop(g);

    int nRects = 1;
    int excCount = 0;
    for (int i = 0; i < 12; i++) {
      int height = 1;
      if (i == 3) {
        height = 4;
      }
      if (i >= 5 && i <= 8 && (cursor == i + 1 || action == 3)) {
        height = 2;
      }
      if (nRects != 0) {
        Painter.fillBox(g, dx, dy2 + excCount * 16, 144, height * 16, 0xF1E0A3, 0x7F000000);
      }
      excCount += height;
      nRects = nRects == 0 ? 1 : 0;
    }

    dy2 += 16;
    g.setColor(127);
    g.drawString(GameData.shipNameLabel, dx, dy2, Graphics.BOTTOM | Graphics.LEFT);
    g.setColor(255);
    g.drawString(ship.name, dx + 32, dy2, Graphics.BOTTOM | Graphics.LEFT);

    dy2 += 16;
    g.setColor(127);
    g.drawString(GameData.shipTypeLabel, dx, dy2, Graphics.BOTTOM | Graphics.LEFT);
    g.setColor(255);
    g.drawString(GameData.shipNames[ship.typeId], dx + 32, dy2, Graphics.BOTTOM | Graphics.LEFT);

    dy2 += 16;
    g.setColor(127);
    g.drawString(GameData.durabilityLabel, dx, dy2, Graphics.BOTTOM | Graphics.LEFT);
    // red when below a fifth of the maximum
    if (ship.health > ship.computeHealth() * 20 / 100) {
      g.setColor(255);
    } else {
      g.setColor(0xFF0000);
    }
    g.drawString(upText, dx + 32, dy2, Graphics.BOTTOM | Graphics.LEFT);
    g.setColor(255);
    g.drawString(GameData.separator, dx + 64, dy2, Graphics.BOTTOM | Graphics.LEFT);
    g.drawString(upText2, dx + 80, dy2, Graphics.BOTTOM | Graphics.LEFT);

    dy2 += 16;
    g.setColor(127);
    g.drawString(GameData.totalShipsLabel, dx, dy2, Graphics.BOTTOM | Graphics.LEFT);
    g.setColor(255);
    g.drawString(GameCanvas.numberStrings[ship.attack], dx + 48, dy2, Graphics.BOTTOM | Graphics.LEFT);
    if (action == 4 || action == 2) {
      g.setColor(127);
      g.drawString(GameData.presetLabel, dx + 80, dy2, Graphics.BOTTOM | Graphics.LEFT);
      g.setColor(255);
      g.drawString(choiceState >= 0 ? GameData.modeNames[choiceState] : GameData.defaultLabel,
          dx + 112, dy2, Graphics.BOTTOM | Graphics.LEFT);
    }
    if (cursor == 1) {
      drawArrows(g, dx + 112 - 5, dy2 - 16, 24, 0xFF00, 0xFF00);
    }

    // bar split into crew, cargo and cannon space
    int bar1 = ship.cost * 3 * 16 / ship.attack;
    int bar2 = ship.range * 3 * 16 / ship.attack;
    int bar3 = ship.sight * 3 * 16 / ship.attack;
    g.setColor(0xFF00);
    g.fillRect(dx + 112, dy2 + 1, 7, bar1);
    g.setColor(255);
    g.fillRect(dx + 112, dy2 + bar1 + 1, 7, bar2);
    g.setColor(0xFF0000);
    g.fillRect(dx + 112, dy2 + bar1 + bar2 + 1, 7, bar3);
    GameData.drawFrame(g, dx + 112, dy2 + 1, 8, 48, false);

    dy2 += 16;
    g.setColor(127);
    g.drawString(GameData.sailorsLabel, dx + 16, dy2, Graphics.BOTTOM | Graphics.LEFT);
    g.setColor(255);
    g.drawString(GameCanvas.numberStrings[ship.cost], dx + 80, dy2, Graphics.BOTTOM | Graphics.LEFT);
    int disabled = 0xC0C0C0;
    if (cursor == 2) {
      drawArrows(g, dx + 80 - 7, dy2 - 16, 16, ship.cost > ship.defense ? 0xFF00 : disabled,
          ship.cost < ship.attack - 1 ? 0xFF00 : disabled);
    }

    dy2 += 16;
    g.setColor(127);
    g.drawString(GameData.cargoLabel, dx + 16, dy2, Graphics.BOTTOM | Graphics.LEFT);
    g.setColor(255);
    g.drawString(GameCanvas.numberStrings[ship.range], dx + 80, dy2, Graphics.BOTTOM | Graphics.LEFT);
    if (cursor == 3) {
      drawArrows(g, dx + 80 - 7, dy2 - 16, 16, ship.range > 1 ? 0xFF00 : disabled,
          ship.range < ship.attack - ship.defense ? 0xFF00 : disabled);
    }

    dy2 += 16;
    g.setColor(127);
    g.drawString(GameData.gunSlotLabel, dx + 16, dy2, Graphics.BOTTOM | Graphics.LEFT);
    g.setColor(255);
    g.drawString(GameCanvas.numberStrings[ship.sight], dx + 80, dy2, Graphics.BOTTOM | Graphics.LEFT);
    int maxCannons = GameData.itemTypes[ship.typeId].sight + ship.attack / 6;
    if (cursor == 4) {
      drawArrows(g, dx + 80 - 7, dy2 - 16, 16, ship.sight > 0 ? 0xFF00 : disabled,
          ship.sight < maxCannons ? 0xFF00 : disabled);
    }

    dy2 += 16;
    g.setColor(127);
    g.drawString(GameData.speedText, dx, dy2, Graphics.BOTTOM | Graphics.LEFT);
    g.setColor(255);
    g.drawString(GameCanvas.numberStrings[ship.baseSpeed], dx + 32, dy2, Graphics.BOTTOM | Graphics.LEFT);
    g.setColor(127);
    g.drawString(GameData.turnLabel, dx + 96, dy2, Graphics.BOTTOM | Graphics.LEFT);
    g.setColor(255);
    g.drawString(GameCanvas.numberStrings[ship.category], dx + 128, dy2, Graphics.BOTTOM | Graphics.LEFT);
    // bar showing the share of the two values
    int speedBar = ship.baseSpeed * 2 * 16 / (ship.baseSpeed + ship.category);
    g.setColor(0xFF00);
    g.fillRect(dx + 48 + 8, dy2 - 12, speedBar, 8);
    g.setColor(255);
    g.fillRect(dx + 48 + 8 + speedBar, dy2 - 12, 32 - speedBar, 8);
    if (cursor == 5) {
      drawArrows(g, dx + 48, dy2 - 16, 38,
          ship.category < ship.reserveR ? 0xFF00 : disabled,
          ship.category > ship.reserveS ? 0xFF00 : disabled);
    }

    dy2 += 16;
    g.setColor(127);
    g.drawString(GameData.gunTypeLabel, dx, dy2, Graphics.BOTTOM | Graphics.LEFT);
    g.setColor(255);
    g.drawString(GameData.gunNames[ship.rank], dx + 48 + 8, dy2, Graphics.BOTTOM | Graphics.LEFT);
    if (cursor == 6) {
      drawArrows(g, dx + 48, dy2 - 16, 80, ship.rank > 0 ? 0xFF00 : disabled,
          ship.rank < GameData.gunStats.length - 1 ? 0xFF00 : disabled);
    }
    if (action == 3 || cursor == 6) {
      dy2 += 16;
      g.setColor(127);
      g.drawString(GameData.firepowerLabel, dx + 8, dy2, Graphics.BOTTOM | Graphics.LEFT);
      g.drawString(GameData.rangeLabel, dx + 8 + 48, dy2, Graphics.BOTTOM | Graphics.LEFT);
      g.drawString(GameData.speedName, dx + 8 + 96, dy2, Graphics.BOTTOM | Graphics.LEFT);
      g.setColor(255);
      g.drawString(GameCanvas.numberStrings[GameData.gunStats[ship.rank][1] * 10], dx + 3 + 32, dy2 + 2,
          Graphics.BOTTOM | Graphics.LEFT);
      g.drawString(GameCanvas.numberStrings[GameData.gunStats[ship.rank][2]], dx + 3 + 80, dy2 + 2,
          Graphics.BOTTOM | Graphics.LEFT);
      // Reload is shown as 10 minus the stored value.
      g.drawString(GameCanvas.numberStrings[10 - GameData.gunStats[ship.rank][3]], dx + 3 + 128, dy2 + 2,
          Graphics.BOTTOM | Graphics.LEFT);
    }

    dy2 += 16;
    g.setColor(127);
    g.drawString(GameData.armorLabel, dx, dy2, Graphics.BOTTOM | Graphics.LEFT);
    g.setColor(255);
    g.drawString(GameData.hullNames[ship.group], dx + 48 + 8, dy2, Graphics.BOTTOM | Graphics.LEFT);
    if (cursor == 7) {
      drawArrows(g, dx + 48, dy2 - 16, 80, ship.group > 0 ? 0xFF00 : disabled,
          ship.group < GameData.hullStats.length - 1 ? 0xFF00 : disabled);
    }
    if (action == 3 || cursor == 7) {
      dy2 += 16;
      g.setColor(127);
      g.drawString(GameData.defenseLabel, dx + 8, dy2, Graphics.BOTTOM | Graphics.LEFT);
      g.setColor(255);
      g.drawString(GameCanvas.numberStrings[GameData.hullStats[ship.group][1] * 10], dx + 3 + 48, dy2 + 2,
          Graphics.BOTTOM | Graphics.LEFT);
    }

    dy2 += 16;
    g.setColor(127);
    g.drawString(GameData.ramPartLabel, dx, dy2, Graphics.BOTTOM | Graphics.LEFT);
    g.setColor(255);
    g.drawString(GameData.ramNames[ship.kind], dx + 48 + 8, dy2, Graphics.BOTTOM | Graphics.LEFT);
    if (cursor == 8) {
      drawArrows(g, dx + 48, dy2 - 16, 80, ship.kind > 0 ? 0xFF00 : disabled,
          ship.kind < GameData.ramStats.length - 1 ? 0xFF00 : disabled);
    }
    if (action == 3 || cursor == 8) {
      dy2 += 16;
      g.setColor(127);
      g.drawString(GameData.ramLabel, dx + 8, dy2, Graphics.BOTTOM | Graphics.LEFT);
      g.setColor(255);
      g.drawString(GameCanvas.numberStrings[GameData.ramStats[ship.kind][1] * 10], dx + 3 + 48, dy2 + 2,
          Graphics.BOTTOM | Graphics.LEFT);
    }

    dy2 += 16;
    if (action != 3) {
      int dy3 = 210;
      clipBottom(g);
      g.setColor(127);
      g.drawString(GameData.totalPriceLabel, dx, dy3, Graphics.BOTTOM | Graphics.LEFT);
      GameData.drawTaggedLabel(g, upText3, dx + 144, dy3);
    }
  }

  public void paint(Graphics g) {
    GameCanvas.setClipToScreen(g);

    if (mode1Backdrop != null) {
      g.drawImage(mode1Backdrop, 16, 16, Graphics.TOP | Graphics.LEFT);
      Painter.drawShadowedRect(g, warholdHi, warholdLo, zxWidth, zxHeight, 0xFFEDAD, true);
    } else {
      Painter.drawShadowedRect(g, warholdHi, warholdLo, zxWidth, zxHeight, 0xFFEDAD, false);
    }
    g.setFont(GameData.smallFont);

    switch (type) {
      case TYPE_TABS: {
        drawGuide(g);
        break;
      }
      case TYPE_SELECTION: {
        drawDetails(g);
        break;
      }
      case TYPE_COMBAT: {
        drawDetails(g);
        break;
      }
      case TYPE_MENU: {
        drawSlots(g);
        break;
      }
      case TYPE_SMITH: {
        drawRoster(g);
        break;
      }
      case TYPE_INFO: {
        drawBattle(g);
        break;
      }
      case TYPE_EVENT: {
        drawEvent(g);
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
      case TYPE_BATTLE: {
        drawDetails(g);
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
    if (drawBrief) {
      Painter.drawShadowedRect(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0x555555, drawBrief);
    }
  }

  public void update() {
    // only screens with a cursor arrow are animated
    if ((cursorPositions == null) || (cursorPositions[current][cursor] == null)) {
      return;
    }

    long ticks = System.currentTimeMillis();
    if (tick == 0L) {
      tick = ticks;
    }
    // Steps at most every 50 ms. offsetX grows by 2 until it passes the horizontal travel, so a
    // travel of 0 gives no slide. offsetY bounces between 0 and 6.
    if ((ticks - tick) > 50L) {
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

      tick = ticks;
    }
  }
}
