package gemini;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import libra.Assets;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import libra.Rng;
import com.alcatelonetouchx.CanvasPlus;
import java.util.Enumeration;
import libra.Badge;

public final class GameData {
    /**
     * When true, buildMenu adds the cheat entry to the system menu and runCommand -7 opens the
     * cheat list; when false, -7 only shows a refusal box.
     */
    public static boolean advancedMode = false;
    static String memLabel = "MEM Used:";
    public static String loadingText = "读取中...";
    /**
     * Indexed by element 0 of a quest row (kinds 1 to 4) when quests are listed, expired or
     * described; entry 0 goes with the free-row value 0.
     */
    public static String[] actionNames = {"无", "递送信件", "运送货物", "购买货物", "探索发现"};
    /**
     * Three quest rows of 15 ints. Element 0 is the quest kind and 0 marks a free row; element 1
     * sizes the expiry penalty, 2 is the issuing port id, 3 and 4 are the start and due dates, 5
     * the reward and 10 the status (1 done, 2 expired). Saves write all 45 ints row by row.
     */
    private static int[][] rows = new int[3][15];
    /**
     * Event indices that must all be available before chapter 15 moves on to 16; each must be a
     * valid index into available, whose size comes from the event resource.
     */
    public static byte[] requiredIndices = {39, 5, 24, 6, 26, 7};
    /**
     * One-shot story flags: advance sets flags 0 to 4 as their messages fire, so each of those
     * messages appears once per game. All 100 are cleared by resetGame and written to and read
     * from saves.
     */
    public static boolean[] doneFlags = new boolean[100];
	/**
	 * This value is reused by stage: a five-bit mask in chapter 1, packed counters in chapters 64
	 * and 77, and a date snapshot in chapters 104 and 105. Each stage that uses it resets or
	 * seeds it first.
	 */
    protected static int chapterProgress;
    //当前水手委托
    //章节序号，包括大章节和小篇幅
    protected static int chapterIndex;
    // Position of the next line in the current script, -1 when the script is finished.
    protected static int scriptPosition;
    /**
     * Text taken from the last '$$' script line; command 86 shows it, saves store it as UTF and
     * resetGame clears it.
     */
    public static String notes = "";
    /**
     * Filled by loadScripts in parallel with scriptLines: scriptIcons[s][i] is the icon byte of
     * line i of script s, and hasMoreSteps bounds scriptPosition by the length of this row.
     */
    protected static byte[][] scriptIcons;
    /**
     * Script text, one array of lines per script; nextStep reads the line at scriptPosition and
     * uses its first two characters to choose the step kind.
     */
    protected static String[][] scriptLines;
    /**
     * Rows of name, description and a price text. itemName picks a row by an id held in heldItems,
     * so held ids must stay below the eight rows; buildEvent cases -1 to -7 grant ids 0 to 6, and
     * cheat -13 adds the same seven.
     */
    private static String[][] certTable = {{"地中海通关文书", "地中海港口的通关凭证。", "-1"}, {"北海通关文书", "北海港口的通关凭证。", "-1"}, {"非洲通关文书", "非洲港口的通关凭证。", "-1"}, {"中东通关文书", "中东港口的通关凭证。", "-1"}, {"东南亚通关文书", "东南亚港口的通关凭证。", "-1"}, {"东亚通关文书", "东亚港口的通关凭证。", "-1"}, {"新大陆通关文书", "新大陆港口的通关凭证。", "-1"}, {"珍珠项链", "一串珍珠穿成的项链。", "1000"}};
    /**
     * Item ids as Integer objects, at most 30 because addItem refuses more. clearItems and
     * resetGame replace the Vector, and saves write the count and then each id.
     */
    public static Vector heldItems;
    /**
     * Running total changed through addInvestment, which clamps at Integer.MAX_VALUE, and saved
     * and loaded as one int.
     */
    private static int investment;
    /**
     * Ships left in port. Each Sprite's tag holds the id of the port it was left at, which
     * dockedShipsAt filters on; loadGame replaces the whole Vector.
     */
    private static Vector dockedShips = new Vector();
    // Current date, packed as year << 16 | month << 8 | day.
    protected static int currentDate = 99616021;
    /**
     * Month lengths indexed by month - 1. February has 28 days in every year, so advanceDate,
     * addDays and daysBetween all count a calendar without leap days.
     */
    protected static byte[] daysInMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    /**
     * nameTable[group][entry] holds two strings per goods entry and
     * costTable[group][entry][portKind] one price per port type; loadNameTables fills both for
     * four groups.
     */
    protected static String[][][] nameTable;
    protected static short[][][] costTable;
    /**
     * ports[region][index] holds the towns loaded by loadRoutes. A town id packs the region into
     * the high byte and the index into the low byte, the layout getPort unpacks.
     */
    protected static Town[][] ports;
    /**
     * Route-graph coordinates addressed as [id >> 8][id & 255]: rows 0 to 6 are the towns, placed
     * at their column and row plus one, and row 7 holds extra waypoints read from the route
     * resource.
     */
    protected static short[][] nodeX;
    protected static short[][] nodeY;
    /**
     * neighbors[row][index] is a Vector of Short node ids reachable in one hop from that node;
     * findRoute walks these lists.
     */
    protected static Vector[][] neighbors;
    /**
     * Per-event arrays, all sized by loadEventNames from the count at the head of the event
     * resource and read with the same event index.
     */
    public static short[] siteX;
    public static short[] siteY;
    public static byte[] eventKinds;
    public static String[] eventTitles;
    public static String[] eventDescriptions;
    /**
     * True once an event site has been found. pickRandomIndex skips such events, countDone counts
     * them and allDone requires all of them.
     */
    public static boolean[] explored;
    /**
     * Event flags tested by the story in advance (chapter 15 and a one-shot check of event 1);
     * saves store them interleaved with explored, one pair per event.
     */
    public static boolean[] available;
    public static boolean[] eventFlags;
    /**
     * Short event indices found but not yet reported. runCommand 83 lists them first with the
     * unreported tag, and loadGame appends saved values to the Vector that loadEventNames created.
     */
    public static Vector bonusItems;
    /**
     * Multiplier for the generator seeds in buildShip and stockShip, so the same fleet id gives
     * the same rolls on every build.
     */
    public static short cellSize = 255;
    /**
     * Scratch space for findRoute with one entry per graph node: the slot of the search arrays
     * that last reached the node, or -1. loadRoutes sizes each row to match neighbors.
     */
    protected static short[][] searchSlots;
    /**
     * Rival fleets from buildVoyages, two per town and four per special town. The ranking methods
     * compare the player with each of them, and saveShips and loadShips walk them in array order.
     */
    public static Unit[] ships;
    public static Unit player;
    /**
     * A 32 by 14 grid of flags, created fresh by resetGame and loadGame and written and read cell
     * by cell in saves.
     */
    public static boolean[][] discovered;
    public static byte villageFriendship;
    /**
     * Index of the current event site, -1 when there is none; saved as a short.
     */
    public static short currentSite = -1;
    /**
     * Milliseconds of play left without a stored key, -1 when a key is stored. advance returns
     * message 149 for town events once it reaches zero or less, and loadGame replaces saved values
     * below zero or above one hour with one minute.
     */
    public static long remainingTime = -1;
    public static String defaultNameA = "皮埃诺";
    public static String defaultNameB = "维瑞托";
    public static int pendingCount;
    public static final StringBuffer serverHost = new StringBuffer("localhost");
    /**
     * Terrain lookup: the four indices are corner codes (top-left, top-right, bottom-right,
     * bottom-left) and each cell holds a tile number stored with offsetBias added; initResources
     * fills it and getTileValue reads it.
     */
    private static final byte[][][][] tileTable = new byte[4][4][4][4];
    private static int slotIndex = 0;
    /**
     * Placeholder Unit with id -1 that resetGame and loadGame assign to the player's commander and
     * lieutenant.
     */
    public static final Unit emptyShip = new Unit((short) -1);
    /**
     * After initResources, bitMasks[i] equals 1 << i for i from 0 to 30.
     */
    public static int[] bitMasks = new int[31];
    public static int statusCode = 0;
    public static Font normalFont;
    public static int fontHeight;
    public static Font largeFont;
    public static Font smallFont;
    /**
     * Added by setTileValue and subtracted by getTileValue. Cells of tileTable that were never set
     * hold 0 and so read back as 100, outside the 0 to 31 range of stored tiles.
     */
    public static byte offsetBias = -100;
    public static Image menuImage;
    public static Image waveImage;
    public static Image miscImage;
    public static Image terrainImage;
    public static Image phonekitImage;
    public static Image borderImage;
    public static Image faceImage;
    public static Image cityImage;
    public static int lineHeight = 18;
    public static int gridSize = 9;
    public static int lineCount = 3;
    /**
     * RGB colours chosen by a Badge's colorIndex in drawBadge.
     */
    public static final int[] palette = {0xFF0000, 0x00FF00, 0x0000FF, 0xFF8000, 0xFFFF00, 0x7FFF00, 0x00FFFF, 0x007FFF, 0x00FF7F, 0xFF00FF, 0x7F00FF, 0xFF007F, 0x7F7F7F, 0xFFFFFF};
    public static final byte[] tierCodes = {-1, 1, -1, 3, 0, -1, -1, -1, 2, -1};
    public static int menuIndex = 0;
    /**
     * Page number to Image, created on first use by getPageImage and trimmed once it holds more
     * than ten images.
     */
    private static Hashtable imageCache;
    static long[] lookupTable = new long[256];
    public static boolean running = true;
    public static final short[][] regionBounds = {{896, 192, 352, 128, 3, 4}, {960, 96, 192, 96, 1, 1}, {864, 320, 480, 384, 1, 4}, {1248, 256, 320, 224, 1, 2}, {1568, 352, 224, 160, 1, 1}, {1632, 192, 256, 160, 3, 4}, {448, 288, 320, 160, 3, 4}};
    /**
     * Year, month and day joined by separator. advanceDate, loadGame, resetGame and initResources
     * rebuild it when currentDate changes, and drawTitle shows it.
     */
    protected static String dateText;
    public static boolean showHints = true;
    /**
     * Code from onAuthResult or from cheat -22; checkPurchase sends it and saveKey stores it
     * scrambled.
     */
    public static String authCode;
    public static boolean hasAuthCode = false;
    /**
     * True when a purchase key is held: initResources reads it from the key store through hasKey,
     * and a successful check or cheat -22 sets it. While true, resetGame sets remainingTime to -1
     * and advance skips the time-limit message.
     */
    public static boolean keyStored = false;
    public static Vector visitedPorts;
    public static byte[] flagBytes = new byte[19];
    public static final int[] levelCosts = {0, 200, 500, 1000, 2000, 5000, 10000, 18000, 30000, 50000, 80000};
    /**
     * baseRates, maxRates, bonusRates, categoryOf and shipTypesForSale each have 19 entries and are read
     * by the same index. Adding or removing an entry means updating all five together.
     */
    public static final byte[] baseRates = {40, 50, 30, 40, 30, 40, 40, 40, 20, 20, 30, 30, 20, 20, 40, 30, 20, 30, 30};
    public static final byte[] maxRates = {65, 50, 30, 50, 30, 60, 60, 60, 20, 20, 30, 30, 20, 20, 40, 30, 20, 30, 30};
    public static final byte[] bonusRates = {0, 0, 0, 0, 0, 0, 0, 0, 10, 20, 30, 40, 50, 50, 60, 60, 60, 30, 30};
    /**
     * One row per port type listing shipTable row indices from 0 to 19, so every value can index
     * shipTable and shipNames.
     */
    public static final byte[][] shipTypesForSale = {
        {0, 7, 8, 9, 10, 11, 13},
        {0, 7, 8, 9, 10, 11},
        {0, 4, 5, 9, 10},
        {4, 5, 6},
        {0, 4, 5, 6},
        {1, 2, 3, 9, 10, 12},
        {1, 2, 3, 7, 8, 11, 12},
        {1, 2, 3},
        {0, 7, 8},
        {0, 7, 8},
        {0, 4, 5, 6},
        {0, 4, 5, 7, 8},
        {0, 14, 7, 8},
        {0, 14, 7, 8},
        {14, 15, 16},
        {14, 15, 16},
        {17, 18, 19},
        {1, 2, 3, 9, 10},
        {1, 2, 3, 9, 10}
    };
    public static Sprite[] itemTypes;
    /**
     * Six rows of three town ids. buildOptions adds building code 6 for a town whose id equals any
     * of these eighteen values; no id appears twice, so a town gets code 6 at most once.
     */
    public static final short[][] academyTowns = {{10, 2, 778}, {18, 512, 1287}, {0, 256, 774}, {264, 522, 1024}, {1, 3, 266}, {4, 1544, 1283}};
    /**
     * Twenty rows, one per ship type, each starting with its own index. initResources builds one
     * itemTypes prototype per row, and shipNames names the rows in the same order.
     */
    public static final byte[][] shipTable = {{0, 55, 50, 80, 60, 60, 5, 6, 1, 1, 4, 1, 0, 0, 1}, {1, 60, 60, 80, 60, 60, 15, 8, 2, 2, 5, 1, 0, 0, 1}, {2, 60, 70, 70, 50, 50, 25, 18, 3, 3, 12, 3, 10, 1, 2}, {3, 65, 80, 70, 50, 50, 40, 36, 7, 7, 23, 6, 30, 12, 3}, {4, 60, 50, 80, 70, 70, 20, 9, 3, 3, 5, 1, 0, 9, 1}, {5, 65, 70, 70, 60, 60, 30, 18, 4, 4, 10, 4, 20, 10, 2}, {6, 60, 70, 60, 40, 50, 45, 32, 7, 7, 16, 9, 40, 11, 3}, {7, 55, 80, 50, 30, 30, 25, 18, 4, 4, 12, 2, 20, 1, 2}, {8, 65, 100, 40, 30, 30, 35, 34, 5, 5, 25, 3, 40, 2, 3}, {9, 65, 70, 60, 40, 60, 35, 14, 4, 4, 4, 6, 20, 1, 2}, {10, 65, 70, 60, 40, 60, 50, 26, 6, 6, 12, 8, 40, 4, 3}, {11, 65, 80, 50, 40, 50, 65, 32, 7, 7, 14, 11, 60, 2, 4}, {12, 75, 80, 70, 50, 70, 80, 40, 9, 9, 14, 17, 90, 3, 6}, {13, 85, 110, 60, 40, 50, 70, 50, 7, 7, 33, 10, 90, 5, 6}, {14, 65, 60, 80, 70, 70, 20, 5, 1, 1, 3, 1, 0, 6, 1}, {15, 65, 70, 70, 60, 60, 30, 22, 5, 5, 11, 6, 20, 7, 2}, {16, 60, 70, 60, 50, 50, 45, 32, 8, 8, 14, 10, 40, 8, 3}, {17, 65, 60, 80, 70, 70, 20, 5, 1, 1, 3, 1, 0, 6, 1}, {18, 65, 70, 70, 60, 60, 30, 22, 5, 5, 11, 6, 20, 7, 2}, {19, 60, 70, 60, 50, 50, 45, 32, 8, 8, 14, 10, 40, 8, 3}};
    /**
     * Ship type codes grouped by style (the value categoryOf gives for a port type, 0 to 3) and
     * then by size level. Style 0 has four levels and the others three; stockShip picks a level of
     * at most 2, so it does not draw from style 0's last group.
     */
    public static final byte[][][] shipTypesByStyle = {{{0, 1}, {2, 7, 9}, {3, 8, 10, 11}, {12, 13}}, {{4}, {5}, {6}}, {{14}, {15}, {16}}, {{17}, {18}, {19}}};

    /**
     * Values 0 to 3, used by stockShip as the first index into shipTypesByStyle.
     */
    public static final byte[] categoryOf = {0, 0, 1, 1, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 2, 2, 3, 0, 0};
    /**
     * Twenty names, one per shipTable row in the same order.
     */
    public static String[] shipNames = {"轻木帆船", "单桅柯克帆船", "双桅柯克帆船", "大型柯克帆船", "单桅阿拉伯帆船", "双桅阿拉伯帆船", "伊斯兰战舰", "双桅卡拉维尔帆船", "大型卡拉维尔帆船", "轻型卡拉克帆船", "中型卡拉克帆船", "西班牙大帆船", "皇家护卫舰", "远洋帆船", "小型中国帆船", "中型中国帆船", "大型中国宝船", "小型日本帆船", "中型日本帆船", "大型日本帆船"};
    /**
     * One row per gun type, named by gunNames in the same order. Column 1 is the power used in
     * calcShipValue and column 4 the price unit that calcShipCostFull multiplies by 100 per
     * cannon.
     */
    public static byte[][] gunStats = {{0, 0, 0, 10, 0}, {0, 5, 8, 4, 2}, {10, 7, 10, 4, 5}, {10, 6, 12, 4, 8}, {20, 8, 12, 5, 12}, {30, 8, 10, 3, 14}, {50, 10, 10, 5, 20}, {70, 15, 11, 5, 30}, {90, 24, 12, 6, 40}};

    public static String firepowerLabel = "火力";
    public static String rangeLabel = "射程";
    public static String speedName = "速度";
    public static String[] gunNames = {"无", "轻型火炮", "霰弹炮", "轻型曲射炮", "重型曲射炮", "速射炮", "加农炮", "重型加农炮", "雷神之锤"};
    /**
     * One row per hull type, named by hullNames. Column 1 is the defence stat used in
     * calcShipValue and column 2 the price unit that calcShipCostFull multiplies by 100 per unit
     * of space.
     */
    public static final byte[][] hullStats = {{0, 3, 1}, {0, 5, 2}, {10, 6, 5}, {30, 8, 8}, {40, 10, 12}, {50, 15, 15}, {70, 20, 20}, {85, 28, 25}};
    public static String defenseLabel = "防御力";
    public static String[] hullNames = {"轻木板", "松木板", "柚木板", "橡树板", "杉木板", "铜甲", "铁甲", "天使之翼"};
    /**
     * One row per ram type, named by ramNames. Column 1 is the power in calcShipValue and column 2
     * the price unit that calcShipCostFull multiplies by 200.
     */
    public static final byte[][] ramStats = {{0, 0, 0}, {0, 3, 5}, {20, 8, 20}, {40, 12, 35}, {60, 15, 50}, {80, 24, 90}};
    public static String ramLabel = "撞击力";
    public static String[] ramNames = {"无", "木撞角", "铜撞角", "铁撞角", "合金撞角", "海龙之吻"};

    public static String titleLabel = "爵位";
    /**
     * Six titles indexed by player.jobType: buildEvent raises it to 1 through 5 on promotions, and
     * advance answers palace visits by the same values 0 to 5.
     */
    public static String[] titleNames = {"无", "男爵", "子爵", "伯爵", "侯爵", "公爵"};

    public static String totalFleetsLabel = "总舰队数";
    public static String unknownLabel = "???";
    public static String speedLabel = "速";
    public static String turnShort = "转";
    public static String shipShort = "舱";
    public static String durabilityShort = "久";
    public static String talkLabel = "谈话";
    public static String attackLabel = "攻击";
    public static String shipNameLabel = "船名";
    public static String shipTypeLabel = "船型";
    public static String durabilityLabel = "耐久";
    public static String totalShipsLabel = "总船舱";
    public static String presetLabel = "预设";
    public static String sailorsLabel = "水手舱";
    public static String cargoLabel = "货舱";
    public static String gunSlotLabel = "炮位";
    public static String speedText = "速度";
    public static String turnLabel = "转向";
    public static String priceLabel = "船价";
    public static String armorLabel = "护甲";
    public static String gunTypeLabel = "炮型";
    public static String figureheadLabel = "船首像";
    public static String ramPartLabel = "撞角";
    public static String totalPriceLabel = "总价";
    public static String menuLabel = "菜单";
    public static String commandLabel = "指令";
    public static String chooseLabel = "选择";
    public static String nationalityLabel = "国籍";
    public static String allLabel = "全部";
    public static String intelLabel = "情报";
    public static String seaChartLabel = "航海图";
    public static String basicInfoLabel = "基本信息";
    public static String characterInfoLabel = "人物信息";
    public static String shipInfoLabel = "舰船信息";
    public static String clearanceLabel = "通关文书";
    public static String taskListLabel = "任务列表";
    public static String ordersLabel = "命令";
    public static String clearHoldLabel = "清理货舱";
    public static String negotiateLabel = "交涉";
    public static String dockLabel = "进港/登陆";
    public static String chooseMapPrompt = "请选择地图类型";
    public static String openMiniMapLabel = "打开小地图";
    public static String closeMiniMapLabel = "关闭小地图";
    public static String emptyHoldMsg = "货舱什么也没有！";
    public static String plazaLabel = "广  场";
    /**
     * Eight building names, the same count as the building codes 0 to 7 that buildOptions can
     * return.
     */
    public static String[] buildingNames = {"交易所", "酒  馆", "行  会", "旅  馆", "造船厂", "港  口", "学  院", "皇  宫"};
    public static String shipQuestionMsg = "船长，给哪艘船下命令？";
    public static String captureMsg = "船长，获得了";
    public static String goldLootMsg = "金币的战利品。";
    public static String setFlagshipMsg = "设为旗舰";
    public static String noShipNearbyMsg = "周围连个船影都看不到！";
    public static String overloadMsg = "船上的货太多，改造后就装不下了。先卸下一些吧。";
    public static String tooManySailorsMsg = "改造后就装不下那么多水手了。先解雇一些吧。";
    public static String fullHoldMsg = "船长，货舱已经满了。";
    public static String noGoodsMsg = "船长，我们没什么货可卖的。";
    public static String seaMapLabel = "海域地图";
    public static String worldMapLabel = "世界地图";
    public static String askPortMsg = "船长，我们是否在";
    public static String dependOnPortMsg = "靠港？";
    public static String villageLandMsg = "村庄登陆？";
    public static String askDestinationMsg = "船长，我们前往哪里？";
    public static String notEnoughMoneyMsg = "您的钱好像不够呀！";
    public static String keepChangeMsg = "不过没关系，这杯我请了。";
    public static String shipsRepairedMsg = "您的船都修好了！";
    public static String goodsQualityMsg = "您的这批货都是上等品呀，我愿意多出";
    public static String coinComma = "金币，";
    public static String okText = "好的";
    public static String acceptText = "接受";
    public static String payText = "砍价";
    public static String cancelLabel = "取消";
    public static String detailLabel = "详细";
    public static String closeLabel = "关闭";
    public static String depositLabel = "寄存";
    public static String withdrawLabel = "取出";
    public static String zoomOutLabel = "缩小";
    public static String zoomInLabel = "放大";
    public static String saveDoneMsg = "保存完毕";
    public static String noTaskMsg = "没有承接任务";
    public static String noFindsMsg = "没有任何发现物";
    public static String continueSailingLabel = "继续航行";
    public static String totalFundsLabel = "总资金";
    public static String surnameLabel = "姓";
    public static String givenNameLabel = "名";
    public static String ageLabel = "年龄";
    public static String talentLabel = "天赋";
    public static String genderLabel = "性别";
    public static String maleLabel = "男";
    public static String femaleLabel = "女";
    public static String richRankLabel = "财富排名";
    public static String fleetRankLabel = "舰队排名";
    public static String totalFindsLabel = "总发现物";
    public static String currentLifeLabel = "当前赦命";
    /**
     * Each goal text is split across up to three display lines; lines with nothing to show are
     * empty strings.
     */
    public static String[][] eventTexts = {
        {"赚取十个金块。", "", ""}, 
        {"去非洲寻找约翰教士", "的王国。", ""}, 
        {"发展韦拉克鲁斯的商", "业度至5000，并消灭红月会。", ""},
        {"前往印度洋远征伊斯", "兰舰队。", ""}, 
        {"前往东南亚寻找郑和", "的宝藏。", ""}, 
        {"前往中国谈判通关贸", "易。", ""}, 
        {"前往南美西海岸寻找", "叛乱基地。", ""}, {"无", "", ""}
    };
    
    public static String defaultLabel = "默认";
    public static String[] modeNames = {"经商", "探险", "海战"};
    public static String levelLabel = "等级";
    public static String levelSuffix = "级";
    public static String expLabel = "经验";
    public static String birthdayLabel = "生日";
    public static String monthUnit = "月";
    public static String dayUnit = "日";
    public static String yearUnit = "年";
    public static String hometownLabel = "家乡";
    public static String slashText = "/";
    public static String dashText = "-";
    public static String askAmountMsg = "船长，要补给多少？";
    public static String fiveDayLabel = "五日份（-";
    public static String tenDayLabel = "十日份（-";
    public static String coinSuffix = "  金币）";
    public static String maxLabel = "最大份（-";
    public static String unloadAllLabel = "全部卸下（+";
    public static String battleResultLabel = "战果";
    public static String seaExpLabel = "海战经验";
    /**
     * Indexed by eventKinds when a find's detail is shown, so event kinds read from the event
     * resource need to stay within 0 to 5.
     */
    public static String[] gradeLabels = {"E", "D", "C", "B", "A", "*"};
    public static String[] discoveryGradeNames = {"一般", "不错", "珍贵", "了不起", "伟大"};
    public static String colonText = ":";
    public static String combatPowerLabel = "战斗力";
    public static String originalCombatPowerLabel = "原战斗力";
    public static String totalCargoLabel = "总货舱";
    public static String averageSpeedLabel = "均航速";
    public static String totalSailorsLabel = "总水手";
    public static String casualtiesLabel = "阵亡";
    public static String coinsLabel = "金币";
    public static String goldBarsLabel = "金块";
    /**
     * Reads as one sentence only with a gold amount between discardGoodsPrefix and
     * discardGoodsSuffix; the same holds for pairs such as shipSellPrefix with confirmPaySuffix or
     * confirmSellSuffix, repairCostPrefix with repairCostSuffix, and voyageDaysPrefix with
     * voyageDaysSuffix.
     */
    public static String totalAmountPrefix = "一共是";
    public static String loyalCustomerOnlyPrefix = "您平时这么照顾我们，只算您";
    public static String grudgingPricePrefix = "好吧，算你";
    public static String loyalCustomerPrefix = "您平时这么照顾我们，算您";
    public static String welcomeDiscountPrefix = "您肯赏脸光临，当然要优惠了！算您";
    public static String discardGoodsPrefix = "船长，您确定要抛弃价值";
    public static String discardGoodsSuffix = "金币的货物吗？";
    public static String sailorStrategyLabel = "水手分配策略";
    public static String shipSellPrefix = "这艘船能卖";
    public static String confirmPaySuffix = "，确定支付吗？";
    public static String confirmSellSuffix = "，确定出售吗？";
    public static String portFoundPrefix = "船长，发现了";
    public static String portFoundSuffix = "港。";
    public static String villageSightedMessage = "船长，岸边好像有村庄。";
    public static String explorationExpPrefix = "探险经验提高了";
    public static String explorationPointsSuffix = "点。";
    public static String shipJoinedFleetMessage = "船长，将船编入舰队了。在舰队情报中可以更换旗舰。";
    public static String shipDockedMessage = "船长，将船停入船坞了。";
    public static String fleetFullShipDockedMessage = "船长，舰队编制已满，新船停在船坞了。";
    public static String fleetFullDepositFirstMessage = "您的舰队编制已满，先寄存不用的船到船坞吧。";
    public static String noSpaceForSuppliesMessage = "船长，买这么多货物，恐怕会没空间装补给了。";
    public static String tooMuchCargoMessage = "船长，咱们的船装不了这么多货，还得清理一点。";
    public static String sellShipCargoMessage = "船长，卖了这艘船，咱们很多货物就没地方放了，还是先清理一下货舱吧。";
    public static String depositShipCargoMessage = "船长，寄存了这艘船，咱们很多货物就没地方放了，还是先清理一下货舱吧。";
    public static String tooFewSailorsMessage = "船长，水手不够出航很危险的！先到酒馆里招募点水手吧。";
    public static String sailorsTiredMessage = "船长，水手们都很疲惫了，咱们稍做修整再出发吧？";
    public static String whichShipToRefitPrompt = "要改造哪艘船？";
    public static String flagshipOnlyInPortMessage = "船长，咱们得在港口才能更换旗舰。";
    public static String shipsUndamagedMessage = "您的船都完好无损！";
    public static String repairCostPrefix = "修好所有的船需要";
    public static String repairCostSuffix = "金币，要修吗？";
    public static String buyDrinkPrompt = "每杯5个金币，您要请谁喝？";
    public static String captainHint = "船长，一个舰队最多有三艘船。";
    public static String tooManyShipsMessage = "船长，咱们的船已经太多了。";
    public static String onlyFlagshipLeftMessage = "船长，我们只剩下旗舰了！";
    public static String sellLabel = "卖掉";
    public static String starveAtSeaMessage = "这样出航，大家都要饿死了？";
    public static String wagesPaidPrefix = "支付了";
    public static String wagesPaidSuffix = "金币做工资。";
    public static String cannotPayWagesMessage = "不够钱付工资了。";
    public static String lowSuppliesMessage = "船长，补给不足了，赶快靠港吧！";
    public static String crewInBadShapeMessage = "船长，船员的状态很不好，赶快靠港调整一下吧！";
    public static String joinShipPrefix = "有谁愿意上";
    public static String joinShipSuffix = "先生的船？";
    public static String volunteersPrefix = "船长，有";
    public static String volunteersSuffix = "名水手报名。";
    public static String hiredPrefix = "雇佣了";
    public static String sailorMessage = "名水手。";
    public static String noHarbourNearbyMessage = "船长，周围没有可停泊的口岸！";
    public static String voyageDaysPrefix = "船长，能航行";
    public static String voyageDaysSuffix = "天，确定出航吗？";
    public static String waitLabel = "稍等";
    public static String remainingLabel = "剩余";
    public static String currentLabel = "现有";
    public static String maximumLabel = "最大";
    public static String requiredLabel = "必要";
    public static String hireText = "雇佣";
    public static String dismissLabel = "解雇";
    public static String barmaidText = "酒吧女郎";
    public static String regroupingThreatMessage = "哼！我正在重组舰队，总有一天会打败你。";
    public static String selfIntroPrefix = "我是";
    public static String privateerFleetLabel = "私掠舰队";
    public static String merchantFleetLabel = "商船队";
    public static String captainOfSuffix = "的船长";
    public static String goodPricePortPrefix = "嘛......应该在";
    public static String goodPricePortSuffix = "能卖个好价钱。";
    public static String headingToPrefix = "我正在前往";
    public static String heardYouHarassMessage = "我听说你经常骚扰我国船队。";
    public static String stayOutOfMyWayMessage = "最好别让我再碰到你。";
    public static String navyWillDestroyMessage = "我国的战舰队迟早会消灭你。";
    public static String usuallyFoundAtPrefix = "一般会在";
    public static String usuallyFoundAtSuffix = "找到我。";
    public static String battleDrawLabel = "不分胜负";
    public static String battleLostLabel = "战   败";
    public static String battleWonLabel = "胜   利";
    public static String sunkLabel = "击沉";
    public static String heavilyDamagedLabel = "重创";
    public static String damagedLabel = "破损";
    public static String intactLabel = "完好";
    public static String stopAutoSailPrompt = "船长，要停止自动航行吗？";
    public static String attackMessage = "船长，对方看起来不堪一击！让我们消灭他们吧！";
    public static String evenFightMessage = "船长，双方势均力敌！确定要开火吗？";
    public static String bloodyFightMessage = "船长，这恐怕是一场血战！真要打吗？";
    public static String strongEnemyMessage = "船长，对方看起来很强大！确定要开火吗？";
    public static String hopelessFightMessage = "船长，您想叫我们送死吗？？";
    public static String whichShipToDepositPrompt = "要寄存哪艘船呢？";
    public static String whichShipToRetrievePrompt = "要取出哪艘船呢？";
    public static String strategyPrompt = "采用什么策略？";
    public static String[] battleStrategyOptions = {"攻击旗舰", "攻击最近", "攻击最弱", "撤退"};
    public static String leavePortPrompt = "出港吗？";
    public static String sailingAgainSuffix = "，又要远航了？";
    public static String welcomeGreeting = "欢迎光临！";
    public static String welcomeBackPrefix = "这不是";
    public static String welcomeBackSuffix = "么，欢迎光临！";
    public static String villageLabel = "村庄";
    public static String exploreLabel = "出外探险";
    public static String feastVillagersLabel = "宴请村民";
    public static String raidVillageLabel = "抢劫村庄";
    public static String departLabel = "出航";
    public static String stayAtInnPrompt = "要住店吗？";
    public static String innWelcomeBackPrefix = "这不是";
    public static String innWelcomeBackSuffix = "么，欢迎下榻本店！";
    public static String tradeInvestPrompt = "有了投资，就可以生产更多更好的货物了！您要投资多少？";
    public static String tradeInvestThanksMessage = "多谢，市场变得繁荣了！";
    public static String industryInvestThanksMessage = "多谢，这就开始研究新船！";
    public static String industryInvestPrompt = "有了投资，就可以生产更好的船了！您要投资多少？";
    public static String alreadyInvestedMessage = "船长，这个月咱们已经在这里投资过了。";
    public static String cannotAffordInvestMessage = "船长，咱们的钱不够投资。";
    public static String marketFlourishingMessage = "市场已经很繁荣了！";
    public static String piratesBlockInvestMessage = "由于海盗的骚扰，再多的投资也没有用啊！";
    public static String industryDevelopedMessage = "工业已经很发达了！";
    public static String[] investShareOptions = {"一份", "两份", "三份", "四份", "五份"};
    public static String stayPrompt = "每天5个金币，您要住多久？";
    public static String moraleRestoredPrefix = "士气恢复（";
    public static String moraleRestoredSuffix = "天）";
    public static String stayOneDayLabel = "1  天";
    public static String stayFiveDaysLabel = "5  天";
    public static String stayTenDaysLabel = "10 天";
    public static String welcomeToPrefix = "欢迎来到";
    /**
     * Six place names, in the same order as the six descriptions in academyDescriptions.
     */
    public static String[] academyNames = {"商学院", "博物院", "藏书馆", "冒险家协会", "军事学院", "神庙"};
    /**
     * Each entry starts with a full stop, so it reads correctly only after a name from
     * academyNames. Keeping both arrays the same length and order keeps each description with its
     * place.
     */
    public static String[] academyDescriptions = {"。掌握辩论技巧会在交易过程中获得更理想的价格。",
            "。只有高超的鉴定术才能在交易过程中挑到上等品。",
            "。没有渊博的知识是无法探寻到珍贵的发现物的。",
            "。出色的洞察力将使探险队在遇到灾难时减少损失。",
            "。想更精准的打击敌舰吗？只有不断地修炼炮术。",
            "。在战斗中祈祷就会得到神的庇佑！"};
    public static String reportFindsLabel = "报告发现物";
    public static String noValuableFindsMessage = "你好像没什么有价值的发现！";
    public static String newFindsPrompt = "你有什么新发现？";
    public static String findingsListLabel = "发现物列表";
    public static String storyRecallLabel = "剧情回忆";
    public static String youFoundPrefix = "你发现了";
    /**
     * Goes between a found item and a grade word, and findRewardInfix follows the grade.
     */
    public static String discoverySuffix = "吗？原来是这样的，很";
    public static String findRewardInfix = "的发现呀！这是";
    public static String findRewardSuffix = "金币的奖金，请收下！";
    public static String learnLabel = "学习";
    public static String[] skillLevelNames = {"初级", "中级", "高级"};
    public static String skillMasteredMessage = "您已经是这项技能的大师了，没人能教您更多了！";
    public static String cannotTeachMoreMessage = "我已经不能教您更多的了。";
    public static String learnAtPrefix = "到";
    public static String learnAtInfix = "的";
    public static String displayText = "去可以学到";
    public static String needPrefix = "需要";
    public static String reachInfix = "达到";
    public static String requiredToLearnSuffix = "才可以学习到这项技能！";
    public static String cannotLearnYetPrefix = "您现在还无法学习";
    public static String mustFirstGoToMessage = "需要先到";
    public static String schoolOfPortInfix = "的";
    public static String goLearnSuffix = "去学习。";
    public static String tuitionPrefix = "学费是";
    public static String tuitionSuffix = "金币，确定学习吗？";
    public static String skillLearnedSuffix = "掌握这项技能了！";
    public static String autoSailLabel = "自动航行";
    public static String enemyTrappedMessage = "敌方旗舰被大漩涡给困住了！";
    public static String noMagicPointsMessage = "没有巫术技能点了！";
    public static String noMagicSkillMessage = "还不会巫术！";
    public static String relationsPrefix = "与";
    public static String relationsWorsenedSuffix = "的关系恶化了。";
    public static String whichQuestPrompt = "想接哪个任务呢？";
    public static String questAlreadyTakenMessage = "你已经接了这个任务了！";
    public static String finishCurrentQuestMessage = "你先完成已经承接的任务吧";
    /**
     * Seven entries, the same count as the rows and columns of regionDistances.
     */
    public static String[] regionNames = {"地中海", "北海", "非洲", "印度洋", "东南亚", "东亚", "新大陆"};
    public static String seaAreaLabel = "海域";
    /**
     * Step counts between the seven sea regions, symmetric with zeros on the diagonal.
     * getRegionDistance reads it, bandForDistance turns a count into a band, and pickRegionInBand
     * scans one row.
     */
    protected static final byte[][] regionDistances = {
            {0, 1, 2, 4, 5, 6, 3},
            {1, 0, 3, 5, 6, 7, 3},
            {2, 3, 0, 1, 2, 3, 3},
            {4, 5, 1, 0, 1, 2, 4},
            {5, 6, 2, 1, 0, 1, 6},
            {6, 7, 3, 2, 1, 0, 7},
            {3, 3, 3, 4, 6, 7, 0}
    };
    /**
     * Holds 19 entries, the same count as portTypeRegions and portTypeCountries.
     */
    private static final byte[] byteArray1 = new byte[19];
    /**
     * Nineteen values that never decrease, ranging from 0 to 6, so each is a valid row index into
     * regionDistances.
     */
    static final byte[] portTypeRegions = {0, 0, 0, 0, 0, 1, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 5, 6, 6};
    /**
     * Country indices per port type, identical row for row to shipCountriesByPortType; each value
     * indexes countryNames.
     */
    static final byte[][] portTypeCountries = {{0, 1}, {2}, {2, 3}, {3}, {3}, {4}, {4, 5}, {4, 5}, {0, 5}, {0, 1, 5}, {3}, {0},
            {0, 1, 5}, {0, 1, 5}, {6}, {6}, {7}, {0, 1, 2, 4, 5}, {0, 1, 2, 4, 5}};
    /**
     * Eight countries. hostility has one byte per entry, and the nation values that buildShip
     * takes from shipCountriesByPortType index this table.
     */
    public static String[] countryNames = {"葡萄牙", "西班牙", "意大利", "奥斯曼", "英国", "荷兰", "明朝", "日本"};
    public static String fleetCountLabel = "总舰队数";  
    public static String refitTooManySailorsMessage = "改造后就装不下那么多水手了。先解雇一些吧。";
    public static String sailorMoraleLabel = "水手士气";
    public static String unloadLabel = "卸载：";

    public static String symbolStar = "*";
    public static String symbolPlus = "+";
    public static String symbolMinus = "-";
    public static String symbolPercent = "%";

    public static String fleetFormationLabel = "舰队编制";
    public static String dockStorageLabel = "船坞托管";    
    public static String commerceLevelLabel = "商业度";
    public static String navigationLevelLabel = "航海度";
    public static String fameLevelLabel = "知名度";
    public static String industryLevelLabel = "工业度";
    public static String specialtyGoodsLabel = "特产品";    
    public static String marketInfo = "行情";
    public static String tradeTotalPriceLabel = "总价";    
    public static String unloadTotalValueLabel = "卸载总值";
    public static String balanceLabel = "余款";
    public static String reputationPrefix = "你在";    
    public static String regionReputationMessage = "地区的声望是";
    public static String treacherousReputationName = "背信弃义";
    public static String noQuestForTraitorMessage = "我可不敢给你什么任务了！";    

    public static String[] reputationLevelNames = {"默默无闻", "小有名气", "家喻户晓", "威名远扬", "名垂青史"};

    public static String harderQuestsForReputationMessage = "想再提高声望，必须完成更艰巨的任务啊。";
    public static String nightFallingMessage = "天快黑了。";
    public static String nightEndsBattleMessage = "天已经完全黑了，战斗结束。";
    public static String averageBuyPriceLabel = "购入均价";

    public static String[] categoryMarketLabels = {"农产品行情", "工业品行情", "贵重品行情", "纺织品行情"};

    public static String overwriteSaveMessage = "将覆盖之前的进度，确定保存吗？";

    public static String[] skillNames = {"辩论", "鉴定", "博物", "洞察", "炮术", "巫术"};

    public static String[] titleMenuOptions = {"继 续 冒 险", "新 的 传 奇", "购 买 游 戏", "环 境 设 置", "游 戏 帮 助", "退 出 游 戏"};
    
    //text for the story of game prologue
    public static String[] prologueLines = {"由此，开始充满激情与梦想",
                                     "跨越世界海域的梦幻之旅"};

    public static String[] heroNamePromptLines = {"请输入主角姓名"};

    public static String northName = "北";
    public static String southName = "南";
    public static String eastName = "东";
    public static String westName = "西";
    public static String longitudeName = "经";    
    public static String latitudeName = "纬";
    public static String hardQuestNoHelpMessage = "这个任务不简单哦，我可不能轻易就帮助你。";
    public static String siteHintMessage = "吗？让我想想，应该是在";
    public static String degreesSuffix = "度";
    public static String nearbySuffix = "附近。";
    public static String goodsHintMessage = "？我听过往的水手说好像在";
    public static String soldAtPortMessage = "港有卖的。";
    public static String farGoodsHintMessage = "呀？附近可没有这种特产卖，好像听去过";
    public static String sailorsMentionedMessage = "的水手提到过。";
    public static String farPortHintMessage = "？好远呀，听说在";
    public static String farPortHintSuffix = "呢！";
    public static String presterJohnUnknownMessage = "我向村民打听了约翰教士的王国，他们都没听说过。";
    public static String searchOtherVillagesMessage = "没关系，再向找找其他村庄吧，一定会发现线索的。";
    public static String girlHereMessage = "...这...里...？";
    public static String girlRemembersUpstreamMessage = "小姑娘看起来对这里有点印象，咱们继续向上游找找看。";
    public static String tooColdTurnBackMessage = "船长，再前进就太冷了，还是返航吧。";
    public static String notReportedLabel = "（未报告）";
    public static String questExpiredPrefix = "任务“";
    public static String questExpiredSuffix = "”过期了。";
    public static String questFailedMessage = "这个任务已经失败了。";
    public static String questExpiredMessage = "这个任务已经过期了。";
    public static String questAlreadyDoneMessage = "这个任务你已经完成了啊。";
    public static String completedOnTimePrefix = "你按时完成了“";
    public static String completedQuestRewardMessage = "”的任务，这是";
    public static String rewardAcceptSuffix = "金币的酬劳，请收下。";
    public static String nothingToDeliverHereMessage = "你好像没什么任务要在本港交付的！";
    public static String wrongDeliveryPortMessage = "你这个任务不是在本港交付的！";
    public static String missingDeliveryGoodsMessage = "你要交付的货在哪呢？";
    public static String wrongGoodsAmountMessage = "货的数目好像不对吧？";
    public static String exploreQuestPrefix = "这里有些关于“";
    public static String exploreQuestLegendMessage = "”的传说，希望你能在";
    public static String exploreQuestReportToMessage = "天内找到它，并报告给";
    public static String exploreQuestRewardMessage = "港的行会，报酬是";
    public static String exploreQuestSuffix = "金币。找到后切莫报告给其他机构。";
    public static String cargoQuestPrefix = "将";
    public static String cargoQuestHoldsMessage = "舱";
    public static String atText = "在";
    public static String cargoQuestFromMessage = "天内由";
    public static String cargoQuestToMessage = "送到";
    public static String cargoQuestRewardMessage = "港的行会。报酬是";
    public static String cargoQuestSuffix = "金币。";
    public static String buyQuestPrefix = "在";
    public static String buyQuestDaysMessage = "天内购买";
    public static String buyQuestHoldsMessage = "舱";
    public static String buyQuestReturnMessage = "，送回";
    public static String buyQuestRewardMessage = "港的行会，报酬是";
    public static String buyQuestSuffix = "金币。";
    public static String letterQuestPrefix = "将信件在";
    public static String letterQuestFromMessage = "天内由";
    public static String deliverText = "送到";
    public static String letterQuestRewardMessage = "港的行会。报酬是";
    public static String letterQuestSuffix = "金币。";
    public static String letterArrivedPrefix = "是来自";
    public static String letterArrivedMessage = "的信呀，辛苦你了！快回";
    public static String guildRewardMsg = "的行会领取报酬吧。";
    public static String cargoArrivedPrefix = "是来自";
    public static String cargoArrivedMessage = "的货呀，我收下了！快回";
    public static String collectRewardMessage = "的行会领取报酬吧。";
    public static String goodsBoughtThanksMessage = "已经买回来啦，太感谢了！这是";
    public static String goodsPaymentSuffix = "金币的货款。";
    public static String legendFoundPrefix = "原来这就是传说中的";
    public static String legendFoundSuffix = "呀，辛苦你了！";
    public static String reportedElsewhereMessage = "你已经违约在其他机构报告了这个发现物，任务失败了。";
    public static String nothingFoundYetMessage = "你还没找到什么有价值的发现呀，继续努力！";
    
    public static String completeWhichQuestPrompt = "要完成哪个任务？";
    public static String cancelWhichQuestPrompt = "哪个任务不想做了？";

    public static String noQuestsTakenMessage = "你没在这里接过什么任务。";
    public static String askIntelPrompt = "想打探什么情报？";
    public static String noQuestToHelpMessage = "你好像没什么任务需要我帮忙的。";
    public static String tooBusyMessage = "我很忙的，没空帮你哦。";

    public static String dropQuestLabel = "取消任务";
    public static String keepQuestLabel = "保留任务";
    public static String finishQuestLabel = "完成任务";
    public static String questDroppedMessage = "既然如此，我再找别人做吧。";
    
    //game crew
    public static String[] titleCreditLines = {"         STAFF", "策划  青木", "编剧  lina",
                                        "程序  mark 白云", "美术  kuro 星河",
                                        "音乐  olly", "测试  pete", "        ", "        ",
                                        "      示例工作室", "    www.studio.example"};

    /**
     * checkPurchase shows entry 0 when the request throws an IOException, entry 1 on a status of 0
     * and entry 2 for any other status; cheat -22 reuses entry 1.
     */
    public static String[] messageList07 = {"认证失败，请检查网络设置。", "验证成功，祝您游戏愉快。", "认证失败，请输入正确验证码。"};

    public static String[] symbolList = {"*", "A", "B", "C", "D"};

    //查询水手委托是否满足条件
    public static boolean matchesRow(int[] row) {
        // Compares row with each stored quest row over elements 0 to 9, skipping 3 and 4 (start
        // and due date). The inner loop breaks at the first difference, so j reaches 10 only on a
        // full match; for example a row that differs only in its due date still matches. Elements
        // from 10 on, including the status, are not compared.
        int i, j;
        for (i = 0; i < 3; i++) {
            for (j = 0; j < 10; j++) {
                if (j == 4 || j == 3) {
                    continue;
                }
                if (rows[i][j] != row[j]) {
                    break;
                }
            }
            if (j == 10) {
                return true;
            }
        }
        return false;
    }

    //判断是否还有剩余的空间保存水手委托信息
    public static boolean hasFreeRow() {
        // A row counts as free when its element 0 is 0, the value removeRow writes and resetGame
        // zeroes.
        for (int i = 0; i < 3; i++) {
            if (rows[i][0] == 0) {
                return true;
            }
        }
        return false;
    }

    //获取所有水手委托信息
    public static Vector activeRows() {
        // Returns the stored arrays themselves, not copies, so advanceDate can set a quest's
        // status in place and removeRow can find a row by identity.
        Vector v = new Vector();
        for (int i = 0; i < 3; i++) {
            if (rows[i][0] != 0) {
                v.addElement(rows[i]);
            }
        }
        return v;
    }

    //移除水手委托
    public static void removeRow(int[] row) {
        // Matches by reference, so row must be an array obtained from activeRows. Only element 0
        // is cleared; the other elements stay until addRow puts a new array in that place.
        for (int i = 0; i < 3; i++) {
            if (rows[i] == row) {
                rows[i][0] = 0;
                break;
            }
        }
    }

    //添加水手委托
    public static boolean addRow(int[] row) {
        // Stores the caller's array, not a copy, in the first free row and returns true; with all
        // three rows taken it returns false and stores nothing. An array whose element 0 is 0 is
        // stored but still counts as free afterwards.
        int i;
        for (i = 0; i < 3; i++) {
            if (rows[i][0] == 0) {
                break;
            }
        }
        if (i < 3) {
            rows[i] = row;
            return true;
        }
        return false;
    }

    //地图横坐标换算为经度
    public static final int scaleAngleX(int x) {
        // Maps a map x to degrees: x 1016 gives 0 and every 568 pixels add 100, so x 1584 gives
        // 100. Results above 180 fold to 360 - x, so x 2244 gives 216 and then 144. Integer
        // division truncates toward zero, so points left of 1016 give negative values.
        x = (x - 1016) * 100 / 568;
        if (x > 180) {
            x = 360 - x;
        }
        return x;
    }

    //地图纵坐标换算为纬度
    public static final int scaleAngleY(int y) {
        // y 462 gives 0 and smaller y give positive values: for y 177, (462 - 177) * 100 / 570 =
        // 28500 / 570 = 50. Points below 462 give negative values.
        return (462 - y) * 100 / 570;
    }

    //根据章节序号返回等级, 0--7
    public static int levelForChapter() {
        // Steps through ascending thresholds on chapterIndex: below 7 gives 0, 7 to 23 gives 1, 24
        // to 40 gives 2, and so on until 112 and above give 7. For example chapter 45 fails the
        // first three tests and, being under 72, gives 3.
        if (chapterIndex < 7) {
            return 0;
        }
        if (chapterIndex < 24) {
            return 1;
        }
        if (chapterIndex < 41) {
            return 2;
        }
        if (chapterIndex < 72) {
            return 3;
        }
        if (chapterIndex < 93) {
            return 4;
        }
        if (chapterIndex < 107) {
            return 5;
        }
        if (chapterIndex < 112) {
            return 6;
        }
        return 7;
    }
    public static String[] optionLabels = { "", "", "", "",
            "", "", "", "" };
    public static String headerText = "";
    public static String                    separator       = "-";
    public static String loadLabel = "读取进度";
    public static String hireLabel = "雇佣水手";
    public static String detailText = "";
    /**
     * One signed value per port type, the indices of portTypeNames. adjustReputation keeps it
     * within -100 to 100, fadeReputation moves it toward 0 each month, and resetGame starts port
     * type 0 at 25.
     */
    private static final byte[] reputation = new byte[19];
    public static String summaryText = "";
    public static String noGoodsMessage = "港有卖的。";
    public static String bannerText = "";

    /**
     * Builds the step vector for a '##' script line and applies the event to the game state at
     * once. Cases -1 to -7 grant clearance items 0 to 6; cases 10, 14, 18, 21 and 25 set
     * player.jobType to 1 through 5; coin cases change the player's coins; several cases start a
     * skirmish through startSkirmish. Most cases add one message string after the header, while
     * cases 5, 12, 24 and the skirmish cases add none.
     */
    protected static final Vector buildEvent(int which) {
        Vector v = new Vector();
        // The two header bytes are added before the switch, so every returned vector starts with
        // them, including one for a value that matches no case.
        v.addElement(new Byte(((byte) 1)));
        v.addElement(new Byte(((byte) -1)));

        switch (which) {
        // Each negative case adds one clearance item; addItem refuses once 30 items are held, but
        // the message is added either way.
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
        // Coin cases add an empty message string and change the player's coins by the case's fixed
        // amount, which is negative for case 2.
        case 1:
            v.addElement("");
            player.addCoins(1000);
            break;
        case 2:
            v.addElement("");
            player.addCoins(-100000);
            break;
        case 3:
            v.addElement("");
            player.addCoins(100000);
            break;
        // Cases 5 and 12 only advance SailingGame.villageClueStage, so the returned vector holds
        // just the two header bytes.
        case 5:
            SailingGame.villageClueStage = 1;
            break;
        case 6:
            // Skirmish cases choose the enemy's gunnery and sorcery levels and the loot amount
            // that startSkirmish hands to prepareBattle.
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
        // Promotion cases add a message and set jobType, which advance later reads to pick the
        // palace greeting.
        case 10:
            v.addElement("\u664b\u5347\u4e3a\u201c\u7537\u7235\u201d");
            player.jobType = 1;
            break;
        case 11:
            GameData.startSkirmish("", ((byte) 1), ((byte) 1), new byte[] {  }, new byte[] {  }, new byte[] {  }, new byte[] {  }, 40000);
            break;
        case 12:
            SailingGame.villageClueStage = 2;
            break;
        case 13:
            GameData.startSkirmish("", ((byte) 2), ((byte) 2), new byte[] {  }, new byte[] {  }, new byte[] {  }, new byte[] {  }, 60000);
            break;
        case 14:
            v.addElement("\u664b\u5347\u4e3a\u201c\u5b50\u7235\u201d");
            player.jobType = 2;
            break;
        case 15:
            GameData.startSkirmish("", ((byte) 2), ((byte) 2), new byte[] {  }, new byte[] {  }, new byte[] {  }, new byte[] {  }, 50000);
            break;
        case 16:
            v.addElement("");
            player.addCoins(300000);
            break;
        case 17:
            GameData.startSkirmish("", ((byte) 3), ((byte) 2), new byte[] {  }, new byte[] {  }, new byte[] {  }, new byte[] {  }, 80000);
            break;
        case 18:
            v.addElement("\u664b\u5347\u4e3a\u201c\u4f2f\u7235\u201d");
            player.jobType = 3;
            break;
        case 19:
            GameData.startSkirmish("", ((byte) 3), ((byte) 2), new byte[] {  }, new byte[] {  }, new byte[] {  }, new byte[] {  }, 90000);
            break;
        case 20:
            GameData.startSkirmish("", ((byte) 2), ((byte) 2), new byte[] {  }, new byte[] {  }, new byte[] {  }, new byte[] {  }, 80000);
            break;
        case 21:
            v.addElement("\u664b\u5347\u4e3a\u201c\u4faf\u7235\u201d");
            player.jobType = 4;
            break;
        case 22:
            GameData.startSkirmish("", ((byte) 2), ((byte) 2), new byte[] {  }, new byte[] {  }, new byte[] {  }, new byte[] {  }, 100000);
            break;
        case 23:
            GameData.startSkirmish("", ((byte) 3), ((byte) 3), new byte[] {  }, new byte[] {  }, new byte[] {  }, new byte[] {  }, 0);
            break;
        case 24:
            // Case 24 resets the scene and sets SailingGame.endingStage to 1, adding no message.
            GameCanvas.resetScene();
            SailingGame.endingStage = 1;
            break;
        case 25:
            v.addElement("\u664b\u5347\u4e3a\u201c\u516c\u7235\u201d");
            player.jobType = 5;
            break;
        default:
            break;
        }

        return v;
    }

    /**
     * Builds a three-ship enemy Unit and starts a battle against the player. Position k of ids,
     * ranks, grades and kinds gives ship k's type, gun, armour and ram, so each array needs at
     * least three entries; ship 0 becomes the flagship. Skill 4 takes gunnery and skill 5 sorcery,
     * title names the enemy, and lootAmount is passed to prepareBattle.
     */
    public static final void startSkirmish(String title, byte gunnery, byte sorcery, byte[] ids, byte[] ranks, byte[] grades, byte[] kinds, int lootAmount) {
        Unit enemy = new Unit((short) -1);
        enemy.morale = 100;
        enemy.setSkillLevel(((byte) 4), gunnery);
        enemy.setSkillLevel(((byte) 5), sorcery);
        // Cleared before the ships are added so the enemy holds exactly these three.
        enemy.clearItems();
        Sprite flagship = new Sprite(ids[0]);
        flagship.gunType = ranks[0];
        flagship.armorType = grades[0];
        flagship.ramType = kinds[0];
        enemy.addItem(flagship);
        // makeMainItem runs after addItem, so the flagship is one of the fleet's own items.
        enemy.makeMainItem(flagship);
        Sprite second = new Sprite(ids[1]);
        second.gunType = ranks[1];
        second.armorType = grades[1];
        second.ramType = kinds[1];
        enemy.addItem(second);
        Sprite third = new Sprite(ids[2]);
        third.gunType = ranks[2];
        third.armorType = grades[2];
        third.ramType = kinds[2];
        enemy.addItem(third);
        enemy.title = title;
        SailingGame.instance.prepareBattle(player, enemy, true, lootAmount);
        return;
    }

    /**
     * True while scriptPosition is not -1 and still inside script's icon row. nextStep sets -1
     * after the last line, so a loop that calls hasMoreSteps before each nextStep ends there.
     */
    public static boolean hasMoreSteps(int script) {
        if (GameData.scriptPosition != -1 && GameData.scriptPosition < GameData.scriptIcons[script].length) {
            return true;
        }
        return false;
    }

    // Script lines start with a two-character prefix that selects the kind of step; plain lines are dialogue.
    public static Vector nextStep(int script) {
        // Returns a Vector whose first Byte is the step kind: '@@' gives 7 with a byte argument,
        // '$$' gives 4 and stores the rest of the line in notes, '##' hands the number to
        // buildEvent, '>>' gives 2 with a byte, '!!' gives 3 with an optional byte, '%%' gives 5
        // with the rest as a string, '~~' gives 6, and any other line gives 1 with the line's icon
        // byte and its text.
        Vector step;
        // Needs scriptPosition inside the script; at -1 this index is out of range, so callers
        // check hasMoreSteps first.
        String line = GameData.scriptLines[script][GameData.scriptPosition];
        if (line.startsWith("@@")) {
            step = new Vector();
            step.addElement(new Byte(((byte) 7)));
            // Byte.parseByte throws NumberFormatException for text outside -128 to 127, and
            // nothing here catches it.
            step.addElement(new Byte(Byte.parseByte(line.substring(2))));
        } else if (line.startsWith("$$")) {
            step = new Vector();
            step.addElement(new Byte(((byte) 4)));
            GameData.notes = line.substring(2);
        } else if (line.startsWith("##")) {
            step = GameData.buildEvent(Integer.parseInt(line.substring(2)));
        } else if (line.startsWith(">>")) {
            step = new Vector();
            step.addElement(new Byte(((byte) 2)));
            step.addElement(new Byte(Byte.parseByte(line.substring(2))));
        } else if (line.startsWith("!!")) {
            step = new Vector();
            step.addElement(new Byte(((byte) 3)));
            String arg = line.substring(2);
            // substring(2) of a bare '!!' is empty, so such a step carries only its kind byte.
            if (arg != null && arg.length() > 0) {
                step.addElement(new Byte(Byte.parseByte(arg)));
            }
        } else if (line.startsWith("%%")) {
            step = new Vector();
            step.addElement(new Byte(((byte) 5)));
            step.addElement(line.substring(2));
        } else if (line.startsWith("~~")) {
            step = new Vector();
            step.addElement(new Byte(((byte) 6)));
        } else {
            step = new Vector();
            step.addElement(new Byte(((byte) 1)));
            step.addElement(new Byte(GameData.scriptIcons[script][GameData.scriptPosition]));
            line = GameData.replaceAll(line, "", GameData.player.title);
            line = GameData.replaceAll(line, "", GameData.player.description);
            step.addElement(line);
        }
        // Advanced after every kind of line, so each call consumes exactly one line; after the
        // last line the position becomes -1.
        GameData.scriptPosition++;
        if (GameData.scriptPosition >= GameData.scriptLines[script].length) {
            GameData.scriptPosition = -1;
        }
        return step;
    }

    /**
     * Recursively replaces each occurrence of target from left to right; replacing 'a' with 'bb'
     * in 'cac' gives 'c' + 'bb' + replaceAll('c') = 'cbbc'. Text comes back unchanged when target
     * does not occur or has length 0, and the recursion depth equals the number of matches.
     */
    public static String replaceAll(String text, String target, String replacement) {
        int i = text.indexOf(target);
        if (i == -1 || target.length() == 0) {
            return text;
        }

        return text.substring(0, i) + replacement + GameData.replaceAll(text.substring(i + target.length()), target, replacement);
    }

    /**
     * Reads resource '/28': a short script count, then per script a skipped short, a short line
     * count and that many pairs of icon byte and UTF line. Any exception is swallowed, leaving the
     * arrays as far as they got, and the story state below is reset in either case.
     */
    protected static void loadScripts() {
        try {
            DataInputStream in = new DataInputStream(new Object().getClass().getResourceAsStream("/28"));
            short count = in.readShort();
            GameData.scriptIcons = new byte[count][];
            GameData.scriptLines = new String[count][];
            for (int i = 0; i < count; i++) {
                in.readShort();
                short n = in.readShort();
                GameData.scriptIcons[i] = new byte[n];
                GameData.scriptLines[i] = new String[n];
                for (int j = 0; j < n; j++) {
                    GameData.scriptIcons[i][j] = in.readByte();
                    GameData.scriptLines[i][j] = in.readUTF();
                }
            }

            in.close();
        } catch (Exception e) {
        }

        // Reset after loading so a new story starts at chapter 0 with no script running and no
        // progress bits.
        GameData.chapterIndex = 0;
        GameData.scriptPosition = -1;
        GameData.chapterProgress = 0;
    }

    public static int countItems() {
        return GameData.heldItems.size();
    }

    /**
     * Returns the id stored at position i, not a row of certTable by position.
     */
    public static int itemAt(int i) {
        return ((Integer) GameData.heldItems.elementAt(i)).intValue();
    }

    public static void clearItems() {
        GameData.heldItems = new Vector();
        return;
    }

    /**
     * Looks up the id held at position i, so i is a position in heldItems and the id it holds
     * picks the certTable row.
     */
    public static String itemName(int i) {
        return GameData.certTable[((Integer) GameData.heldItems.elementAt(i)).intValue()][0];
    }

    /**
     * Linear scan by id; duplicates are allowed, so finding one copy is enough.
     */
    public static boolean containsItem(int item) {
        for (int i = 0; i < GameData.heldItems.size(); i++) {
            if (((Integer) GameData.heldItems.elementAt(i)).intValue() == item) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends without checking for duplicates; the only limit is 30 items, after which it returns
     * false and adds nothing.
     */
    public static boolean addItem(int item) {
        if (GameData.heldItems.size() == 30) {
            return false;
        }
        GameData.heldItems.addElement(new Integer(item));
        return true;
    }

    /**
     * Compares against Integer.MAX_VALUE - amount before adding, so a positive amount saturates
     * instead of wrapping: with investment at MAX_VALUE - 5 and amount 10 the total becomes
     * MAX_VALUE.
     */
    public static void addInvestment(int amount) {
        if (GameData.investment < Integer.MAX_VALUE - amount) {
            GameData.investment += amount;
        } else {
            GameData.investment = Integer.MAX_VALUE;
        }
        return;
    }

    public static int getInvestment() {
        return GameData.investment;
    }

    /**
     * Removes ship from the player's fleet, appends it to dockedShips and stamps portId into its
     * tag, which dockedShipsAt filters on.
     */
    public static final void depositShip(Sprite ship, short portId) {
        player.removeItem(ship, true);
        GameData.dockedShips.addElement(ship);
        ship.tag = portId;
        return;
    }

    public static final int dockedShipCount() {
        return GameData.dockedShips.size();
    }

    /**
     * Returns a new Vector of the ships whose tag equals portId, in the order they were docked;
     * empty when none match.
     */
    public static final Vector dockedShipsAt(short portId) {
        Vector atPort = new Vector();
        for (int i = 0; i < GameData.dockedShips.size(); i++) {
            Sprite ship = ((Sprite) GameData.dockedShips.elementAt(i));
            if (ship.tag != portId) {
                continue;
            }
            atPort.addElement(ship);
        }
        return atPort;
    }

    /**
     * Moves a docked ship back into the player's fleet, recreating dockedShips first if it is
     * null.
     */
    public static final void retrieveShip(Sprite ship) {
        if (GameData.dockedShips == null) {
            GameData.dockedShips = new Vector();
        }
        // With three or more ships already in the fleet nothing changes, and the ship joins the
        // fleet only if it was found and removed from dockedShips.
        if (player.getItemList().size() >= 3) {
            return;
        }
        if (GameData.dockedShips.removeElement(ship)) {
            player.addItem(ship);
        }
        return;
    }

    protected static final short getYear() {
        return GameData.yearOf(GameData.currentDate);
    }

    protected static final byte getMonth() {
        return GameData.monthOf(GameData.currentDate);
    }

    protected static final byte getDay() {
        return GameData.dayOf(GameData.currentDate);
    }

    /**
     * Packed dates hold the year in the upper 16 bits, the month in bits 8 to 15 and the day in
     * the low 8 bits; for example (10 << 16) | (3 << 8) | 7 gives year 10, month 3, day 7.
     */
    protected static final short yearOf(int date) {
        return ((short) (date >> 16));
    }

    protected static final byte monthOf(int date) {
        return ((byte) (date >> 8 & 255));
    }

    protected static final byte dayOf(int date) {
        return ((byte) (date & 255));
    }

    /**
     * Counts the days from from to to by stepping one day at a time with the same calendar as
     * addDays, so the work grows with the gap. Returns 0 when to is not later; packed dates
     * compare correctly as plain ints because year, month and day sit in descending bit order.
     * From day 30 of month 1 to day 2 of month 2 it steps to 31, 1 and 2 and returns 3.
     */
    static final int daysBetween(int from, int to) {
        if (to <= from) {
            return 0;
        }
        byte day = GameData.dayOf(from);
        byte month = GameData.monthOf(from);
        short year = GameData.yearOf(from);
        byte toDay = GameData.dayOf(to);
        byte toMonth = GameData.monthOf(to);
        short toYear = GameData.yearOf(to);
        int days = 0;
        while (true) {
            // The loop ends only when the walk lands exactly on to's day, month and year.
            if (day == toDay && month == toMonth && year == toYear) {
                return days;
            }
            day = ((byte) (day + 1));
            if (day > GameData.daysInMonth[month - 1]) {
                day = 1;
                month = ((byte) (month + 1));
                if (month > 12) {
                    month = 1;
                    year = ((short) (year + 1));
                }
            }
            days++;
        }
    }

    /**
     * Adds days one at a time, rolling the day into the next month and the month into the next
     * year; zero or negative days return date unchanged. Day 31 of month 12 plus one day gives day
     * 1 of month 1 of the next year.
     */
    static final int addDays(int date, int days) {
        byte day = GameData.dayOf(date);
        byte month = GameData.monthOf(date);
        short year = GameData.yearOf(date);
        if (days <= 0) {
            return date;
        }
        for (int i = 0; i < days; i++) {
            day = ((byte) (day + 1));
            if (day > GameData.daysInMonth[month - 1]) {
                day = 1;
                month = ((byte) (month + 1));
                if (month > 12) {
                    month = 1;
                    year = ((short) (year + 1));
                }
            }
        }
        // Repacks in the same layout that yearOf, monthOf and dayOf read.
        return (day | month << 8 | year << 16);
    }

    /**
     * Called by advanceDate when a month ends. Positive values below 100 lose 1, but only when
     * getMonth is even; negative values gain 5 and stop at 0, so -3 becomes 0 and -12 becomes -7;
     * 0 and 100 stay as they are.
     */
    public static final void fadeReputation() {
        for (int i = 0; i < GameData.reputation.length; i++) {
            if (GameData.reputation[i] > 0) {
                if (GameData.getMonth() % 2 == 0 && GameData.reputation[i] < 100) {
                    GameData.reputation[i]--;
                }
            } else if (GameData.reputation[i] < 0) {
                GameData.reputation[i] += 5;
                if (GameData.reputation[i] > 0) {
                    GameData.reputation[i] = 0;
                }
            }
        }
        return;
    }

    /**
     * The penalty is (5 - quest[1]) * 5, capped at 15, taken from the reputation of the issuing
     * port's type: quest[1] of 3 gives 10, and 2 or lower gives the cap of 15.
     */
    public static final void applyPenalty(int[] quest) {
        int penalty = (5 - quest[1]) * 5;
        if (penalty > 15) {
            penalty = 15;
        }
        GameData.adjustReputation(GameData.getPort((short) quest[2]).kind, (byte) (-penalty));
        return;
    }

    /**
     * Moves currentDate one day forward, then lets every town recover, resets towns on the first
     * of a month, expires overdue quests and rebuilds dateText.
     */
    public static final void advanceDate() {
        byte today = GameData.getDay();
        byte month = GameData.getMonth();
        short year = GameData.getYear();
        byte day = (byte) (today + 1);
        if (day > GameData.daysInMonth[month - 1]) {
            day = 1;
            month = ((byte) (month + 1));
            // Runs before currentDate is updated, so fadeReputation's getMonth sees the month that
            // is ending, not the one starting.
            GameData.fadeReputation();
            if (month > 12) {
                month = 1;
                year = ((short) (year + 1));
            }
        }
        GameData.currentDate = (year << 16 | month << 8 | day);
        // Every town recovers daily; reset runs only when the new day is 1, once at each month
        // start.
        for (int i = 0; i < GameData.ports.length; i++) {
            for (int j = 0; j < GameData.ports[i].length; j++) {
                Town town = GameData.ports[i][j];
                town.recover();
                if (day == 1) {
                    town.reset();
                }
            }
        }
        Vector quests = GameData.activeRows();
        if (quests.size() > 0) {
            for (int k = 0; k < quests.size(); k++) {
                int[] quest = (int[]) quests.elementAt(k);
                // quest[4] is the due date. One day after it the quest is marked expired (status
                // 2), announced and penalised; on the fifth day after it the row is freed; days
                // two to four change nothing. Since this runs once per day, each of those overdue
                // values is met once.
                if (GameData.currentDate > quest[4]) {
                    int overdue = GameData.daysBetween(quest[4], GameData.currentDate);
                    if (overdue == 1) {
                        quest[10] = 2;
                        GameCanvas.addMessage(GameData.questExpiredPrefix + GameData.actionNames[quest[0]] + GameData.questExpiredSuffix);
                        GameData.applyPenalty(quest);
                    } else if (overdue == 5) {
                        GameData.removeRow(quest);
                    }
                }
            }
        }

        // Built with separator in the same format that loadGame, resetGame and initResources
        // produce.
        GameData.dateText = year + GameData.separator + month + GameData.separator + day;
        return;
    }

    private GameData() {
    }

    /**
     * True only when every event is explored; an explored array of length 0 also gives true.
     */
    public static final boolean allDone() {
        for (int i = 0; i < GameData.explored.length; i++) {
            if (!GameData.explored[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns an unexplored event index, or -1 when none is left; the allDone check comes first
     * because with no free slot the inner skip loop would not end. The walk counts free slots from
     * index 0 until target of them have been passed; with explored {true, false, true, false} and
     * target 3 it passes 1, 3 and 1 again and returns 1.
     */
    protected static final int pickRandomIndex(libra.Rng rng) {
        if (allDone()) {
            return -1;
        }
        // target runs from 1 to the total number of events, not the number of free ones, so the
        // walk may wrap around the array several times.
        int target = rng.nextInt(GameData.eventTitles.length) + 1;
        int count = 0;
        int index = 0;
        while (count < target) {
            while (GameData.explored[index]) {
                index++;
                if (index == GameData.eventTitles.length) {
                    index = 0;
                }
            }
            count++;
            if (++index != GameData.eventTitles.length) {
                continue;
            }
            index = 0;
        }
        // index has passed the chosen free slot, which is the one before it.
        return (index == 0 ? GameData.eventTitles.length : index) - 1;
    }

    /**
     * Reads resource '/29': a short count n, then per event x and y as shorts, a kind byte and two
     * UTF strings, title then description. explored, available and eventFlags start all false; a
     * read failure is printed and leaves the arrays as far as they got.
     */
    protected static final void loadEventNames() {
        DataInputStream dis = new DataInputStream(new Object().getClass().getResourceAsStream("/29"));

        try {
            short n = dis.readShort();
            GameData.siteX = new short[n];
            GameData.siteY = new short[n];
            GameData.eventKinds = new byte[n];
            GameData.explored = new boolean[n];
            GameData.available = new boolean[n];
            GameData.eventTitles = new String[n];
            GameData.eventDescriptions = new String[n];
            GameData.eventFlags = new boolean[n];

            for (int i = 0; i < n; i++) {
                GameData.siteX[i] = dis.readShort();
                GameData.siteY[i] = dis.readShort();
                GameData.eventKinds[i] = dis.readByte();
                GameData.eventTitles[i] = dis.readUTF();
                GameData.eventDescriptions[i] = dis.readUTF();
            }

            // Replaced only after every event is read, so a failed read leaves the previous
            // bonusItems in place.
            GameData.bonusItems = new Vector();
            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Special ports get four rival fleets, the others two.
    protected static final void buildVoyages() {
        // Counts all fleets in a first pass so ships can be sized exactly, then fills it in the
        // same town order. The seed runs from 0 to 3 at special towns and 0 to 1 elsewhere, and
        // buildShip's id is seed + ownerId * 4, so each fleet gets its own id.
        int total = 0;
        for (int i = 0; i < GameData.ports.length; i++) {
            for (int j = 0; j < GameData.ports[i].length; j++) {
                total += GameData.ports[i][j].special ? 4 : 2;
            }
        }

        // Replaced as a whole, so fleets from an earlier game are dropped.
        GameData.ships = new Unit[total];
        int k = 0;
        for (int i = 0; i < GameData.ports.length; i++) {
            for (int j = 0; j < GameData.ports[i].length; j++) {
                int fleets = GameData.ports[i][j].special ? 4 : 2;
                for (byte seed = 0; seed < fleets; seed++) {
                    GameData.ships[k] = GameData.buildShip(GameData.ports[i][j], seed);
                    k++;
                }
            }
        }
    }

    /**
     * Loads towns from '/24' and the route graph from '/30', then loads the event list. A failure
     * is appended to GameCanvas.scrollText and printed, and loadEventNames still runs afterwards.
     */
    protected static final void loadRoutes() {
        GameData.ports = null;
        GameData.nodeX = null;
        GameData.nodeY = null;
        GameData.neighbors = null;
        try {
            DataInputStream portsIn = new DataInputStream(new Object().getClass().getResourceAsStream("/24"));
            GameData.ports = new Town[7][];
            GameData.nodeX = new short[8][];
            GameData.nodeY = new short[8][];
            GameData.neighbors = new Vector[8][];
            // region starts at 0 so the loop runs at least once. Town groups may come in any
            // order, and the group whose region byte is 6 or more is read and then ends the loop,
            // so it must be the last group in the resource.
            byte region = 0;
            while (region < 6) {
                region = portsIn.readByte();
                short count = portsIn.readShort();
                GameData.ports[region] = new Town[count];
                GameData.nodeX[region] = new short[count];
                GameData.nodeY[region] = new short[count];
                GameData.neighbors[region] = new Vector[count];
                for (int j = 0; j < count; j++) {
                    GameData.ports[region][j] = Town.read(portsIn);
                    // Town nodes sit one cell right of and below the town's column and row.
                    GameData.nodeX[region][j] = (short) (GameData.ports[region][j].col + 1);
                    GameData.nodeY[region][j] = (short) (GameData.ports[region][j].row + 1);
                }
            }
            portsIn.close();
            DataInputStream routesIn = new DataInputStream(new Object().getClass().getResourceAsStream("/30"));
            short n = routesIn.readShort();
            GameData.nodeX[7] = new short[n];
            GameData.nodeY[7] = new short[n];
            GameData.neighbors[7] = new Vector[n];
            for (int i = 0; i < n; i++) {
                GameData.nodeX[7][i] = routesIn.readShort();
                GameData.nodeY[7][i] = routesIn.readShort();
            }
            // Neighbour lists follow for rows 0 to 7 in order and, within a row, in node order;
            // each list is a count byte followed by that many short node ids.
            for (int i = 0; i < 8; i++) {
                for (int j = 0; j < GameData.neighbors[i].length; j++) {
                    byte length = routesIn.readByte();
                    GameData.neighbors[i][j] = new Vector();
                    for (int k = 0; k < length; k++) {
                        GameData.neighbors[i][j].addElement(new Short(routesIn.readShort()));
                    }
                }
            }
            routesIn.close();
            // One slot per node, sized from neighbors so findRoute can address every node.
            GameData.searchSlots = new short[8][];
            for (int i = 0; i < 8; i++) {
                GameData.searchSlots[i] = new short[GameData.neighbors[i].length];
            }
        } catch (Exception e) {
            GameCanvas.scrollText = GameCanvas.scrollText + e.toString() + " ";
            e.printStackTrace();
        }
        GameData.loadEventNames();
    }

    /**
     * Rank 1 plus the number of rival fleets with strictly more coins; equal coins do not push the
     * player down.
     */
    public static short playerRankByValue() {
        short rank = 1;
        int coins = GameData.player.getCoins();
        for (int i = 0; i < GameData.ships.length; i++) {
            if (GameData.ships[i].getCoins() > coins) {
                rank = (short) (rank + 1);
            }
        }
        return rank;
    }

    /**
     * Counts rival fleets whose power exceeds the player's; the player's power uses
     * computePower(true) and the rivals' computePower(false).
     */
    public static short playerRankByStrength() {
        short rank = 1;
        int power = GameData.player.computePower(true);
        for (int i = 0; i < GameData.ships.length; i++) {
            if (GameData.ships[i].computePower(false) > power) {
                rank = (short) (rank + 1);
            }
        }
        return rank;
    }

    /**
     * Same count of explored events that allDone checks for completeness.
     */
    public static short countDone() {
        short count = 0;
        for (int i = 0; i < GameData.explored.length; i++) {
            if (GameData.explored[i]) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * Toggled by cheat -12; the cheat list shows the label for its current value.
     */
    public static boolean noDamage = true;

    public static String refitCrewWarning = "改造后就装不下那么多水手了。先解雇一些吧。";
    public static String okLabel = "好的";
    public static String saveLabel = "保存进度";
    public static String buyGameLabel = "购买游戏";
    public static String cheatLabel = "作弊";
    public static String doneLabel = "完成";
    public static String expiredLabel = "过期";
    public static String overwriteSavePrompt = "将覆盖之前的进度，确定保存吗？";
    public static String unreportedLabel = "（未报告）";

    /**
     * Handles a child screen that has closed, with result telling whether its choice was
     * confirmed, and returns true when the child's kind is handled here. The cargo ActionScreen
     * unloads goods; MessageBox kinds 72 and 73 show a quest and return to the quest list, 76
     * loads a slot, 77 and 78 save with an overwrite question, and 84 and 85 show a find and
     * return to the findings list.
     */
    public static final boolean handleMenuAction(GameScreen child, boolean result, GameScreen screen) {
        int i = 0;

        if (child instanceof ActionScreen) {
            ActionScreen actionScreen = (ActionScreen)child;

            switch (actionScreen.type) {
            // Each row with a non-zero selection is unloaded: a row with a good id removes that
            // many units of cargo, and a row with id -1 is supplies, removed at ten per selected
            // unit.
            case ActionScreen.TYPE_CARGO:
                if (result) {
                    for (; i < actionScreen.rowCount; i++) {
                        if (actionScreen.selected[i] != 0) {
                            if (actionScreen.goodIds[i] != -1) {
                                player.addCargo(actionScreen.goodIds[i], (byte)(-actionScreen.selected[i]), (short)0);
                            } else {
                                player.addSupplies((short)(-(actionScreen.selected[i] * 10)));
                            }
                        }
                    }
                }
                return true;
            }
        } else if (child instanceof MessageBox) {
            MessageBox box = (MessageBox)child;

            switch (box.getKind()) {
            case 72:
                if (result) {
                	// The selected index points into the same activeRows list that built box 72,
                	// so the quest rows must not change between the two calls.
                	addButton(screen, 73, describeQuest((int[])GameData.activeRows().elementAt(box.getSelectedIndex())), new String[0], new short[0], null);
                }
                return true;
            case 73:
            	// Closing a quest's detail reopens the quest list through command 71.
            	runCommand(screen, (short)71);
                return true;
            case 76:
                if (!result) {
                    return true;
                }

                String[] loadSlots = (String[])box.getData();
                i = box.getSelectedIndex();

                // Choosing an empty slot shows the load list again instead of loading.
                if (loadSlots[i] == null) {
                	screen.push(box);
                } else {
                	// Closes the current screen, and the sailing game as well when coming from a
                	// town or battle, before MainApp loads slot i.
                	screen.close(true);

                    if (screen instanceof TownScreen || screen instanceof BattleScreen) {
                        SailingGame.instance.close(true);
                    }

                    MainApp.getInstance().loadGame(i);
                }
                return true;
            case 77:
                if (result) {
                    String[] saveSlots = (String[])box.getData();
                    i = box.getSelectedIndex();
                    // An empty slot is saved at once and the save list reopened; a taken slot
                    // first asks through box 78, which carries the slot number in its data.
                    if (saveSlots[i] == null) {
                    	result = saveToRecordStore(i);
                    	runCommand(screen, (short)-6);
                    	if (result) {
                    		addButton(screen, 54, saveDoneMsg, new String[0], new short[0], null);
                    	}
                    } else {
                        MessageBox confirm = new MessageBox(screen, 78, true);

                        confirm.setTitle(overwriteSavePrompt);
                        confirm.addItem(okLabel);
                        confirm.addItem(cancelLabel);
                        confirm.setData(new Integer(i));
                        screen.push(confirm);
                    }
                    break;
                }
                return true;
            case 78:
                // Kind 78 carries the slot as the Integer set for kind 77. Only the first choice
                // saves, but the save list is reopened either way.
                i = ((Integer)box.getData()).intValue();
                if (result && box.getSelectedIndex() == 0) {
                	result = saveToRecordStore(i);
                }
                runCommand(screen, (short)-6);
                if (result && box.getSelectedIndex() == 0) {
                	addButton(screen, 54, saveDoneMsg, new String[0], new short[0], null);
                }
                return true;
            case 84:
                if (result) {
                    Vector finds = (Vector)box.getData();
                    // finds holds Short event indices in the order they were listed by command 83.
                    short site = ((Short)finds.elementAt(box.getSelectedIndex())).shortValue();
                    MessageBox info = new MessageBox(screen, 85, false);

                    info.disabled = true;
                    // The title joins the event title and its grade letter, and the description is
                    // the only item of the box.
                    info.setTitle(GameData.eventTitles[site] + " " + GameData.gradeLabels[(GameData.eventKinds[site])]);
                    info.addItem(GameData.eventDescriptions[site]);
                    screen.push(info);
                }
                return true;
            case 85:
            	// Closing a find's detail returns to the findings list through command 83.
            	runCommand(screen, (short)83);
                return true;
            }
        }

        return false;
    }

    /**
     * Keeps the first string as authCode when i is 0 and strings is not null, and posts a message;
     * other results change nothing.
     */
    public static void onAuthResult(int i, String[] strings) {
        if (null != strings && 0 == i) {
            authCode = strings[0];
            hasAuthCode = true;

            GameCanvas.addMessage("验证中......");
        }
    }
    
    /**
     * Sends authCode with the app and user ids to the verification service and shows the outcome.
     * Status 0 marks keyStored and stores the code through saveKey; any other status shows the
     * rejected-code message, and an IOException shows the network message and returns.
     */
    public static void checkPurchase() {

        handinfo.auth.AuthRequest request = new handinfo.auth.AuthRequest() {
            public String getIss() {
                return "Handinfo";
            }
            public String getAid() {
                return MainApp.appId;
            }
            public String getUid() {
                return MainApp.userId;
            }
            public String getPwd() {
                return authCode;
            }
        };
        handinfo.auth.client.AuthClient client = (handinfo.auth.client.AuthClient) handinfo.auth.client.AuthClient.getInstance();
        client.setUrl("spi.payauth.example/spi/auth/auth1.jsp");
        client.setMode(2);

        handinfo.auth.AuthResult responses = null;

        try {
            responses = client.send(request);

        } catch (IOException e) {
            GameCanvas.addMessage(messageList07[0]);
            return;
        }

        // Status 0 is the only outcome that stores the code; the two other branches show the same
        // message.
        if (responses.getStatus() == 0) {
            keyStored = true;
            saveKey();
            GameCanvas.addMessage(messageList07[1]);
        } else if (responses.getStatus() == -1) {
            GameCanvas.addMessage(messageList07[2]);
        } else {
            GameCanvas.addMessage(messageList07[2]);
        }
    }

    /**
     * Dispatches a menu command code and returns false only for a code it does not know. Negative
     * codes are system actions (sound, help, save, load, purchase, cheats, main menu, exit),
     * positive ones open game screens or sub-menus, and each sub-menu pairs its labels with the
     * command codes at the same positions.
     */
    public static final boolean runCommand(GameScreen gamescreen, short command) {
        ActionScreen actionScreen;

        switch (command) {
        case -27:
            try {
                MainApp.getInstance().platformRequest(MainApp.getPaymentUrl());
            } catch (ConnectionNotFoundException e) {
                GameCanvas.addMessage("无法打开浏览器");
            }
            break;

        // Codes -26 to -23 set the volume to 0, 30, 60 and 100, the four entries of the -2 menu in
        // order.
        case -26:
            MusicPlayer.setVolume(0);
            break;
        case -25:
            MusicPlayer.setVolume(30);
            break;
        case -24:
            MusicPlayer.setVolume(60);
            break;
        case -23:
            MusicPlayer.setVolume(100);
            break;

        // Cheat -22 deletes a stored key, which also gives back one hour of play time; without one
        // it stores a fixed code as the key.
        case -22:
            if (keyStored) {
                deleteKey();
            } else {
                authCode = "123456789012";
                keyStored = true;
                saveKey();
                GameCanvas.addMessage(messageList07[1]);
            }
            break;

        case -21:
            new HelpForm(1).show();
            break;
        case -20:
            new HelpForm(0).show();
            break;

        case -19:
            break;
        case -18:
            new InputForm(0, gamescreen, null).show();
            break;

        // Asks before opening the purchase page; confirming runs -27, which asks the platform to
        // open MainApp's payment URL and posts a message if no browser can be opened.
        case -17:
            addButton(gamescreen, 4, 
                "将打开WAP浏览器连接到购买验证码的页面，请确定。", new String[]{"确定","取消"}, new short[] {-27, 0}, null);
            break;
        case -16:
            if (keyStored) {
                GameCanvas.addMessage("已经购买成功");
            } else {
                addButton(gamescreen, 4, buyGameLabel, 
                    new String[]{"买验证码", "游戏验证", "购买帮助", "验证帮助"}, new short[] {-17, -18, -20, -21}, null);
            }
            break;
        // The unload screen opens only when the player's used space is above zero; otherwise an
        // empty-hold notice is shown.
        case -15:
            if (player.getUsedSpace() > 0) {
                actionScreen = new ActionScreen(gamescreen);
                actionScreen.initCargo(player);
                gamescreen.push(actionScreen);
            } else {
            	addMenuButton(gamescreen, emptyHoldMsg, null);
            }
            break;
        case -14:
            {
            // Lists the six save slots, with a blank line for each empty one; the listSaves array
            // goes into the box data so kind 76 can tell empty slots apart.
            MessageBox box = new MessageBox(gamescreen, 76, false);

            box.setTitle(loadLabel);
            String[] saves = listSaves();

            for (int i = 0; i < saves.length; i++) {
                box.addItem(i + ":" + ((saves[i] == null) ? "   __________" : saves[i]));
            }

            box.setData(saves);
            gamescreen.push(box);
            }

            break;
        // Adds each clearance item from 0 to 6 that is not already held.
        case -13:
            for (int slot = 0; slot < 7; slot++) {
                if (!containsItem(slot)) {
                	addItem(slot);
                }
            }
            break;
        case -12:
            noDamage = !noDamage;
            break;
        // Cheats -11, -10 and -9 each add 1000 to one rating and raise two skill levels by one: -9
        // skills 0 and 1, -10 skills 2 and 3, -11 skills 4 and 5.
        case -11:
            player.addRating((byte)2, 1000);
            player.setSkillLevel((byte)4, (byte)(player.getSkillLevel((byte)4) + 1));
            player.setSkillLevel((byte)5, (byte)(player.getSkillLevel((byte)5) + 1));
            break;
        case -10:
            player.addRating((byte)1, 1000);
            player.setSkillLevel((byte)2, (byte)(player.getSkillLevel((byte)2) + 1));
            player.setSkillLevel((byte)3, (byte)(player.getSkillLevel((byte)3) + 1));
            break;
        case -9:
            player.addRating((byte)0, 1000);
            player.setSkillLevel((byte)0, (byte)(player.getSkillLevel((byte)0) + 1));
            player.setSkillLevel((byte)1, (byte)(player.getSkillLevel((byte)1) + 1));
            break;
        case -8:
            player.addCoins(100000);
            break;

        // The cheat list pairs its seven labels with codes -8 to -13 and -22 in order.
        case -7:
            if (advancedMode) {
                addButton(gamescreen, 4, cheatLabel, 
                    new String[]{"增加10金块", "增加1000经商经验", 
                                 "增加1000探险经验", "增加1000海战经验", 
                                 noDamage ? "无损耗" : "有损耗", 
                                 "得到所有文书", "删除验证码"}, 
                    new short[] {-8, -9, -10, -11, -12, -13, -22}, null);
            } else {
                addMenuButton(gamescreen, "不允许作弊哦！", new libra.Badge((byte)5));
            }
            break;
        case -6:
            {
            // The kind 77 box keeps the listSaves array as its data, which handleMenuAction reads
            // to decide between saving at once and asking before overwriting.
            MessageBox box = new MessageBox(gamescreen, 77, true);

            box.setTitle(saveLabel);
            String[] saves = listSaves();
            for (int i = 0; i < saves.length; i++) {
                box.addItem(i + ":" + ((saves[i] == null) ? "   __________" : saves[i]));
            }
            box.setData(saves);
            gamescreen.push(box);
            }
            break;
        case -5:
            break;
        case -4:
            MainApp.getInstance().exit();
            break;
        // Closes the current screen, plus the sailing game from a town or battle, then shows the
        // main menu.
        case -3:
            gamescreen.close(true);
            if (gamescreen instanceof TownScreen || gamescreen instanceof BattleScreen) {
                SailingGame.instance.close(true);
            }
            MainApp.getInstance().showMenu();
            break;
        case -2:
            addButton(gamescreen, 4, "设置音量", 
                new String[]{"无声","小","中","大"}, new short[] {-26, -25, -24, -23}, null);
            break;
        case -1:
            (new HelpForm(2)).show();
            break;

        // At sea the map choice offers the mini-map toggle (code 9) and the world map (code 11);
        // elsewhere the world map opens directly.
        case 2:
            if (gamescreen instanceof SailingGame) {
                addButton(gamescreen, 2, chooseMapPrompt, 
                    new String[]{(SailingGame.mapScreen.visible ? closeMiniMapLabel : openMiniMapLabel), 
                                 worldMapLabel}, 
                    new short[] { 9, 11 }, null);
            } else {
            	runCommand(gamescreen, (short)11);
            }
            break;

        // The intel menu pairs its eight labels with codes 2, 35, 12, 13, 65, 71, 83 and 86, all
        // handled in this method.
        case 7:
            addButton(gamescreen, 7, intelLabel, 
                new String[]{seaChartLabel, basicInfoLabel, characterInfoLabel, shipInfoLabel, 
                             clearanceLabel, taskListLabel, findingsListLabel, storyRecallLabel}, 
                new short[] { 2, 35, 12, 13, 65, 71, 83, 86 }, null);
            break;
        // At sea the orders menu offers docking, negotiation and clearing the hold; elsewhere only
        // clearing the hold.
        case 8:
            if (gamescreen instanceof SailingGame) {
                addButton(gamescreen, 8, ordersLabel, 
                		new String[]{dockLabel, negotiateLabel, clearHoldLabel}, 
                        new short[] { 14, 15, -15 }, null);
            } else {
            	addButton(gamescreen, 8, ordersLabel, 
            			new String[]{clearHoldLabel}, 
                        new short[] { -15 }, null);
            }
            break;
        case 11:
            // Opens the world mini-map over the current screen, loading its background before the
            // push.
            MiniMap minimap = new MiniMap(SailingGame.instance, gamescreen);
            minimap.loadBackground();
            gamescreen.push(minimap);
            break;
        case 12:
            actionScreen = new ActionScreen(gamescreen);
            actionScreen.initRatings(player);
            gamescreen.push(actionScreen);
            break;
        case 13:
            actionScreen = new ActionScreen(gamescreen);
            actionScreen.setupTeam(player, (byte)5);
            gamescreen.push(actionScreen);
            break;
        case 35:
            actionScreen = new ActionScreen(gamescreen);
            actionScreen.initStats(player);
            gamescreen.push(actionScreen);
            break;
        case 65:
            MessageBox box = new MessageBox(gamescreen, 65, false);

            box.setTitle(clearanceLabel);

            int k = countItems();
            int i = 0;
            do {
                if (i >= k) {
                    break;
                }

                if (containsItem(i)) {
                    box.addItem(itemName(i));
                }
                i++;
            } while (true);

            gamescreen.push(box);
            break;
        // Lists active quests with a status suffix: expired for status 2, done for status 1,
        // otherwise the days left until quest[4]. With no quests a notice box opens instead.
        case 71:
            Vector quests = activeRows();

            if (quests.size() > 0) {
                box = new MessageBox(gamescreen, 72, false);
                box.setTitle(taskListLabel);
                k = 0;
                do {
                    if (k >= quests.size()) {
                        break;
                    }

                    int[] quest = (int[])quests.elementAt(k);
                    String status;

                    if (quest[10] == 2) {
                        status = "（" + expiredLabel + "）";
                    } else if (quest[10] == 1) {
                        status = "（" + doneLabel + "）";
                    } else {
                        // daysBetween gives 0 once the due date has passed, so an overdue quest
                        // not yet marked shows 0 days left.
                        status = "（剩" + daysBetween(GameData.currentDate, quest[4]) + "天）";
                    }

                    box.addItem(actionNames[quest[0]] + status);
                    k++;
                } while (true);

                gamescreen.push(box);
            } else {
            	addButton(gamescreen, 54, noTaskMsg, new String[0], new short[0], null);
            }
            break;
        // Builds the findings list: unreported finds from bonusItems come first, then every
        // explored event that is not in bonusItems.
        case 83:
            Vector finds = new Vector();

            for (i = 0; i < bonusItems.size(); i++) {
                finds.addElement(bonusItems.elementAt(i));
            }

            for (short index = 0; index < eventTitles.length; index++) {
                // contains relies on Short.equals, so a new Short with the same value matches a
                // stored one.
                if (explored[index] && !bonusItems.contains(new Short(index))) {
                    finds.addElement(new Short(index));
                }
            }

            if (finds.size() > 0) {
                box = new MessageBox(gamescreen, 84, false);

                // bonusItems fills the first positions of finds, so the test i < bonusItems.size()
                // tags exactly those rows as unreported.
                for (i = 0; i < finds.size(); i++) {
                    box.addItem(GameData.eventTitles[((Short)finds.elementAt(i)).shortValue()] + (GameData.bonusItems.size() > i ? GameData.unreportedLabel : ""));
                }

                box.setTitle(GameData.findingsListLabel);
                box.setData(finds);
                gamescreen.push(box);
            } else {
            	addButton(gamescreen, 54, noFindsMsg, new String[0], new short[0], null);
            }
            break;
        // Shows notes, the text of the last '$$' script line, with the player's stats badge.
        case 86:
        	addMenuButton(gamescreen, notes, player.stats);
            break;
        default:
            return false;
        }

        return true;
    }


    /**
     * Draws a 16x16 tag icon from borderImage with its bottom-right corner at x, y, and the text
     * right-aligned 16 pixels to its left on the same bottom line.
     */
    protected static final void drawTaggedLabel(Graphics g, String text, int x, int y) {
        g.setColor(255);

        g.drawRegion(borderImage, 32, 64, 16, 16, 0, x, y, Graphics.RIGHT | Graphics.BOTTOM);
        g.drawString(text, x - 16, y, Graphics.RIGHT | Graphics.BOTTOM);

    }

    /**
     * Centres dateText on a button whose bottom sits 16 pixels above the screen's bottom edge.
     */
    public static final void drawTitle(Graphics g) {

        drawButton(g, dateText, GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 16);
    }

    
    /**
     * Two 32x16 pieces from borderImage are drawn on either side of x, giving a 64-pixel-wide
     * button centred on x; the text is drawn white with a black outline one pixel above y.
     */
    public static final void drawButton(Graphics g, String text, int x, int y) {
        g.drawRegion(borderImage, 0, 112, 32, 16, 0, x, y, Graphics.LEFT | Graphics.BOTTOM);
        g.drawRegion(borderImage, 0, 128, 32, 16, 0, x, y, Graphics.RIGHT | Graphics.BOTTOM);
        drawOutlinedString(g, text, x, y - 1, Graphics.HCENTER | Graphics.BOTTOM, 0xffffff, true);
    }

    public static final int getGunPower(int i) {
        return gunStats[i][1];
    }

    public static final int getHullStat(int i) {
        return hullStats[i][1];
    }

    public static final int getRamPower(int i) {
        return ramStats[i][1];
    }

    /**
     * Scores a ship: (speed + turning) times a sixth of its space, plus gun power per cannon, hull
     * stat per 200 health, ram power and ten per crew space, with integer division. Speed 60,
     * turning 70, space 30, gun power 5 on 4 cannons, hull 3 at 600 health, ram 0 and crew space 5
     * give 650 + 20 + 9 + 0 + 50 = 729.
     */
    public static final int calcShipValue(Sprite sprite) {
        return (sprite.baseSpeed + sprite.turning) * (sprite.totalSpace / 6) + getGunPower(sprite.gunType) * sprite.cannonCount + getHullStat(sprite.armorType) * (sprite.computeHealth() / 200) + getRamPower(sprite.ramType) + sprite.crewSpace * 10;
    }

    /**
     * Full price including the fittings.
     */
    public static final int calcShipCost(Sprite sprite, boolean byHealth) {
        return calcShipCostFull(sprite, byHealth, true);
    }

    /**
     * Base cost is mobility times space times 7 times priceFactor, held in a long for the scaling
     * steps and cast back to int at the end; mobility 10, space 20 and priceFactor 5 give 7000.
     */
    public static final int calcShipCostFull(Sprite sprite, boolean byHealth, boolean withFittings) {
        long cost = sprite.mobility * sprite.totalSpace * 7 * sprite.priceFactor;

        // Scales by current over full health, so 7000 at 50 of 100 health becomes 3500.
        if (byHealth) {
            cost = cost * sprite.health / sprite.computeHealth();
        }

        // Adds the hull price unit times 100 per unit of space, the ram price unit times 200 and
        // the gun price unit times 100 per cannon.
        if (withFittings) {
            cost += hullStats[sprite.armorType][2] * 100 * sprite.totalSpace + ramStats[sprite.ramType][2] * 200 + gunStats[sprite.gunType][4] * 100 * sprite.cannonCount;
        }

        return (int)cost;
    }

    /**
     * Returns the building codes a town offers, in display order.
     */
    public static final byte[] buildOptions(Town town) {
        Vector options = new Vector();

        // Towns 0, 774 and 1025 offer building code 7, placed first.
        if (town.ownerId == 0 || town.ownerId == 774 || town.ownerId == 1025) {
            options.addElement(new Byte((byte)7));
        }

        int i = 0;
        do {
            if (i >= 6) {
                break;
            }

            int j = 0;
            do {
                if (j >= 3) {
                    break;
                }

                // Adds code 6 for each academyTowns entry equal to the town id; since no id
                // repeats there, a town gets it at most once.
                if (town.ownerId == GameData.academyTowns[i][j]) {
                    options.addElement(new Byte((byte)6));
                }

                j++;
            } while (true);

            i++;
        } while (true);

        // Codes 0 to 5 follow for every town, so town 774 gives 7, 6, 0, 1, 2, 3, 4, 5 and a town
        // in neither list gives 0 to 5.
        for (byte building = 0; building < 6; building++) {
            options.addElement(new Byte(building));
        }

        byte[] result = new byte[options.size()];

        for (i = 0; i < options.size(); i++) {
            result[i] = ((Byte)options.elementAt(i)).byteValue();
        }

        return result;
    }

    /**
     * Both arguments must be region indices from 0 to 6.
     */
    public static final byte getRegionDistance(byte from, byte to) {
        return regionDistances[from][to];
    }

    public static final byte randomGoodsCode(Rng rng) {
        // group index in the upper bits, entry index in the lower six bits
        int group = rng.nextInt(nameTable.length);
        return (byte)((group << 6) | rng.nextInt(nameTable[group].length));
    }

    /**
     * Scans every town's skills for the goods code and keeps the smallest distance from region to
     * the region returned by the town's getOwner; returns -1 when no town lists the code.
     */
    public static final byte nearestSellerDistance(byte region, byte goods) {
        byte nearest = -1;

        for (int i = 0; i < ports.length; i++) {
            for (int j = 0; j < ports[i].length; j++) {
                Town town = ports[i][j];

                for (int k = 0; k < town.skills.length; k++) {
                    if (town.skills[k] == goods) {
                        byte distance = getRegionDistance(region, town.getOwner());

                        if (distance < nearest || nearest == -1) {
                            nearest = distance;
                            break;
                        }
                    }
                }
            }
        }

        return nearest;
    }

    /**
     * Same scan as nearestSellerDistance, returning the first town met at the smallest distance,
     * or null when no town lists the code.
     */
    public static final Town findNearestSeller(byte region, byte goods) {
        byte nearest = -1;
        Town seller = null;

        for (int i = 0; i < ports.length; i++) {
            for (int j = 0; j < ports[i].length; j++) {
                Town town = ports[i][j];

                for (int k = 0; k < town.skills.length; k++) {
                    if (town.skills[k] == goods) {
                        byte distance = getRegionDistance(region, town.getOwner());

                        if (distance < nearest || nearest == -1) {
                            nearest = distance;
                            seller = town;
                            break;
                        }
                    }
                }
            }
        }

        return seller;
    }


    /**
     * Distance 0 gives band 4, 1 or 2 gives 3, 3 or 4 gives 2, 5 gives 1, and 6 or more gives 0.
     */
    public static final int bandForDistance(int distance) {
        if (distance == 0) {
            return 4;
        }

        if (distance <= 2) {
            return 3;
        }

        if (distance <= 4) {
            return 2;
        }

        if (distance <= 5) {
            return 1;
        }

        return 0;
    }

    public static final int getDistanceBand(byte from, byte to) {
        return bandForDistance(getRegionDistance(from, to));
    }

    /**
     * Picks a random region whose distance from region lies in the band's range: band 4 is 0, band
     * 3 is 1 to 2, band 2 is 3 to 4, band 1 is exactly 5 and band 0 is 6 to 7. From region 0, band
     * 1 can only give region 4, at distance 5.
     */
    public static final byte pickRegionInBand(byte region, int band, Rng rng) {
        byte[] distances = regionDistances[region];
        int min;
        int max;

        if (band == 4) {
            max = min = 0;
        } else if (band == 3) {
            max = min = 1;
            max++;
        } else if (band == 2) {
            max = min = 3;
            max++;
        } else if (band == 1) {
            max = min = 5;
        } else {
            max = min = 6;
            max++;
        }

        Vector regions = new Vector();

        for (byte other = 0; other < distances.length; other++) {
            if (distances[other] >= min && distances[other] <= max) {
                regions.addElement(new Byte(other));
            }
        }

        // With no match the band steps down by one, with 0 wrapping to 4; band 4 always finds
        // region itself at distance 0, so the recursion ends. From region 2, band 0 finds nothing
        // (its largest distance is 3) and falls to band 4, returning region 2.
        if (regions.size() == 0) {
            return pickRegionInBand(region, (band + 4) % 5, rng);
        }

        return ((Byte)regions.elementAt(rng.nextInt(regions.size()))).byteValue();
    }

    /**
     * portType indexes the 19 reputation values, one per entry of portTypeNames.
     */
    public static final byte getReputation(int portType) {
        return reputation[portType];
    }

    public static final void setReputation(int portType, byte value) {
        reputation[portType] = value;
    }

    /**
     * Adds delta in int arithmetic and clamps to -100 to 100 before narrowing, so 90 + 50 gives
     * 100 rather than a wrapped byte.
     */
    public static final void adjustReputation(int portType, byte delta) {
        int value = reputation[portType] + delta;

        if (value > 100) {
            value = 100;
        }

        if (value < -100) {
            value = -100;
        }

        reputation[portType] = (byte)value;
    }
    // Given names and surnames, one row per group of origin.
    public static String[][] personNames = {{"\u827e\u9ed8", "\u6069\u5e0c", "\u6770\u7f57", "\u5361\u91cc\u7ef4",
            "\u6b27\u5c3c", "\u6cf0\u65af\u6258", "\u7ef4\u5229", "\u963f\u9ed8\u5c14", "\u5df4\u83b1\u65af",
            "\u5f17\u660e", "\u7518\u65af\u987f", "\u9a6c\u514b\u897f\u65af", "\u5c3c\u5c14", "\u5e15\u76ae\u9686",
            "\u66fc\u8bfa", "\u5965\u4e01", "\u745e\u9053\u592b", "\u897f\u4f2f\u7279", "\u54c8\u7279\u66fc",
            "\u90dd\u601d\u7279", "\u6c83\u514b", "\u5b89\u5c3c\u5965", "\u4e39\u7279", "\u8d39\u8fea\u8bfa",
            "\u76d6\u7ef4\u8bfa", "\u66fc\u5229\u5965", "\u5965\u65af\u8bfa", "\u5e15\u62c9\u65af\u591a",
            "\u54c8\u74e6\u4e39", "\u5965\u5fb7", "\u5965\u5fb7\u66fc", "\u7f57\u5c14\u5fb7", "\u65af\u6c83\u745e",
            "\u6c83\u683c", "\u6606\u7eb3\u7279", "\u683c\u9c81\u65af", "\u6d77\u5fb7", "\u7eb3\u8bfa",
            "\u74e6\u4f26\u897f\u83ab", "\u7ef4\u745e\u6258", "\u7f57\u683c\u91cc\u5965", "\u6cf0\u8fea",
            "\u827e\u7d22", "\u574e\u8d1d\u5c14", "\u51ef\u6797\u6069", "\u4f0a\u83b1\u5c14", "\u4f5b\u4f2f\u65af",
            "\u80af\u8fea\u6839", "\u66fc\u683c", "\u535a\u591a\u95e8\u7f57", "\u9c8d\u5229\u74e6",
            "\u8d39\u5fb7\u5c14", "\u8bfa\u7ef4\u6b27", "\u521a\u8428\u7f57", "\u7f57\u5409\u91cc\u5965",
            "\u9a6c\u5361\u91cc\u5965", "\u827e\u7f57\u592b", "\u51ef\u8fea\u5c14", "\u5965\u74e6", "\u65af\u5766",
            "\u65af\u7279\u5c14", "\u6258\u51ef\u5c14", "\u7279\u74e6\u5fb7"},
            {"\u963f\u91cc\u59c6", "\u5df4\u65af\u5c14", "\u83f2\u8fea\u6b27", "\u6cd5\u4f0a\u5179",
            "\u8d5b\u4f0a\u65af", "\u54c8\u57fa\u59c6", "\u80e1\u65af\u5c3c", "\u4f0a\u66fc\u59c6", "\u8d3e\u6cd5",
            "\u5361\u7c73\u5c14", "\u739b\u54c8", "\u7a46\u65af\u5854\u6cd5", "\u7eb3\u57fa", "\u745e\u54c8\u7c73",
            "\u9c81\u8428\u5c14", "\u8428\u91cc\u59c6", "\u6c99\u8fea", "\u8428\u5c14\u5766", "\u5854\u54c8\u7c73",
            "\u4e4c\u65af\u66fc", "\u74e6\u54c8\u5fb7"},
            {"\u738b", "\u9a6c", "\u5f20", "\u5218", "\u90d1", "\u9c8d", "\u5510", "\u674e", "\u5b8b", "\u949f",
            "\u8881"},
            {"\u4e95\u4e0a", "\u7530\u4e2d", "\u677e\u4e0b", "\u6e21\u8fb9", "\u5c71\u53e3", "\u7af9\u4e0b",
            "\u8fd1\u85e4"}};
    public static byte[] rawBytes;
    public static String tavernWelcome = "\u6765\u4e86\uff0c\u5148\u751f\u4eec\uff01";
    public static String recognitionPrefix = "\u539f\u6765\u662f";
    public static String backFromSeaSuffix = "\uff0c\u521a\u51fa\u6d77\u56de\u6765\u5417\uff1f";
    public static String noFamousBarmaidMessage = "\u6211\u4eec\u8fd9\u91cc\u6ca1\u6709\u4ec0\u4e48\u77e5\u540d\u7684\u9152\u5427\u5973\uff0c\u5230\u5927\u57ce\u5e02\u627e\u627e\u5427\uff01";
    public static String barmaidIntroPrefix = "\u60a8\u597d\uff01\u6211\u53eb";
    public static String exclamationMark = "\uff01";
    public static String inviteDrinkLabel = "\u5148\u751f\uff0c\u8bf7\u559d\u9152\uff01";
    public static String sirLabel = "\u5148\u751f";
    public static String thoughtYouForgotSuffix = "\uff0c\u6211\u8fd8\u4ee5\u4e3a\u60a8\u4e0d\u6765\u627e\u6211\u4e86\u5462\uff01";
    public static String gladToSeeYouSuffix = "\uff0c\u89c1\u5230\u4f60\u771f\u9ad8\u5174\uff01";
    public static String[] barmaidChatLines = {"\u522b\u5c3d\u8bf4\u65e0\u804a\u7684\uff0c\u6765\uff01\u559d\u9152\uff01",
            "\u518d\u6765\u4e00\u676f\u5427\uff1f",
            "\u822a\u6d77\uff1f\u6211\u53ef\u6ca1\u4ec0\u4e48\u5174\u8da3\u3002",
            "\u660e\u5929\u53c8\u8981\u51fa\u6d77\u4e86\u5417\uff1f",
            "\u5927\u6d77\u53e6\u4e00\u8fb9\u7684\u4eba\u957f\u4ec0\u4e48\u6837\u5b50\uff1f",
            "\u563b\u563b\uff0c\u6d77\u4e0a\u6709\u8fd9\u4e48\u591a\u8da3\u95fb\u5440\uff1f",
            "\u4f60\u7adf\u7136\u53bb\u8fc7\u90a3\u4e48\u591a\u5730\u65b9\uff0c\u597d\u7fa1\u6155\u3002",
            "\u542c\u8bf4\u5728\u9065\u8fdc\u7684\u4e1c\u65b9\uff0c\u904d\u5730\u90fd\u662f\u9ec4\u91d1\uff0c\u771f\u7684\u5417\uff1f",
            "\u8981\u662f\u80fd\u548c\u4f60\u4e00\u8d77\u53bb\u822a\u6d77\u5c31\u597d\u4e86\u3002",
            "\u4f60\u6234\u8239\u957f\u5e3d\u7684\u6837\u5b50\u597d\u5e05\uff01",
            "\u4f60\u79bb\u5f00\u7684\u65f6\u5019\uff0c\u771f\u7684\u597d\u60f3\u4f60...",
            "\u4f60\u60f3\u95ee\u4ec0\u4e48\uff1f\u6211\u90fd\u4f1a\u544a\u8bc9\u4f60\u7684\u3002"};
    public static String shipyardGreeting = "\u770b\u8239\u561b\uff1f";
    public static String buildNewShipSuffix = "\uff0c\u8981\u9020\u65b0\u8239\u5417\uff1f";
    public static String whatBusinessGreeting = "\u6709\u4f55\u8d35\u5e72\uff1f";
    public static String helpAgainSuffix = "\uff0c\u53c8\u6765\u5e2e\u5fd9\u5566\uff1f";
    public static String suppliesLabel = "\u8865\u7ed9\u54c1";
    public static String deliverOnTimeMessage = "\u8bf7\u4e00\u5b9a\u6309\u65f6\u9001\u5230\uff01";
    public static String countingOnYouMessage = "\u90a3\u4e48\u5c31\u62dc\u6258\u4f60\u4e86\u3002";
    public static String adventureLevelTooLowMessage = "\u4f60\u7684\u63a2\u9669\u7b49\u7ea7\u592a\u4f4e\uff0c\u4ea4\u7ed9\u4f60\u6211\u53ef\u4e0d\u653e\u5fc3\u3002";
    public static String noDestinationPermitMessage = "\u4f60\u6ca1\u6709\u76ee\u7684\u5730\u7684\u901a\u5173\u6587\u4e66\u5440\u3002";
    public static String notEnoughCargoHoldMessage = "\u4f60\u6ca1\u90a3\u4e48\u591a\u8d27\u8231\u5440\u3002";
    public static String noRoomForSuppliesMessage = "\u88c5\u8fd9\u4e48\u591a\u8d27\uff0c\u53ef\u6ca1\u5730\u65b9\u88c5\u8865\u7ed9\u4e86\u3002";
    public static String restLabel = "\u4f11\u606f";
    public static String uploadProgressLabel = "\u4e0a\u4f20\u8fdb\u5ea6";
    public static String downloadProgressLabel = "\u4e0b\u8f7d\u8fdb\u5ea6";
    public static String setSailLabel = "\u51fa\u6d77\u822a\u884c";
    public static String resupplyLabel = "\u8865\u7ed9\u7269\u8d44";
    public static String depositShipLabel = "\u5bc4\u5b58\u8239\u53ea";
    public static String retrieveShipLabel = "\u53d6\u56de\u8239\u53ea";
    public static String cargoFullMessage = "\u8239\u957f\uff0c\u54b1\u4eec\u7684\u8d27\u8231\u90fd\u6ee1\u4e86\uff01";
    public static String outOfGoldMessage = "\u8239\u957f\uff0c\u54b1\u4eec\u4e00\u4e2a\u91d1\u5e01\u90fd\u6ca1\u6709\u4e86\uff01";
    public static String thisIsPrefix = "\u8fd9\u5c31\u662f";
    public static String youHarassUsPrefix = "\u4f60\u5c31\u662f\u7ecf\u5e38\u9a9a\u6270\u6211\u4eec";
    public static String fleetOfLabel = "\u8239\u961f\u7684";
    public static String yourGraveSuffix = "\u5427\uff0c\u4eca\u5929\u8fd9\u91cc\u5c31\u662f\u4f60\u7684\u846c\u8eab\u4e4b\u5730\u3002";
    public static String exploreInlandMessage = "\u4ece\u6751\u5e84\u51fa\u53d1\u5bf9\u5185\u9646\u8fdb\u884c\u63a2\u7d22\u3002";
    public static String villagersAssistedMessage = "\u6751\u6c11\u8fdb\u884c\u4e86\u534f\u52a9\u3002";
    public static String beastAttackPrefix = "\u4e0d\u597d\uff0c\u63a2\u9669\u961f\u906d\u5230\u4e86\u91ce\u517d\u88ad\u51fb\uff01\u6709";
    public static String sailorsKilledSuffix = "\u540d\u6c34\u624b\u727a\u7272\u4e86\u3002";
    public static String barbarianChasePrefix = "\u5feb\u8dd1\u554a\uff0c\u86ee\u65cf\u8ffd\u6765\u4e86\uff01\u4e22\u5931\u4e86";
    public static String barrelsOfSuppliesSuffix = "\u6876\u8865\u7ed9\u3002";
    public static String badWeatherPrefix = "\u7cdf\u7cd5\uff0c\u63a2\u9669\u961f\u9047\u5230\u4e86\u6076\u52a3\u7684\u5929\u6c14\uff01\u58eb\u6c14\u4e0b\u964d\u4e86";
    public static String pointsSuffix = "\u70b9\u3002";
    public static String surroundedByNativesMessage = "\u8239\u957f\uff0c\u4e0d\u597d\u4e86\uff0c\u54b1\u4eec\u88ab\u571f\u8457\u5305\u56f4\u4e86\u3002\u3002\u3002";
    public static String nothingFoundMessage = "\u4ec0\u4e48\u4e5f\u6ca1\u53d1\u73b0\uff0c\u58eb\u6c14\u4e0b\u964d\u4e86\u3002";
    public static String needMoreVillagersMessage = "\u6050\u6015\u6211\u4eec\u9700\u8981\u66f4\u591a\u7684\u6751\u6c11\u5e2e\u52a9\u624d\u884c\uff0c\u518d\u53bb\u5bb4\u8bf7\u6751\u6c11\u5427\u3002";
    public static String whatIsThatMessage = "\u8239\u957f\uff0c\u60a8\u770b\u90a3\u662f\u4ec0\u4e48\uff1f";
    public static String legendaryPrefix = "\u8fd9\u662f\u4f20\u8bf4\u4e2d\u7684";
    public static String soThatsItMessage = "\u5440\uff01\u539f\u6765\u662f\u8fd9\u6837\u7684\u3002";
    public static String cannotIdentifyMessage = "\u770b\u8d77\u6765\u597d\u5947\u602a\uff0c\u4f46\u6211\u4e5f\u8bf4\u4e0d\u4e0a\u6765\u662f\u4ec0\u4e48\uff0c\u8fd8\u5f97\u591a\u63d0\u9ad8\u9274\u5b9a\u672f\u624d\u884c\u3002";
    public static String discoveredPrefix = "\u53d1\u73b0\u4e86\u201c";
    public static String experienceGainedInfix = "\u201d\u3002\u63a2\u9669\u7ecf\u9a8c\u4e0a\u5347\u4e86";
    public static String experiencePointsSuffix = "\u70b9\u3002";
    public static String villagersRefuseFoodMessage = "\u6751\u6c11\u4eec\u5f88\u6124\u6012\uff0c\u4e0d\u80af\u5403\u6211\u4eec\u7684\u98df\u7269\u3002";
    public static String villageAlreadyLootedMessage = "\u6751\u5e84\u5df2\u7ecf\u88ab\u6d17\u52ab\u4e86\uff0c\u6ca1\u6709\u4ec0\u4e48\u53ef\u62a2\u7684\u4e86\u3002";
    public static String confirmRaidVillageMessage = "\u771f\u7684\u8981\u88ad\u51fb\u6751\u5e84\u5417?";
    public static String raidLootPrefix = "\u62a5\u544a\u8239\u957f\uff0c\u6211\u4eec\u593a\u53d6\u4e86";
    public static String raidSuppliesInfix = "\u6876\u8865\u7ed9\uff0c";
    public static String butThereWereLabel = "\u4f46\u662f\u6709";
    public static String sailorsKilledInBattleSuffix = "\u540d\u6c34\u624b\u5728\u6218\u6597\u4e2d\u727a\u7272\u4e86\u3002";
    public static String noCasualtiesMessage = "\u6ca1\u6709\u6c34\u624b\u4f24\u4ea1\u3002";
    public static String strangeThingsNearbyMessage = "\u6751\u6c11\u53cb\u597d\u5ea6\u63d0\u9ad8\u4e86\uff01\u4ed6\u4eec\u63d0\u5230\u6751\u5e84\u9644\u8fd1\u6709\u4e9b\u5947\u602a\u7684\u4e1c\u897f\u3002";
    public static String villagersWillingToHelpMessage = "\u6751\u6c11\u53cb\u597d\u5ea6\u63d0\u9ad8\u4e86\uff01\u4ed6\u4eec\u613f\u610f\u5e2e\u52a9\u6211\u4eec\u53bb\u63a2\u9669\u3002";
    public static String notEnoughFoodMessage = "\u8239\u957f\uff0c\u6211\u4eec\u81ea\u5df1\u7684\u7cae\u98df\u90fd\u4e0d\u591f\u4e86\u3002";
    public static String acceptQuestLabel = "\u63a5\u53d7\u4efb\u52a1";
    public static String completeQuestLabel = "\u5b8c\u6210\u4efb\u52a1";
    public static String cancelQuestLabel = "\u53d6\u6d88\u4efb\u52a1";
    public static String viewReputationLabel = "\u67e5\u770b\u58f0\u671b";
    public static String buyShipLabel = "\u8d2d\u4e70\u8239\u53ea";
    public static String modifyShipLabel = "\u6539\u9020\u8239\u53ea";
    public static String repairShipLabel = "\u4fee\u7406\u8239\u53ea";
    public static String sellOldShipLabel = "\u51fa\u552e\u65e7\u8239";
    public static String industrialInvestmentLabel = "\u5de5\u4e1a\u6295\u8d44";
    public static String buySpecialtyLabel = "\u8d2d\u4e70\u7279\u4ea7";
    public static String sellSpecialtyLabel = "\u51fa\u552e\u7279\u4ea7";
    public static String commercialInvestmentLabel = "\u5546\u4e1a\u6295\u8d44";
    public static String priceListLabel = "\u7269\u4ef7\u5217\u8868";
    public static String barmaidLabel = "\u9152\u5427\u5973\u90ce";
    public static String drinkAndChatLabel = "\u996e\u9152\u53d9\u8bdd";
    public static String hireSailorsLabel = "\u96c7\u4f63\u6c34\u624b";
    public static String dismissSailorsLabel = "\u89e3\u96c7\u6c34\u624b";
    public static String continueGameLabel = "\u7ee7\u7eed\u6e38\u620f";
    public static String saveGameLabel = "\u4fdd\u5b58\u8fdb\u5ea6";
    public static String loadGameLabel = "\u8bfb\u53d6\u8fdb\u5ea6";
    public static String gameHelpLabel = "\u6e38\u620f\u5e2e\u52a9";
    public static String settingsLabel = "\u73af\u5883\u8bbe\u7f6e";
    public static String mainMenuLabel = "\u56de\u4e3b\u83dc\u5355";
    public static String exitGameLabel = "\u9000\u51fa\u6e38\u620f";
    public static String investmentReturnPrefix = "\u4ece\u6e2f\u53e3\u6295\u8d44\u5f97\u5230";
    public static String goldReturnSuffix = "\u91d1\u5e01\u56de\u62a5\u3002";
    public static String completedLabel = "\u5b8c\u6210";
    // Ways the captain can die, shown on the game-over screen.
    public static String[] deathReasons = {"\u7531\u4e8e\u6307\u6325\u5931\u8bef\uff0c\u5728\u6d77\u4e0a\u8ff7\u5931\u4e86\u65b9\u5411\uff0c\u4ece\u6b64\u518d\u4e5f\u6ca1\u6709\u4eba\u89c1\u5230\u4ed6\u3002",
            "\u7531\u4e8e\u6d77\u6218\u5931\u5229\uff0c\u5168\u4f53\u8239\u5458\u846c\u8eab\u6d77\u5e95\u3002",
            "\u5728\u4e0e\u571f\u8457\u5c45\u6c11\u7684\u6218\u6597\u4e2d\u4e0d\u5e78\u727a\u7272\u4e86\u3002"};
    public static String enemyLabel = "\u654c\u65b9\u7684";
    public static String ourLabel = "\u6211\u65b9\u7684";
    public static String sunkSuffix = "\u88ab\u51fb\u6c89\u4e86\u3002";
    public static String increasedSuffix = "\u63d0\u9ad8\u4e86\u3002";
    public static String ourNationFleetMessage = "\u90a3\u662f\u6211\u56fd\u7684\u8230\u961f\u5440\uff01";
    public static String garrisonNoPermitMessage = "\uff08\u9a7b\u9632\u519b\uff09\u6ca1\u6709\u901a\u5173\u6587\u4e66\u7684\u8239\u53ea\u4e00\u5f8b\u7981\u6b62\u9760\u6e2f\uff01";
    public static String enteredWatersPrefix = "\u8239\u957f\uff0c\u54b1\u4eec\u9a76\u5165\u4e86";
    public static String noPermitForWatersSuffix = "\u6d77\u57df\uff0c\u4f46\u5374\u6ca1\u6709\u8fd9\u91cc\u901a\u5173\u6587\u4e66\uff0c\u8fd8\u662f\u5c3d\u65e9\u8fd4\u822a\u7684\u597d\u3002";
    /**
     * Nineteen port types. Its length sizes each costTable row in loadNameTables, and Town.kind
     * indexes it, costTable and reputation.
     */
    public static String[] portTypeNames = {"\u4f0a\u6bd4\u5229\u4e9a\u534a\u5c9b", "\u4e9a\u5e73\u5b81\u534a\u5c9b",
            "\u5df4\u5c14\u5e72\u534a\u5c9b", "\u5c0f\u4e9a\u7ec6\u4e9a\u534a\u5c9b", "\u5317\u975e",
            "\u5927\u4e0d\u5217\u98a0\u5c9b", "\u4e2d\u6b27", "\u5317\u6b27", "\u4e1c\u975e", "\u897f\u975e",
            "\u4e2d\u4e1c", "\u5370\u5ea6\u534a\u5c9b", "\u5370\u5ea6\u652f\u90a3", "\u5370\u5c3c\u7fa4\u5c9b",
            "\u4e2d\u56fd", "\u671d\u9c9c\u534a\u5c9b", "\u65e5\u672c\u7fa4\u5c9b", "\u52a0\u52d2\u6bd4\u6d77",
            "\u65b0\u5927\u9646"};
    public static String innMainCoursePrefix = "\u8fd9\u5c31\u7ed9\u60a8\u51c6\u5907\u597d\u623f\u95f4\uff0c\u4eca\u5929\u7684\u4e3b\u83dc\u662f";
    public static String openQuote = "\u201c";
    public static String closeQuote = "\u201d";
    // Three inn dishes per region, in the same order as regionNames.
    public static String[][] regionalDishes = {{"\u70e4\u9cd5\u9c7c", "\u849c\u6cb9\u86e4\u870a", "\u74e6\u65e5\u4e9a\u725b\u6392"},
            {"\u8089\u6cab\u901a\u5fc3\u7c89", "\u6d77\u9c9c\u8543\u8304\u62ab\u8428", "\u9999\u714e\u732a\u6392"},
            {"\u6155\u6c99\u5361\u7f8a\u8089\u6d3e", "\u70e4\u6d77\u9cb7", "\u91ce\u8611\u83c7\u70e7\u8089\u996d"},
            {"\u571f\u8033\u5176\u70e4\u8089", "\u8003\u592b\u7279\u8089\u997c", "\u70e4\u7f8a\u808b"},
            {"\u9526\u8475\u6c64", "\u9165\u5ae9\u5168\u7f8a", "\u7096\u7116\u9a86\u9a7c\u8089"},
            {"\u725b\u8089\u8170\u5b50\u6d3e", "\u70b8\u9c7c\u6392", "\u7687\u5bb6\u5976\u6cb9\u9e21"},
            {"\u9e45\u809d\u725b\u8089", "\u849c\u6c41\u5927\u867e", "\u6cd5\u5f0f\u7117\u8717\u725b"},
            {"\u9a6f\u9e7f\u8089\u6392", "\u6d53\u716e\u9c91\u9c7c", "\u7096\u96ea\u9e21"},
            {"\u4e09\u8272\u9e35\u9e1f\u86cb\u997c", "\u70b8\u8089\u89d2", "\u9999\u8fa3\u4f18\u916a\u4e73\u9e21"},
            {"\u71c9\u5154\u8089", "\u9171\u6c41\u9a6c\u8428\u62c9\u9c7c", "\u6cb9\u70b8\u767d\u8681"},
            {"\u963f\u62c9\u4f2f\u5927\u997c", "\u70e4\u7f8a\u8089\u4e32", "\u7f8a\u8089\u624b\u6293\u996d"},
            {"\u5496\u54e9\u725b\u8169\u996d", "\u5976\u6cb9\u8d77\u53f8\u70e4\u9e21",
            "\u70ad\u70e4\u7f8a\u5c0f\u808b\u6392"},
            {"\u6c99\u7239\u725b\u8089", "\u70ad\u70e7\u732a\u9888\u8089", "\u9999\u8292\u5927\u867e\u6c99\u5f8b"},
            {"\u5df4\u4e1c\u70e9\u725b\u8089", "\u9ec4\u59dc\u9e21\u6c64", "\u5361\u62c9\u5c71\u70b8\u9e21"},
            {"\u5bab\u4fdd\u9e21\u4e01", "\u4f5b\u8df3\u5899", "\u4e1c\u5761\u8089"},
            {"\u8fa3\u767d\u83dc\u7092\u996d", "\u7cef\u7c73\u7cd5", "\u671d\u9c9c\u51b7\u9762"},
            {"\u4e09\u6587\u9c7c\u523a\u8eab", "\u541e\u62ff\u9c7c\u5bff\u53f8", "\u7167\u70e7\u725b\u8089\u5377"},
            {"\u52a0\u52d2\u6bd4\u70e4\u8089", "\u70e4\u9f99\u867e", "\u83dc\u8c46\u732a\u8089\u7c73\u996d"},
            {"\u732a\u8089\u70e9\u9ed1\u8c46", "\u58a8\u9c7c\u86e4\u86ce\u829d\u58eb\u7117",
            "\u7389\u7c73\u7c89\u70e9\u5154\u8089"}};
    public static String periodMark = "\u3002";
    /**
     * Four goods groups, the same count loadNameTables reads into nameTable.
     */
    public static String[] goodsCategories = {"\u519c\u4ea7\u54c1", "\u5de5\u4e1a\u54c1", "\u8d35\u91cd\u54c1", "\u7eba\u7ec7\u54c1"};

	/**
	 * Returns a message id for the current step, or -1 with scriptPosition set to -1 when nothing applies.
	 * Each call advances chapterIndex by at most one step, and player must be set before the first
	 * call.
	 */
	public static int advance(short townId, int menuIdx) {
		// Cleared on every call so that only a call that matches nothing leaves scriptPosition at -1.
		scriptPosition = 0;
		// Without a stored key and once remainingTime is used up, any call with a town returns 149
		// before the chapter tests; calls at sea still run them.
		if (!keyStored && remainingTime <= 0L && townId != -1) {
			return 149;
		}
		// x and y are the player's tile position for the sea-area tests. townId -1 means at sea;
		// menuIdx -1 means a town event with no building chosen, and other values are compared
		// with building codes such as those buildOptions returns.
		int x = player.getTileX();
		int y = player.getTileY();
		// Each case tests what ends the current chapter: on success it moves chapterIndex on and
		// returns that step's message id, otherwise break leads to the shared checks after the
		// switch. Cases that return without a test (17, 32, 38, 54, 68, 80, 100, 102, 106, 109)
		// advance on the very next call.
		switch (chapterIndex) {
		case 0:
			if (townId == 0 && menuIdx == -1) {
				chapterIndex = 1;
				chapterProgress = 0;
				return 0;
			}
			break;
		// Chapter 1 sets one bit on the first visit to each of buildings 0, 1, 4, 6 and 2 (bits 1,
		// 2, 4, 8 and 16). After visiting 0 and 4 the value is 5, and a second visit to building 0
		// gives message 1.
		case 1:
			if (townId == 0) {
				// Tested before the bit checks, so once all five bits give 31, building 5 ends the
				// chapter.
				if (menuIdx == 5 && chapterProgress == 31) {
					chapterIndex = 2;
					return 8;
				}
				if (menuIdx == 0 && (chapterProgress & 1) == 0) {
					chapterProgress |= 1;
					return 2;
				}
				if (menuIdx == 1 && (chapterProgress & 2) == 0) {
					chapterProgress |= 2;
					return 3;
				}
				if (menuIdx == 4 && (chapterProgress & 4) == 0) {
					chapterProgress |= 4;
					return 4;
				}
				if (menuIdx == 6 && (chapterProgress & 8) == 0) {
					chapterProgress |= 8;
					return 5;
				}
				if (menuIdx == 2 && (chapterProgress & 16) == 0) {
					chapterProgress |= 16;
					return 6;
				}
				// All five seen but a building other than 5 chosen gives 7.
				if (chapterProgress == 31) {
					return 7;
				}
				return 1;
			}
			break;
		case 2:
			if (townId == -1) {
				chapterIndex = 3;
				return 10;
			}
			break;
		case 3:
			// Chapters 3 to 5 advance at any town once coins exceed 10000, then exceed 50000, then
			// reach at least 100000.
			if (townId != -1 && player.getCoins() > 10000) {
				chapterIndex = 4;
				return 11;
			}
			break;
		case 4:
			if (townId != -1 && player.getCoins() > 50000) {
				chapterIndex = 5;
				return 12;
			}
			break;
		case 5:
			if (townId != -1 && player.getCoins() >= 100000) {
				chapterIndex = 6;
				return 13;
			}
			break;
		case 6:
			if (townId == 0 && menuIdx == 7 && player.getCoins() >= 100000) {
				chapterIndex = 7;
				return 14;
			}
			break;
		case 7:
			if (townId == 0 && menuIdx == 1) {
				chapterIndex = 8;
				return 16;
			}
			// Any other call in chapter 7, even at sea, returns 15 and skips the shared checks;
			// chapters 25, 43, 45, 48, 57, 58, 72, 84 and 93 work the same way with their own
			// messages.
			return 15;
		case 8:
			if (townId == 0 && menuIdx == 5) {
				chapterIndex = 9;
				return 21;
			}
			break;
		case 9:
			// Town ids here use getPort's layout, so 512 is ports[2][0] and 515 is ports[2][3].
			if (townId == 512 && menuIdx == -1) {
				chapterIndex = 10;
				return 22;
			}
			break;
		case 10:
			if (townId == 512 && menuIdx == 1) {
				chapterIndex = 11;
				return 23;
			}
			break;
		case 11:
			if (townId == 512 && menuIdx == 5) {
				chapterIndex = 12;
				return 24;
			}
			break;
		case 12:
			if (townId == 515 && menuIdx == -1) {
				chapterIndex = 13;
				return 25;
			}
			break;
		case 13:
			if (townId == 515 && menuIdx == 1) {
				chapterIndex = 14;
				return 26;
			}
			break;
		case 14:
			if (townId == 515 && menuIdx == 5) {
				chapterIndex = 15;
				return 27;
			}
			break;
		// Waits until every event listed in requiredIndices is available; one unavailable event
		// keeps the chapter at 15.
		case 15: {
			boolean allAvailable = true;
			for (int idx = 0; idx < requiredIndices.length; idx++) {
				if (!available[requiredIndices[idx]]) {
					allAvailable = false;
					break;
				}
			}
			if (allAvailable) {
				chapterIndex = 16;
				return 28;
			}
			break;
		}
		case 16:
			// First a one-shot message once port 517 is available, guarded by doneFlags[2], before
			// the position test can end the chapter.
			if (!doneFlags[2] && getPort((short) 517).available) {
				doneFlags[2] = true;
				return 29;
			}
			// Ends the chapter once the player is right of x 1237 and above y 480, whether at sea
			// or in town.
			if (x > 1237 && y < 480) {
				chapterIndex = 17;
				return 30;
			}
			break;
		case 17:
			chapterIndex = 18;
			return 32;
		case 18:
			if (townId != -1) {
				chapterIndex = 19;
				SailingGame.villageClueStage = 0;
				return 33;
			}
			break;
		case 19:
			if (townId != -1 && menuIdx == 5) {
				chapterIndex = 20;
				return 34;
			}
			break;
		case 20:
			if (townId == 0 && menuIdx == 6) {
				chapterIndex = 21;
				return 35;
			}
			break;
		case 21:
			if (townId == 0 && menuIdx == 5) {
				chapterIndex = 22;
				return 36;
			}
			break;
		case 22:
			// Sea positions are checked against small boxes with strict bounds; here x must be
			// 1201 to 1209 and y 367 to 369.
			if (townId == -1 && x > 1200 && x < 1210 && y > 366 && y < 370) {
				chapterIndex = 23;
				return 38;
			}
			break;
		case 23:
			if (townId == 0 && menuIdx == 7) {
				chapterIndex = 24;
				return 39;
			}
			break;
		case 24:
			if (townId == 0 && menuIdx == 7) {
				chapterIndex = 25;
				return 40;
			}
			break;
		case 25:
			// Ignores townId: building 1 anywhere ends the chapter, and every other call returns
			// 41.
			if (menuIdx != 1) {
				return 41;
			}
			chapterIndex = 26;
			return 42;
		case 26:
			if (menuIdx == 5 && townId == 0) {
				chapterIndex = 27;
				return 43;
			}
			break;
		case 27:
			// Ends when the player is at sea in region 6.
			if (SailingGame.currentRegion == 6 && townId == -1) {
				chapterIndex = 28;
				return 45;
			}
			break;
		case 28:
			if (townId == 1544) {
				chapterIndex = 29;
				return 46;
			}
			break;
		case 29:
			// Also needs port 1544's power to be at least 44.
			if (townId == 1544 && menuIdx == 0 && getPort((short) 1544).power >= 44) {
				chapterIndex = 30;
				return 47;
			}
			break;
		case 30:
			if (townId == 1544 && menuIdx == 5) {
				chapterIndex = 31;
				return 48;
			}
			break;
		case 31:
			if (townId == -1 && y < 340) {
				chapterIndex = 32;
				return 49;
			}
			break;
		case 32:
			chapterIndex = 33;
			return 50;
		case 33:
			if (townId != -1) {
				chapterIndex = 34;
				return 51;
			}
			break;
		case 34:
			if (townId == -1 && x > 738 && x < 748 && y > 448 && y < 460) {
				chapterIndex = 35;
				return 52;
			}
			break;
		case 35:
			if (townId == -1 && x > 615 && x < 629 && y > 469 && y < 479) {
				SailingGame.villageClueStage = 0;
				chapterIndex = 36;
				return 53;
			}
			break;
		case 36:
			if (townId != -1) {
				chapterIndex = 37;
				return 54;
			}
			break;
		case 37:
			if (townId == -1 && x > 549 && y > 322 && x < 560 && y < 333) {
				chapterIndex = 38;
				return 55;
			}
			break;
		case 38:
			chapterIndex = 39;
			return 56;
		case 39:
			if (townId != -1) {
				chapterIndex = 40;
				return 57;
			}
			break;
		case 40:
			// When its test fails, control falls into case 41, so in chapter 40 a building 7 visit
			// in town 0 moves the story straight to chapter 42.
			if (townId == 1544 && getPort(townId).power >= 50) {
				chapterIndex = 41;
				return 58;
			}
			//$FALL-THROUGH$
		case 41:
			if (townId == 0 && menuIdx == 7) {
				chapterIndex = 42;
				return 59;
			}
			break;
		case 42:
			if (townId == 0 && menuIdx != -1) {
				chapterIndex = 43;
				return 60;
			}
			break;
		case 43:
			if (townId == 0 && menuIdx == 7) {
				// Moves from chapter 43 straight to 45; no case handles 44.
				chapterIndex = 45;
				return 62;
			}
			return 61;
		case 45:
			if (townId == 0 && menuIdx == 1) {
				chapterIndex = 46;
				return 64;
			}
			return 63;
		case 46:
			if (townId == 0 && menuIdx == 5) {
				chapterIndex = 47;
				return 65;
			}
			break;
		case 47:
			if (townId == 774) {
				chapterIndex = 48;
				return 66;
			}
			break;
		case 48:
			if (townId == 774 && menuIdx == 1) {
				chapterIndex = 49;
				return 68;
			}
			return 67;
		case 49:
			if (townId == 774 && menuIdx == 7) {
				chapterIndex = 50;
				return 69;
			}
			break;
		case 50:
			if (townId == 774 && menuIdx == 5) {
				chapterIndex = 51;
				return 70;
			}
			break;
		case 51:
			if (townId == 774 && menuIdx == 5) {
				chapterIndex = 52;
				return 71;
			}
			break;
		case 52:
			// Chapter 52 needs y 312 to 317 and chapter 53 the band just above, y 301 to 310, both
			// with x 1334 to 1362.
			if (townId == -1 && x > 1333 && x < 1363 && y < 318 && y > 311) {
				chapterIndex = 53;
				return 74;
			}
			// A building 7 visit in town 774 during this chapter gives 73 and leaves the chapter
			// unchanged.
			if (townId == 774 && menuIdx == 7) {
				return 73;
			}
			break;
		case 53:
			if (townId == -1 && x > 1333 && x < 1363 && y < 311 && y > 300) {
				chapterIndex = 54;
				return 75;
			}
			if (townId == 774 && menuIdx == 7) {
				return 73;
			}
			break;
		case 54:
			chapterIndex = 55;
			return 76;
		case 55:
			if (townId == -1 && x > 1435 && x < 1445 && y > 374 && y < 386) {
				chapterIndex = 56;
				return 77;
			}
			break;
		case 56:
			if (townId == 774) {
				chapterIndex = 57;
				return 78;
			}
			break;
		case 57:
			if (townId == 774 && menuIdx == 1) {
				chapterIndex = 58;
				return 80;
			}
			return 79;
		case 58:
			if (townId == 774 && menuIdx == 7) {
				chapterIndex = 59;
				return 82;
			}
			return 81;
		case 59:
			if (townId == 774 && menuIdx == 5) {
				chapterIndex = 60;
				return 83;
			}
			if (townId == 774 && menuIdx == 7) {
				return 84;
			}
			break;
		case 60:
			if (townId == 0 && menuIdx == 7) {
				chapterIndex = 61;
				return 85;
			}
			if (townId == 774 && menuIdx == 7) {
				return 84;
			}
			break;
		case 61:
			if (townId == 0 && menuIdx == 5) {
				chapterIndex = 62;
				return 86;
			}
			break;
		case 62:
			if (townId == 266) {
				chapterIndex = 63;
				return 87;
			}
			break;
		case 63:
			if (townId == 266 && menuIdx == 4) {
				chapterIndex = 64;
				chapterProgress = 0;
				return 88;
			}
			break;
		case 64:
			if (townId == 266 && menuIdx == 4) {
				// three 8-bit counters packed into chapterProgress
				int first = chapterProgress & 255;
				// Each byte is one counter from 0 to 255: the low byte, the middle byte and the
				// third byte.
				int second = (chapterProgress & 65280) >> 8;
				int third = (chapterProgress & 16711680) >> 16;
				// Each counter must be exactly 50, as in 0x323232 = 3289650, and port 266's tier
				// must be 90 or more.
				if (first == 50 && second == 50 && third == 50 && getPort((short) 266).tier >= 90) {
					chapterIndex = 65;
					chapterProgress = 0;
					return 89;
				}
			}
			break;
		case 65:
			if (townId == 0 && menuIdx == 7) {
				return 90;
			}
			if (townId == 774) {
				chapterIndex = 66;
				return 91;
			}
			break;
		case 66:
			if (townId == 774 && menuIdx == 5) {
				chapterIndex = 67;
				return 92;
			}
			break;
		case 67:
			// Ends at sea as soon as the player is outside the box that chapter 55 required.
			if (townId == -1 && (x < 1435 || x > 1445 || y < 374 || y > 386)) {
				chapterIndex = 68;
				return 93;
			}
			break;
		case 68:
			chapterIndex = 69;
			return 94;
		case 69:
			// Town 774 leads to chapter 70 and town 0 straight to 71; both paths then reach
			// message 96 in town 0.
			if (townId == 774) {
				chapterIndex = 70;
				return 95;
			}
			if (townId == 0) {
				chapterIndex = 71;
				return 96;
			}
			break;
		case 70:
			if (townId == 0) {
				chapterIndex = 71;
				return 96;
			}
			break;
		case 71:
			if (townId == 0 && menuIdx == 7) {
				chapterIndex = 72;
				return 97;
			}
			break;
		case 72:
			if (townId == 0 && menuIdx == 1) {
				chapterIndex = 73;
				return 100;
			}
			return 99;
		case 73:
			if (townId == 0 && menuIdx == 7) {
				chapterIndex = 74;
				return 101;
			}
			break;
		case 74:
			if (townId == 0 && menuIdx == 5) {
				chapterIndex = 75;
				return 102;
			}
			break;
		case 75:
			if (townId == 1025) {
				chapterIndex = 76;
				return 103;
			}
			break;
		case 76:
			if (townId == 1025 && menuIdx == 7) {
				chapterIndex = 77;
				chapterProgress = 0;
				return 104;
			}
			break;
		case 77:
			if (townId == 1025 && menuIdx == 7) {
				// five 6-bit counters packed into chapterProgress
				int first = chapterProgress & 63;
				// Each counter takes 6 bits, so it holds 0 to 63.
				int second = (chapterProgress >> 6) & 63;
				int third = (chapterProgress >> 12) & 63;
				int fourth = (chapterProgress >> 18) & 63;
				int fifth = (chapterProgress >> 24) & 63;
				int minimum = 20;
				// All five counters need at least 20; 20 in each is 20 * (1 + 64 + 4096 + 262144 +
				// 16777216) = 340870420.
				if (first >= minimum && second >= minimum && third >= minimum && fourth >= minimum && fifth >= minimum) {
					chapterIndex = 78;
					chapterProgress = 0;
					return 105;
				}
			}
			break;
		case 78:
			if (townId == 1025 && menuIdx == 5) {
				chapterIndex = 79;
				return 106;
			}
			break;
		case 79:
			if (townId == -1 && x > 1694 && x < 1707 && y > 374 && y < 384) {
				chapterIndex = 80;
				return 107;
			}
			break;
		case 80:
			chapterIndex = 81;
			return 108;
		case 81:
			if (townId != -1) {
				chapterIndex = 82;
				return 109;
			}
			break;
		case 82:
			if (townId == 0) {
				chapterIndex = 83;
				return 110;
			}
			break;
		case 83:
			if (townId == 0 && menuIdx == 7) {
				chapterIndex = 84;
				return 111;
			}
			break;
		case 84:
			if (townId == 0 && menuIdx == 1) {
				chapterIndex = 85;
				return 113;
			}
			return 112;
		case 85:
			if (townId == 0 && menuIdx == 6) {
				chapterIndex = 86;
				return 114;
			}
			break;
		case 86:
			if (townId == 1024 && menuIdx == 6) {
				chapterIndex = 87;
				return 115;
			}
			break;
		case 87:
			if (townId == 1024 && menuIdx == 5) {
				chapterIndex = 88;
				return 116;
			}
			break;
		case 88:
			if (townId == -1 && x > 1948 && x < 1953 && y > 514 && y < 518) {
				chapterIndex = 89;
				return 117;
			}
			break;
		case 89:
			if (townId == -1 && x > 2016 && x < 2020 && y > 588 && y < 593) {
				chapterIndex = 90;
				return 118;
			}
			break;
		case 90:
			if (townId == -1 && x > 1982 && x < 1988 && y > 571 && y < 576) {
				chapterIndex = 91;
				return 119;
			}
			break;
		case 91:
			if (townId != -1) {
				chapterIndex = 92;
				return 120;
			}
			break;
		case 92:
			if (townId == 0 && menuIdx == 7) {
				chapterIndex = 93;
				return 121;
			}
			break;
		case 93:
			if (townId == 0 && menuIdx == 1) {
				chapterIndex = 94;
				return 123;
			}
			return 122;
		case 94:
			if (townId == 0 && menuIdx == 5) {
				chapterIndex = 95;
				return 124;
			}
			break;
		case 95:
			if (SailingGame.currentRegion == 5 && townId == -1) {
				chapterIndex = 96;
				return 130;
			}
			break;
		case 96:
			if (townId == -1 && x > 1656 && x < 1666 && y > 330 && y < 340) {
				chapterIndex = 97;
				return 131;
			}
			break;
		case 97:
			if (townId != -1) {
				chapterIndex = 98;
				return 132;
			}
			break;
		case 98:
			if (SailingGame.currentRegion == 4 && townId != -1) {
				chapterIndex = 99;
				return 133;
			}
			break;
		case 99:
			if (townId == -1 && x > 1688 && x < 1704 && y > 310 && y < 325) {
				chapterIndex = 100;
				return 134;
			}
			break;
		case 100:
			chapterIndex = 101;
			return 135;
		case 101:
			if (townId == -1 && x > 1743 && x < 1749 && y > 303 && y < 307) {
				chapterIndex = 102;
				return 136;
			}
			break;
		case 102:
			chapterIndex = 103;
			return 137;
		case 103:
			if (townId == 1289) {
				chapterIndex = 104;
				// Takes a snapshot of currentDate. Chapter 105 compares it with the current value
				// through daysBetween and needs more than 30.
				chapterProgress = currentDate;
				return 138;
			}
			break;
		case 104:
			if (townId == 1289 && menuIdx == 5) {
				chapterIndex = 105;
				return 139;
			}
			break;
		case 105:
			// Needs more than 30 days since the snapshot: from day 1 of a 31-day month to day 1 of
			// the next month is 31, enough in port 1287.
			if (townId == 1287 && daysBetween(chapterProgress, currentDate) > 30) {
				chapterIndex = 106;
				chapterProgress = 0;
				return 140;
			}
			break;
		case 106:
			chapterIndex = 107;
			return 142;
		case 107:
			if (townId == -1 && x > 527 && x < 608 && y > 430 && y < 590) {
				chapterIndex = 108;
				return 143;
			}
			break;
		case 108:
			if (townId == -1 && x > 560 && x < 570 && y > 480 && y < 490) {
				chapterIndex = 109;
				return 144;
			}
			break;
		case 109:
			chapterIndex = 110;
			return 145;
		case 110:
			if (townId == 1543) {
				chapterIndex = 111;
				return 146;
			}
			break;
		case 111:
			if (townId == 0) {
				chapterIndex = 112;
				return 147;
			}
			break;
		}
		// Shared checks, reached when a case broke out or had no case: one-shot area and crew
		// triggers guarded by doneFlags, then repeatable town messages.
		if (!doneFlags[4] && x > 1182 && x < 1192 && y > 282 && y < 292) {
			doneFlags[4] = true;
			return 37;
		}
		if (!doneFlags[3] && x > 979 && y > 250 && y < 260) {
			doneFlags[3] = true;
			return 31;
		}
		// Fires once, at building 5 of town 0, when the crew is at least the required crew.
		if (!doneFlags[0] && townId == 0 && menuIdx == 5 && player.requiredCrew <= player.crew) {
			doneFlags[0] = true;
			return 17;
		}
		// Fires once, when event 1 becomes available.
		if (!doneFlags[1] && available[1]) {
			doneFlags[1] = true;
			return 18;
		}
		// Building 1 of town 0 picks 19 or 20 at random on each visit.
		if (townId == 0 && menuIdx == 1) {
			return Assets.rng.nextInt(2) == 0 ? 19 : 20;
		}
		// Building 7 of town 0 answers by jobType 0 to 5; any other jobType falls through to the
		// checks below.
		if (townId == 0 && menuIdx == 7) {
			switch (player.jobType) {
			case 0:
				return 9;
			case 1:
				return 44;
			case 2:
				return 98;
			case 3:
				return 129;
			case 4:
				return 128;
			case 5:
				return 148;
			}
		}
		// In chapters 95 to 105, arriving at a town other than 0 gives 125, 126 or 127 three times
		// in four, from a roll of 1 to 3.
		if (chapterIndex > 94 && chapterIndex < 106 && townId != -1 && menuIdx == -1 && townId != 0) {
			int roll = Assets.rng.nextInt(4);
			if (roll > 0) {
				return 124 + roll;
			}
		}
		// In the same chapter range, building 0 of a town whose port type is 14 gives 141.
		if (chapterIndex > 94 && chapterIndex < 106 && townId != -1 && getPort(townId).kind == 14 && menuIdx == 0) {
			return 141;
		}
		// Reached only when nothing matched; -1 in scriptPosition tells callers that no script
		// should run.
		scriptPosition = -1;
		return -1;
	}
    private static Vector                   sailorPool      = new Vector();
    public static byte[]                    typeSettings    = new byte[19];
    public static String                    fleetLimitMessage = "船长，一个舰队最多有三艘船。";
    public static String                    sailorCountSuffix = "名水手。";
    public static String                    weakEnemyMessage  = "船长，对方看起来不堪一击！让我们消灭他们吧！";
    public static String                    learnPrefix     = "去可以学到";
    
    private static final byte[]             typeProgress    = new byte[19];
    /**
     * Country indices per port type; buildShip picks one of the row's entries at random as a
     * fleet's nation.
     */
    static final byte[][]                   shipCountriesByPortType = { { 0, 1 }, { 2 }, { 2, 3 }, { 3 }, { 3 }, { 4 }, { 4, 5 },
            { 4, 5 }, { 0, 5 }, { 0, 1, 5 }, { 3 }, { 0 }, { 0, 1, 5 }, { 0, 1, 5 }, { 6 }, { 6 }, { 7 },
            { 0, 1, 2, 4, 5 }, { 0, 1, 2, 4, 5 } };
    public static byte[]                    countryValues;
    public static String                    suppliesName    = "补给品";
    public static String                    loadProgressLabel = "读取进度";
    public static String                    soldAtPortSuffix  = "港有卖的。";
    
    /**
     * Creates one rival fleet for port from a generator seeded with id = seed + ownerId * 4, times
     * cellSize, so the same port and seed give the same fleet. Coins are ((8 to 12) * level² + a
     * roll below (level + 1)²) / 2 * 10000; at level 1 with rolls 10 and 3 that is 13 / 2 = 6, so
     * 60000. The fleet's nation picks the personNames row for its name, and the fleet is stocked
     * and registered in the port.
     */
    public static final Unit buildShip( Town port, byte seed )
    {
        short id     = (short) ( seed + ( port.ownerId << 2 ) );
        Rng   r      = new Rng( id * cellSize );
        
        Unit  ship   = new Unit( id );
        
        // Level 2 comes from rolls 76 to 99, a 24 in 100 chance, else level 1; special ports add
        // 2, giving 3 or 4.
        byte  level  = ( r.nextInt( 100 ) > 75 ? (byte) 2 : (byte) 1 );
        if( port.special )
            level += 2;
        
        // 设置大小
        ship.strength = level;
        
        // 设置类型码
        ship.nation = shipCountriesByPortType[port.kind][r.nextInt( shipCountriesByPortType[port.kind].length )];
        
        // 设置名字
        ship.title = personNames[ship.nation == 3 ? 1 : ( ship.nation == 6 ? 2 : ( ship.nation == 7 ? 3 : 0 ) )][r.nextInt( personNames[ship.nation == 3 ? 1 : ( ship.nation == 6 ? 2
                : ( ship.nation == 7 ? 3 : 0 ) )].length )];
        
        // 设置船员
        ship.commander = null;
        
        // 设置运力
        ship.setCoins( ( ( ( 8 + r.nextInt( 5 ) ) * level * level + r.nextInt( ( level + 1 ) * ( level + 1 ) ) ) / 2 ) * 10000 );
        
        // 设置产地
        ship.townId = port.ownerId;
        
        // 设置货物
        ship.mood = (byte) r.nextInt( 5 );
        
        // 设置维修
        ship.active = true;
        
        // 设置完成度
        ship.morale = 100;
        
        ship.homeTownId = port.ownerId;
        
        byte  gunnery = 0;
        byte  sorcery = 0;
        // One roll per level above 1 for each skill, each gaining a point with chance 2 in 3, so a
        // level 3 fleet ends with 0 to 2 in each.
        for( int i = 0; i < level - 1; i++ )
        {
            if( r.nextInt( 3 ) != 0 )
                gunnery++;
            if( r.nextInt( 3 ) != 0 )
                sorcery++;
        }
        ship.setSkillLevel( (byte) 4, gunnery );
        ship.setSkillLevel( (byte) 5, sorcery );
        
        // Stocked before addUnit so the port receives a fleet that already has its ships and
        // flagship.
        stockShip( ship );
        
        port.addUnit( ship );
        return ship;
    }
    
    /**
     * Gives a fleet (strength - 1) / 2 + 2 ships, so strength 1 or 2 gives 2 ships and 3 or 4
     * gives 3. Earlier items are cleared, so restocking replaces the fleet, and the candidate with
     * the highest calcShipValue becomes the main item.
     */
    public static final void stockShip( Unit ship )
    {
        int    shipCount = ( ship.strength - 1 ) / 2 + 2;
        Rng    r     = new Rng( ship.typeId * cellSize );
        
        Town   port  = ship.getHomeTown();
        Sprite best  = null;
        
        ship.clearItems();
        
        for( int i = 0; i < shipCount; i++ )
        {
            // The size level is strength - 1 capped at 2, and the ship type is drawn from
            // shipTypesByStyle for the home port's style at that level.
            int  level = ( ( ship.strength - 1 ) > 2 ? 2 : ship.strength - 1 );
            byte code  = shipTypesByStyle[categoryOf[port.kind]][level][r.nextInt( shipTypesByStyle[categoryOf[port.kind]][level].length )];
            Sprite candidate = new Sprite( code );
            // Gun, armour and ram grades rise with strength plus a small roll: at strength 4 the
            // gun is 4 to 7, armour 4 to 6 and ram 3 to 4, all valid rows of their stat tables.
            candidate.gunType = (byte) ( r.nextInt( 4 ) + ship.strength );
            candidate.armorType = (byte) ( r.nextInt( 3 ) + ship.strength );
            candidate.ramType = (byte) ( r.nextInt( 2 ) + ship.strength - 1 );
            
            if( best == null )
            {
                best = candidate;
            }
            else
            {
                // Strictly greater, so on equal values the earlier candidate stays the flagship.
                if( calcShipValue( candidate ) > calcShipValue( best ) )
                {
                    best = candidate;
                }
            }
            ship.addItem( candidate );
        }
        // best is the first candidate or a better one, so it is one of the ships just added.
        ship.makeMainItem( best );
    }
    
    /*
     * 从from到to最近的路线
     */
    public static final Vector findRoute( short from, short to )
    {
        // Searches the route graph from node from to node to and returns the nodes of the cheapest
        // path found as Shorts, starting at to and ending next to from, with from itself left out.
        // Returns null when to is not reached, including when from equals to.
        for( int i = 0; i < 8; i++ )
        {
            for( int j = 0; j < searchSlots[i].length; j++ )
            {
                searchSlots[i][j] = -1;
            }
        }
        
        // Slot 0 is the start entry; searchSlots records which array slot holds each node's
        // current cost.
        searchSlots[from >> 8][from & 255] = 0;
        
        // The search keeps at most 500 entries in nodes, parents and cost, so on a large graph it
        // may stop before reaching to.
        final int max      = 500;
        short[]   nodes    = new short[max];
        short[]   parents  = new short[max];
        int[]     cost     = new int[max];
        nodes[0] = from;
        cost[0] = 0;
        
        short best   = -1;
        int   found  = 0;
        short size = 1;
        
        // Entries are taken in insertion order; entries that reached to are not expanded, and
        // entries replaced by a cheaper path (cost -1) are skipped.
        for( short i = 0; i < size && size < max; i++ )
        {
            // 找到目的地
            if( nodes[i] == to )
                continue;
            
            // 已经被废弃
            if( cost[i] == -1 )
                continue;
            
            short source = nodes[i];
            
            for( int n = 0; n < neighbors[source >> 8][source & 255].size(); n++ )
            {
                short next    = ( (Short) neighbors[source >> 8][source & 255].elementAt( n ) ).shortValue();
                short oldSlot = searchSlots[next >> 8][next & 255];
                
                // A hop costs the larger of its x and y differences: from (10, 20) to (13, 28)
                // costs max(3, 8) = 8.
                int   diff    = Math.abs( nodeX[source >> 8][source & 255] - nodeX[next >> 8][next & 255] );
                diff = Math.max( diff, Math.abs( nodeY[source >> 8][source & 255] - nodeY[next >> 8][next & 255] ) );
                int   newCost = cost[i] + diff;
                
                // 已经遍历
                if( oldSlot != -1 && cost[oldSlot] <= newCost )
                    continue;
                
                // A cheaper path retires the old entry by setting its cost to -1 and appends a new
                // one, so a node may appear several times in the arrays.
                if( oldSlot != -1 )
                    cost[oldSlot] = -1;
                
                nodes[size] = next;
                parents[size] = i;
                cost[size] = newCost;
                
                // Arrivals at to are not recorded in searchSlots, so each arrival gets its own
                // entry and best keeps the cheapest.
                if( nodes[size] != to )
                    searchSlots[next >> 8][next & 255] = size;
                else
                {
                    found++;
                    if( best == -1 )
                    {
                        best = size;
                    }
                    else
                    {
                        if( cost[size] < cost[best] )
                            best = size;
                    }
                }
                size++;
                
                // Breaking at 500 also ends the outer loop, whose condition checks size < max.
                if( size == max )
                    break;
            }
        }
        
        if( best != -1 )
        {
            Vector route = new Vector();
            
            int    slot  = best;
            // Follows parent slots back to slot 0, adding nodes from the destination end first;
            // the start node is not added.
            while( slot != 0 )
            {
                route.addElement( new Short( nodes[slot] ) );
                slot = parents[slot];
            }
            
            return route;
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Unpacks a town id into ports[id >> 8][id & 255], so 515 gives ports[2][3]; a negative id
     * such as -1 at sea gives null.
     */
    public static final Town getPort( short id )
    {
        return ( id >= 0 ? ports[id >> 8][id & 255] : null );
    }
    
    /*
     * 载入名字表
     */
    protected static final void loadNameTables() throws Exception
    {
        // Reads '/25' as four groups: a skipped byte, an entry count byte, then per entry two UTF
        // strings and one price byte for each of the 19 port types in portTypeNames. Exceptions
        // reach the caller.
        DataInputStream in        = new DataInputStream( new Object().getClass().getResourceAsStream( "/25" ) );
        
        int             groupCount = 4;
        int             count     = 0;
        
        GameData.nameTable = new String[groupCount][][];
        GameData.costTable = new short[groupCount][][];
        
        for( int i = 0; i < GameData.nameTable.length; i++ )
        {
            in.readByte();
            
            count = in.readByte();
            GameData.nameTable[i] = new String[count][2];
            GameData.costTable[i] = new short[count][GameData.portTypeNames.length];
            for( int j = 0; j < count; j++ )
            {
                GameData.nameTable[i][j][0] = in.readUTF();
                GameData.nameTable[i][j][1] = in.readUTF();
                for( int m = 0; m < GameData.portTypeNames.length; m++ )
                {
                    GameData.costTable[i][j][m] = in.readByte();
                }
            }
        }
        
        in.close();
    }
    
    public static final String getName( byte group, byte index )
    {
        return GameData.nameTable[group][index][0];
    }
    
    /**
     * Returns null for a group outside the loaded range instead of throwing.
     */
    public static final String[][] getNameTable( byte group )
    {
        if( group >= 0 && group < GameData.nameTable.length )
            return GameData.nameTable[group];
        else
            return null;
    }
    
    /**
     * A goods code packs the group into bits 6 and 7 and the entry number plus one into bits 0 to
     * 5, and -1 stands for supplies; code 66 (binary 01000010) gives group 1, entry 1.
     */
    public static final String getCategoryName( byte category )
    {
        if( category == -1 )
            return suppliesName;
        
        return GameData.nameTable[( ( category & 192 ) >> 6 )][( category & 63 ) - 1][0];
    }
    
    /**
     * Same decoding as getCategoryName; index is a port type.
     */
    public static final short getCostLevel( byte category, int index )
    {
        return GameData.costTable[( ( category & 192 ) >> 6 )][( category & 63 ) - 1][index];
    }
    
    /**
     * Takes group and entry as separate zero-based values. Unless force is set, a town whose first
     * five skills include group << 6 | entry charges a third of the table price, so 90 becomes 30;
     * the town needs at least five skills.
     */
    public static final short getCostFor( byte department, byte category, Town port, boolean force )
    {
        short price = GameData.costTable[department][category][port.kind];
        
        if( !force )
            for( int i = 0; i < 5; i++ )
            {
                if( port.skills[i] == ( department << 6 | category ) )
                    return (short) ( price / 3 );
            }
        
        return price;
    }
    
    /**
     * & 255 comes first so a negative byte such as -64 becomes 192 and yields group 3; -1 returns
     * -1 for supplies.
     */
    public static final byte getGroup( byte category )
    {
        return ( category != -1 ? (byte) ( ( category & 255 ) >> 6 ) : -1 );
    }
    
    /**
     * Same lookup from a packed goods code as getCategoryName, with the same one-third price at
     * towns whose first five skills include the code.
     */
    public static final short getPriceFor( byte goods, Town port, boolean force )
    {
        short price = GameData.costTable[( goods & 192 ) >> 6][( goods & 63 ) - 1][port.kind];
        
        if( !force )
            for( int j = 0; j < 5; j++ )
                if( port.skills[j] == goods )
                    return (byte) ( price / 3 );
        
        return price;
    }
    
    /**
     * initResources runs first to set up fonts, tiles, ship prototypes and keyStored; exceptions
     * from loadNameTables reach the caller, while loadScripts catches its own.
     */
    public static final void initialize() throws Exception
    {
        initResources();
        loadNameTables();
        loadScripts();
        System.gc();
    }
    
    /**
     * Returns six labels indexed by the slot byte at the head of each record, with null for empty
     * slots. A read error stops the scan but keeps the labels found so far, and the store is
     * closed in either case.
     */
    public static final String[] listSaves()
    {
        RecordStore rs  = null;
        String[]    saves = new String[6];
        try
        {
            rs = RecordStore.openRecordStore( "PhonekitVoyage", true );
            
            RecordEnumeration enumeration = rs.enumerateRecords( null, null, false );
            
            while( enumeration.hasNextElement() )
            {
                byte[]          data = enumeration.nextRecord();
                DataInputStream in   = new DataInputStream( new ByteArrayInputStream( data ) );
                
                byte            slot = in.readByte();
                String          place = in.readUTF();
                int             date = in.readInt();
                
                // Unpacks the stored date in the same year << 16 | month << 8 | day layout that
                // yearOf, monthOf and dayOf read.
                saves[slot] = " " + place + "（" + ( date >> 16 ) + "." + ( ( date & 65280 ) >> 8 ) + "." + ( date & 255 ) + "）";
            }
            
        }
        catch( Exception e )
        {
            // ignore
        }
        finally
        {
            try
            {
                if( rs != null )
                    rs.closeRecordStore();
            }
            catch( RecordStoreException e )
            {
                // ignore
            }
        }
        return saves;
    }
    
    /**
     * Writes one town link per rival fleet in ships order.
     */
    public static final void saveShips( DataOutputStream out ) throws Exception
    {
        for( int i = 0; i < GameData.ships.length; i++ )
        {
            GameData.ships[i].writeTownLink( out );
        }
    }
    
    /**
     * Reads the links back in the same order, so ships must already be rebuilt by buildVoyages, as
     * loadGame does.
     */
    public static final void loadShips( DataInputStream in ) throws Exception
    {
        for( int i = 0; i < GameData.ships.length; i++ )
        {
            GameData.ships[i].readTownLink(in);
        }
    }
    
    /**
     * Finds the record whose slot byte equals index, rebuilds routes and rival fleets, then reads
     * the rest of the record in the order saveToRecordStore wrote it. Returns with nothing changed
     * when no record has that slot; a read failure is printed and leaves the state partly loaded.
     */
    public static final void loadGame( int index )
    {
        GameCanvas.clearMessages();
        
        RecordStore rs = null;
        try
        {
            rs = RecordStore.openRecordStore( "PhonekitVoyage", true );
            
            RecordEnumeration enumeration = rs.enumerateRecords( null, null, false );
            
            byte[] data = null;
            byte slot = -1;
            while( enumeration.hasNextElement() )
            {
                data = enumeration.nextRecord();
                DataInputStream in = new DataInputStream( new ByteArrayInputStream( data ) );
                
                slot = in.readByte();
                in.readUTF();
                in.readInt();
                
                // Each record starts with slot, place and date, so these three are read to test
                // the slot.
                if( slot != index )
                    continue;
                
                break;
            }
            
            // Also reached when the store is empty, since slot then stays -1.
            if( slot != index )
                return;
            
            // 重新载入路线信息
            loadRoutes();
            
            // 计算航线
            buildVoyages();
            
            // 重新载入港口信息
            
            DataInputStream in = new DataInputStream( new ByteArrayInputStream( data ) );
            
            // Skips the header again, then the timestamp, and takes the second date copy as
            // currentDate.
            in.readByte();
            in.readUTF();
            in.readInt();
            
            in.readLong();
            currentDate = in.readInt();
            dateText = getYear() + separator + getMonth() + separator + getDay();
            
            // A new Unit is filled by readState, and commander and lieutenant are set to the
            // shared emptyShip rather than read from the save.
            player = new Unit( (short) 0 );
            player.readState( in );
            player.commander = emptyShip;
            player.lieutenant = emptyShip;
            
            villageFriendship = in.readByte();
            
            currentSite = in.readShort();
            
            // The count byte is followed by one Sprite per docked ship.
            byte shipCount = in.readByte();
            dockedShips = new Vector();
            for( int j = 0; j < shipCount; j++ )
            {
                dockedShips.addElement( Sprite.load(in) );
            }
            
            // Towns read their blocks in the same region and index order that saveToRecordStore
            // wrote them.
            for( int i = 0; i < GameData.ports.length; i++ )
            {
                for( int j = 0; j < GameData.ports[i].length; j++ )
                {
                    GameData.ports[i][j].load( in );
                }
            }
            
            // Reads an available and explored pair per event, matching the interleaved write.
            for( int i = 0; i < GameData.available.length; i++ )
            {
                GameData.available[i] = in.readBoolean();
                GameData.explored[i] = in.readBoolean();
            }
            
            short count = in.readShort();
            for( int i = 0; i < count; i++ )
            {
                // Appends to the bonusItems Vector that loadRoutes, through loadEventNames, has
                // just replaced with an empty one.
                GameData.bonusItems.addElement( new Short( in.readShort() ) );
            }
            
            // Sized from countryNames as in resetGame, so the byte count matches what
            // saveToRecordStore writes as long as countryNames keeps its length.
            GameData.hostility = new byte[GameData.countryNames.length];
            for( int i = 0; i < GameData.hostility.length; i++ )
            {
                GameData.hostility[i] = in.readByte();
            }
            
            // Chapter, script position and progress are restored as saved, so a script that was
            // running resumes at the same line.
            GameData.chapterIndex = in.readInt();
            GameData.scriptPosition = in.readInt();
            GameData.chapterProgress = in.readInt();
            
            for( int i = 0; i < GameData.doneFlags.length; i++ )
            {
                GameData.doneFlags[i] = in.readBoolean();
            }
            
            GameData.visitedPorts = new Vector();
            // The count was written as one byte, so up to 127 visited ports read back; each id is
            // turned back into a Town through getPort.
            short portCount = in.readByte();
            for( int i = 0; i < portCount; i++ )
            {
                GameData.visitedPorts.addElement( GameData.getPort( in.readShort() ) );
            }
            
            // Cleared first and refilled through addItem, which keeps the 30-item cap.
            GameData.clearItems();
            
            int itemCount = in.readInt();
            for( int i = 0; i < itemCount; i++ )
            {
                GameData.addItem( in.readInt() );
            }
            GameData.investment = in.readInt();
            // Quest rows are written back into the existing arrays, 15 ints each.
            for( int i = 0; i < 3; i++ )
            {
                for( int j = 0; j < 15; j++ )
                    GameData.rows[i][j] = in.readInt();
            }
            for( int i = 0; i < reputation.length; i++ )
                reputation[i] = in.readByte();
            
            // Each saved link goes to the fleet at the same position, since buildVoyages rebuilt
            // ships from the same towns earlier in this method.
            GameData.loadShips( in );
            
            SailingGame.villageClueStage = 0;
            SailingGame.villageClueStage = in.readByte();
            
            notes = "";
            notes = in.readUTF();
            
            // Recreated at 32 by 14 before reading, the same shape resetGame uses and saves write.
            discovered = new boolean[32][14];
            for( int i = 0; i < discovered.length; i++ )
            {
                discovered[i] = new boolean[14];
                for( int j = 0; j < discovered[i].length; j++ )
                    discovered[i][j] = in.readBoolean();
            }
            // Defaults to one minute before reading; a saved value below zero or above one hour is
            // replaced by one minute.
            remainingTime = 1000l * 60;
            remainingTime = in.readLong();
            if( remainingTime > 3600*1000l || remainingTime < 0 ) {
                remainingTime = 1000l * 60;
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if( rs != null )
                    rs.closeRecordStore();
            }
            catch( RecordStoreException e )
            {
                // ignore
            }
        }
    }
    
    /**
     * Turns each byte b of the string into the pair b - 20, b + 20, doubling the length;
     * isScrambled accepts data whose pairs differ by 40 in this way.
     */
    private static final String scramble( String s )
    {
        byte[] bytes = s.getBytes();
        byte[] bs = new byte[bytes.length * 2];
        
        for( int i = 0; i < bytes.length; i++ )
        {
            bs[i * 2] = (byte) ( bytes[i] - 20 );
            bs[i * 2 + 1] = (byte) ( bytes[i] + 20 );
        }
        
        return new String( bs );
    }
    
    /**
     * Checks each pair from the start and returns false at the first whose second byte is not the
     * first plus 40.
     */
    private static final boolean isScrambled( String s )
    {
        byte[] data = s.getBytes();
        
        for( int i = 0; i < data.length; i += 2 )
        {
            if( ( data[i] + 20 ) != (int) data[i + 1] - 20 )
            {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Opens the 'phonekey' store without creating it, so a missing store throws and gives false.
     * Only the first record is read, and it counts as a key when its UTF string passes
     * isScrambled.
     */
    public static final boolean hasKey()
    {
        RecordStore rs = null;
        try
        {
            rs = RecordStore.openRecordStore( "phonekey", false );
            
            RecordEnumeration enumeration = rs.enumerateRecords( null, null, false );
            
            byte[] data = null;
            while( enumeration.hasNextElement() )
            {
                data = enumeration.nextRecord();
                break;
            }
            
            if( data != null )
                return isScrambled( new DataInputStream( new ByteArrayInputStream( data ) ).readUTF() );
            else
                return false;
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if( rs != null )
                    rs.closeRecordStore();
            }
            catch( RecordStoreException e )
            {
                // ignore
            }
        }
        return false;
    }
    
    /**
     * Deletes the whole key store, clears keyStored and restores one hour of play time; if
     * deletion throws, the two fields keep their values.
     */
    public static final void deleteKey()
    {
        try
        {
            RecordStore.deleteRecordStore( "phonekey" );
            keyStored = false;
            remainingTime = 1000l * 60 * 60 ;
        }
        catch( Exception e )
        {
            
        }
    }
    
    /**
     * Does nothing without authCode; otherwise writes the scrambled code as a UTF string into a
     * new record of 'phonekey', whose first record is the one hasKey reads.
     */
    public static final void saveKey()
    {
        if( authCode == null )
            return;
        
        RecordStore rs = null;
        try
        {
            ByteArrayOutputStream out  = new ByteArrayOutputStream();
            DataOutputStream      dOut = new DataOutputStream( out );
            
            dOut.writeUTF( scramble( authCode ) );
            
            byte[] data = out.toByteArray();
            
            rs = RecordStore.openRecordStore( "phonekey", true );
            rs.addRecord( data, 0, data.length );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if( rs != null )
                    rs.closeRecordStore();
            }
            catch( RecordStoreException e )
            {
                // ignore
            }
        }
    }
    public static Image shipImage;
    public static byte[] hostility;
    public static String completeTaskLabel = "完成任务";
    public static String continueLabel = "继续游戏";
    public static String helpLabel = "游戏帮助";
    public static String exitLabel = "退出游戏";

    /**
     * Serialises the whole game into one record for slot and returns true once it is stored, false
     * on any exception. The record is built in memory first, then every earlier record of the same
     * slot is deleted and the new one added; loadGame reads the fields back in exactly this order.
     */
    public static final boolean saveToRecordStore(int slot) {
        RecordStore store = null;
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeByte(slot);
            // The place text is the region name plus the sea-area label when the player is at sea
            // (townId -1), otherwise the town's toString; listSaves shows it.
            out.writeUTF(player.townId == -1 ? regionNames[SailingGame.currentRegion] + seaAreaLabel : getPort(player.townId).toString());
            // The current date is written on both sides of the timestamp.
            out.writeInt(currentDate);
            out.writeLong(System.currentTimeMillis());
            out.writeInt(currentDate);
            player.writeState(out);
            out.writeByte(villageFriendship);
            out.writeShort(currentSite);
            out.writeByte(dockedShips.size());

            int i;
            // Each docked Sprite writes its own data, after a one-byte count; loadGame reads them
            // back with Sprite.load in the same order.
            for (int s = 0; s < dockedShips.size(); ++s) {
                ((Sprite) dockedShips.elementAt(s)).save(out);
            }

            // Towns are written in region and index order, the order of loadGame's read loop.
            for (i = 0; i < ports.length; ++i) {
                for (int j = 0; j < ports[i].length; ++j) {
                    ports[i][j].save(out);
                }
            }

            // explored is read with available's index, so it must be at least as long.
            for (i = 0; i < available.length; ++i) {
                out.writeBoolean(available[i]);
                out.writeBoolean(explored[i]);
            }

            // bonusItems is written as a short count followed by one short per entry.
            out.writeShort(bonusItems.size());

            int k;
            for (k = 0; k < bonusItems.size(); ++k) {
                out.writeShort(((Short) bonusItems.elementAt(k)).shortValue());
            }

            // hostility is sized from countryNames in resetGame, so its length follows that table.
            for (k = 0; k < hostility.length; ++k) {
                out.writeByte(hostility[k]);
            }

            // Chapter, script position and progress follow hostility, as loadGame expects.
            out.writeInt(chapterIndex);
            out.writeInt(scriptPosition);
            out.writeInt(chapterProgress);

            for (k = 0; k < doneFlags.length; ++k) {
                out.writeBoolean(doneFlags[k]);
            }

            // The visited-port count is a single byte, read back by loadGame with readByte.
            out.writeByte(visitedPorts.size());

            for (k = 0; k < visitedPorts.size(); ++k) {
                // ownerId is written as a short, one per visited port.
                out.writeShort(((Town) visitedPorts.elementAt(k)).ownerId);
            }

            // Held items are an int count followed by one int id each.
            out.writeInt(countItems());

            for (k = 0; k < countItems(); ++k) {
                out.writeInt(itemAt(k));
            }

            // Investment and the 45 quest-row ints come next, in the order loadGame reads them.
            out.writeInt(investment);

            for (i = 0; i < 3; ++i) {
                for (int j = 0; j < 15; ++j) {
                    out.writeInt(rows[i][j]);
                }
            }

            for (i = 0; i < reputation.length; ++i) {
                out.writeByte(reputation[i]);
            }

            // Rival fleet links go in ships order through saveShips.
            GameData.saveShips(out);
            out.writeByte(SailingGame.villageClueStage);
            out.writeUTF(notes);

            int row;
            for (row = 0; row < discovered.length; ++row) {
                for (i = 0; i < discovered[row].length; ++i) {
                    out.writeBoolean(discovered[row][i]);
                }
            }

            // remainingTime is the last field, written as a long.
            out.writeLong(remainingTime);
            byte[] data = buffer.toByteArray();
            // The store is opened only after the record is fully built in memory, so a failure
            // while encoding leaves existing saves untouched.
            store = RecordStore.openRecordStore("PhonekitVoyage", true);
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            DataInputStream newest = null;
            int newestId = -1;
            int recordCount = 0;

            // an older save in the same slot is replaced
            while (records.hasNextElement()) {
                // Only the three header fields are read to find the slot; every record with that
                // slot is deleted, not just the first.
                int recordId = records.nextRecordId();
                byte[] record = store.getRecord(recordId);
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
                byte recordSlot = in.readByte();
                in.readUTF();
                in.readInt();
                if (recordSlot == slot) {
                    store.deleteRecord(recordId);
                }
            }

            // Added after the old records of this slot are gone, so listSaves finds one record per
            // slot.
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
            return true;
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
        return false;
    }


    /**
     * Starts a new game: no time limit with a key, one hour without; the date, routes, fleets and
     * player are rebuilt; and story, quest, item, reputation and discovery state are cleared.
     */
    public static final void resetGame() {
        if (keyStored) {
            remainingTime = -1L;
        } else {
            remainingTime = 3600000L;
        }

        GameCanvas.clearMessages();
        // Resets the date to the same constant as the field initializer. saveToRecordStore
        // writes this value twice.
        currentDate = 99616021;
        dateText = getYear() + separator + getMonth() + separator + getDay();
        // loadRoutes must run before getPort and buildVoyages, since it creates ports and the
        // route graph.
        loadRoutes();
        buildVoyages();
        // Town id 0 is ports[0][0], the player's home town, whose level is set to 80.
        Town port = getPort((short) 0);
        port.level = 80;
        // The starting ship is created before the player and added as its only item.
        Sprite ship = new Sprite("独角兽号", (byte) 0, (byte) 0);
        player = new Unit((short) 0);
        player.townId = port.ownerId;
        player.stats.slot3 = 0;
        player.title = defaultNameA;
        player.description = defaultNameB;
        player.nation = 0;
        player.mode = 22;
        player.tier = 5;
        player.slot = 21;
        player.addItem(ship);
        player.setCoins(0);
        player.morale = 100;
        player.cargo = new Vector();
        player.addSupplies((short) 0);
        player.crew = 0;
        player.commander = emptyShip;
        player.lieutenant = emptyShip;
        // The home town is the first visited port.
        visitedPorts = new Vector();
        visitedPorts.addElement(port);
        clearItems();
        // One byte per country. saveToRecordStore writes exactly hostility.length bytes.
        hostility = new byte[countryNames.length];
        currentSite = -1;
        villageFriendship = 0;
        chapterIndex = 0;
        // The script position starts at -1, while the player's crew starts at 0.
        scriptPosition = -1;
        chapterProgress = 0;

        int i;
        for (i = 0; i < doneFlags.length; ++i) {
            doneFlags[i] = false;
        }

        // Investment restarts at zero for the new game.
        investment = 0;

        // Quest rows are zeroed in place, so element 0 of 0 marks all three as free.
        for (i = 0; i < 3; ++i) {
            for (int j = 0; j < 15; ++j) {
                rows[i][j] = 0;
            }
        }

        for (i = 0; i < reputation.length; ++i) {
            reputation[i] = 0;
        }

        // Port type 0 starts at reputation 25, every other type at 0.
        setReputation(0, (byte) 25);

        heldItems = new Vector();
        SailingGame.villageClueStage = 0;
        notes = "";
        discovered = new boolean[32][14];

        for (i = 0; i < discovered.length; ++i) {
            discovered[i] = new boolean[14];
        }

    }



    /**
     * When outlined is set and color is not black, the text is drawn four times in black at
     * one-pixel offsets left, right, up and down, then once in color on top; black text is drawn
     * once.
     */
    public static final void drawOutlinedString(Graphics g, String text, int x, int y, int anchor, int color, boolean outlined) {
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
     * Maps 6 to 0, 5 to 4, 7 to 6 and 8 to 2, and every other code to -1.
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
        // Each bit must be 0 or 1 and the stored byte is value plus offsetBias; with low 1, high 2
        // and bits 1, 0, 1, 1 the value lands in [2][1][2][2].
        table[high * bit3 + low * (1 - bit3)][high * bit2 + low * (1 - bit2)][high * bit1 + low * (1 - bit1)][high * bit0 + low * (1 - bit0)] = (byte) (value + offsetBias);
    }

    /**
     * Arguments are corner codes 0 to 3 in the order top-left, top-right, bottom-right,
     * bottom-left, and the result removes offsetBias. A corner of 2 sets its bit in values 0 to 15
     * and a corner of 0 in 16 to 31, so 2, 1, 1, 2 gives 9 and 0, 1, 1, 1 gives 24; four corners
     * of 1 are written by both passes and end as 16.
     */
    public static byte getTileValue(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        return (byte) (tileTable[topLeft][topRight][bottomRight][bottomLeft] - offsetBias);
    }

    /**
     * Sets up fonts, bit masks, the terrain tile table, the border image, ship prototypes, the
     * date text and keyStored. initialize calls it first; a failed border image load is ignored
     * and leaves borderImage null.
     */
    public static void initResources() {
        largeFont = CanvasPlus.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        smallFont = CanvasPlus.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

        for (int i = 0; i < 31; ++i) {
            bitMasks[i] = 1 << i;
        }

        // Fills tileTable for all 16 corner patterns twice: with 2 for set bits and values 0 to
        // 15, then with 0 for set bits and values 16 to 31, using 1 for clear bits both times.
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
        Assets.touch();
        try {
            borderImage = Image.createImage("/9");
        } catch (Exception e) {
        }

        // One prototype Sprite per shipTable row, so itemTypes[k] matches ship type k.
        itemTypes = new Sprite[shipTable.length];

        for (int i = 0; i < shipTable.length; ++i) {
            itemTypes[i] = new Sprite(shipTable[i]);
        }

        dateText = getYear() + separator + getMonth() + separator + getDay();
        // keyStored is taken from the key store at startup.
        keyStored = hasKey();
    }

    /**
     * Drops the face and phonekit images and collects garbage, then loads each sea image only if
     * it is not already held; unloadGameImages does the reverse, so one set is held at a time.
     */
    public static final void loadGameImages() {
        try {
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

    /**
     * Releases the sea images and collects garbage before loading the face and phonekit images,
     * each only if not already held.
     */
    public static final void unloadGameImages() {
        try {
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


    /**
     * Draws two nested rectangles, the outer one exactly width by height and the inner one a pixel
     * inside it, in 0xFD902F and 0xFFB82F. With corners set, 16x16 ornaments cover the corners, so
     * width and height should be at least 16.
     */
    public static final void drawFrame(Graphics g, int x, int y, int width, int height, boolean corners) { //兩層邊框
        g.setColor(16617519);
        g.drawRect(x, y, width - 1, height - 1);
        g.setColor(16758831);
        g.drawRect(x + 1, y + 1, width - 3, height - 3);

        if (corners) {
            // 16x16 corners are taken from column 0 of borderImage: y 0 top-left, 16 top-right, 48
            // bottom-left, 32 bottom-right.
            g.drawRegion(borderImage, 0, 0, 16, 16, 0, x, y, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(borderImage, 0, 16, 16, 16, 0, x + width - 16, y, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(borderImage, 0, 48, 16, 16, 0, x, y + height - 16, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(borderImage, 0, 32, 16, 16, 0, x + width - 16, y + height - 16, Graphics.TOP | Graphics.LEFT);
        }

    }


    /**
     * Draws the 16x16 cursor taken from borderImage at (16, 64), top-left at x, y.
     */
    public static void drawCursor(Graphics g, int x, int y) {
        g.drawRegion(borderImage, 16, 64, 16, 16, 0, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws the badge's page image at x, y, then restores the clip to the whole screen because
     * drawPage clips to a 64x64 box.
     */
    public static void drawBadge(Graphics g, int x, int y, Badge badge, boolean flag) {
        drawPage(g, x, y, badge.page, badge.kind, badge.level, palette[badge.colorIndex]);
        GameCanvas.setClipToScreen(g);
    }


    /**
     * Tiles a 3x3 block of 16x16 terrain cells into a 48x48 panel, draws animation frame region *
     * 8 + 1 of the icon sheet on it and frames it without corners.
     */
    protected static void drawPortPanel(Graphics g, int x, int y, int region) {
        // bg nodes
        int bx = 0;
        int by = 0;
        for (bx = 0; bx < 3; bx++) {
            for (by = 0; by < 3; by++) {
                g.drawRegion(terrainImage, 0, 0, 16, 16, 0, x + bx * 16, y + by * 16, Graphics.TOP | Graphics.LEFT);
            }
        }
        SpriteSheet.iconSheet.drawAnimation(g, x + 12, y + 30, false, false, region * 8 + 1);
        drawFrame(g, x, y, 48, 48, false); // 面板邊框

    }

    /**
     * Loads '/p' + page on first use and caches it by page number; a resource that fails to load
     * leaves no entry and the method returns null.
     */
    private static Image getPageImage(byte page) {
        if (imageCache == null) {
            imageCache = new Hashtable();
        }

        if (imageCache.get(new Byte(page)) == null) {
            try {
                Image image = Image.createImage("/p" + page);
                imageCache.put(new Byte(page), image);
            } catch (IOException e) {
            }

            // evict one other cached page once the cache grows past ten
            if (imageCache.size() > 10) {
                // Past ten entries one image is removed: the first key in the Hashtable's order
                // that is not page, or page itself when it is the last key met.
                Enumeration keys = imageCache.keys();

                byte key;
                for (key = ((Byte) keys.nextElement()).byteValue(); keys.hasMoreElements() && key == page; key = ((Byte) keys.nextElement()).byteValue()) {
                }

                imageCache.remove(new Byte(key));
            }
        }

        return (Image) imageCache.get(new Byte(page));
    }

    /**
     * Clips to a 64x64 box at x, y and draws the page image there; the caller must reset the clip
     * afterwards, as drawBadge does.
     */
    public static void drawPage(Graphics g, int x, int y, byte page, byte kind, byte level, int color) {
        Image image = getPageImage(page);
        g.setClip(x, y, 64, 64);
        g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static int readUnsigned(DataInputStream in) throws Exception {
        return in.readUnsignedByte();
    }

    // one byte for values below 0x80, otherwise two bytes with the high bit as marker
    public static short readCompactShort(DataInputStream in) throws Exception {
        // One byte 0x05 gives 5; two bytes 0x81 0x2C give ((0x81 & 127) << 8) + 44 = 300, and two
        // bytes reach at most 0x7FFF.
        int first = in.readUnsignedByte();
        return (first & 128) == 0 ? (short) (first & 127) : (short) (((first & 127) << 8) + readUnsigned(in));
    }

    /**
     * Shows a kind 54 message box with a title, an optional icon and no items.
     */
    public static final void addMenuButton(GameScreen screen, String title, Badge icon) {  //添加按鈕
        addButton(screen, 54, title, null, null, icon);
    }

    /**
     * Builds a MessageBox of the given kind, titled and optionally with an icon, adding items[i]
     * with codes[i], so codes must be at least as long as items; a null items adds nothing. The
     * third MessageBox argument is true when the screen is a TownScreen.
     */
    public static final void addButton(GameScreen screen, int type, String title, String[] items, short[] codes, Badge icon) {
        MessageBox box = new MessageBox(screen, type, screen instanceof TownScreen);
        box.setTitle(title);
        if (icon != null) {
            box.setIcon(icon);
        }

        if (items != null) {
            for (int i = 0; i < items.length; ++i) {
                box.addTextItem(items[i], codes[i]);
            }
        }

        screen.push(box);
    }

    /**
     * The battle menu offers continue, settings, help, main menu and exit; other screens add save,
     * load and buy, and advanced mode adds the cheat entry. Each label is paired with the
     * runCommand code at the same position.
     */
    public static final void buildMenu(GameScreen screen, GameScreen previous) {
        if (screen instanceof BattleScreen) {
            addButton(screen, 5, menuLabel, new String[]{continueLabel, settingsLabel, helpLabel, mainMenuLabel, exitLabel}, new short[]{-5, -2, -1, -3, -4}, null);
        } else if (advancedMode) {
            addButton(screen, 5, menuLabel, new String[]{saveLabel, loadLabel, buyGameLabel, helpLabel, settingsLabel, mainMenuLabel, exitLabel, cheatLabel},
                    new short[]{-6, -14, -16, -1, -2, -3, -4, -7}, null);
        } else {
            addButton(screen, 5, menuLabel, new String[]{saveLabel, loadLabel, buyGameLabel, helpLabel, settingsLabel, mainMenuLabel, exitLabel},
                    new short[]{-6, -14, -16, -1, -2, -3, -4}, null);
        }

    }

    /**
     * Offers orders (code 8) and intel (code 7), both handled by runCommand.
     */
    public static final void buildCommandMenu(GameScreen screen) {
        addButton(screen, 6, commandLabel, new String[]{ordersLabel, intelLabel}, new short[]{8, 7}, null);
    }


    /**
     * Builds a quest sentence from quest[0]: 1 letter, 2 cargo, 3 purchase, 4 exploration; other
     * kinds give an empty string. The time allowed is daysBetween(quest[3], quest[4]) and the
     * reward quest[5]; cargo takes its amount from quest[8] and goods code from quest[7], while
     * purchase takes its goods code from quest[6] and amount from quest[7].
     */
    public static final String describeQuest(int[] quest) {
        String text = "";
        switch (quest[0]) {
            case 1:
                text = letterQuestPrefix + daysBetween(quest[3], quest[4]) + letterQuestFromMessage + getPort((short) quest[2]) + deliverText + getPort((short) quest[6]) + letterQuestRewardMessage + quest[5] + letterQuestSuffix;
                break;
            case 2:
                text = cargoQuestPrefix + quest[8] + cargoQuestHoldsMessage + getCategoryName((byte) quest[7]) + atText + daysBetween(quest[3], quest[4]) + cargoQuestFromMessage + getPort((short) quest[2]) + cargoQuestToMessage + getPort((short) quest[6]) + cargoQuestRewardMessage + quest[5] + cargoQuestSuffix;
                break;
            case 3:
                text = buyQuestPrefix + daysBetween(quest[3], quest[4]) + buyQuestDaysMessage + quest[7] + buyQuestHoldsMessage + getCategoryName((byte) quest[6]) + buyQuestReturnMessage + getPort((short) quest[2]) + buyQuestRewardMessage + quest[5] + buyQuestSuffix;
                break;
            case 4:
                text = exploreQuestPrefix + eventTitles[quest[6]] + exploreQuestLegendMessage + daysBetween(quest[3], quest[4]) + exploreQuestReportToMessage + getPort((short) quest[2]) + exploreQuestRewardMessage + quest[5] + exploreQuestSuffix;
        }

        return text;
    }
}
