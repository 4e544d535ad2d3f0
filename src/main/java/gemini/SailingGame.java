/*
 * Runs the open-sea view of a world 2048 tiles wide and 896 high, with the player's ship, roaming
 * fleets, ports and inland sites. A worker thread, coordinated through loaderState, keeps only the
 * tile and collision blocks near the view. scrollTiles wakes it when the view's block changes, and
 * prepareCell marks new edge strips for drawTile. update advances time and ships and re-examines
 * the surroundings when the player's tile changes. paint scrolls an offscreen tile buffer and
 * layers markers, fleets and the HUD over it. init must run first, because it starts the worker
 * before loadWorld waits on it.
 */
package gemini;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import libra.Assets;
import libra.Badge;
import libra.Painter;

/**
 * Almost all state is static, so helpers such as showInfo, removeFleet and advanceDay reach it
 * without an instance. instance is the screen those helpers push their dialogs onto.
 */
public class SailingGame extends GameScreen implements Runnable {
    /**
     * Set by the constructor, so a newer SailingGame replaces it for every static helper.
     */
    public static SailingGame instance;
    /**
     * Both are set from GameData.scaleAngleX/Y when the player's tile changes. drawHud prints the
     * hemisphere from the sign and indexes numberStrings with the absolute value.
     */
    protected static int longitude;
    protected static int latitude;
    /**
     * Indexed [bit block column][bit block row][tile row]. Each long holds one row of 64 tiles,
     * with tile column 0 in bit 63. A null block is not loaded, and isBlocked treats it as open
     * water.
     */
    protected static long[][][] chunkBits;
    /**
     * The whole run-length blob from resource "/27". chunkOffsets gives the byte offset at which
     * each bit block's runs start.
     */
    protected static byte[] chunkData;
    /**
     * A port to open as soon as possible, either at the end of init or on the next update. It is
     * set when the saved player starts inside a town.
     */
    protected static Town pendingPort;
    protected static MiniMap mapScreen;
    /**
     * Holds (viewTilesX+2) by (viewTilesY+2) tiles, which is the visible area plus a one-tile
     * border on every side. scrollView draws incoming tiles into that border.
     */
    protected static Image offscreenImage;
    protected static Image tileSheet;
    protected static int viewTilesX;
    protected static int viewTilesY;
    /**
     * Pixel position of the view's top-left corner in world pixels, at 16 pixels per tile. The low
     * four bits are the sub-tile scroll that paint applies.
     */
    protected static int viewOffsetX;
    protected static int viewOffsetY;
    /**
     * Pixel position the view should reach. scrollView moves viewOffsetX/Y toward it by at most
     * one tile per axis per call.
     */
    protected static int targetX;
    protected static int targetY;
    /**
     * Each is -1, 0 or 1 for the last scrollView step. paint uses them to shift the offscreen
     * buffer by one tile.
     */
    protected static int scrollDirX;
    protected static int scrollDirY;
    /**
     * Number of 16-pixel tiles across tileSheet. drawTile splits a tile value into a sheet column
     * (value % tilesPerRow) and a row (value / tilesPerRow).
     */
    protected static int tilesPerRow;
    private static Graphics offscreenGraphics;
    protected static Thread gameThread;
    /**
     * Set true by unloadAll to end the worker loop in run, and reset to false when a new worker
     * starts.
     */
    protected static boolean stopped;
    /**
     * States shared with the worker thread: REQUEST while it waits for its first load, BUSY while
     * a load is ordered or running, IDLE when done and waiting for the next.
     */
    protected static byte STATE_BUSY = 1;
    protected static byte STATE_IDLE = 0;
    protected static byte STATE_REQUEST = 2;
    protected static byte loaderState = STATE_BUSY;
    /**
     * 0 means no frame has been timed yet, so the first update measures a delta of 0.
     */
    protected static long lastFrameTime = 0;
    /**
     * Id of the port whose dialog was last shown. The dialog does not reappear for it until the
     * facing tile is more than 4 tiles from that port.
     */
    protected static short highlightedPortId = -1;
    protected static Unit selectedFleet;
    /**
     * Position in fleets where selectNextFleet resumes its search.
     */
    protected static int fleetIndex;
    /**
     * True while the player is choosing a target fleet. update keeps flags at 2, and handleKey
     * routes keys to target cycling.
     */
    protected static boolean battleMode;
    /**
     * Loot set by prepareBattle and paid by onChildClosed after a won noLoot battle. Each new
     * battle overwrites it.
     */
    private static int lootAmount;
    /**
     * Stages 1 and 2 add extra story lines when command 61 runs. Other values add none.
     */
    protected static byte villageClueStage = 0;
    protected static long startTime;
    /**
     * Row r lists the regions whose ports are checked, drawn and used as fleet destinations while
     * currentRegion is r. Every row includes its own index, and row 6 holds only itself.
     */
    protected static final byte[][] neighbourRegions = new byte[][]{{0, 1, 2}, {0, 1}, {0, 2, 3}, {2, 3, 4}, {3, 4, 5}, {4, 5}, {6}};
    /**
     * Index into GameData.regionBounds of the first rectangle containing the player's tile. It
     * keeps its old value when no rectangle matches.
     */
    protected static byte currentRegion;
    protected static long lastTickTime;
    /**
     * Each warning is shown once until endTurn clears the flag.
     */
    protected static boolean lowSuppliesWarned;
    protected static boolean lowMoraleWarned;
    /**
     * Forces the next update to re-examine region, sites and ports even if the ship stayed on the
     * same tile.
     */
    protected static boolean recheckPosition;
    /**
     * The sprite the view last centred on. A different main item makes update recentre the view.
     */
    protected static Sprite lastFocusedVessel;
    /**
     * 1 makes the next faded-in update move the player to port 1543 and open it.
     */
    public static int pendingTravel = 0;
    /**
     * 1 makes the next faded-in update close this screen and show the credits.
     */
    public static int endingStage = 0;

    public static boolean paused = false;
    /**
     * Milliseconds of sailing since the last day tick. Above 6000, update calls advanceDay.
     */
    public static long idleTime = 0;
    /**
     * Milliseconds left before the next event step, counted only while GameCanvas reports it is
     * faded in.
     */
    protected int countdown = 0;
    /**
     * Event id returned by GameData.advance. -1 means no event applies.
     */
    protected static int currentEvent;
    /**
     * Ports within 30 tiles of the player's facing tile, rebuilt on each position check.
     * sailNextFleet launches fleets only from ports in this list.
     */
    protected static Vector visiblePorts;
    /**
     * Half the smaller screen side, computed in init and used by updateViewCenter.
     */
    protected static int viewRadius;
    /**
     * Accumulators that updateViewCenter turns into a centre offset and then zeroes.
     */
    protected static int sumX;
    protected static int sumY;
    protected static int sampleCount;
    /**
     * Guards paint against starting while another paint is still running.
     */
    protected boolean drawing;

    /**
     * Subtracted from the image position of every marker, so that a different part of cityImage
     * falls inside the clip box.
     */
    protected static short hoverOffset = 0;

    protected static short bobOffset = 0;
    /**
     * Size of one frame in cityImage; markers clip to this box and shift the image by frame index
     * times markerWidth.
     */
    protected static short markerWidth = 64;

    /**
     * Height of one marker frame. Site markers are centred using half of it.
     */
    protected static short markerHeight = 32;
    /**
     * Number of tiles beyond the visible area that scrollTiles prepares. cellType also uses it to
     * shrink the band of valid rows.
     */
    protected static int margin = 5;
    /**
     * The 32-tile block under the view centre. The worker reads it when it loads, so it is set
     * before requestChunkLoad is called.
     */
    private static int chunkX;
    private static int chunkY;
    /**
     * Reused by drawFleets each frame and cleared at its start.
     */
    private static Vector visibleList = new Vector();
    /**
     * -1 makes drawFleets start a 1000 ms delay, and a positive value counts down in update. The
     * target panel appears at 0, and -2 keeps it hidden until something sets -1 again.
     */
    protected static long targetPanelTimer = -1;
    /**
     * Indexed [block column][block row][x % 32][y % 32]. Only the 3x3 blocks around chunkX/chunkY
     * are allocated, and the rest are null.
     */
    protected static byte[][][][] tileData;
    /**
     * Units currently at sea. A unit leaves the list when its path ends, when the player enters a
     * port, or when a noLoot-free battle ends.
     */
    protected static Vector fleets;
    /**
     * The sprite the view follows. It is set by centerOn and is either the player's ship or a
     * selected fleet.
     */
    protected static Sprite viewCenter;
    protected static Unit player;
    /**
     * 64 by 28 blocks of 32 tiles and 32 by 14 bit blocks of 64 tiles. Both layouts cover the same
     * 2048 by 896 tile world.
     */
    protected static int chunkCols;
    protected static int chunkRows;
    protected static int chunksAcross;
    protected static int chunksDown;
    /**
     * Byte offset of each bit block's runs inside chunkData, read from resource "/26".
     */
    protected static int[][] chunkOffsets;
    protected static int[] cacheFlags;


    /**
     * Registers the new screen as instance, which the static helpers use as the parent for every
     * dialog they push.
     */
    public SailingGame(GameScreen owner) {
        super(owner);
        instance = this;
    }

    /**
     * Takes a stage label and does nothing with it. init calls it between its loading stages.
     */
    public static final void logStep(String s) {}


    /**
     * Loads the art, starts the chunk worker, then builds the world, view and minimap in that
     * order. initView needs the player-centred viewOffset that loadWorld sets, and drawTile needs
     * the cells that loadWorld prepares.
     */
    public final void init() throws Exception {
        logStep("none");
        GameData.loadGameImages();
        logStep("loadImg");
        SpriteSheet.loadSheets();
        logStep("Ani");
        // The worker must be running before loadWorld, whose requestChunkLoad(true) waits for the
        // worker's first REQUEST and for its first block load.
        gameThread = new Thread(instance);
        // As at the first start, the new worker's first REQUEST is what releases requestChunkLoad.
        loaderState = STATE_BUSY;
        gameThread.start();
        // 64 x 32 = 2048 tiles across and 28 x 32 = 896 down. The 64-tile bit blocks give 32 x 14
        // over the same area.
        chunkCols = 64;
        chunkRows = 28;
        chunksAcross = 32;
        chunksDown = 14;
        chunkBits = new long[chunksAcross][chunksDown][];
        loadWorld();
        logStep("model");
        prepareFrame();
        logStep("ctrl");
        initView();
        logStep("view");
        // Scene 2 is the one that update and paint treat as the sea view.
        MainApp.setScene((short) 2);
        GameCanvas.setSoftLabels(GameData.commandLabel, GameData.menuLabel);
        mapScreen = new MiniMap(instance, instance);
        mapScreen.buildMap();
        // push leaves flags alone for the minimap, so the explicit flags = 3 below is what starts
        // the sailing simulation.
        push(mapScreen);
        flags = 3;
        startTime = System.currentTimeMillis();

        // 预计算视图半径
        viewRadius = Math.min(GameCanvas.screenWidth, GameCanvas.screenHeight) / 2;

        // 系统加载后立即打开记录的城镇
        if (pendingPort != null) {
            openPortScreen(pendingPort);
            pendingPort = null;
        }
    }

    /**
     * Drops the world buffers through unloadAll when the screen is released.
     */
    protected final void release() {
        unloadAll();
    }

    /**
     * Restores the command and menu soft labels, which target mode and dialogs replace.
     */
    @Override
    public final void onEnter() {
        GameCanvas.setSoftLabels(GameData.commandLabel, GameData.menuLabel);
    }

    /**
     * Moves the view toward targetX/targetY by at most one tile per axis per call. When the target
     * lies in another tile column or row, the tiles entering the view are drawn into the offscreen
     * border and scrollTiles prepares cells further out. paint then shifts the buffer by the
     * recorded scrollDir.
     */
    protected static final void scrollView() {
        int tileX = targetX >> 4;
        int dx = -(viewOffsetX >> 4) + tileX;
        if (dx != 0) {
            // drawTile narrows the clip to one tile, so the clip is reset to the whole buffer
            // before the strip is drawn.
            offscreenGraphics.setClip(0, 0, offscreenImage.getWidth(), offscreenImage.getHeight());
            if (dx > 0) {
                scrollDirX = 1;
            } else {
                scrollDirX = -1;
            }
            // Index -1 and viewTilesX are the border columns of the offscreen image, one tile
            // outside the visible area. Rows -1 to viewTilesY include the corners.
            for (int i = -1; i <= viewTilesY; i++) {
                drawTile(scrollDirX == 1 ? viewTilesX : -1, i, offscreenGraphics);
            }
            // Direction 0 prepares the strip to the right and direction 4 the strip to the left.
            scrollTiles((byte) (scrollDirX == 1 ? 0 : 4));
        } else {
            scrollDirX = 0;
            viewOffsetX = targetX;
        }
        int tileY = targetY >> 4;
        int dy = -(viewOffsetY >> 4) + tileY;
        if (dy != 0) {
            offscreenGraphics.setClip(0, 0, offscreenImage.getWidth(), offscreenImage.getHeight());
            if (dy > 0) {
                scrollDirY = 1;
            } else {
                scrollDirY = -1;
            }
            for (int i = -1; i <= viewTilesX; i++) {
                drawTile(i, scrollDirY == 1 ? viewTilesY : -1, offscreenGraphics);
            }
            // Direction 2 prepares the strip below and direction 6 the strip above.
            scrollTiles((byte) (scrollDirY == 1 ? 2 : 6));
        } else {
            viewOffsetY = targetY;
            scrollDirY = 0;
        }
        // A one-tile gap snaps straight to the target, and larger gaps advance by 16 pixels.
        // Example: offset 160 and target 200 give tile 10 against 12, so the offset becomes 176.
        // The next call sees tile 11 against 12 and snaps to 200.
        if (Math.abs(dx) == 1) {
            viewOffsetX = targetX;
        } else {
            viewOffsetX += scrollDirX << 4;
        }
        if (Math.abs(dy) == 1) {
            viewOffsetY = targetY;
        } else {
            viewOffsetY += scrollDirY << 4;
        }
    }

    /**
     * Handshake with the worker thread in run(). Wait until no load is running, then set BUSY,
     * which releases the worker from its spin so it loads around chunkX/chunkY. With waitForLoad
     * true, also wait until the worker sets IDLE. loaderState starts as BUSY and only the worker's
     * first REQUEST clears it, so calling this before the thread has started blocks.
     */
    protected static final synchronized void requestChunkLoad(boolean waitForLoad) {
        while (loaderState == STATE_BUSY) {
            Thread.yield();
        }
        loaderState = STATE_BUSY;
        while (loaderState == STATE_BUSY && waitForLoad) {
            Thread.yield();
        }
    }

    /**
     * Worker loop: publish REQUEST once, spin until requestChunkLoad sets BUSY, then load blocks for the
     * current chunkX/chunkY and report IDLE. If stopped is set while it waits, it exits without
     * loading.
     */
    public void run() {
        stopped = false;
        loaderState = STATE_REQUEST;
        while (!stopped) {
            while (loaderState != STATE_BUSY && !stopped) {
                Thread.yield();
            }
            if (stopped) {
                return;
            }
            // Setting BUSY again keeps the second wait in requestChunkLoad spinning until the IDLE
            // below.
            loaderState = STATE_BUSY;
            loadChunks(chunkX, chunkY);
            loaderState = STATE_IDLE;
        }
    }

    /**
     * Keeps only the 3x3 neighbourhood of 32x32 tile blocks around block (blockX,
     * blockY) and frees the rest. The second pass does the same for 64x64 collision-bit blocks.
     * Index distance chunkCols-1 counts as adjacent, so the first and last columns are treated as
     * neighbours.
     */
    protected static final void loadChunks(int blockX, int blockY) {
        // Loop indices are bytes, and 64 columns and 28 rows stay well inside the byte range.
        for (byte i = 0; i < chunkCols; i++) {
            for (byte j = 0; j < chunkRows; j++) {
                int d1 = Math.abs(i - blockX);
                int d2 = Math.abs(j - blockY);
                // Example: with blockX 0, columns 0, 1 and 63 are kept, and with blockY 5, rows 4
                // to 6 are kept. Rows wrap by the same rule, so row 27 counts as next to row 0.
                if (((d1 < 2 || d1 >= chunkCols - 1) && (d2 < 2 || d2 >= chunkRows - 1))) {
                    if (tileData[i][j] == null) {
                        // A kept block is allocated once and starts as all zeros. prepareCell
                        // later writes the values that drawTile reads.
                        tileData[i][j] = new byte[32][32];
                    }
                } else {
                    // 移除内存较大的数组
                    tileData[i][j] = null;
                }
            }
        }
        // A 64-tile bit block spans two 32-tile blocks on each axis, so tile block 7 maps to bit
        // block 3.
        int bitBlockX = (blockX >> 1);
        int bitBlockY = (blockY >> 1);
        for (byte x = 0; x < chunksAcross; x++) {
            for (byte y = 0; y < chunksDown; y++) {
                int d1 = Math.abs(x - bitBlockX);
                int d2 = Math.abs(y - bitBlockY);
                if (((d1 < 2 || d1 >= chunksAcross - 1) && (d2 < 2 || d2 >= chunksDown - 1))) {
                    if (chunkBits[x][y] == null) {
                        chunkBits[x][y] = new long[64];
                        // 游程编码：交替的 0/1 段长度
                        try {
                            // Each newly kept bit block is decoded from the shared blob, starting
                            // at its own offset.
                            DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(chunkData));

                            dataInputStream.skip(chunkOffsets[x][y]);

                            int row = 0;
                            int col = 0;
                            long bit = 0;

                            // Runs alternate, starting with clear bits, and can span rows.
                            // Example: runs 70 then 2 clear all of row 0 and columns 0 to 5 of row
                            // 1, then set columns 6 and 7 of row 1.
                            while (row != 64) {
                                short runLength = GameData.readCompactShort(dataInputStream);
                                for (int k = 0; k < runLength; k++) {
                                    if (bit == 1) {
                                        // Column 0 goes into bit 63, which matches the shift that
                                        // isBlocked reads with.
                                        chunkBits[x][y][row] |= bit << 63 - col;
                                    }
                                    col++;
                                    if (col == 64) {
                                        row++;
                                        col = 0;
                                    }
                                }
                                bit = 1 - bit;
                            }

                            dataInputStream.close();
                            dataInputStream = null;
                        } catch (Exception e) {
                            // On a decode error the block keeps the bits set so far and stays
                            // allocated, so it is not decoded again.
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Blocks outside the neighbourhood are dropped, and isBlocked reports their
                    // tiles as open.
                    if (chunkBits[x][y] != null) {
                        chunkBits[x][y] = null;
                    }
                }
            }
        }
    }

    /**
     * Stops the worker, drops the large world buffers and images and stops the music before
     * requesting collection.
     */
    protected static final void unloadAll() {
        stopped = true;
        mapScreen = null;
        tileData = null;
        offscreenImage = null;
        offscreenGraphics = null;
        chunkBits = null;
        cacheFlags = null;
        MusicPlayer.halt();
        System.gc();
    }

    protected static final void prepareFrame() {
    }


    /**
     * Entering a port caps morale at 100, stops the ship, sends every fleet at sea back to
     * its town, stops the path, and raises a negative villageFriendship to 0.
     */
    protected final void openPortScreen(Town town) {
        // The town screen is pushed before the player state changes, and scene 3 marks the port
        // view.
        MusicPlayer.halt();
        push(new TownScreen(town, player, this));
        MainApp.setScene((short) 3);
        player.townId = town.ownerId;
        if (player.morale > 100) {
            player.morale = 100;
        }
        player.getMainItem().currentSpeed = 0;

        // Iterates backwards because removeFleet deletes each unit from fleets while it sends the
        // unit back to its town.
        for (int i = fleets.size() - 1; i >= 0; i--) {
            removeFleet((Unit) fleets.elementAt(i));
        }
        player.getMainItem().clearPath();
        if (GameData.villageFriendship < 0) {
            GameData.villageFriendship = 0;
        }
    }

    /**
     * Asks whether to enter the town with a kind-1 box carrying the Town. onChildClosed's case 1
     * opens the port when the first item is chosen. Recording highlightedPortId stops update from
     * asking again while the ship stays near.
     */
    protected final void showPortDialog(Town town) {
        MessageBox messageBox = new MessageBox(this, 1, true);
        messageBox.setData(town);
        messageBox.setTitle(GameData.askPortMsg + town.name + GameData.dependOnPortMsg);
        messageBox.addItem(GameData.okLabel);
        messageBox.addItem(GameData.closeLabel);
        messageBox.setIconFromUnit(player.commander);
        push(messageBox);
        highlightedPortId = town.ownerId;
    }

    /**
     * Steps fleetIndex around the list and wraps at both ends. It stops at a fleet at sea within
     * 100 pixels of the player on each axis, or when it gets back to the start index, which is
     * tested last. Example with 3 fleets, index 2 and forward: it tries 0, then 1, then 2. On
     * success the view centres on the fleet's main sprite.
     */
    protected static final boolean selectNextFleet(boolean forward) {
        if (fleets.size() == 0) {
            return false;
        }

        int startIndex = fleetIndex;
        // Cleared first, so a failed search leaves no fleet selected.
        selectedFleet = null;

        do {
            if (forward) {
                fleetIndex++;
            } else {
                fleetIndex--;
            }
            if (fleetIndex < 0) {
                fleetIndex = fleets.size() - 1;
            }
            if (fleetIndex >= fleets.size()) {
                fleetIndex = 0;
            }

            Unit fleet = (Unit) fleets.elementAt(fleetIndex);
            int dx = Math.abs(fleet.getX() - player.getX());
            int dy = Math.abs(fleet.getY() - player.getY());

            if (fleet.townId == -1 && dx < 100 && dy < 100) {
                selectedFleet = fleet;
            }
        } while (fleetIndex != startIndex && selectedFleet == null);

        if (selectedFleet == null) {
            return false;
        }
        centerOn(selectedFleet.getMainItem());
        return true;
    }

    /**
     * Player-started battles always allow loot and store no fixed loot amount.
     */
    protected final void startBattle(Unit attacker, Unit defender) {
        prepareBattle(attacker, defender, false, 0);
    }

    /**
     * Spreads attacker.crew over the attacker's ships in proportion to crewSpace, clamped to what
     * remains, and gives any remainder to the last ship. Crew 10 over spaces 1,1,1 gives 3,3,4.
     * Defender units get no share. lootAmount is kept for onChildClosed when noLoot is set.
     */
    protected final void prepareBattle(Unit attacker, Unit defender, boolean noLoot, int lootAmount) {
        // Attacker ships come first in unitList, followed by the defender's ships, whose
        // BattleUnits get true as their third argument.
        Vector unitList = new Vector();
        Vector items = attacker.getItemList();
        short unassignedCrew = (short) attacker.crew;

        for (int i = 0; i < items.size(); i++) {
            Sprite sprite = (Sprite) items.elementAt(i);
            BattleUnit battleUnit = new BattleUnit(sprite, attacker, false);

            battleUnit.crew = (short) (attacker.crew * sprite.crewSpace / attacker.getTotalCrewSpace());
            // Rounding down can leave crew unassigned, and the clamp keeps the running total from
            // exceeding attacker.crew.
            if (battleUnit.crew > unassignedCrew) {
                battleUnit.crew = unassignedCrew;
            }
            unassignedCrew -= battleUnit.crew;
            if (i == items.size() - 1 && unassignedCrew > 0) {
                battleUnit.crew += unassignedCrew;
            }

            unitList.addElement(battleUnit);
        }

        items = defender.getItemList();
        for (int i = 0; i < items.size(); i++) {
            Sprite sprite = (Sprite) items.elementAt(i);
            unitList.addElement(new BattleUnit(sprite, defender, true));
        }

        BattleScreen battleScreen = new BattleScreen(this);
        battleScreen.noLoot = noLoot;
        // Stored statically because onChildClosed reads it after the battle screen closes.
        SailingGame.lootAmount = lootAmount;
        battleScreen.setup(unitList, attacker, defender);
        push(battleScreen);
        MainApp.setScene((short) 4);
    }

    /**
     * GameData.runCommand gets each command first. The switch handles the rest and returns false
     * for any command it does not list.
     */
    protected final boolean handleCommand(short command) {
        if (GameData.runCommand(this, command)) {
            return true;
        }

        switch (command) {
            // Toggles the minimap. A visible map is hidden, and otherwise it is rebuilt and pushed
            // again.
            case 9:
                if (mapScreen.visible) {
                    mapScreen.hide();
                    break;
                }
                mapScreen.buildMap();
                push(mapScreen);
                break;

            // Looks around the ship's tile. Each inland site within 4 tiles pushes a landing
            // prompt (kind 56). Each port within 3 tiles, in the regions listed for currentRegion,
            // pushes a port dialog. Several matches stack several dialogs, and no match shows the
            // no-harbour message.
            case 14: {
                int tileX = player.getMainItem().posX >> 4;
                int tileY = player.getMainItem().posY >> 4;
                boolean found = false;

                for (short i = 0; i < GameData.available.length; i++) {
                    int dx = Math.abs(GameData.siteX[i] - tileX);
                    int dy = Math.abs(GameData.siteY[i] - tileY);

                    if (dx <= 4 && dy <= 4) {
                        MessageBox messageBox = new MessageBox(this, 56, true);
                        messageBox.setData(new Short(i));
                        messageBox.setTitle(GameData.askPortMsg + GameData.villageLandMsg);
                        messageBox.addItem(GameData.okLabel);
                        messageBox.addItem(GameData.closeLabel);
                        messageBox.setIconFromUnit(player.commander);
                        push(messageBox);
                        found = true;
                    }
                }

                for (int i = 0; i < neighbourRegions[currentRegion].length; i++) {
                    for (byte j = 0; j < GameData.ports[neighbourRegions[currentRegion][i]].length; j++) {
                        Town town = GameData.ports[neighbourRegions[currentRegion][i]][j];
                        int dx = town.col - tileX;
                        int dy = town.row - tileY;

                        if (dy <= 3 && dy >= -3 && dx <= 3 && dx >= -3) {
                            showPortDialog(town);
                            found = true;
                        }
                    }
                }

                if (!found) {
                    showCommanderInfo(GameData.noHarbourNearbyMessage);
                }
                break;
            }

            // Starting from index 0 means the search tries index 1 first. A match sets flags 2,
            // which halts the sailing simulation, and switches the soft labels to cancel and
            // choose.
            case 15:
                fleetIndex = 0;
                if (selectNextFleet(true)) {
                    flags = 2;
                    GameCanvas.setSoftLabels(GameData.cancelLabel, GameData.chooseLabel);
                    battleMode = true;
                    break;
                }
                showCommanderInfo(GameData.noShipNearbyMsg);
                break;

            case 41: {
                MessageBox info = new MessageBox(this, 41, true);
                String infoText = GameData.selfIntroPrefix + GameData.countryNames[selectedFleet.nation] +
                        (selectedFleet.strength < 4 ? GameData.merchantFleetLabel : GameData.privateerFleetLabel) + GameData.captainOfSuffix +
                        selectedFleet.title + GameData.periodMark;
                // Hostility picks the reply: below 10 the captain names the fleet's current town.
                // The bands 10 to 24 and 25 to 34 give two warnings, and 35 or more gives the navy
                // threat.
                byte hostility = GameData.hostility[selectedFleet.nation];

                if (hostility < 10) {
                    infoText += GameData.headingToPrefix + selectedFleet.currentTown.name + GameData.periodMark;
                } else if (hostility < 25) {
                    infoText += GameData.heardYouHarassMessage;
                } else if (hostility < 35) {
                    infoText += GameData.stayOutOfMyWayMessage;
                } else {
                    infoText += GameData.navyWillDestroyMessage;
                }

                info.setTitle(infoText);
                push(info);
                // -2 keeps the target panel hidden while the dialog is open.
                targetPanelTimer = -2;
                break;
            }

            case 42: {
                // Fleets of the player's own nation cannot be attacked. The player gets a message
                // instead of the question.
                if (selectedFleet.nation == player.nation) {
                    showCommanderInfo(GameData.ourNationFleetMessage);
                    targetPanelTimer = -2;
                    break;
                }

                MessageBox question = new MessageBox(this, 43, true);
                int playerPower = player.computePower(true);
                int enemyPower = selectedFleet.computePower(true);

                // The title grades the odds by computePower. For a player power of 100: enemy
                // below 50 is an easy attack, below 100 an even fight, below 150 bloody, below 200
                // strong, and anything higher hopeless.
                if (enemyPower < playerPower / 2) {
                    question.setTitle(GameData.attackMessage);
                } else if (enemyPower < playerPower) {
                    question.setTitle(GameData.evenFightMessage);
                } else if (enemyPower < playerPower * 3 / 2) {
                    question.setTitle(GameData.bloodyFightMessage);
                } else if (enemyPower < playerPower * 2) {
                    question.setTitle(GameData.strongEnemyMessage);
                } else {
                    question.setTitle(GameData.hopelessFightMessage);
                }

                question.setIconFromUnit(player.commander);
                // The OK item carries value 44, which onChildClosed's default branch passes back
                // to handleCommand to start the battle.
                question.addTextItem(GameData.okLabel, (short) 44);
                question.addTextItem(GameData.cancelLabel, (short) 45);
                push(question);
                targetPanelTimer = -2;
                break;
            }

            case 44:
                startBattle(player, selectedFleet);
                break;

            case 58:
                // An unexplored site gets a confirmation from GameData.addButton with id 58. An
                // explored site reopens the site menu and restates the site's title.
                if (!GameData.explored[GameData.currentSite]) {
                    String title = GameData.exploreInlandMessage;
                    if (GameData.villageFriendship >= 20) {
                        title += GameData.villagersAssistedMessage;
                    }
                    GameData.addButton(instance, 58, title, new String[0], new short[0], null);
                    break;
                }
                openSiteMenu(GameData.currentSite, false);
                showPlayerInfo(GameData.thisIsPrefix + GameData.eventTitles[GameData.currentSite] + GameData.periodMark);
                break;

            case 59:
                openSiteMenu(GameData.currentSite, false);
                // Assistance needs a level above 5. A negative villageFriendship refuses it and moves one
                // step back toward 0. Otherwise villageFriendship rises by 5..9, capped at 110.
                if (player.getSupplies() > 5) {
                    if (GameData.villageFriendship < 0) {
                        showCommanderInfo(GameData.villagersRefuseFoodMessage);
                        GameData.villageFriendship++;
                        player.addSupplies((short) -5);
                        break;
                    }

                    // The extra cost of 5 supplies applies only when noDamage is set.
                    if (GameData.noDamage) {
                        player.addSupplies((short) -5);
                    }

                    int gain = Assets.rng.nextInt(5) + 5;
                    GameData.villageFriendship += gain;

                    if (GameData.villageFriendship > 110) {
                        GameData.villageFriendship = 110;
                    }

                    if (GameData.villageFriendship < 20) {
                        showCommanderInfo(GameData.strangeThingsNearbyMessage);
                    } else {
                        showCommanderInfo(GameData.villagersWillingToHelpMessage);
                    }
                    break;
                }
                showCommanderInfo(GameData.notEnoughFoodMessage);
                break;

            case 60: {
                String title = GameData.confirmRaidVillageMessage;
                if (GameData.villageFriendship >= 20) {
                    title += GameData.villagersAssistedMessage;
                }
                // OK and cancel carry commands 62 and 63, and the commander's stats give the
                // prompt its portrait.
                GameData.addButton(instance, 60, title,
                        new String[]{GameData.okLabel, GameData.cancelLabel},
                        new short[]{62, 63}, player.commander.stats);
                break;
            }

            // Run as the last option of the site menu and when that menu is dismissed. Clue stages
            // 1 and 2 add two story lines each, and then sea music resumes: track 8 one time in
            // three, otherwise track 1.
            case 61:
                if (villageClueStage == 1) {
                    GameData.addMenuButton(this, GameData.searchOtherVillagesMessage, player.stats);
                    GameData.addMenuButton(this, GameData.presterJohnUnknownMessage, player.commander.stats);
                }
                if (villageClueStage == 2) {
                    GameData.addMenuButton(this, GameData.girlRemembersUpstreamMessage, player.stats);
                    GameData.addMenuButton(this, GameData.girlHereMessage, new Badge((byte) 11));
                }
                MusicPlayer.playTrack(Assets.rng.nextInt(3) == 0 ? (byte) 8 : (byte) 1);
                break;

            case 62: {
                // A negative villageFriendship means this village was already raided, so nothing
                // is taken.
                if (GameData.villageFriendship < 0) {
                    openSiteMenu(GameData.currentSite, false);
                    showCommanderInfo(GameData.villageAlreadyLootedMessage);
                    break;
                }

                // base = crew/5, and the reward is 3*base + (-3..2), at least 1; crew 50 gives
                // 27..32. Cost is cut by (3 + 2*skill)/10: base 10 costs 7 at skill 0 and 5 at
                // skill 1. Cost is clamped between 2 and crew.
                int base = player.crew / 5;
                int supplies = base * 3 + Assets.rng.nextInt(6) - 3;
                if (supplies < 1) {
                    supplies = 1;
                }

                int cost = base - base * (3 + 2 * player.getSkillLevel((byte) 3)) / 10;
                if (cost < 2) {
                    cost = 2;
                }
                if (cost > player.crew) {
                    cost = player.crew;
                }

                // The casualties are charged through payExpense as compensation. If crew reaches
                // 0, the game-over box with reason 2 is pushed under the message.
                player.payExpense(cost, Unit.EXPENSE_COMPENSATION);

                if (player.crew == 0) {
                    showGameOver((byte) 2);
                    showCommanderInfo(GameData.surroundedByNativesMessage);
                    break;
                }

                openSiteMenu(GameData.currentSite, false);
                String message = GameData.raidLootPrefix + supplies + GameData.raidSuppliesInfix;

                if (cost == 0) {
                    message += GameData.noCasualtiesMessage;
                } else {
                    message += GameData.butThereWereLabel + cost + GameData.sailorsKilledInBattleSuffix;
                }

                showCommanderInfo(message);
                player.addSupplies((short) supplies);
                // Setting -5 makes the next assistance requests refuse, one step each, until
                // villageFriendship is back at 0. Choosing a different site (kind 56) resets it sooner.
                GameData.villageFriendship = -5;
                break;
            }

            // Cancelling the raid simply reopens the site menu.
            case 63:
                openSiteMenu(GameData.currentSite, false);
                break;

            default:
                return false;
        }

        return true;
    }

    @Override
    public void push(GameScreen s) {
        // Any screen other than the minimap sets flags 2, which stops the sailing simulation in
        // update until onChildClosed restores 3.
        if (s != mapScreen) {
            flags = 2;
        }
        super.push(s);
    }

    /**
     * Pushes a kind-55 box naming the player and deathReasons[reason]. Closing it with a positive
     * result closes this screen and returns to the main menu. The reasons used here are 0 for crew
     * lost at low morale, 1 for a battle ending in state 2, and 2 for a raid that leaves no crew.
     */
    public static final void showGameOver(byte reason) {
        MessageBox info = new MessageBox(instance, 55, false);
        info.setTitle(player.title + GameData.deathReasons[reason]);
        instance.push(info);
    }


    /**
     * The four options map to commands 58 (explore), 59, 60 and 61. currentSite is set after the
     * menu is built, and the ship's path is cleared so it does not sail off.
     */
    public static final void openSiteMenu(short siteIndex, boolean playWelcome) {
        GameData.addButton(instance, 57, GameData.villageLabel,
                new String[]{GameData.exploreLabel, GameData.feastVillagersLabel, GameData.raidVillageLabel, GameData.departLabel},
                new short[]{58, 59, 60, 61}, null);
        if (playWelcome) {
            MusicPlayer.requestTrack((byte) 6, 1);
        }
        GameData.currentSite = siteIndex;
        player.getMainItem().clearPath();
    }


    @Override
    public final void onChildClosed(GameScreen child, boolean result) {
        // Sailing resumes when no child is left, or when the only child is the minimap with
        // nothing above it.
        if (this.child == null || this.child == mapScreen && this.child.child == null) {
            flags = 3;
        }

        // GameData.handleMenuAction gets the first chance at every closed child. If it takes the
        // child, nothing below runs, not even the panel timer reset.
        if (GameData.handleMenuAction(child, result, this)) {
            return;
        }

        // Leaving a town marks the player as at sea and ends the turn with a day tick.
        if (child instanceof TownScreen) {
            MainApp.setScene((short) 2);
            player.townId = -1;
            endTurn(true);
        }

        // -1 makes drawFleets restart the panel delay the next time target mode draws.
        targetPanelTimer = -1;

        if (child instanceof BattleScreen) {
            flags = 3;
            centerOn(player.getMainItem());

            BattleScreen battle = (BattleScreen) child;
            // Unless noLoot is set, the opposing fleet leaves the sea whatever the outcome. It
            // goes to its home town with a layover of 30 sailNextFleet calls and is restocked.
            if (!battle.noLoot) {
                fleets.removeElement(selectedFleet);
                selectedFleet.getHomeTown().addUnit(selectedFleet);
                selectedFleet.layover = 30;
                GameData.stockShip(selectedFleet);
            }
            MainApp.setScene((short) 2);
            // State 1 is a win: morale is halved with a floor of 5, hostility grows by strength up
            // to 50, and loot is enemy coins / 15 (3000 gives 200), or the stored lootAmount for
            // noLoot battles. State 2 shows the kind-1 alert.
            if (battle.state == 1) {
                endTurn(true);
                player.morale /= 2;
                if (player.morale <= 5) {
                    player.morale = 5;
                }
                int amount = 0;
                if (!battle.noLoot) {
                    // Example: a strength-4 fleet of a nation at hostility 48 raises it to 52,
                    // which is clamped to 50.
                    GameData.hostility[selectedFleet.nation] += selectedFleet.strength;
                    GameCanvas.addMessage(GameData.relationsPrefix + GameData.countryNames[selectedFleet.nation] + GameData.relationsWorsenedSuffix);
                    if (GameData.hostility[selectedFleet.nation] > 50) {
                        GameData.hostility[selectedFleet.nation] = 50;
                    }
                    amount = battle.enemy.getCoins() / 15;
                } else {
                    amount = lootAmount;
                }
                if (amount > 0) {
                    showCommanderInfo(GameData.captureMsg + amount + GameData.goldLootMsg);
                    player.addCoins(amount);
                }
            } else if (battle.state == 2) {
                showGameOver((byte) 1);
            } else {
                endTurn(true);
            }

            selectedFleet = null;
            battleMode = false;
            // A won noLoot battle lets the event system continue, and the next step runs at once
            // if GameData.advance returns an event.
            if (battle.noLoot && battle.state == 1) {
                currentEvent = GameData.advance((short) -1, -1);
                if (currentEvent != -1) {
                    handleEvent();
                }
            }
        }
        if (child instanceof MessageBox) {
            if (!result) {
                // Dismissing the site menu built in openSiteMenu (kind 57) runs command 61.
                if (((MessageBox) child).getKind() == 57) {
                    handleCommand((short) 61);
                }
            }
        }

        if (child instanceof MessageBox && result) {
            MessageBox messageBox = (MessageBox) child;

            switch (messageBox.getKind()) {
                case 1:
                    // Entering needs GameData.containsItem to be true for the current region.
                    // Otherwise only towns of kind 14 open, and only once chapterIndex is above
                    // 94.
                    if (result && messageBox.getSelectedIndex() == 0) {
                        if (GameData.containsItem(currentRegion)) {
                            openPortScreen((Town) messageBox.getData());
                        } else {
                            Town town = (Town) messageBox.getData();

                            if (GameData.chapterIndex > 94 && town.kind == 14) {
                                openPortScreen(town);
                            } else {
                                showInfo(GameData.garrisonNoPermitMessage);
                            }
                        }
                    }
                    break;

                // Closing an event message with a positive result runs the event's next step.
                case 17:
                    handleEvent();
                    break;

                // A positive close of the captain's reply leads back to the talk-or-attack menu.
                case 41:
                    showNegotiateMenu();
                    break;

                // The stop-auto-sail question: the first item clears the path.
                case 53:
                    if (result && messageBox.getSelectedIndex() == 0) {
                        player.getMainItem().clearPath();
                    }
                    break;

                case 54:
                    break;

                case 55:
                    close(true);
                    MainApp.getInstance().showMenu();
                    break;

                case 56: {
                    short siteIndex = (Short) messageBox.getData();
                    if (siteIndex != GameData.currentSite) {
                        GameData.villageFriendship = 0;
                    }
                    openSiteMenu(siteIndex, true);
                    break;
                }

                case 58: {
                    // Inspection needs villageFriendship of at least eventKinds * 20; kind 3 needs 60.
                    int requiredDifficulty = (byte) (GameData.eventKinds[GameData.currentSite] * 20);

                    if (GameData.villageFriendship < requiredDifficulty) {
                        openSiteMenu(GameData.currentSite, false);
                        showCommanderInfo(GameData.needMoreVillagersMessage);
                        // roll is 0 to 8. Six of the nine values find nothing and cost 2 morale.
                        // Rolls 0, 3 and 6 select the three mishaps below through roll / 3.
                        int roll = Assets.rng.nextInt(9);
                        if (roll % 3 != 0) {
                            showCommanderInfo(GameData.nothingFoundMessage);
                            player.morale -= 2;
                            if (player.morale < 0) {
                                player.morale = 0;
                            }
                        } else {
                            switch (roll / 3) {
                                case 0: {
                                    // Loss is 10 to 39 sailors, at most half the crew, cut by (3 +
                                    // 2*skill)/10. For example, 20 at skill 0 becomes 14.
                                    int loss = Assets.rng.nextInt(30) + 10;
                                    if (loss > player.crew / 2) {
                                        loss = player.crew / 2;
                                    }
                                    int reducedLoss = loss - loss * (3 + 2 * player.getSkillLevel((byte) 3)) / 10;
                                    showCommanderInfo(GameData.beastAttackPrefix + reducedLoss + GameData.sailorsKilledSuffix);
                                    player.payExpense(reducedLoss, Unit.EXPENSE_COMPENSATION);
                                    break;
                                }

                                case 1: {
                                    // Loss is 10 to 19 percent of supplies, cut the same way. 200
                                    // supplies at 15 percent lose 30, which becomes 21 at skill 0.
                                    int loss = (Assets.rng.nextInt(10) + 10) * player.getSupplies() / 100;
                                    loss = loss - loss * (3 + 2 * player.getSkillLevel((byte) 3)) / 10;
                                    showCommanderInfo(GameData.barbarianChasePrefix + loss + GameData.barrelsOfSuppliesSuffix);
                                    player.addSupplies((short) -loss);
                                    break;
                                }

                                case 2: {
                                    // Loss is a quarter of morale, cut the same way. Morale 80
                                    // loses 14 at skill 0, and the result is floored at 20.
                                    int loss = player.morale / 4;
                                    loss = loss - loss * (3 + 2 * player.getSkillLevel((byte) 3)) / 10;
                                    showCommanderInfo(GameData.badWeatherPrefix + loss + GameData.pointsSuffix);
                                    player.morale -= loss;
                                    if (player.morale < 20) {
                                        player.morale = 20;
                                    }
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    openSiteMenu(GameData.currentSite, false);
                    // Identifying a site needs skill 2 at least eventKinds - 1, so kind 3 needs
                    // level 2.
                    if (GameData.eventKinds[GameData.currentSite] - 1 > player.getSkillLevel((byte) 2)) {
                        showPlayerInfo(GameData.cannotIdentifyMessage);
                    } else {
                        // Kind 2 gives (2 + 1) * 30 = 90 experience. The site is then marked
                        // explored and added to bonusItems, so it cannot pay out again.
                        int experience = (GameData.eventKinds[GameData.currentSite] + 1) * 30;
                        showInfo(GameData.discoveredPrefix + GameData.eventTitles[GameData.currentSite] + GameData.experienceGainedInfix + experience + GameData.experiencePointsSuffix);

                        MessageBox info = new MessageBox(this, 4, true);
                        info.disabled = true;
                        info.setTitle(GameData.eventTitles[GameData.currentSite] + " "
                                + GameData.gradeLabels[GameData.eventKinds[GameData.currentSite]]);
                        info.addItem(GameData.eventDescriptions[GameData.currentSite]);
                        push(info);

                        showPlayerInfo(GameData.legendaryPrefix + GameData.eventTitles[GameData.currentSite] + GameData.soThatsItMessage);
                        player.addRating((byte) 1, experience);
                        GameData.explored[GameData.currentSite] = true;
                        GameData.bonusItems.addElement(new Short(GameData.currentSite));
                    }
                    showCommanderInfo(GameData.whatIsThatMessage);
                    break;
                }

                // The challenge pushed by a hostile fleet in update. A positive close starts the
                // battle against it.
                case 66:
                    startBattle(player, selectedFleet);
                    break;

                default:
                    // Other boxes pass their selected item's value on as a command.
                    if (result) {
                        handleCommand(messageBox.getSelectedValue());
                    }
                    break;
            }
        } else if (child instanceof MiniMap) {
            flags = 3;
        }
    }


    /**
     * showInfo, showCommanderInfo and showPlayerInfo all push a kind-54 box, which onChildClosed's
     * own switch skips. They differ only in the icon: none, the commander's stats, or the player's
     * stats.
     */
    public static void showInfo(String text) {
        MessageBox info = new MessageBox(instance, 54, false);
        info.setTitle(text);
        instance.push(info);
    }

    public static void showCommanderInfo(String text) {
        MessageBox info = new MessageBox(instance, 54, false);
        info.setTitle(text);
        info.setIcon(player.commander.stats);

        instance.push(info);
    }

    public static void showPlayerInfo(String text) {
        MessageBox info = new MessageBox(instance, 54, false);
        info.setTitle(text);
        info.setIcon(player.stats);

        instance.push(info);
    }

    /**
     * Closes a turn. It clears the once-per-turn warnings, optionally advances a day without
     * consuming supplies or sailing fleets, and picks sea music (track 8 one time in four).
     * recheckPosition makes the next update re-examine the surroundings even if the ship has not
     * moved.
     */
    public final void endTurn(boolean nextDay) {
        lowSuppliesWarned = false;
        lowMoraleWarned = false;
        if (nextDay) {
            advanceDay(false, false);
        }
        MusicPlayer.playTrack(Assets.rng.nextInt(4) == 0 ? (byte) 8 : (byte) 1);
        idleTime = 0;
        recheckPosition = true;
        GameCanvas.setSoftLabels(GameData.commandLabel, GameData.menuLabel);
    }

    /**
     * Day tick. consumeSupplies is forced off unless GameData.noDamage is set. On day 1 of a month
     * the player receives income of score / 30..49, hostility decays by 3 per nation down to 0,
     * and wages are settled.
     */
    protected static final void advanceDay(boolean consumeSupplies, boolean sailFleets) {
        if (!GameData.noDamage) {
            consumeSupplies = false;
        }

        // The date moves first, so getDay sees the new day.
        GameData.advanceDate();

        if (GameData.getDay() == 1) {
            // 月初结算收入
            int amount = GameData.getInvestment() / (30 + Assets.rng.nextInt(20));
            if (amount > 0) {
                GameCanvas.addMessage(GameData.investmentReturnPrefix + amount + GameData.goldReturnSuffix);
                player.addCoins(amount);
            }

            for (int i = 0; i < GameData.hostility.length; i++) {
                GameData.hostility[i] -= 3;
                if (GameData.hostility[i] < 0) {
                    GameData.hostility[i] = 0;
                }
            }

            // Paid wages are ten times crew, and paying adds 5 morale up to 100. If unpaid, coins
            // drop to 0 and morale falls by 20, not below 0.
            if (player.getCoins() >= player.crew * 10) {
                player.addCoins(-player.crew * 10);
                GameCanvas.addMessage(GameData.wagesPaidPrefix + player.crew * 10 + GameData.wagesPaidSuffix);
                player.morale += 5;
                if (player.morale > 100) {
                    player.morale = 100;
                }
            } else {
                player.setCoins(0);
                GameCanvas.addMessage(GameData.cannotPayWagesMessage);
                player.morale -= 20;
                if (player.morale < 0) {
                    player.morale = 0;
                }
            }
        }

        if (consumeSupplies) {
            player.morale -= 2;
            // Daily consumption of crew/10, at least 1: crew 25 takes 2, crew 7 takes 1. Running
            // out costs an extra 9 morale.
            short consumption = (short) (-player.crew / 10);
            if (consumption == 0) {
                consumption = -1;
            }
            player.addSupplies(consumption);

            if (player.getSupplies() == 0 && player.morale > 0) {
                player.morale -= 9;
            }

            if (player.morale < 0) {
                player.morale = 0;
            }

            // Each warning shows once until endTurn resets its flag. Running out still costs
            // morale every day.
            if (!lowSuppliesWarned && player.getSupplies() == 0) {
                showCommanderInfo(GameData.lowSuppliesMessage);
                lowSuppliesWarned = true;
            }

            if (!lowMoraleWarned && player.morale < 10) {
                showCommanderInfo(GameData.crewInBadShapeMessage);
                lowMoraleWarned = true;
            }

            if (player.morale < 10) {
                // Below 10 morale, crew/5 + 1 is lost per day; crew 12 loses 3.
                int count = player.crew / 5 + 1;
                GameCanvas.addMessage("有" + count + "名水手牺牲了。");
                player.payExpense(count, Unit.EXPENSE_COMPENSATION);

                // Crew is clamped to 0 before reason 0 ends the game.
                if (player.crew <= 0) {
                    player.crew = 0;
                    showGameOver((byte) 0);
                }

                // Fewer sailors can lower the ship's speed, so it is recomputed after each loss.
                updateSpeed();
            }
        }

        if (sailFleets) {
            sailNextFleet();
        }

        // Both day timers restart, so update waits another 6000 ms of sailing for the next tick.
        lastTickTime = System.currentTimeMillis();
        idleTime = 0;
    }

    /**
     * layover counts down once per call, and a fleet leaves port only at 0. At most one fleet sets
     * sail per call, hence the returns. A fleet at its own target port picks a random other port:
     * in its current region, or in a neighbouring region when strength is at least 3. Outside code
     * 2, a fleet that has just left is parked again at once.
     */
    protected static void sailNextFleet() {
        for (int i = 0; i < GameData.ships.length; i++) {
            Unit unit = GameData.ships[i];
            // Only units in a town are considered. Units at sea are moved by update instead.
            if (unit.townId >= 0) {
                Town from = GameData.getPort(unit.townId);
                Town to = GameData.getPort(unit.homeTownId);
                if (unit.layover > 0) {
                    unit.layover--;
                }
                if (unit.layover <= 0) {
                    if (from == to) {
                        // A fleet leaves its home port only while that port is in visiblePorts.
                        // Otherwise layover is kept at 0 and the fleet is retried on the next
                        // call.
                        if (visiblePorts.contains(to)) {
                            Town dest = null;
                            // Draws random regions and ports until it gets a port other than home.
                            // Strength below 3 keeps the search inside currentRegion.
                            while (dest == null || dest == to) {
                                byte region = currentRegion;
                                if (unit.strength >= 3) {
                                    region = neighbourRegions[currentRegion][Assets.rng.nextInt(neighbourRegions[currentRegion].length)];
                                }
                                dest = GameData.ports[region][Assets.rng.nextInt(GameData.ports[region].length)];
                            }
                            // When enterTown returns true the unit is at sea and joins fleets. A
                            // false result leaves it in port, and the loop goes on to the next
                            // unit.
                            if (unit.enterTown(dest)) {
                                fleets.addElement(unit);
                                to.removeUnit(unit);
                                if (MainApp.getScene() != 2) {
                                    removeFleet(unit);
                                }
                                return;
                            }
                        } else {
                            unit.layover = 0;
                        }
                    } else if (unit.enterTown(to)) {
                        fleets.addElement(unit);
                        from.removeUnit(unit);

                        System.out.println(unit.title + " has sail from " + from.ownerId + " to " + to.ownerId);

                        if (MainApp.getScene() != 2) {
                            removeFleet(unit);
                        }
                        return;
                    } else {
                        from.removeUnit(unit);
                        to.addUnit(unit);
                    }
                }
            }
        }
    }

    /**
     * Parks the unit in its currentTown and removes it from fleets. A caller iterating fleets must
     * adjust its index, as update does.
     */
    protected static void removeFleet(Unit unit) {
        unit.currentTown.addUnit(unit);
        fleets.removeElement(unit);
    }


    /**
     * Per-frame logic. It handles queued travel and the ending, measures a capped frame time, runs
     * timers and event countdowns, and, with flags at 3, moves ships and checks the surroundings.
     * It finishes by updating the view centre in scene 2.
     */
    protected void update() {
        if (pendingTravel == 1 && GameCanvas.isFadedIn()) {
            final Town port = GameData.getPort((short) 1543);
            // The player is placed on the pixel of tile (col+1, row+1), the same port centre that
            // the proximity checks use.
            player.setX((port.col + 1) << 4);
            player.setY((port.row + 1) << 4);
            instance.openPortScreen(port);
            highlightedPortId = port.ownerId;
            pendingTravel = 0;
        }
        // The ending waits for resetScene's fade, then leaves the game for the credits.
        if (endingStage == 1 && GameCanvas.isFadedIn()) {
            endingStage = 0;
            close(true);
            MainApp.getInstance().showCredits();
            return;
        }

        Sprite ship = player.getMainItem();
        if (battleMode) {
            flags = 2;
        }
        // Recentres whenever the main ship object changes, for example after the fleet's lead ship
        // is replaced.
        if (ship != lastFocusedVessel) {
            lastFocusedVessel = ship;
            centerOn(ship);
        }

        long now = System.currentTimeMillis();
        if (lastTickTime == 0) {
            lastTickTime = now;
        }
        if (lastFrameTime == 0) {
            lastFrameTime = now;
        }
        // The first frame gives 0, and any pause longer than 100 ms still advances at most 100 ms.
        long deltaTime = now - lastFrameTime;
        lastFrameTime = now;

        // 限制最大 deltaTime
        if (deltaTime > 100) deltaTime = 100;

        if (targetPanelTimer > 0) {
            targetPanelTimer -= deltaTime;
            if (targetPanelTimer < 0) {
                targetPanelTimer = 0;
            }
        }
        // A port queued by loadWorld but not opened in init opens here.
        if (pendingPort != null) {
            openPortScreen(pendingPort);
            pendingPort = null;
        }
        // Step type 3 of an event waits 1000 ms of faded-in time and then runs the next step.
        if (countdown > 0 && GameCanvas.isFadedIn()) {
            countdown -= deltaTime;
            if (countdown <= 0) {
                GameCanvas.deactivate();
                countdown = 0;
                handleEvent();
            }
        }

        // Only with flags 3, when no screen other than the minimap is open, do time and ships
        // move.
        if (flags == 3) {
            // A cargo capacity that is positive but below the used space opens an
            // ActionScreen.
            if (player.capacity > 0 && player.capacity < player.getUsedSpace()) {
                ActionScreen battle = new ActionScreen(this);
                battle.initCargo(player);
                push(battle);
            }

            // advanceDay resets idleTime, so a day passes about every 6000 ms of sailing and also
            // moves supplies and fleets.
            idleTime += deltaTime;
            if (idleTime > 6000) {
                advanceDay(true, true);
            }
            // The tile before moving. It is compared below to decide whether the surroundings need
            // checking.
            int oldX = ship.posX >> 4;
            int oldY = ship.posY >> 4;
            if (player.getMainItem().move(deltaTime) == -2) {
                showCommanderInfo(GameData.tooColdTurnBackMessage);
            }

            for (int i = 0; i < fleets.size(); i++) {
                Unit npc = (Unit) fleets.elementAt(i);

                // Only fleets at sea move and can challenge the player.
                if (npc.townId < 0) {
                    Sprite sprite = npc.getMainItem();
                    // A nation at hostility 35 or more challenges when its fleet is within 80
                    // pixels on both axes and has at least two thirds of the player's power. A
                    // player power of 90 gives a threshold of 60.
                    if (GameData.hostility[npc.nation] >= 35 && Math.abs(sprite.posX - ship.posX) < 80
                            && Math.abs(sprite.posY - ship.posY) < 80
                            && npc.computePower(true) >= player.computePower(true) * 2 / 3) {
                        MessageBox confirmBox = new MessageBox(this, 66, true);

                        confirmBox.setTitle(GameData.youHarassUsPrefix + GameData.countryNames[npc.nation] + GameData.fleetOfLabel + player.title + GameData.yourGraveSuffix);

                        push(confirmBox);

                        selectedFleet = npc;

                        // Returning skips the rest of this frame, including the view centre
                        // update, and the dialog sets flags 2.
                        return;
                    }
                    sprite.move(deltaTime);
                    // A fleet whose path has ended is parked in its town, and i-- keeps the next
                    // fleet from being skipped.
                    if (!sprite.pathing) {
                        removeFleet(npc);
                        i--;
                    }
                }
            }

            int playerX = ship.posX >> 4;
            int playerY = ship.posY >> 4;
            // Region, events, sites and ports are re-evaluated only when the player's tile changes
            // or recheckPosition is set (endTurn sets it).
            if (oldX != playerX || oldY != playerY || recheckPosition) {
                recheckPosition = false;
                longitude = GameData.scaleAngleX(playerX);
                latitude = GameData.scaleAngleY(playerY);

                // An active event takes the whole check for this tile, and region, sites and ports
                // wait for the next change.
                currentEvent = GameData.advance((short) -1, -1);
                if (currentEvent != -1) {
                    handleEvent();
                } else {
                    byte oldRegionIndex = currentRegion;
                    // The first rectangle containing the tile wins. With no match, currentRegion
                    // stays as it was.
                    for (byte i = 0; i < GameData.regionBounds.length; i++) {
                        short x = GameData.regionBounds[i][0];
                        short y = GameData.regionBounds[i][1];
                        short width = GameData.regionBounds[i][2];
                        short height = GameData.regionBounds[i][3];

                        if (playerX >= x && playerY >= y && playerX < x + width && playerY < y + height) {
                            currentRegion = i;
                            break;
                        }
                    }

                    // Entering a new region is announced only when GameData.containsItem is false
                    // for it.
                    if (oldRegionIndex != currentRegion && !GameData.containsItem(currentRegion)) {
                        showCommanderInfo(GameData.enteredWatersPrefix + GameData.regionNames[currentRegion] + GameData.noPermitForWatersSuffix);
                    }

                    // The tile one step ahead in the ship's facing direction. Ports and sites are
                    // also tested against it, so they react slightly before the ship arrives.
                    int facingX = playerX + Assets.dirX[ship.facing];
                    int facingY = playerY + Assets.dirY[ship.facing];

                    visiblePorts.removeAllElements();
                    for (int i = 0; i < GameData.siteX.length; i++) {
                        int dx = Math.abs(facingX - GameData.siteX[i]);
                        int dy = Math.abs(facingY - GameData.siteY[i]);

                        // Sites within 5 tiles become available once, with a message. eventFlags
                        // then marks available sites within 64 tiles for drawPortMarkers.
                        if (dx <= 5 && dy <= 5 && !GameData.available[i]) {
                            GameData.available[i] = true;
                            showCommanderInfo(GameData.villageSightedMessage);
                        }

                        GameData.eventFlags[i] = dx < 64 && dy < 64 && GameData.available[i];
                    }

                    for (int i = 0; i < neighbourRegions[currentRegion].length; i++) {
                        for (byte j = 0; j < GameData.ports[neighbourRegions[currentRegion][i]].length; j++) {
                            Town town = GameData.ports[neighbourRegions[currentRegion][i]][j];

                            // Ports are measured from tile (col+1, row+1), both from the facing
                            // tile and from the ship's tile.
                            int centerOffsetX = town.col + 1 - facingX;
                            int centerOffsetY = town.row + 1 - facingY;

                            int dx = town.col + 1 - playerX;
                            int dy = town.row + 1 - playerY;
                            // The radius widens to 3 while on a path, so an auto-sailing ship
                            // catches its destination port.
                            int radius = 2;

                            if (ship.pathing) {
                                radius = 3;
                            }

                            if (Math.abs(dy) <= radius && Math.abs(dx) <= radius || Math.abs(centerOffsetY) <= radius && Math.abs(centerOffsetX) <= radius) {
                                // The already highlighted port is skipped. While on a path, only
                                // the destination town (player.currentTown) stops the ship and
                                // asks.
                                if (town.ownerId != highlightedPortId && (ship.pathing && town == player.currentTown || !ship.pathing)) {
                                    if (ship.pathing) {
                                        ship.clearPath();
                                    }

                                    showPortDialog(town);
                                }
                            } else if (town.ownerId == highlightedPortId && (Math.abs(centerOffsetX) > 4 || Math.abs(centerOffsetY) > 4)) {
                                highlightedPortId = -1;
                            }

                            // A port first seen within 5 tiles becomes available and pays rating 1
                            // by GameData.bonusRates for its kind.
                            if (!town.available && Math.abs(centerOffsetX) <= 5 && Math.abs(centerOffsetY) <= 5) {
                                town.available = true;
                                byte amount = GameData.bonusRates[town.kind];
                                player.addRating((byte) 1, amount);

                                showCommanderInfo(GameData.portFoundPrefix + town.name + GameData.portFoundSuffix + GameData.explorationExpPrefix + amount + GameData.explorationPointsSuffix);
                            }

                            if (Math.abs(centerOffsetX) < 30 && Math.abs(centerOffsetY) < 30) {
                                visiblePorts.addElement(town);
                            }
                        }
                    }
                }
            }

        } else {
            // While another screen has focus, lastTickTime keeps tracking the clock.
            lastTickTime = now;
        }

        if (MainApp.getScene() == 2) {
            updateViewCenter();
        }
    }

    /**
     * Runs one step of the current event. Type 1 pushes a message (kind 17) whose positive close
     * runs the next step. Type 3 activates the canvas and starts a 1000 ms countdown that leads to
     * the next step. Type 5 pushes a read-only tip. Types outside these three, and type-1 steps
     * with fewer than 3 elements, do nothing.
     */
    protected void handleEvent() {
        if (GameData.hasMoreSteps(currentEvent)) {
            Vector data = GameData.nextStep(currentEvent);
            switch (((Byte) data.elementAt(0)).byteValue()) {
                case 1:
                    if (data.size() < 3) {
                        break;
                    }
                    MessageBox info = new MessageBox(this, 17, true);
                    // A negative icon byte means no badge is shown.
                    byte icon = ((Byte) data.elementAt(1)).byteValue();
                    if (icon >= 0) {
                        info.setIcon(new Badge(icon));
                    }

                    info.setTitle((info.icon != null ? "    " : "") + (String) data.elementAt(2));
                    push(info);
                    break;
                case 3:
                    GameCanvas.activate();
                    countdown = 1000;
                    break;
                case 5:
                    MessageBox hint = new MessageBox(this, 4, true);
                    hint.disabled = true;
                    hint.setTitle("历史小贴士");
                    hint.addItem(data.elementAt(1));
                    push(hint);
                    break;
            }
        }
    }

    /**
     * Turns the accumulated sums into a pixel offset around viewCenter and aims the view so that
     * point sits at screen centre. The count is increased by viewRadius * 2 plus its own value
     * before dividing. All three accumulators are zeroed afterwards.
     */
    protected static final void updateViewCenter() {
        sampleCount += viewRadius * 2 + sampleCount;

        // Keeps the divisor from being 0.
        if (sampleCount == 0) sampleCount = 1;

        // With sums at 0, this is viewCenter.posX minus half the screen width, the same target
        // centerOn sets.
        targetX = (sumX / sampleCount) + viewCenter.posX - GameCanvas.screenWidth / 2;
        targetY = (sumY / sampleCount) + viewCenter.posY - GameCanvas.screenHeight / 2;
        sampleCount = 0;
        sumX = 0;
        sumY = 0;
    }

    /**
     * Talk and Attack carry commands 41 and 42.
     */
    protected void showNegotiateMenu() {
        GameData.addButton(this, 40, GameData.negotiateLabel, new String[]{GameData.talkLabel, GameData.attackLabel},
                new short[]{41, 42}, null);
        targetPanelTimer = -2;
    }

    /**
     * Key code 0 is ignored. In target mode, direction keys cycle targets, 9 and 10 open the target
     * menu, and 11 leaves target mode.
     */
    protected boolean handleKey(int keyCode) {
        // Key 0 is swallowed without any effect.
        if (keyCode == 0) {
            return true;
        }

        if (battleMode) {
            byte direction = GameData.mapCode(keyCode);
            if (direction != -1) {
                // Direction codes 0 and 2 cycle forward through fleets, and the other directions
                // cycle backward.
                if (direction == 2 || direction == 0) {
                    selectNextFleet(true);
                } else {
                    selectNextFleet(false);
                }
                targetPanelTimer = -1;
            }
            if (keyCode == 9 || keyCode == 10) {
                showNegotiateMenu();
                targetPanelTimer = -2;
            }
            // Leaving target mode clears the selection, recentres on the player's ship and
            // restores flags 3.
            if (keyCode == 11) {
                flags = 3;
                centerOn(player.getMainItem());
                selectedFleet = null;
                battleMode = false;
                targetPanelTimer = -1;
                GameCanvas.setSoftLabels(GameData.commandLabel, GameData.menuLabel);
            }
            GameCanvas.markKeyReleased();
            return true;
        }
        // Outside target mode, keys act only while flags is 3.
        Sprite ship = player.getMainItem();
        if (flags == 3) {
            // While auto-sailing, any key except 10 to 13 only asks whether to stop, through a
            // kind-53 box that clears the path on OK.
            if (ship.pathing && keyCode != 12 && keyCode != 13 && keyCode != 11 && keyCode != 10) {
                MessageBox confirmBox = new MessageBox(this, 53, true);
                confirmBox.setTitle(GameData.stopAutoSailPrompt);
                confirmBox.setIconFromUnit(player.commander);
                confirmBox.addItem(GameData.okLabel);
                confirmBox.addItem(GameData.closeLabel);
                push(confirmBox);
                GameCanvas.markKeyReleased();
                return true;
            }
            boolean turned = false;
            switch (keyCode) {
                // Keys 1 to 8 set one of eight facing values, which index Assets.dirX and dirY in
                // update. The mapping is not in key order; key 6, for example, gives facing 0.
                case 1:
                    ship.facing = 5;
                    turned = true;
                    break;
                case 2:
                    ship.facing = 7;
                    turned = true;
                    break;
                case 3:
                    ship.facing = 3;
                    turned = true;
                    break;
                case 4:
                    ship.facing = 1;
                    turned = true;
                    break;
                case 5:
                    ship.facing = 4;
                    turned = true;
                    break;
                case 6:
                    ship.facing = 0;
                    turned = true;
                    break;
                case 7:
                    ship.facing = 6;
                    turned = true;
                    break;
                case 8:
                    ship.facing = 2;
                    turned = true;
                    break;
                // Key 9 stops the current path without turning.
                case 9:
                    ship.clearPath();
                    GameCanvas.markKeyReleased();
                    break;
                // Key 12 enters target mode through command 15.
                case 12:
                    handleCommand((short) 15);
                    break;
                case 13:
                    // Command 11 is not in this class's switch, so it works only if
                    // GameData.runCommand handles it.
                    handleCommand((short) 11);
                    break;
            }
            // A manual turn cancels any path and refreshes the speed.
            if (turned) {
                if (ship.pathing) {
                    ship.clearPath();
                }
                updateSpeed();
            }
            if (keyCode == 11) {
                GameData.buildCommandMenu(this);
                GameCanvas.markKeyReleased();
            }

            if (keyCode == 10) {
                GameData.buildMenu(this, this);
                GameCanvas.markKeyReleased();
            }
        }
        return true;
    }

    /**
     * 根据剩余债务更新战斗力
     */
    protected static final void updateSpeed() {
        // Below the required crew, speed scales with crew. Speed 8 with 30 of 40 sailors gives 6.
        if (player.crew >= player.requiredCrew) {
            player.getMainItem().currentSpeed = player.speed;
        } else {
            player.getMainItem().currentSpeed = (byte) (player.speed * player.crew / player.requiredCrew);
        }
    }


    /**
     * Draws only in scene 2. paint relies on scrollView having updated the offscreen buffer and
     * scrollDir for this frame.
     */
    protected void paint(Graphics g) {
        if (drawing) {
            return;
        }
        drawing = true;
        g.setFont(GameData.normalFont);


        if (MainApp.getScene() == 2) {
            scrollView();
            if (scrollDirX != 0 || scrollDirY != 0) {
                if (scrollDirX > 0) {
                    scrollDirX = 1;
                } else if (scrollDirX < 0) {
                    scrollDirX = -1;
                }
                if (scrollDirY > 0) {
                    scrollDirY = 1;
                } else if (scrollDirY < 0) {
                    scrollDirY = -1;
                }
                GameCanvas.setClipToScreen(g);
                // The buffer is drawn shifted one tile against the scroll direction. Then what
                // GameCanvas.getBackBuffer holds is copied back into the buffer's inner area at
                // (16, 16), which leaves the buffer moved by one tile.
                g.drawImage(offscreenImage, -(scrollDirX + 1) * 16, -(scrollDirY + 1) * 16, Graphics.LEFT | Graphics.TOP);
                offscreenGraphics.setClip(16, 16, GameCanvas.screenWidth, GameCanvas.screenHeight);
                offscreenGraphics.drawImage(GameCanvas.getBackBuffer(), 16, 16, Graphics.LEFT | Graphics.TOP);
            }
            // Skips the one-tile border plus the sub-tile offset. viewOffsetX 200 draws the buffer
            // at x -24.
            g.drawImage(offscreenImage, -16 - (viewOffsetX & 15), -16 - (viewOffsetY & 15), Graphics.LEFT | Graphics.TOP);
            drawPortMarkers(g);
            drawFleets(g);
            drawHud(g);
        }
        drawing = false;
    }

    /**
     * Draws site markers centred on each site flagged in eventFlags, using frame 6 of cityImage.
     * It then draws available ports near the player with their top-left at the port tile, using
     * the frame given by town.terrain. The clip is reset to the screen at the end.
     */
    protected static final void drawPortMarkers(Graphics g) {
        int playerX = player.getMainItem().posX >> 4;
        int playerY = player.getMainItem().posY >> 4;

        for (int i = 0; i < GameData.available.length; i++) {
            if (!GameData.eventFlags[i]) {
                continue;
            }

            int px = GameData.siteX[i] << 4;
            int py = GameData.siteY[i] << 4;
            int x = px - viewOffsetX - markerWidth / 2;
            int y = py - viewOffsetY - markerHeight / 2;

            // The clip limits drawing to one frame. Shifting the image left by 6 frame widths puts
            // frame 6 in the box.
            g.setClip(x, y, markerWidth, markerHeight);
            g.drawImage(GameData.cityImage, x - hoverOffset - 6 * markerWidth, y - bobOffset, Graphics.LEFT | Graphics.TOP);
        }

        for (int i = 0; i < neighbourRegions[currentRegion].length; i++) {
            for (byte j = 0; j < GameData.ports[neighbourRegions[currentRegion][i]].length; j++) {
                Town town = GameData.ports[neighbourRegions[currentRegion][i]][j];

                // Ports are drawn only within four view widths or heights, in tiles, of the
                // player.
                if (Math.abs(town.col - playerX) < (viewTilesX << 2) && Math.abs(town.row - playerY) < (viewTilesY << 2)) {
                    int x = town.col << 4;
                    int y = town.row << 4;

                    if (town.available) {
                        x -= viewOffsetX;
                        y -= viewOffsetY;

                        g.setClip(x, y, markerWidth, markerHeight);
                        g.drawImage(GameData.cityImage, x - hoverOffset - town.terrain * markerWidth, y - bobOffset, Graphics.LEFT | Graphics.TOP);
                    }
                }
            }
        }

        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * Builds the offscreen buffer for the current screen size. A 240x320 screen gives 15x20
     * visible tiles and a 272x352 buffer. Only the interior is drawn here; scrollView fills the
     * border as the view moves.
     */
    protected static final void initView() {
        tileSheet = GameData.terrainImage;
        viewTilesX = GameCanvas.screenWidth >> 4;
        viewTilesY = GameCanvas.screenHeight >> 4;
        offscreenImage = Image.createImage((viewTilesX + 2) << 4, (viewTilesY + 2) << 4);
        offscreenGraphics = offscreenImage.getGraphics();
        tilesPerRow = tileSheet.getWidth() >> 4;
        viewOffsetX = targetX;
        viewOffsetY = targetY;
        for (int i = 0; i < viewTilesX; i++) {
            for (int j = 0; j < viewTilesY; j++) {
                drawTile(i, j, offscreenGraphics);
            }
        }
    }

    /**
     * Draws the tile at view position (x, y) into the buffer, one tile in from its edge to leave
     * room for the border. The sheet is shifted so that tile value v falls inside the clip. With 8
     * tiles per row, v = 10 selects sheet column 2 and row 1, drawn at (-16, 0) for x = y = 0.
     */
    protected static final void drawTile(int x, int y, Graphics g) {
        int value = cornerMask(x + (viewOffsetX >> 4), y + (viewOffsetY >> 4));
        g.setClip(x + 1 << 4, y + 1 << 4, (1 << 4), (1 << 4));
        g.drawImage(tileSheet, x + 1 - value % tilesPerRow << 4, y + 1 - value / tilesPerRow << 4, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Recomputes the 32-tile block under the view centre. When it changes, the worker is woken
     * without waiting (requestChunkLoad(false)). Then one strip of cells is prepared just outside the
     * visible area plus margin. Direction 0 and 4 handle right and left, 2 and 6 handle down and
     * up. With viewTilesX 15, margin 5 and tileX 100, the right strip is column 120 and the left
     * strip is column 95.
     */
    protected static final void scrollTiles(byte direction) {
        int tileX = viewOffsetX >> 4;
        int tileY = viewOffsetY >> 4;

        int centerX = (tileX + (viewTilesX / 2));
        int centerY = (tileY + (viewTilesY / 2));

        // A 32-tile block holds tiles 32b to 32b + 31, so a centre tile of 100 is in block 3.
        int newChunkX = (centerX >> 5);
        int newChunkY = (centerY >> 5);

        if (newChunkX != chunkX || newChunkY != chunkY) {
            chunkX = newChunkX;
            chunkY = newChunkY;
            // The strip below is prepared without waiting for the worker. setCell only prints
            // writes into blocks that are not yet allocated.
            requestChunkLoad(false);
        }


        if ((direction == 4) || (direction == 0)) {
            int x = (direction == 4) ? 0 : 1;
            x *= (viewTilesX + 2 * margin);
            x += (tileX - margin);
            for (int j = 0; j <= viewTilesY + 2 * margin; j++) {
                prepareCell(x, j + (tileY - margin));
            }
        } else if ((direction == 2) || (direction == 6)) {
            int y = (direction == 6) ? 0 : 1;
            y *= (viewTilesY + 2 * margin);
            y += (tileY - margin);
            for (int k = 0; k <= viewTilesX + 2 * margin; k++) {
                prepareCell(k + (tileX - margin), y);
            }
        }
    }

    /**
     * Combines the four cells at the tile's corners, in the order top-left, top-right,
     * bottom-right, bottom-left, into one tile value through GameData.getTileValue.
     */
    protected static final int cornerMask(int x, int y) {
        return GameData.getTileValue(getCell(x, y), getCell(x + 1, y), getCell(x + 1, y + 1), getCell(x, y + 1));
    }


    /**
     * Bar widths scale to 32 pixels: health over computeHealth, morale over 100. Supplies, crew
     * and |longitude|, |latitude| index numberStrings and must stay within its length.
     */
    protected static final void drawHud(Graphics g) {
        GameCanvas.setClipToScreen(g);
        g.setFont(GameData.smallFont);
        int y = 5 + 16;

        g.drawRegion(GameData.borderImage, 0, 6 * 16, 16, 16, 0, 16, y, Graphics.LEFT | Graphics.TOP);
        g.drawRegion(GameData.borderImage, 16, 5 * 16, 16, 16, 0, 64, y, Graphics.LEFT | Graphics.TOP);
        g.setColor(0xff0000);
        g.fillRect(82, y + 4, 32, 8);
        g.setColor(0x00ff00);
        // The health bar spans 32 pixels. Health 45 of 60 fills 24 pixels over the red background.
        g.fillRect(82, y + 4, (player.getMainItem().health * 32) / player.getMainItem().computeHealth(), 8);
        GameData.drawFrame(g, 16 * 5, y + 4, 36, 8, false);
        GameData.drawOutlinedString(g, GameCanvas.numberStrings[player.getSupplies()], 16 * 2, y + 4, Graphics.LEFT | Graphics.TOP, 0xFFFFFF, true);

        y += 16;
        g.drawRegion(GameData.borderImage, 16 * 2, 6 * 16, 16, 16, 0, 64, y, Graphics.LEFT | Graphics.TOP);
        g.drawRegion(GameData.borderImage, 1 * 16, 6 * 16, 16, 16, 0, 16, y, Graphics.LEFT | Graphics.TOP);
        GameData.drawOutlinedString(g, GameCanvas.numberStrings[player.crew], 16 * 2, y + 4, Graphics.LEFT | Graphics.TOP, 0xFFFFFF, true);
        g.setColor(0xff0000);
        g.fillRect(82, y + 4, 32, 8);
        g.setColor(0x00ff00);
        g.fillRect(82, y + 4, (player.morale * 32) / 100, 8);
        GameData.drawFrame(g, 16 * 5, y + 4, 36, 8, false);
        GameData.drawTitle(g);
        y += 16 * 2;
        // The hemisphere label comes from the sign, and the number from the absolute value.
        GameData.drawOutlinedString(g, longitude >= 0 ? GameData.eastName : GameData.westName, 16 + 2, y, Graphics.LEFT | Graphics.BOTTOM, 0xFFFFFF, true);
        GameData.drawOutlinedString(g, GameCanvas.numberStrings[Math.abs(longitude)], 16 * 2, y, Graphics.LEFT | Graphics.BOTTOM, 0xFFFFFF, true);
        GameData.drawOutlinedString(g, latitude >= 0 ? GameData.northName : GameData.southName, 16 * 4 + 2, y, Graphics.LEFT | Graphics.BOTTOM, 0xFFFFFF, true);
        GameData.drawOutlinedString(g, GameCanvas.numberStrings[Math.abs(latitude)], 16 * 5, y, Graphics.LEFT | Graphics.BOTTOM, 0xFFFFFF, true);
    }


   
    /**
     * Draws the player's ship and every fleet at sea within one screen width and height of
     * viewCenter, ordered by posY so lower ships are drawn over higher ones. In target mode it
     * adds a cursor and, when the panel timer reaches 0, a panel listing the target's title,
     * nation and ships.
     */
    protected static final void drawFleets(Graphics g) {
        visibleList.removeAllElements();

        visibleList.addElement(player.getMainItem());

        for (int idx = 0; idx < fleets.size(); idx++) {
            Unit unit = (Unit) fleets.elementAt(idx);

            if (unit.townId < 0) {
                Sprite sprite = unit.getMainItem();
                int dx = Math.abs(sprite.posX - viewCenter.posX);
                int dy = Math.abs(sprite.posY - viewCenter.posY);

                // 只绘制视图范围内的舰船
                if (dx <= GameCanvas.screenWidth && dy <= GameCanvas.screenHeight) {
                    int i = 0;
                    int size = visibleList.size();
                    for (; i < size; i++) {
                        Sprite element = (Sprite) visibleList.elementAt(i);

                        // 插入排序，根据Y轴
                        if (sprite.posY < element.posY) {
                            visibleList.insertElementAt(sprite, i);
                            break;
                        }
                    }

                    if (i == size) {
                        visibleList.addElement(sprite);
                    }
                }
            }
        }

        // 绘制拖尾
        for (int idx = 0; idx < visibleList.size(); idx++) {
            Sprite sprite = (Sprite) visibleList.elementAt(idx);

            sprite.drawTrail(g, viewOffsetX, viewOffsetY);
        }

        // 绘制舰船
        for (int idx = 0; idx < visibleList.size(); idx++) {
            Sprite sprite = (Sprite) visibleList.elementAt(idx);

            sprite.drawWithName(g, viewOffsetX, viewOffsetY, false, 16777215);
        }

        // 绘制准星及敌人信息
        if (battleMode) {
            int x = selectedFleet.getX() - viewOffsetX;
            int y = selectedFleet.getY() - viewOffsetY;

            GameCanvas.setClipToScreen(g);

            GameData.drawCursor(g, x, y);

            // 绘制敌人状态
            if (targetPanelTimer == -1) {
                targetPanelTimer = 1000;
            }
            if (targetPanelTimer == 0) {
                x = 48;
                y = 5 * 16;
                Painter.drawShadowedRect(g, x - 5, y - 5, 16 * 7 + 10, 90, 0xFFEDAD, true);
                GameData.drawFrame(g, x - 5, y - 5, 16 * 7 + 10, 90, false);
                g.setFont(GameData.smallFont);
                y += 16;
                GameData.drawOutlinedString(g, selectedFleet.title, x, y, Graphics.LEFT | Graphics.BOTTOM, 0xFF, false);
                y += 16;
                GameData.drawOutlinedString(g, GameData.nationalityLabel, x, y, Graphics.LEFT | Graphics.BOTTOM, 0, false);
                GameData.drawOutlinedString(g, GameData.countryNames[selectedFleet.nation], x + 3 * 16, y, Graphics.LEFT | Graphics.BOTTOM, 0xFF, false);
                x += 16;
                for (int j = 0; j < selectedFleet.getItemList().size(); j++) {
                    y += 16;
                    GameData.drawOutlinedString(g, selectedFleet.getItem(j).toString(), x, y, Graphics.LEFT | Graphics.BOTTOM, 0, false);
                }
            }
        }
    }

    /**
     * Classifies a pixel position for movement. The tile is taken half a tile further on each axis
     * when the pixel lies in the tile's second half: x 200 checks tile 13, not 12. Rows outside
     * margin + viewTilesY/2 up to 896 - margin - viewTilesY give -2, and blocked tiles give -1.
     * With margin 5 and 20 tile rows, the valid rows are 15 to 871.
     */
    protected static final byte cellType(int x, int y) {
        int tileX = x >> 4;
        int tileY = y >> 4;
        int offX = ((x & 15) << 1) >> 4;
        int offY = ((y & 15) << 1) >> 4;
        if (tileY >= margin + (viewTilesY / 2) && tileY <= 896 - margin - viewTilesY) {
            if (isBlocked(tileX + offX, tileY + offY)) {
                return -1;
            }
            return 0;
        }
        return -2;
    }

    /**
     * Sets the followed sprite and aims the view so the sprite sits at screen centre.
     */
    protected static final void centerOn(Sprite source) {
        viewCenter = source;
        targetX = viewCenter.posX - GameCanvas.screenWidth / 2;
        targetY = viewCenter.posY - GameCanvas.screenHeight / 2;
    }

    /**
     * Reads the block offset table from resource "/26" (32x14 ints, column by column) and the
     * whole run-length blob from "/27". The view and chunkX/chunkY are placed on the player before
     * requestChunkLoad(true), so the worker has loaded the blocks around the player before cells within
     * 32 tiles are prepared.
     */
    protected static void loadWorld() throws Exception {
        fleets = new Vector();
        visiblePorts = new Vector();

        player = GameData.player;
        // A saved game inside a town queues that town to open after init, and highlights it so
        // update does not ask again.
        if (player.townId != -1) {
            pendingPort = GameData.getPort(player.townId);
            highlightedPortId = pendingPort.ownerId;
        } else {
            pendingPort = null;
        }

        DataInputStream dataInputStream = new DataInputStream(new Object().getClass().getResourceAsStream("/26"));

        chunkOffsets = new int[chunksAcross][chunksDown];

        for (int i = 0; i < chunksAcross; i++) {
            for (int j = 0; j < chunksDown; j++) {
                chunkOffsets[i][j] = dataInputStream.readInt();
            }
        }

        dataInputStream.close();
        dataInputStream = null;

        dataInputStream = new DataInputStream(new Object().getClass().getResourceAsStream("/27"));
        chunkData = new byte[dataInputStream.available()];
        dataInputStream.read(chunkData);
        dataInputStream.close();
        dataInputStream = null;

        chunkCols = 64;
        chunkRows = 28;

        tileData = new byte[chunkCols][chunkRows][][];

        cacheFlags = new int[2048];

        // viewOffset is set directly rather than scrolled, so the first frame starts on the
        // player.
        centerOn(player.getMainItem());
        viewOffsetX = viewCenter.posX - GameCanvas.screenWidth / 2;
        viewOffsetY = viewCenter.posY - GameCanvas.screenHeight / 2;

        int playerX = viewCenter.posX >> 4;
        int playerY = viewCenter.posY >> 4;
        chunkX = playerX >> 5;
        chunkY = playerY >> 5;

        requestChunkLoad(true);

        // Prepares the 64 by 64 tiles around the player. These lie within the blocks the worker
        // has just loaded.
        for (int x = playerX - 8 * 4; x < playerX + 8 * 4; x++) {
            for (int y = playerY - 8 * 4; y < playerY + 8 * 4; y++) {
                prepareCell(x, y);
            }
        }
    }

    /**
     * Wraps x once around the 2048-tile width, so -1 reads column 2047. Any failure, such as an
     * unloaded block or a y outside 0 to 895, returns -1.
     */
    public static final byte getCell(int x, int y) {
        try {
            if (x >= 2048) {
                x -= 2048;
            }
            if (x < 0) {
                x += 2048;
            }
            return tileData[x >> 5][y >> 5][x % 32][y % 32];
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Writes outside the world are ignored. A write into an unallocated block throws inside the
     * try and is only printed.
     */
    protected static final void setCell(int x, int y, byte value) {
        try {
            if (x < 0 || x >= 2048 || y < 0 || y >= 896) {
                return;
            }
            tileData[x >> 5][y >> 5][x % 32][y % 32] = value;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads one collision bit, with x wrapping once and rows outside 0 to 895 counted as blocked.
     * Example: tile (130, 70) is bit block (2, 1), row 6, column 2, which is bit 61. An unloaded
     * bit block reports open water.
     */
    public static final boolean isBlocked(int x, int y) {
        if (x >= 2048) {
            x -= 2048;
        }
        if (y >= 896) {
            return true;
        }
        if (x < 0) {
            x += 2048;
        }
        if (y < 0) {
            return true;
        }
        int chunkColumn = x >> 6;
        int chunkRow = y >> 6;
        int cellColumn = x % 64;
        int cellRow = y % 64;
        if (chunkBits[chunkColumn][chunkRow] == null) {
            return false;
        }

        return (chunkBits[chunkColumn][chunkRow][cellRow] >> 63 - cellColumn & 1) > 0;
    }

    /**
     * Updates the 3x3 cells around (x, y), including the centre, and skips cells that read -1.
     * Type 0 sets cells other than 0 and 1 to 1. Type 1 turns 3 into 2. Type 2 turns 0 into 1.
     * Type 3 sets cells other than 2 and 3 to 2.
     */
    protected static final void spreadCell(int x, int y, int type) {
        if (x < 0 || x >= 2048 || y < 0 || y >= 896) {
            return;
        }


        if (type == 0) {
            for (int i = x - 1; i <= x + 1; i++) {
                for (int j = y - 1; j <= y + 1; j++) {
                    if (getCell(i, j) == -1 || getCell(i, j) == 0 || getCell(i, j) == 1) {
                        continue;
                    }
                    setCell(i, j, (byte) 1);
                }
            }
        } else if (type == 1) {
            for (int i = x - 1; i <= x + 1; i++) {
                for (int j = y - 1; j <= y + 1; j++) {
                    if (getCell(i, j) == -1 || getCell(i, j) != 3) {
                        continue;
                    }
                    setCell(i, j, (byte) 2);
                }
            }
        } else if (type == 2) {
            for (int x0 = x - 1; x0 <= x + 1; x0++) {
                for (int j = y - 1; j <= y + 1; j++) {
                    byte value = getCell(x0, j);
                    if (value == -1) {
                        continue;
                    }
                    if (value == 0) {
                        setCell(x0, j, (byte) 1);
                    }
                }
            }
        } else if (type == 3) {
            for (int i = x - 1; i <= x + 1; i++) {
                for (int j = y - 1; j <= y + 1; j++) {
                    if (getCell(i, j) == -1 || getCell(i, j) == 3 || getCell(i, j) == 2) {
                        continue;
                    }
                    setCell(i, j, (byte) 2);
                }
            }
        }
    }

    /**
     * Marks a blocked tile as 2 and raises its neighbours that are still 0 to 1. Open tiles are
     * left as they are, at their allocated value of 0 unless a neighbour changed them.
     */
    protected static final void prepareCell(int x, int y) {
        if (x >= 2048) {
            x -= 2048;
        }
        if (x < 0) {
            x += 2048;
        }
        try {
            if (x < 0 || x >= 2048 || y < 0 || y >= 896) {
                return;
            }
            if (isBlocked(x, y)) {
                setCell(x, y, (byte) 2);
                spreadCell(x, y, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
