package gemini;

import com.alcatelonetouchx.CanvasPlus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import libra.Assets;
import libra.Badge;

/**
 * Holds the game's global state: player, ports, fleet, flags, loaded images and UI strings, plus
 * the save routine. Everything is static, so resetGame and initResources decide what each field
 * holds.
 */
public final class GameState {

    public static boolean advancedMode = false;
    /**
     * Three rows of 15 ints. Saved and reset as exactly 45 values, so changing either size changes
     * the save layout.
     */
    private static int[][] rows = new int[3][15];
    public static boolean[] doneFlags = new boolean[100];
    protected static int fundsLevel;
    protected static int chapterIndex;
    protected static int debt;
    public static String notes = "";
    protected static String[][] labelGroups;
    public static Vector eventQueue;
    private static int rollCount;
    private static Vector fleetShips = new Vector();
    protected static int checksum = 99616021;
    protected static Town[][] ports;
    public static String[] eventTitles;

    public static boolean[] available2;
    public static boolean[] available;
    public static Vector bonusItems;
    public static Unit player;
    public static boolean[][] discovered;
    public static byte difficulty;
    public static short lastActionCode = -1;
    public static long remainingTime = -1;
    public static String defaultNameA = "皮埃诺";
    public static String defaultNameB = "维瑞托";
    private static final byte[][][][] tileTable = new byte[4][4][4][4];
    public static final Unit emptyShip = new Unit((short) -1);
    /**
     * Filled by initResources with 1 << i for i = 0..30. Bit 31 is left out because 1 << 31 is
     * negative.
     */
    public static int[] bitMasks = new int[31];
    public static Font largeFont;
    public static Font smallFont;
    public static byte offsetBias = -100;
    public static Image shipImage;
    public static Image waveImage;
    public static Image miscImage;
    public static Image terrainImage;
    public static Image phonekitImage;
    public static Image borderImage;
    public static Image faceImage;
    public static Image cityImage;
    /**
     * Indexed by Badge.color in drawBadge, so valid colour indices are 0..13.
     */
    public static final int[] palette = new int[]{0xff0000, 0x00ff00, 0x0000ff, 0xff8000, 0xffff00, 0x7fff00, 0x00ffff, 0x7fff,
            0xff7f, 0xff00ff, 0x7f00ff, 0xff007f, 0x7f7f7f, 0xffffff};
    private static Hashtable imageCache;
    protected static String dateText;
    public static boolean keyStored = false;
    public static Vector fleet;
    public static byte[] flagBytes = new byte[19];

    public static String[] hullNames = new String[]{"轻木板", "松木板", "柚木板", "橡树板", "杉木板", "铜甲", "铁甲", "天使之翼"};
    public static Sprite[] itemTypes;
    public static String fleetCountLabel = "总舰队数";
    public static String speedLabel = "速";
    public static String menuLabel = "菜单";
    public static String commandLabel = "指令";
    public static String intelLabel = "情报";
    public static String commandLabel2 = "命令";
    public static String message02 = "改造后就装不下那么多水手了。先解雇一些吧。";
    public static String separator = "-";
    public static String sailorMessage = "名水手。";
    public static String displayText = "去可以学到";
    public static String[] regionNames = new String[]{"地中海", "北海", "非洲", "印度洋", "东南亚", "东亚", "新大陆"};
    public static String seaAreaLabel = "海域";
    private static final byte[] byteArray1 = new byte[19];
    public static String[] countryNames = new String[]{"葡萄牙", "西班牙", "意大利", "奥斯曼", "英国", "荷兰", "明朝", "日本"};
    public static byte[] bytes01;
    public static String completeTaskLabel = "完成任务";
    public static String hireLabel = "雇佣水手";
    public static String continueLabel = "继续游戏";
    public static String saveLabel = "保存进度";
    public static String loadLabel = "读取进度";
    public static String buyGameLabel = "购买游戏";
    public static String helpLabel = "游戏帮助";
    public static String settingsLabel = "环境设置";
    public static String mainMenuLabel = "回主菜单";
    public static String exitLabel = "退出游戏";
    public static String cheatLabel = "作弊";
    public static String message61 = "这里有些关于“";
    public static String message62 = "”的传说，希望你能在";
    public static String message63 = "天内找到它，并报告给";
    public static String message64 = "港的行会，报酬是";
    public static String message66 = "将";
    public static String message67 = "艘";
    public static String noGoodsMessage = "港有卖的。";
    public static String atText = "在";
    public static String deliverText = "送到";
    public static String message93 = "呀，辛苦你了！";

    /**
     * The field order below is the record layout. Reordering, adding or resizing any field changes
     * the format of every save.
     */
    public static final void saveToRecordStore(int slot) {
        RecordStore store = null;
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeByte(slot);
            // At sea (townId -1) the label is the region name plus the sea-area word. In a port it
            // is the port's name.
            out.writeUTF(player.townId == -1 ? regionNames[SailingGame.currentRegion] + seaAreaLabel : getPort(player.townId).toString());
            // The checksum is written on both sides of the timestamp.
            out.writeInt(checksum);
            out.writeLong(System.currentTimeMillis());
            out.writeInt(checksum);
            player.writeState(out);
            out.writeByte(difficulty);
            out.writeShort((int) lastActionCode);
            // writeByte keeps only the low 8 bits, so a count above 255 would not match the ships
            // that follow.
            out.writeByte(fleetShips.size());

            int i;
            for (int s = 0; s < fleetShips.size(); ++s) {
                ((Sprite) fleetShips.elementAt(s)).save(out);
            }

            for (i = 0; i < ports.length; ++i) {
                for (int j = 0; j < ports[i].length; ++j) {
                    ports[i][j].save(out);
                }
            }

            // available2 is read with available's index, so it must be at least as long.
            for (i = 0; i < available.length; ++i) {
                out.writeBoolean(available[i]);
                out.writeBoolean(available2[i]);
            }

            out.writeShort(bonusItems.size());

            int k;
            for (k = 0; k < bonusItems.size(); ++k) {
                // Every element of bonusItems must be a Short, or the cast throws and the whole
                // save is abandoned.
                out.writeShort(((Short) bonusItems.elementAt(k)).shortValue());
            }

            // bytes01 is sized from countryNames in resetGame, so its length follows that table.
            for (k = 0; k < bytes01.length; ++k) {
                out.writeByte((int) bytes01[k]);
            }

            out.writeInt(chapterIndex);
            out.writeInt(debt);
            out.writeInt(fundsLevel);

            for (k = 0; k < doneFlags.length; ++k) {
                out.writeBoolean(doneFlags[k]);
            }

            out.writeByte((int) fleet.size());

            for (k = 0; k < fleet.size(); ++k) {
                // ownerId is written as a short, one per fleet entry.
                out.writeShort((int) ((Town) fleet.elementAt(k)).ownerId);
            }

            out.writeInt(countItems());

            // countItems() is called on every pass, so the item count must not change while this
            // loop runs.
            for (k = 0; k < countItems(); ++k) {
                out.writeInt(itemAt(k));
            }

            out.writeInt(rollCount);

            for (i = 0; i < 3; ++i) {
                for (int j = 0; j < 15; ++j) {
                    out.writeInt(rows[i][j]);
                }
            }

            for (i = 0; i < byteArray1.length; ++i) {
                out.writeByte((int) byteArray1[i]);
            }

            GameState.saveShips(out);
            out.writeByte(SailingGame.tradeMode);
            out.writeUTF(notes);

            int row;
            for (row = 0; row < discovered.length; ++row) {
                for (i = 0; i < discovered[row].length; ++i) {
                    out.writeBoolean(discovered[row][i]);
                }
            }

            out.writeLong(remainingTime);
            byte[] data = buffer.toByteArray();
            store = RecordStore.openRecordStore("PhonekitVoyage", true);
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            DataInputStream newest = null;
            int newestId = -1;
            int recordCount = 0;

            // an older save in the same slot is replaced
            while (records.hasNextElement()) {
                int recordId = records.nextRecordId();
                byte[] record = store.getRecord(recordId);
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
                // Only the leading slot byte decides deletion. The label and int after it are read
                // and dropped.
                byte recordSlot = in.readByte();
                in.readUTF();
                in.readInt();
                if (recordSlot == slot) {
                    store.deleteRecord(recordId);
                }
            }

            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (RecordStoreException e) {
            }

        }
    }


    /**
     * keyStored is set by initResources, which must have run first.
     */
    public static final void resetGame() {
        if (keyStored) {
            remainingTime = -1L;
        } else {
            // 3600000 ms is 60 minutes. With a stored key the value is -1, the same as the field's
            // initial value.
            remainingTime = 3600000L;
        }

        GameCanvas.clearMessages();
        // Resets the checksum to the same constant as the field initializer. saveToRecordStore
        // writes this value twice.
        checksum = 99616021;
        loadRoutes();
        buildVoyages();
        Town port = getPort((short) 0);
        port.level = 80;
        Sprite ship = new Sprite("独角兽号", (byte) 0, (byte) 0);
        player = new Unit((short) 0);
        player.townId = port.ownerId;
        player.stats.rank = 0;
        player.title = defaultNameA;
        player.description = defaultNameB;
        player.level = 0;
        player.mode = 22;
        player.tier = 5;
        player.slot = 21;
        player.addItem(ship);
        player.setCoins(0);
        player.maxHealth = 100;
        player.abilities = new Vector();
        player.setLevel((short) 0);
        player.debt = 0;
        // Both slots share the single emptyShip instance (id -1) rather than holding null.
        player.commander = emptyShip;
        player.lieutenant = emptyShip;
        fleet = new Vector();
        fleet.addElement(port);
        clearItems();
        // One byte per country. saveToRecordStore writes exactly bytes01.length bytes.
        bytes01 = new byte[countryNames.length];
        lastActionCode = -1;
        difficulty = 0;
        chapterIndex = 0;
        // The static debt starts at -1, while the player's own debt starts at 0.
        debt = -1;
        fundsLevel = 0;

        int i;
        for (i = 0; i < doneFlags.length; ++i) {
            doneFlags[i] = false;
        }

        rollCount = 0;

        for (i = 0; i < 3; ++i) {
            for (int j = 0; j < 15; ++j) {
                rows[i][j] = 0;
            }
        }

        for (i = 0; i < byteArray1.length; ++i) {
            byteArray1[i] = 0;
        }

        daysBetween(0, (byte) 25);

        eventQueue = new Vector();
        SailingGame.tradeMode = 0;
        notes = "";
        discovered = new boolean[32][14];

        for (i = 0; i < discovered.length; ++i) {
            discovered[i] = new boolean[14];
        }

    }



    public static final void drawOutlinedString(Graphics g, String text, int x, int y, int anchor, int color, boolean outlined) {
        // The black outline is skipped for colour 0, because it would be the same colour as the
        // text.
        if (color != 0 && outlined) {
            g.setColor(0);
            g.drawString(text, x + 1, y, anchor);
            g.drawString(text, x - 1, y, anchor);
            g.drawString(text, x, y - 1, anchor);
            g.drawString(text, x, y + 1, anchor);
        }
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    /**
     * 6→0, 5→4, 7→6, 8→2; every other code maps to -1.
     */
    public static final byte mapCode(int code) {
        if (code == 6) {
            return 0;
        } else if (code == 5) {
            return 4;
        } else if (code == 7) {
            return 6;
        } else {
            return (byte) (code == 8 ? 2 : -1);
        }
    }

    // each index takes high where its bit is 1, else low
    public static void setTileValue(byte[][][][] table, byte low, byte high, byte bit3, byte bit2, byte bit1, byte bit0, int value) {
        // Values are stored shifted by offsetBias so they fit a byte. getTileValue undoes the
        // shift.
        table[high * bit3 + low * (1 - bit3)][high * bit2 + low * (1 - bit2)][high * bit1 + low * (1 - bit1)][high * bit0 + low * (1 - bit0)] = (byte) (value + offsetBias);
    }

    public static byte getTileValue(int i0, int i1, int i2, int i3) {
        // Cells never written read back as 100 (0 minus -100).
        return (byte) (tileTable[i0][i1][i2][i3] - offsetBias);
    }

    public static void initResources() {
        largeFont = CanvasPlus.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        smallFont = CanvasPlus.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

        for (int i = 0; i < 31; ++i) {
            bitMasks[i] = 1 << i;
        }

        // Example with i = 5 (bits 0101): the first call stores 5 at [1][2][1][2] as -95. The
        // second call stores 21 at [1][0][1][0] as -79.
        for (int i = 0; i < 16; ++i) {
            byte bit3 = (byte) ((i & 8) >> 3);
            byte bit2 = (byte) ((i & 4) >> 2);
            byte bit1 = (byte) ((i & 2) >> 1);
            byte bit0 = (byte) (i & 1);
            byte low = 1;
            byte high = 2;
            setTileValue(tileTable, low, high, bit3, bit2, bit1, bit0, i);
            setTileValue(tileTable, low, (byte) 0, bit3, bit2, bit1, bit0, i + 16);
        }
        Assets.loadAll();
        try {
            // If this fails, borderImage stays null, and drawFrame with corners, and drawCursor,
            // will throw.
            borderImage = Image.createImage("/9");
        } catch (Exception e) {
        }

        itemTypes = new Sprite[sailorData.length];

        for (int i = 0; i < sailorData.length; ++i) {
            itemTypes[i] = new Sprite(sailorData[i]);
        }

        dateText = getYear() + separator + getMonth() + separator + getDay();
        keyStored = hasKey();
    }

    public static final void loadGameImages() {
        try {
            // Frees the menu-screen images and collects before allocating the map images, to keep
            // peak memory down. Each image is loaded only if still null.
            faceImage = null;
            phonekitImage = null;
            System.gc();
            if (terrainImage == null) {
                terrainImage = Image.createImage("/14");
            }

            SailingGame.logStep("terrain");
            if (cityImage == null) {
                cityImage = Image.createImage("/6");
            }
            SailingGame.logStep("s_cityImg");
            if (shipImage == null) {
                shipImage = Image.createImage("/13");
            }
            SailingGame.logStep("s_shipImg");
            if (waveImage == null) {
                waveImage = Image.createImage("/17");
            }
            SailingGame.logStep("s_waveImg");
            if (miscImage == null) {
                miscImage = Image.createImage("/10");
            }
            SailingGame.logStep("s_miscImg");

            SailingGame.logStep("s_faceImg");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static final void unloadGameImages() {
        try {
            // The reverse of loadGameImages: releases the map images before loading the face and
            // kit images.
            terrainImage = null;
            cityImage = null;
            shipImage = null;
            waveImage = null;
            miscImage = null;
            System.gc();
            if (faceImage == null) {
                faceImage = Image.createImage("/15");
            }

            if (phonekitImage == null) {
                phonekitImage = Image.createImage("/phonekit.png");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static final void drawFrame(Graphics g, int x, int y, int width, int height, boolean corners) { //兩層邊框
        g.setColor(16617519);
        // drawRect covers width + 1 pixels, hence width - 1. The inner rectangle is inset by one
        // pixel on every side.
        g.drawRect(x, y, width - 1, height - 1);
        g.setColor(16758831);
        g.drawRect(x + 1, y + 1, width - 3, height - 3);

        if (corners) {
            // 16x16 corners are taken from column 0 of borderImage: y 0 top-left, 16 top-right, 48
            // bottom-left, 32 bottom-right. Anchor 20 is TOP | LEFT.
            g.drawRegion(borderImage, 0, 0, 16, 16, 0, x, y, 20);
            g.drawRegion(borderImage, 0, 16, 16, 16, 0, x + width - 16, y, 20);
            g.drawRegion(borderImage, 0, 48, 16, 16, 0, x, y + height - 16, 20);
            g.drawRegion(borderImage, 0, 32, 16, 16, 0, x + width - 16, y + height - 16, 20);
        }

    }


    public static void drawCursor(Graphics g, int x, int y) {
        g.drawRegion(borderImage, 16, 64, 16, 16, 0, x, y, 20);
    }

    public static void drawBadge(Graphics g, int x, int y, Badge badge, boolean flag) {
        // drawPage leaves a 64x64 clip set, so it is reset to the screen here.
        drawPage(g, x, y, badge.page, badge.kind, badge.level, palette[badge.color]);
        GameCanvas.setClipToScreen(g);
    }


    protected static void drawPortPanel(Graphics g, int x, int y, int region) {
        // bg nodes
        int bx = 0;
        int by = 0;
        // A 3x3 grid of 16-pixel tiles fills the 48x48 frame drawn below.
        for (bx = 0; bx < 3; bx++) {
            for (by = 0; by < 3; by++) {
                g.drawRegion(terrainImage, 0, 0, 16, 16, 0, x + bx * 16, y + by * 16, Graphics.TOP | Graphics.LEFT);
            }
        }
        SpriteSheet.iconSheet.drawAnimation(g, x + 12, y + 30, false, false, region * 8 + 1);
        drawFrame(g, x, y, 48, 48, false); // 面板邊框

    }

    private static Image getPageImage(byte page) {
        if (imageCache == null) {
            imageCache = new Hashtable();
        }

        // If loading fails nothing is cached, and null is returned.
        if (imageCache.get(new Byte(page)) == null) {
            try {
                Image image = Image.createImage("/p" + page);
                imageCache.put(new Byte(page), image);
            } catch (IOException e) {
            }

            // evict one other cached page once the cache grows past ten
            if (imageCache.size() > 10) {
                Enumeration keys = imageCache.keys();

                byte key;
                // Takes the first key that is not the page just added. Hashtable order decides
                // which one, so the evicted page is effectively arbitrary. The cache then holds 10
                // entries again.
                for (key = ((Byte) keys.nextElement()).byteValue(); keys.hasMoreElements() && key == page; key = ((Byte) keys.nextElement()).byteValue()) {
                }

                imageCache.remove(new Byte(key));
            }
        }

        return (Image) imageCache.get(new Byte(page));
    }

    public static void drawPage(Graphics g, int x, int y, byte page, byte kind, byte level, int color) {
        Image image = getPageImage(page);
        // The clip stays set after return. Callers must reset it.
        g.setClip(x, y, 64, 64);
        g.drawImage(image, x, y, 20);
    }

    public static int readUnsigned(DataInputStream in) throws Exception {
        return in.readUnsignedByte();
    }

    // one byte for values below 0x80, otherwise two bytes with the high bit as marker
    public static short readCompactShort(DataInputStream in) throws Exception {
        int first = in.readUnsignedByte();
        // Example: 0x05 gives 5, and 0x81 0x2C gives (1 << 8) + 44 = 300. The largest value is
        // 0x7FFF = 32767.
        return (first & 128) == 0 ? (short) (first & 127) : (short) (((first & 127) << 8) + readUnsigned(in));
    }

    public static final void addMenuButton(GameScreen screen, String title, Badge icon) {  //添加按鈕
        addButton(screen, 54, title, (String[]) null, (short[]) null, icon);
    }

    public static final void addButton(GameScreen screen, int type, String title, String[] items, short[] codes, Badge icon) {
        MessageBox box = new MessageBox(screen, type, screen instanceof TownScreen);
        box.setTitle(title);
        if (icon != null) {
            box.setIcon(icon);
        }

        // codes must have at least items.length entries. When items is null, codes is never read.
        if (items != null) {
            for (int i = 0; i < items.length; ++i) {
                box.addTextItem(items[i], codes[i]);
            }
        }

        screen.push(box);
    }

    public static final void buildMenu(GameScreen screen, GameScreen previous) {
        if (screen instanceof BattleScreen) {
            // Each label pairs with the code at the same position, so both arrays must change
            // together.
            addButton(screen, 5, menuLabel, new String[]{continueLabel, settingsLabel, helpLabel, mainMenuLabel, exitLabel}, new short[]{-5, -2, -1, -3, -4}, null);
        } else if (advancedMode) {
            addButton(screen, 5, menuLabel, new String[]{saveLabel, loadLabel, buyGameLabel, helpLabel, settingsLabel, mainMenuLabel, exitLabel, cheatLabel},
                    new short[]{-6, -14, -16, -1, -2, -3, -4, -7}, null);
        } else {
            addButton(screen, 5, menuLabel, new String[]{saveLabel, loadLabel, buyGameLabel, helpLabel, settingsLabel, mainMenuLabel, exitLabel},
                    new short[]{-6, -14, -16, -1, -2, -3, -4}, null);
        }

    }

    public static final void buildCommandMenu(GameScreen screen) {
        addButton(screen, 6, commandLabel, new String[]{commandLabel2, intelLabel}, new short[]{8, 7}, null);
    }


    /**
     * Known types are 1 to 4 and any other type gives "". Across types, [3] and [4] go to
     * daysBetween, [2] is a port id, and [5] is a number.
     */
    public static final String describeEvent(int[] event) {
        String text = "";
        switch (event[0]) {
            case 1:
                text = message79 + daysBetween(event[3], event[4]) + message80 + getPort((short) event[2]) + deliverText + getPort((short) event[6]) + message82 + event[5] + message83;
                break;
            case 2:
                text = message66 + event[8] + message67 + getCategoryName((byte) event[7]) + atText + daysBetween(event[3], event[4]) + message69 + getPort((short) event[2]) + message70 + getPort((short) event[6]) + message71 + event[5] + message72;
                break;
            case 3:
                text = message73 + daysBetween(event[3], event[4]) + message74 + event[7] + message75 + getCategoryName((byte) event[6]) + message76 + getPort((short) event[2]) + message77 + event[5] + message78;
                break;
            case 4:
                text = message61 + eventTitles[event[6]] + message62 + daysBetween(event[3], event[4]) + message63 + getPort((short) event[2]) + message64 + event[5] + message65;
        }

        return text;
    }
}
