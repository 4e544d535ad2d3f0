package gemini;
import java.io.DataInputStream;
import java.util.Vector;

public final class GameData {
    public static String[] actionNames = { "", "", "", "", "" };
    protected static int fundsLevel;
    protected static int chapterIndex;
    // Position of the next line in the current script, -1 when the script is finished.
    protected static int debt;
    public static String notes = "";
    protected static byte[][] rowKinds;
    protected static String[][] labelGroups;
    public static Vector eventQueue;
    private static int rollCount;
    private static Vector fleetShips = new Vector();
    // Current date, packed as year << 16 | month << 8 | day.
    protected static int checksum = 99616021;
    protected static byte[] daysInMonth = {};
    protected static Town[][] ports;
    protected static short[][] routeStartIds;
    protected static short[][] routeEndIds;
    protected static Vector[][] neighbors;
    public static short[] eventIds;
    public static short[] eventArgs;
    public static byte[] eventKinds;
    public static String[] eventTitles;
    public static String[] eventDescriptions;
    public static boolean[] available2;
    public static boolean[] available;
    public static boolean[] eventFlags;
    public static Vector bonusItems;
    protected static short[][] routeCost;
    public static Unit[] ships;
    public static Unit player;
    public static byte difficulty;
    protected static String dateText;
    public static byte[] flagBytes = new byte[19];
    public static String[] optionLabels = { "", "", "", "",
            "", "", "", "" };
    public static String headerText = "";
    public static String message02 = "\u6539\u9020\u540e\u5c31\u88c5\u4e0d\u4e0b\u90a3\u4e48\u591a\u6c34\u624b\u4e86\u3002\u5148\u89e3\u96c7\u4e00\u4e9b\u5427\u3002";
    public static String separator = "-";
    public static String loadLabel = "";
    public static String hireLabel = "";
    public static String detailText = "";
    private static final byte[] cooldowns = new byte[19];
    public static String summaryText = "";
    public static String noGoodsMessage = "";
    public static String bannerText = "";
    public static String displayText = "";
    public static String sailorMessage = "";
    public static String fleetCountLabel = "";
    public static String message49 = "";
    public static String message50 = "";
    public static String guildRewardMsg = "\u7684\u884c\u4f1a\u9886\u53d6\u62a5\u916c\u5427\u3002";

    protected static final Vector buildEvent(int which) {
        Vector v = new Vector();
        v.addElement(new Byte(((byte) 1)));
        v.addElement(new Byte(((byte) -1)));

        switch (which) {
        case -7:
            {
                v.addElement("\u5f97\u5230\u4e86\u201c\u65b0\u5927\u9646\u901a\u5173\u6587\u4e66\u201d");
                GameData.addItem(6);
                break;
            }

        case -6:
            {
                v.addElement("\u5f97\u5230\u4e86\u201c\u4e1c\u4e9a\u901a\u5173\u6587\u4e66\u201d");
                GameData.addItem(5);
                break;
            }

        case -5:
            {
                v.addElement("\u5f97\u5230\u4e86\u201c\u4e1c\u5357\u4e9a\u901a\u5173\u6587\u4e66\u201d");
                GameData.addItem(4);
                break;
            }

        case -4:
            {
                v.addElement("\u5f97\u5230\u4e86\u201c\u5370\u5ea6\u6d0b\u901a\u5173\u6587\u4e66\u201d");
                GameData.addItem(3);
                break;
            }

        case -3:
            {
                v.addElement("\u5f97\u5230\u4e86\u201c\u975e\u6d32\u901a\u5173\u6587\u4e66\u201d");
                GameData.addItem(2);
                break;
            }

        case -2:
            {
                v.addElement("\u5f97\u5230\u4e86\u201c\u5317\u6d77\u901a\u5173\u6587\u4e66\u201d");
                GameData.addItem(1);
                break;
            }

        case -1:
            {
                v.addElement("\u5f97\u5230\u4e86\u201c\u5730\u4e2d\u6d77\u901a\u5173\u6587\u4e66\u201d");
                GameData.addItem(0);
                break;
            }

        case 0:
            v.addElement("\u5f97\u5230\u4e86\u201c\u72ec\u89d2\u517d\u53f7\u201d");
            break;
        case 1:
            v.addElement("");
            player.addMoney(1000);
            break;
        case 2:
            v.addElement("");
            player.addMoney(-100000);
            break;
        case 3:
            v.addElement("");
            player.addMoney(100000);
            break;
        case 5:
            SailingGame.questStage = 1;
            break;
        case 6:
            GameData.startSkirmish("", ((byte) 1), ((byte) 1), new byte[] {  }, new byte[] {  }, new byte[] {  }, new byte[] {  }, 40000);
            break;
        case 7:
            v.addElement("\u5f97\u5230\u4e86\u201c\u795e\u79d8\u77f3\u677f\u201d");
            break;
        case 8:
            v.addElement("\u5f97\u5230\u4e86\u201c\u56fd\u738b\u7684\u6743\u6756\u201d");
            break;
        case 9:
            v.addElement("\u5931\u53bb\u4e86\u201c\u56fd\u738b\u7684\u6743\u6756\u201d\u548c\u201c\u795e\u79d8\u77f3\u677f\u201d");
            break;
        case 10:
            v.addElement("\u664b\u5347\u4e3a\u201c\u7537\u7235\u201d");
            player.nobleRank = 1;
            break;
        case 11:
            GameData.startSkirmish("", ((byte) 1), ((byte) 1), new byte[] {  }, new byte[] {  }, new byte[] {  }, new byte[] {  }, 40000);
            break;
        case 12:
            SailingGame.questStage = 2;
            break;
        case 13:
            GameData.startSkirmish("", ((byte) 2), ((byte) 2), new byte[] {  }, new byte[] {  }, new byte[] {  }, new byte[] {  }, 60000);
            break;
        case 14:
            v.addElement("\u664b\u5347\u4e3a\u201c\u5b50\u7235\u201d");
            player.nobleRank = 2;
            break;
        case 15:
            GameData.startSkirmish("", ((byte) 2), ((byte) 2), new byte[] {  }, new byte[] {  }, new byte[] {  }, new byte[] {  }, 50000);
            break;
        case 16:
            v.addElement("");
            player.addMoney(300000);
            break;
        case 17:
            GameData.startSkirmish("", ((byte) 3), ((byte) 2), new byte[] {  }, new byte[] {  }, new byte[] {  }, new byte[] {  }, 80000);
            break;
        case 18:
            v.addElement("\u664b\u5347\u4e3a\u201c\u4f2f\u7235\u201d");
            player.nobleRank = 3;
            break;
        case 19:
            GameData.startSkirmish("", ((byte) 3), ((byte) 2), new byte[] {  }, new byte[] {  }, new byte[] {  }, new byte[] {  }, 90000);
            break;
        case 20:
            GameData.startSkirmish("", ((byte) 2), ((byte) 2), new byte[] {  }, new byte[] {  }, new byte[] {  }, new byte[] {  }, 80000);
            break;
        case 21:
            v.addElement("\u664b\u5347\u4e3a\u201c\u4faf\u7235\u201d");
            player.nobleRank = 4;
            break;
        case 22:
            GameData.startSkirmish("", ((byte) 2), ((byte) 2), new byte[] {  }, new byte[] {  }, new byte[] {  }, new byte[] {  }, 100000);
            break;
        case 23:
            GameData.startSkirmish("", ((byte) 3), ((byte) 3), new byte[] {  }, new byte[] {  }, new byte[] {  }, new byte[] {  }, 0);
            break;
        case 24:
            GameCanvas.resetScene();
            SailingGame.endingStage = 1;
            break;
        case 25:
            v.addElement("\u664b\u5347\u4e3a\u201c\u516c\u7235\u201d");
            player.nobleRank = 5;
            break;
        default:
            break;
        }

        return v;
    }

    public static final void startSkirmish(String s, byte b, byte b1, byte[] ids, byte[] ranks, byte[] grades, byte[] kinds, int i) {
        Unit CAI = new Unit((short) -1);
        CAI.maxHealth = 100;
        CAI.setSkillLevel(((byte) 4), b);
        CAI.setSkillLevel(((byte) 5), b1);
        CAI.clearItems();
        Sprite sprite = new Sprite(ids[0]);
        sprite.rank = ranks[0];
        sprite.grade = grades[0];
        sprite.kind = kinds[0];
        CAI.addItem(sprite);
        CAI.makeMainItem(sprite);
        Sprite sprite1 = new Sprite(ids[1]);
        sprite1.rank = ranks[1];
        sprite1.grade = grades[1];
        sprite1.kind = kinds[1];
        CAI.addItem(sprite1);
        Sprite sprite2 = new Sprite(ids[2]);
        sprite2.rank = ranks[2];
        sprite2.grade = grades[2];
        sprite2.kind = kinds[2];
        CAI.addItem(sprite2);
        CAI.title = s;
        SailingGame.instance.prepareBattle(player, CAI, true, i);
        return;
    }

    public static boolean hasMoreSteps(int i) {
        if (GameData.debt != -1 && GameData.debt < GameData.rowKinds[i].length) {
            return true;
        }
        return false;
    }

    // Script lines start with a two-character prefix that selects the kind of step; plain lines are dialogue.
    public static Vector nextStep(int i) {
        Vector vector;
        String s = GameData.labelGroups[i][GameData.debt];
        if (s.startsWith("@@")) {
            vector = new Vector();
            vector.addElement(new Byte(((byte) 7)));
            vector.addElement(new Byte(Byte.parseByte(s.substring(2))));
        } else if (s.startsWith("$$")) {
            vector = new Vector();
            vector.addElement(new Byte(((byte) 4)));
            GameData.notes = s.substring(2);
        } else if (s.startsWith("##")) {
            vector = GameData.buildEvent(Integer.parseInt(s.substring(2)));
        } else if (s.startsWith(">>")) {
            vector = new Vector();
            vector.addElement(new Byte(((byte) 2)));
            vector.addElement(new Byte(Byte.parseByte(s.substring(2))));
        } else if (s.startsWith("!!")) {
            vector = new Vector();
            vector.addElement(new Byte(((byte) 3)));
            String s1 = s.substring(2);
            if (s1 != null && s1.length() > 0) {
                byte b = Byte.parseByte(s1);
                vector.addElement(new Byte(b));
            }
        } else if (s.startsWith("%%")) {
            vector = new Vector();
            vector.addElement(new Byte(((byte) 5)));
            vector.addElement(s.substring(2));
        } else if (s.startsWith("~~")) {
            vector = new Vector();
            vector.addElement(new Byte(((byte) 6)));
        } else {
            vector = new Vector();
            vector.addElement(new Byte(((byte) 1)));
            vector.addElement(new Byte(GameData.rowKinds[i][GameData.debt]));
            s = GameData.replaceAll(s, "", GameData.player.title);
            s = GameData.replaceAll(s, "", GameData.player.description);
            vector.addElement(s);
        }
        GameData.debt++;
        if (GameData.debt >= GameData.labelGroups[i].length) {
            GameData.debt = -1;
        }
        return vector;
    }

    public static String replaceAll(String pl, String p2, String p3) {
        int i = pl.indexOf(p2);
        if (i == -1) {
            return pl;
        }

        int len = p2.length();
        return pl.substring(0, i) + p3 + GameData.replaceAll(pl.substring(i + len), p2, p3);
    }

    protected static void loadScripts() {
        try {
            DataInputStream in = new DataInputStream(new Object().getClass().getResourceAsStream("/28"));
            short count = in.readShort();
            GameData.rowKinds = new byte[count][];
            GameData.labelGroups = new String[count][];
            for (int i = 0; i < count; i++) {
                in.readShort();
                short n = in.readShort();
                GameData.rowKinds[i] = new byte[n];
                GameData.labelGroups[i] = new String[n];
                for (int j = 0; j < n; j++) {
                    GameData.rowKinds[i][j] = in.readByte();
                    GameData.labelGroups[i][j] = in.readUTF();
                }
            }

            in.close();
        } catch (Exception e) {
        }

        GameData.chapterIndex = 0;
        GameData.debt = -1;
        GameData.fundsLevel = 0;
    }

    public static int countItems() {
        return GameData.eventQueue.size();
    }

    public static int itemAt(int i) {
        return ((Integer) GameData.eventQueue.elementAt(i)).intValue();
    }

    public static void clearItems() {
        GameData.eventQueue = new Vector();
        return;
    }

    public static String itemName(int i) {
        int i1 = ((Integer) GameData.eventQueue.elementAt(i)).intValue();
        return GameData.itemTable[i1][0];
    }

    public static boolean containsItem(int i) {
        for (int i1 = 0; i1 < GameData.eventQueue.size(); i1++) {
            if (((Integer) GameData.eventQueue.elementAt(i1)).intValue() == i) {
                return true;
            }
        }
        return false;
    }

    public static boolean addItem(int i) {
        if (GameData.eventQueue.size() == 30) {
            return false;
        }
        GameData.eventQueue.addElement(new Integer(i));
        return true;
    }

    public static void addScore(int i) {
        if (GameData.rollCount < 2147483647 - i) {
            GameData.rollCount += i;
        } else {
            GameData.rollCount = 2147483647;
        }
        return;
    }

    public static int getScore() {
        return GameData.rollCount;
    }

    public static final void placeShip(Sprite sprite, short group) {
        player.addItem(sprite, true);
        GameData.fleetShips.addElement(sprite);
        sprite.group = group;
        return;
    }

    public static final int fleetSize() {
        return GameData.fleetShips.size();
    }

    public static final Vector shipsWithTag(short group) {
        Vector vector = new Vector();
        for (int i = 0; i < GameData.fleetShips.size(); i++) {
            Sprite sprite = ((Sprite) GameData.fleetShips.elementAt(i));
            if (sprite.group != group) {
                continue;
            }
            vector.addElement(sprite);
        }
        return vector;
    }

    public static final void retireShip(Sprite sprite) {
        if (GameData.fleetShips == null) {
            GameData.fleetShips = new Vector();
        }
        if (player.getItemList().size() >= 3) {
            return;
        }
        if (GameData.fleetShips.removeElement(sprite)) {
            player.addItem(sprite);
        }
        return;
    }

    protected static final short getYear() {
        return GameData.yearOf(GameData.checksum);
    }

    protected static final byte getMonth() {
        return GameData.monthOf(GameData.checksum);
    }

    protected static final byte getDay() {
        return GameData.dayOf(GameData.checksum);
    }

    protected static final short yearOf(int i) {
        return ((short) (i >> 16));
    }

    protected static final byte monthOf(int i) {
        return ((byte) (i >> 8 & 255));
    }

    protected static final byte dayOf(int i) {
        return ((byte) (i & 255));
    }

    static final int daysBetween(int i, int i1) {
        if (i1 <= i) {
            return 0;
        }
        byte b = GameData.dayOf(i);
        byte b1 = GameData.monthOf(i);
        short s = GameData.yearOf(i);
        byte b2 = GameData.dayOf(i1);
        byte b3 = GameData.monthOf(i1);
        short s1 = GameData.yearOf(i1);
        int i2 = 0;
        while (true) {
            if (b == b2 && b1 == b3 && s == s1) {
                return i2;
            }
            b = ((byte) (b + 1));
            if (b > GameData.daysInMonth[b1 - 1]) {
                b = 1;
                b1 = ((byte) (b1 + 1));
                if (b1 > 12) {
                    b1 = 1;
                    s = ((short) (s + 1));
                }
            }
            i2++;
        }
    }

    static final int addDays(int i, int i1) {
        byte b = GameData.dayOf(i);
        byte b1 = GameData.monthOf(i);
        short s = GameData.yearOf(i);
        if (i1 <= 0) {
            return i;
        }
        for (int i2 = 0; i2 < i1; i2++) {
            b = ((byte) (b + 1));
            if (b > GameData.daysInMonth[b1 - 1]) {
                b = 1;
                b1 = ((byte) (b1 + 1));
                if (b1 > 12) {
                    b1 = 1;
                    s = ((short) (s + 1));
                }
            }
        }
        return ((int) b | (int) b1 << 8 | (int) s << 16);
    }

    public static final void tickCooldowns() {
        for (int i = 0; i < GameData.cooldowns.length; i++) {
            if (GameData.cooldowns[i] > 0) {
                if (GameData.getMonth() % 2 == 0 && GameData.cooldowns[i] < 100) {
                    GameData.cooldowns[i]--;
                }
            } else if (GameData.cooldowns[i] < 0) {
                GameData.cooldowns[i] += 5;
                if (GameData.cooldowns[i] > 0) {
                    GameData.cooldowns[i] = 0;
                }
            }
        }
        return;
    }

    public static final void applyPenalty(int[] a) {
        int i = (5 - a[1]) * 5;
        if (i > 15) {
            i = 15;
        }
        Town town = GameData.getPort((short) a[2]);
        GameData.adjustMorale(((int) town.kind), (byte) (-i));
        return;
    }

    public static final void advanceDate() {
        byte b = GameData.getDay();
        byte b1 = GameData.getMonth();
        short s = GameData.getYear();
        byte b2 = (byte) (b + 1);
        if (b2 > GameData.daysInMonth[b1 - 1]) {
            b2 = 1;
            b1 = ((byte) (b1 + 1));
            GameData.tickCooldowns();
            if (b1 > 12) {
                b1 = 1;
                s = ((short) (s + 1));
            }
        }
        GameData.checksum = ((int) s << 16 | (int) b1 << 8 | (int) b2);
        for (int i = 0; i < GameData.ports.length; i++) {
            for (int i1 = 0; i1 < GameData.ports[i].length; i1++) {
                Town town = GameData.ports[i][i1];
                town.recover();
                if (b2 == 1) {
                    town.reset();
                }
            }
        }
        Vector vector = GameData.activeRows();
        if (vector.size() > 0) {
            for (int i2 = 0; i2 < vector.size(); i2++) {
                int[] i = (int[]) vector.elementAt(i2);
                if (GameData.checksum > i[4]) {
                    int i1 = GameData.daysBetween(i[4], GameData.checksum);
                    if (i1 == 1) {
                        i[10] = 2;
                        GameCanvas.addMessage(GameData.message49 + GameData.actionNames[i[0]] + GameData.message50);
                        GameData.applyPenalty(i);
                    } else if (i1 == 5) {
                        GameData.removeRow(i);
                    }
                }
            }
        }

        GameData.dateText = s + GameData.separator + b1 + GameData.separator + b2;
        return;
    }

    private GameData() {
    }

    public static final boolean allDone() {
        for (int i = 0; i < GameData.available2.length; i++) {
            if (!GameData.available2[i]) {
                return false;
            }
        }
        return true;
    }

    protected static final int pickRandomIndex(libra.Rng rng) {
        if (allDone()) {
            return -1;
        }
        int i = rng.nextInt(GameData.eventTitles.length) + 1;
        int i1 = 0;
        int i2 = 0;
        while (i1 < i) {
            while (GameData.available2[i2]) {
                i2++;
                if (i2 == GameData.eventTitles.length) {
                    i2 = 0;
                }
            }
            i1++;
            if (++i2 != GameData.eventTitles.length) {
                continue;
            }
            i2 = 0;
        }
        return i2;
    }

    protected static final void loadEventNames() {
        DataInputStream dis = new DataInputStream(new Object().getClass().getResourceAsStream("/29"));

        try {
            short n = dis.readShort();
            GameData.eventIds = new short[n];
            GameData.eventArgs = new short[n];
            GameData.eventKinds = new byte[n];
            GameData.available2 = new boolean[n];
            GameData.available = new boolean[n];
            GameData.eventTitles = new String[n];
            GameData.eventDescriptions = new String[n];
            GameData.eventFlags = new boolean[n];

            for (int i = 0; i < n; i++) {
                GameData.eventIds[i] = dis.readShort();
                GameData.eventArgs[i] = dis.readShort();
                GameData.eventKinds[i] = dis.readByte();
                GameData.eventTitles[i] = dis.readUTF();
                GameData.eventDescriptions[i] = dis.readUTF();
            }

            GameData.bonusItems = new Vector();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    // Special ports get four rival fleets, the others two.
    protected static final void buildVoyages() {
        int n = 0;
        for (int i = 0; i < GameData.ports.length; i++) {
            for (int j = 0; j < GameData.ports[i].length; j++) {
                n += GameData.ports[i][j].special ? 4 : 2;
            }
        }

        GameData.ships = new Unit[n];
        int k = 0;
        for (int i = 0; i < GameData.ports.length; i++) {
            for (int j = 0; j < GameData.ports[i].length; j++) {
                int m = GameData.ports[i][j].special ? 4 : 2;
                for (byte b = 0; b < m; b++) {
                    GameData.ships[k] = GameData.buildShip(GameData.ports[i][j], b);
                    k++;
                }
            }
        }
    }

    protected static final void loadRoutes() {
        GameData.ports = null;
        GameData.routeStartIds = null;
        GameData.routeEndIds = null;
        GameData.neighbors = null;
        try {
            DataInputStream dataInputStream = new DataInputStream(new Object().getClass().getResourceAsStream("/24"));
            GameData.ports = new Town[7][];
            GameData.routeStartIds = new short[8][];
            GameData.routeEndIds = new short[8][];
            GameData.neighbors = new Vector[8][];
            byte s = 0;
            while (s < 6) {
                s = dataInputStream.readByte();
                short r = dataInputStream.readShort();
                GameData.ports[s] = new Town[r];
                GameData.routeStartIds[s] = new short[r];
                GameData.routeEndIds[s] = new short[r];
                GameData.neighbors[s] = new Vector[r];
                for (int j = 0; j < r; j++) {
                    GameData.ports[s][j] = Town.read(dataInputStream);
                    GameData.routeStartIds[s][j] = (short) (GameData.ports[s][j].col + 1);
                    GameData.routeEndIds[s][j] = (short) (GameData.ports[s][j].row + 1);
                }
            }
            dataInputStream.close();
            DataInputStream dataInputStream2 = new DataInputStream(new Object().getClass().getResourceAsStream("/30"));
            short n = dataInputStream2.readShort();
            GameData.routeStartIds[7] = new short[n];
            GameData.routeEndIds[7] = new short[n];
            GameData.neighbors[7] = new Vector[n];
            for (int i2 = 0; i2 < n; i2++) {
                GameData.routeStartIds[7][i2] = dataInputStream2.readShort();
                GameData.routeEndIds[7][i2] = dataInputStream2.readShort();
            }
            for (int i3 = 0; i3 < 8; i3++) {
                for (int j2 = 0; j2 < GameData.neighbors[i3].length; j2++) {
                    byte length = dataInputStream2.readByte();
                    GameData.neighbors[i3][j2] = new Vector();
                    for (int s2 = 0; s2 < length; s2++) {
                        GameData.neighbors[i3][j2].addElement(new Short(dataInputStream2.readShort()));
                    }
                }
            }
            dataInputStream2.close();
            GameData.routeCost = new short[8][];
            for (int i4 = 0; i4 < 8; i4++) {
                GameData.routeCost[i4] = new short[GameData.neighbors[i4].length];
            }
        } catch (Exception e) {
            GameCanvas.scrollText = GameCanvas.scrollText + e.toString() + " ";
            e.printStackTrace();
        }
        GameData.loadEventNames();
    }

    public static short playerRankByValue() {
        short n = 1;
        int coins = GameData.player.getCoins() / 10000;
        for (int i = 0; i < GameData.ships.length; i++) {
            if (GameData.ships[i].getCoins() > coins) {
                n = (short) (n + 1);
            }
        }
        return n;
    }

    public static short playerRankByStrength() {
        short s = 1;
        int computePower = GameData.player.computePower(true);
        for (int i = 0; i < GameData.ships.length; i++) {
            if (GameData.ships[i].computePower(false) > computePower) {
                s = (short) (s + 1);
            }
        }
        return s;
    }

    public static short countDone() {
        short s = 0;
        for (int i = 0; i < GameData.available2.length; i++) {
            if (GameData.available2[i]) {
                s += 1;
            }
        }
        return s;
    }

}
