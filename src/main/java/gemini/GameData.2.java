package gemini;

/**
 * Holds fixed text and lookup tables as static fields; nothing here is built per instance.
 */
public final class GameData {
    /**
     * Five grade words, ordered from lowest to highest.
     */
    public static String[] textArray01 = {"一般", "不错", "珍贵", "了不起", "伟大"};
    public static String text01 = ":";
    public static String text02 = "战斗力";
    public static String text03 = "原战斗力";
    public static String text042 = "总货舱";
    public static String text05 = "均航速";
    public static String text062 = "总水手";
    public static String text07 = "阵亡";
    public static String text08 = "金币";
    public static String text092 = "金块";
    /**
     * Reads as one sentence only with a gold amount between text15 and text162; the same holds for
     * pairs such as text182 with text192 or text20, text39 with text40, and text592 with text602.
     */
    public static String text109 = "一共是";
    public static String text114 = "您平时这么照顾我们，只算您";
    public static String text122 = "好吧，算你";
    public static String text13 = "您平时这么照顾我们，算您";
    public static String text14 = "您肯赏脸光临，当然要优惠了！算您";
    public static String text15 = "船长，您确定要抛弃价值";
    public static String text162 = "金币的货物吗？";
    public static String text17 = "水手分配策略";
    public static String text182 = "这艘船能卖";
    public static String text192 = "，确定支付吗？";
    public static String text20 = "，确定出售吗？";
    public static String text212 = "船长，发现了";
    public static String text22 = "港。";
    public static String text232 = "船长，岸边好像有村庄。";
    public static String text242 = "探险经验提高了";
    public static String text252 = "点。";
    public static String text262 = "船长，将船编入舰队了。在舰队情报中可以更换旗舰。";
    public static String text272 = "船长，将船停入船坞了。";
    public static String text28 = "船长，舰队编制已满，新船停在船坞了。";
    public static String text29 = "您的舰队编制已满，先寄存不用的船到船坞吧。";
    public static String text302 = "船长，买这么多货物，恐怕会没空间装补给了。";
    public static String text312 = "船长，咱们的船装不了这么多货，还得清理一点。";
    public static String text32 = "船长，卖了这艘船，咱们很多货物就没地方放了，还是先清理一下货舱吧。";
    public static String text33 = "船长，寄存了这艘船，咱们很多货物就没地方放了，还是先清理一下货舱吧。";
    public static String text342 = "船长，水手不够出航很危险的！先到酒馆里招募点水手吧。";
    public static String text352 = "船长，水手们都很疲惫了，咱们稍做修整再出发吧？";
    public static String text362 = "要改造哪艘船？";
    public static String text372 = "船长，咱们得在港口才能更换旗舰。";
    public static String text38 = "您的船都完好无损！";
    public static String text39 = "修好所有的船需要";
    public static String text40 = "金币，要修吗？";
    /**
     * The price of 5 gold per drink is written into the text, so changing the charge elsewhere
     * leaves this prompt stating the old amount.
     */
    public static String text41 = "每杯5个金币，您要请谁喝？";
    public static String captainHint = "船长，一个舰队最多有三艘船。";
    public static String text432 = "船长，咱们的船已经太多了。";
    public static String text44 = "船长，我们只剩下旗舰了！";
    public static String text45 = "卖掉";
    public static String text46 = "这样出航，大家都要饿死了？";
    public static String text47 = "支付了";
    public static String text482 = "金币做工资。";
    public static String text49 = "不够钱付工资了。";
    public static String text50 = "船长，补给不足了，赶快靠港吧！";
    public static String text512 = "船长，船员的状态很不好，赶快靠港调整一下吧！";
    public static String text52 = "有谁愿意上";
    public static String text532 = "先生的船？";
    public static String text542 = "船长，有";
    public static String text55 = "名水手报名。";
    public static String text56 = "雇佣了";
    public static String sailorMessage = "名水手。";
    public static String text582 = "船长，周围没有可停泊的口岸！";
    public static String text592 = "船长，能航行";
    public static String text602 = "天，确定出航吗？";
    public static String text61 = "稍等";
    public static String text622 = "剩余";
    public static String text632 = "现有";
    public static String text64 = "最大";
    public static String text65 = "必要";
    public static String text662 = "雇佣";
    public static String text67 = "解雇";
    public static String text68 = "酒吧女郎";
    public static String text692 = "哼！我正在重组舰队，总有一天会打败你。";
    public static String text702 = "我是";
    public static String text71 = "私掠舰队";
    public static String text722 = "商船队";
    public static String text732 = "的船长";
    public static String text74 = "嘛......应该在";
    public static String text752 = "能卖个好价钱。";
    public static String text76 = "我正在前往";
    public static String text772 = "我听说你经常骚扰我国船队。";
    public static String text78 = "最好别让我再碰到你。";
    public static String text79 = "我国的战舰队迟早会消灭你。";
    public static String text80 = "一般会在";
    public static String text81 = "找到我。";
    public static String text82 = "不分胜负";
    public static String text83 = "战   败";
    public static String text84 = "胜   利";
    public static String text85 = "击沉";
    public static String text86 = "重创";
    public static String text87 = "破损";
    public static String text88 = "完好";
    public static String text89 = "船长，要停止自动航行吗？";
    public static String attackMessage = "船长，对方看起来不堪一击！让我们消灭他们吧！";
    public static String text91 = "船长，双方势均力敌！确定要开火吗？";
    public static String text92 = "船长，这恐怕是一场血战！真要打吗？";
    public static String text93 = "船长，对方看起来很强大！确定要开火吗？";
    public static String text942 = "船长，您想叫我们送死吗？？";
    public static String text95 = "要寄存哪艘船呢？";
    public static String text962 = "要取出哪艘船呢？";
    public static String text972 = "采用什么策略？";
    /**
     * Four strategy labels, with retreat last.
     */
    public static String[] textArray02 = {"攻击旗舰", "攻击最近", "攻击最弱", "撤退"};
    public static String text98 = "出港吗？";
    public static String text992 = "，又要远航了？";
    public static String text1002 = "欢迎光临！";
    public static String text1012 = "这不是";
    public static String text102 = "么，欢迎光临！";
    public static String text103 = "村庄";
    public static String text1042 = "出外探险";
    public static String text105 = "宴请村民";
    public static String text106 = "抢劫村庄";
    public static String text107 = "出航";
    public static String text108 = "要住店吗？";
    public static String text1092 = "这不是";
    public static String text110 = "么，欢迎下榻本店！";
    public static String text111 = "有了投资，就可以生产更多更好的货物了！您要投资多少？";
    public static String text112 = "多谢，市场变得繁荣了！";
    public static String text113 = "多谢，这就开始研究新船！";
    public static String text1142 = "有了投资，就可以生产更好的船了！您要投资多少？";
    public static String text115 = "船长，这个月咱们已经在这里投资过了。";
    public static String text116 = "船长，咱们的钱不够投资。";
    public static String text117 = "市场已经很繁荣了！";
    public static String text118 = "由于海盗的骚扰，再多的投资也没有用啊！";
    public static String text119 = "工业已经很发达了！";
    public static String[] textArray03 = {"一份", "两份", "三份", "四份", "五份"};
    /**
     * The price of 5 gold per day is part of the text and does not follow any change to the actual
     * charge.
     */
    public static String stayPrompt = "每天5个金币，您要住多久？";
    public static String text121 = "士气恢复（";
    public static String text1222 = "天）";
    /**
     * Single-digit counts get two spaces and 10 gets one, so all three labels are four characters
     * long.
     */
    public static String text123 = "1  天";
    public static String text124 = "5  天";
    public static String text125 = "10 天";
    public static String text126 = "欢迎来到";
    /**
     * Six place names, in the same order as the six descriptions in textArray05.
     */
    public static String[] textArray04 = {"商学院", "博物院", "藏书馆", "冒险家协会", "军事学院", "神庙"};
    /**
     * Each entry starts with a full stop, so it reads correctly only after a name from
     * textArray04. Keeping both arrays the same length and order keeps each description with its
     * place.
     */
    public static String[] textArray05 = {"。掌握辩论技巧会在交易过程中获得更理想的价格。",
            "。只有高超的鉴定术才能在交易过程中挑到上等品。",
            "。没有渊博的知识是无法探寻到珍贵的发现物的。",
            "。出色的洞察力将使探险队在遇到灾难时减少损失。",
            "。想更精准的打击敌舰吗？只有不断地修炼炮术。",
            "。在战斗中祈祷就会得到神的庇佑！"};
    public static String text127 = "报告发现物";
    public static String text128 = "你好像没什么有价值的发现！";
    public static String text129 = "你有什么新发现？";
    public static String findingsListLabel = "发现物列表";
    public static String storyRecallLabel = "剧情回忆";
    public static String text132 = "你发现了";
    /**
     * Goes between a found item and a grade word, and text134 follows the grade.
     */
    public static String discoverySuffix = "吗？原来是这样的，很";
    public static String text134 = "的发现呀！这是";
    public static String text135 = "金币的奖金，请收下！";
    public static String text136 = "学习";
    /**
     * Three levels, from lowest to highest.
     */
    public static String[] textArray06 = {"初级", "中级", "高级"};
    public static String text137 = "您已经是这项技能的大师了，没人能教您更多了！";
    public static String text138 = "我已经不能教您更多的了。";
    public static String text139 = "到";
    public static String text140 = "的";
    public static String displayText = "去可以学到";
    public static String text1422 = "需要";
    public static String text143 = "达到";
    public static String text144 = "才可以学习到这项技能！";
    public static String text145 = "您现在还无法学习";
    public static String message04 = "需要先到";
    public static String text147 = "的";
    public static String text148 = "去学习。";
    public static String text149 = "学费是";
    public static String text150 = "金币，确定学习吗？";
    public static String text151 = "掌握这项技能了！";
    public static String text152 = "自动航行";
    public static String text153 = "敌方旗舰被大漩涡给困住了！";
    public static String text154 = "没有巫术技能点了！";
    public static String text155 = "还不会巫术！";
    public static String text156 = "与";
    public static String text157 = "的关系恶化了。";
    public static String text158 = "想接哪个任务呢？";
    public static String text159 = "你已经接了这个任务了！";
    public static String text160 = "你先完成已经承接的任务吧";
    /**
     * Seven entries, the same count as the rows and columns of byteMatrix1.
     */
    public static String[] regionNames = {"地中海", "北海", "非洲", "印度洋", "东南亚", "东亚", "新大陆"};
    public static String seaAreaLabel = "海域";
    /**
     * A 7 by 7 table that is symmetric with zeros on the diagonal, so swapping the two indices
     * gives the same value. Edits should change both mirrored cells so that property holds.
     */
    protected static final byte[][] byteMatrix1 = {
            {0, 1, 2, 4, 5, 6, 3},
            {1, 0, 3, 5, 6, 7, 3},
            {2, 3, 0, 1, 2, 3, 3},
            {4, 5, 1, 0, 1, 2, 4},
            {5, 6, 2, 1, 0, 1, 6},
            {6, 7, 3, 2, 1, 0, 7},
            {3, 3, 3, 4, 6, 7, 0}
    };
    /**
     * Holds 19 entries, the same count as byteArray2 and byteMatrix2.
     */
    private static final byte[] byteArray1 = new byte[19];
    /**
     * Nineteen values that never decrease, ranging from 0 to 6, so each is a valid row index into
     * byteMatrix1.
     */
    static final byte[] byteArray2 = {0, 0, 0, 0, 0, 1, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 5, 6, 6};
    /**
     * Nineteen rows of varying length, with values from 0 to 7. That range covers every index of
     * countryNames.
     */
    static final byte[][] byteMatrix2 = {{0, 1}, {2}, {2, 3}, {3}, {3}, {4}, {4, 5}, {4, 5}, {0, 5}, {0, 1, 5}, {3}, {0},
            {0, 1, 5}, {0, 1, 5}, {6}, {6}, {7}, {0, 1, 2, 4, 5}, {0, 1, 2, 4, 5}};
    public static String[] countryNames = {"葡萄牙", "西班牙", "意大利", "奥斯曼", "英国", "荷兰", "明朝", "日本"};
}
