package gemini;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Shared static state and lookup tables. Every field is static, so one copy serves the whole
 * program, and any change is seen by all code that reads it.
 */
public final class GameData {
    public static boolean advancedMode = false;
    static String memLabel = "MEM Used:";
    public static String loadingText = "读取中...";
    /**
     * Index 0, "无", means no action; index 0 of gunNames, ramNames and titleNames has the same
     * meaning.
     */
    public static String[] actionNames = {"无", "递送信件", "运送货物", "购买货物", "探索发现"};
    private static int[][] rows = new int[3][15];
    public static byte[] requiredIndices = {39, 5, 24, 6, 26, 7};
    public static boolean[] doneFlags = new boolean[100];
    protected static int fundsLevel;
    protected static int chapterIndex;
    protected static int debt;
    public static String notes = "";
    protected static byte[][] rowKinds;
    protected static String[][] labelGroups;
    /**
     * Each row holds a name, a description and a number stored as text, so it must be parsed
     * before arithmetic. The seven regional clearance papers carry "-1"; the last row carries
     * "1000".
     */
    private static String[][] certTable = {{"地中海通关文书", "地中海港口的通关凭证。", "-1"}, {"北海通关文书", "北海港口的通关凭证。", "-1"}, {"非洲通关文书", "非洲港口的通关凭证。", "-1"}, {"中东通关文书", "中东港口的通关凭证。", "-1"}, {"东南亚通关文书", "东南亚港口的通关凭证。", "-1"}, {"东亚通关文书", "东亚港口的通关凭证。", "-1"}, {"新大陆通关文书", "新大陆港口的通关凭证。", "-1"}, {"珍珠项链", "一串珍珠穿成的项链。", "1000"}};
    public static Vector eventQueue;
    private static int rollCount;
    private static Vector fleetShips = new Vector();
    protected static int checksum = 99616021;
    /**
     * Indexed by month 0 to 11. February is fixed at 28 with no leap-year entry, so any date
     * stepping built on this table never produces Feb 29.
     */
    protected static byte[] daysInMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    protected static String[][][] nameTable;
    protected static short[][][] costTable;
    protected static Port[][] ports;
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
    public static short cellSize = 255;
    protected static short[][] routeCost;
    public static Unit[] ships;
    public static Unit player;
    public static boolean[][] discovered;
    public static byte difficulty;
    public static short lastActionCode = -1;
    public static long remainingTime = -1;
    public static String defaultNameA = "皮埃诺";
    public static String defaultNameB = "维瑞托";
    public static int pendingCount;
    /**
     * The final reference cannot be reassigned, but the buffer's text can be changed in place, for
     * example with setLength(0) followed by append(...).
     */
    public static final StringBuffer serverHost = new StringBuffer("localhost");
    /**
     * The reference is final but the 4x4x4x4 = 256 bytes inside can still be written.
     */
    private static final byte[][][][] tileTable = new byte[4][4][4][4];
    private static int slotIndex = 0;
    /**
     * A single shared, final instance created with id -1. State changed through it is visible to
     * every holder of this reference.
     */
    public static final Unit emptyShip = new Unit((short) -1);
    public static int[] bitMasks = new int[31];
    public static int statusCode = 0;
    public static Font mediumFont;
    public static Font largeFont;
    public static Font smallFont;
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
     * Fourteen colours written as 0xRRGGBB with no alpha byte.
     */
    public static final int[] palette = {0xFF0000, 0x00FF00, 0x0000FF, 0xFF8000, 0xFFFF00, 0x7FFF00, 0x00FFFF, 0x007FFF, 0x00FF7F, 0xFF00FF, 0x7F00FF, 0xFF007F, 0x7F7F7F, 0xFFFFFF};
    /**
     * -1 marks indexes without a code. Each of the values 0 to 3 appears exactly once: index 4
     * maps to 0, 1 to 1, 8 to 2 and 3 to 3.
     */
    public static final byte[] tierCodes = {-1, 1, -1, 3, 0, -1, -1, -1, 2, -1};
    public static int menuIndex = 0;
    private static Hashtable imageCache;
    static long[] lookupTable = new long[256];
    public static boolean running = true;
    public static final short[][] shipSpecs = {{896, 192, 352, 128, 3, 4}, {960, 96, 192, 96, 1, 1}, {864, 320, 480, 384, 1, 4}, {1248, 256, 320, 224, 1, 2}, {1568, 352, 224, 160, 1, 1}, {1632, 192, 256, 160, 3, 4}, {448, 288, 320, 160, 3, 4}};
    protected static String dateText;
    public static boolean showHints = true;
    public static String authCode;
    public static boolean hasAuthCode = false;
    public static boolean keyStored = false;
    public static Vector fleet;
    public static byte[] flagBytes = new byte[19];

    /**
     * Ascending thresholds with 11 entries, where index 0 costs 0. For example, index 5 is 5000
     * and index 6 is 10000, so that step costs another 5000.
     */
    public static final int[] levelCosts = {0, 200, 500, 1000, 2000, 5000, 10000, 18000, 30000, 50000, 80000};
    /**
     * baseRates, maxRates, bonusRates, categoryOf and abilityIds each have 19 entries and are read
     * by the same index. Adding or removing an entry means updating all five together.
     */
    public static final byte[] baseRates = {40, 50, 30, 40, 30, 40, 40, 40, 20, 20, 30, 30, 20, 20, 40, 30, 20, 30, 30};
    /**
     * At every index this is at least the matching baseRates value. Indexes 0, 3, 5, 6 and 7 are
     * higher; the rest are equal.
     */
    public static final byte[] maxRates = {65, 50, 30, 50, 30, 60, 60, 60, 20, 20, 30, 30, 20, 20, 40, 30, 20, 30, 30};
    public static final byte[] bonusRates = {0, 0, 0, 0, 0, 0, 0, 0, 10, 20, 30, 40, 50, 50, 60, 60, 60, 30, 30};
    public static final byte[][] abilityIds = {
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
    public static Sailor[] itemTypes;
    public static final short[][] tradeRules = {{10, 2, 778}, {18, 512, 1287}, {0, 256, 774}, {264, 522, 1024}, {1, 3, 266}, {4, 1544, 1283}};
    /**
     * Column 0 of each row equals its row index, 0 to 19. Row order must match shipNames, which
     * also has 20 entries.
     */
    public static final byte[][] shipTable = {{0, 55, 50, 80, 60, 60, 5, 6, 1, 1, 4, 1, 0, 0, 1}, {1, 60, 60, 80, 60, 60, 15, 8, 2, 2, 5, 1, 0, 0, 1}, {2, 60, 70, 70, 50, 50, 25, 18, 3, 3, 12, 3, 10, 1, 2}, {3, 65, 80, 70, 50, 50, 40, 36, 7, 7, 23, 6, 30, 12, 3}, {4, 60, 50, 80, 70, 70, 20, 9, 3, 3, 5, 1, 0, 9, 1}, {5, 65, 70, 70, 60, 60, 30, 18, 4, 4, 10, 4, 20, 10, 2}, {6, 60, 70, 60, 40, 50, 45, 32, 7, 7, 16, 9, 40, 11, 3}, {7, 55, 80, 50, 30, 30, 25, 18, 4, 4, 12, 2, 20, 1, 2}, {8, 65, 100, 40, 30, 30, 35, 34, 5, 5, 25, 3, 40, 2, 3}, {9, 65, 70, 60, 40, 60, 35, 14, 4, 4, 4, 6, 20, 1, 2}, {10, 65, 70, 60, 40, 60, 50, 26, 6, 6, 12, 8, 40, 4, 3}, {11, 65, 80, 50, 40, 50, 65, 32, 7, 7, 14, 11, 60, 2, 4}, {12, 75, 80, 70, 50, 70, 80, 40, 9, 9, 14, 17, 90, 3, 6}, {13, 85, 110, 60, 40, 50, 70, 50, 7, 7, 33, 10, 90, 5, 6}, {14, 65, 60, 80, 70, 70, 20, 5, 1, 1, 3, 1, 0, 6, 1}, {15, 65, 70, 70, 60, 60, 30, 22, 5, 5, 11, 6, 20, 7, 2}, {16, 60, 70, 60, 50, 50, 45, 32, 8, 8, 14, 10, 40, 8, 3}, {17, 65, 60, 80, 70, 70, 20, 5, 1, 1, 3, 1, 0, 6, 1}, {18, 65, 70, 70, 60, 60, 30, 22, 5, 5, 11, 6, 20, 7, 2}, {19, 60, 70, 60, 50, 50, 45, 32, 8, 8, 14, 10, 40, 8, 3}};
    /**
     * Across the four groups, the ids 0 to 19 each appear exactly once, the same range as the rows
     * of shipTable.
     */
    public static final byte[][][] skillTable = {{{0, 1}, {2, 7, 9}, {3, 8, 10, 11}, {12, 13}}, {{4}, {5}, {6}}, {{14}, {15}, {16}}, {{17}, {18}, {19}}};

    public static final byte[] categoryOf = {0, 0, 1, 1, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 2, 2, 3, 0, 0};
    public static String[] shipNames = {"轻木帆船", "单桅柯克帆船", "双桅柯克帆船", "大型柯克帆船", "单桅阿拉伯帆船", "双桅阿拉伯帆船", "伊斯兰战舰", "双桅卡拉维尔帆船", "大型卡拉维尔帆船", "轻型卡拉克帆船", "中型卡拉克帆船", "西班牙大帆船", "皇家护卫舰", "远洋帆船", "小型中国帆船", "中型中国帆船", "大型中国宝船", "小型日本帆船", "中型日本帆船", "大型日本帆船"};
    /**
     * Nine rows, one per entry of gunNames, in the same order. Row 0 matches the "无" (none) entry.
     */
    public static byte[][] statRows = {{0, 0, 0, 10, 0}, {0, 5, 8, 4, 2}, {10, 7, 10, 4, 5}, {10, 6, 12, 4, 8}, {20, 8, 12, 5, 12}, {30, 8, 10, 3, 14}, {50, 10, 10, 5, 20}, {70, 15, 11, 5, 30}, {90, 24, 12, 6, 40}};

    public static String firepowerLabel = "火力";
    public static String rangeLabel = "射程";
    public static String speedName = "速度";
    public static String[] gunNames = {"无", "轻型火炮", "霰弹炮", "轻型曲射炮", "重型曲射炮", "速射炮", "加农炮", "重型加农炮", "雷神之锤"};
    /**
     * Eight rows, matching hullNames index for index.
     */
    public static final byte[][] hullStats = {{0, 3, 1}, {0, 5, 2}, {10, 6, 5}, {30, 8, 8}, {40, 10, 12}, {50, 15, 15}, {70, 20, 20}, {85, 28, 25}};
    public static String defenseLabel = "防御力";
    public static String[] hullNames = {"轻木板", "松木板", "柚木板", "橡树板", "杉木板", "铜甲", "铁甲", "天使之翼"};

    /**
     * Six rows, matching ramNames index for index. Row 0 is all zeros for the "无" (none) entry.
     */
    public static final byte[][] armorTable = {{0, 0, 0}, {0, 3, 5}, {20, 8, 20}, {40, 12, 35}, {60, 15, 50}, {80, 24, 90}};
    public static String ramLabel = "撞击力";
    public static String[] ramNames = {"无", "木撞角", "铜撞角", "铁撞角", "合金撞角", "海龙之吻"};

    public static String titleLabel = "爵位";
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
    public static String commandLabel2 = "命令";
    public static String clearHoldLabel = "清理货舱";
    public static String negotiateLabel = "交涉";
    public static String dockLabel = "进港/登陆";
    public static String chooseMapPrompt = "请选择地图类型";
    public static String openMiniMapLabel = "打开小地图";
    public static String closeMiniMapLabel = "关闭小地图";
    public static String emptyHoldMsg = "货舱什么也没有！";
    public static String plazaLabel = "广  场";
    public static String[] buildingNames = {"交易所", "酒  馆", "行  会", "旅  馆", "造船厂", "港  口", "学  院", "皇  宫"};
    public static String shipQuestionMsg = "船长，给哪艘船下命令？";
    /**
     * Opening of a sentence whose amount goes between this text and goldLootMsg.
     */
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
    /**
     * Opening of a question completed by a place name and then dependOnPortMsg or villageLandMsg.
     */
    public static String askPortMsg = "船长，我们是否在";
    public static String dependOnPortMsg = "靠港？";
    public static String villageLandMsg = "村庄登陆？";
    public static String askDestinationMsg = "船长，我们前往哪里？";
    public static String notEnoughMoneyMsg = "您的钱好像不够呀！";
    public static String keepChangeMsg = "不过没关系，这杯我请了。";
    public static String shipsRepairedMsg = "您的船都修好了！";
    /**
     * Completed by an amount followed by coinComma.
     */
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
     * Every row has exactly three fields. Empty strings pad the shorter texts, and the last row,
     * "无", has no text after it.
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
    /**
     * Opens a bracket that coinSuffix closes, for example "五日份（-" + 120 + "  金币）". The same
     * applies to tenDayLabel, maxLabel and unloadAllLabel.
     */
    public static String fiveDayLabel = "五日份（-";
    public static String tenDayLabel = "十日份（-";
    public static String coinSuffix = "  金币）";
    public static String maxLabel = "最大份（-";
    public static String unloadAllLabel = "全部卸下（+";
    public static String battleResultLabel = "战果";
    public static String seaExpLabel = "海战经验";
    /**
     * Five letter grades from E up to A, followed by "*" as the sixth and last step.
     */
    public static String[] gradeLabels = {"E", "D", "C", "B", "A", "*"};
}
