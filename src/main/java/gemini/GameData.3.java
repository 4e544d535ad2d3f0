package gemini;
import java.util.Vector;

//-------------------------------------------------------------------------------
//游戏数据，全局唯一
public final class GameData {

    /**
     * Three request slots of 15 values each; a slot counts as empty while its element 0 is 0.
     */
    private static int[][] rows = new int[3][15];    //当前水手委托
    //章节序号，包括大章节和小篇幅
    protected static int chapterIndex;
    protected static String[][] labelGroups;
    public static String fleetCountLabel = "总舰队数";  
    public static String message02 = "改造后就装不下那么多水手了。先解雇一些吧。";
    public static String displayText = "去可以学到";  
    public static String message04 = "需要先到";
    public static String message05 = "水手士气";
    public static String message06 = "卸载：";

    public static String symbolStar = "*";
    public static String symbolPlus = "+";
    public static String symbolMinus = "-";
    public static String symbolPercent = "%";

    public static String message07 = "舰队编制";
    public static String message08 = "船坞托管";    
    public static String message09 = "商业度";
    public static String message10 = "航海度";
    public static String message11 = "知名度";
    public static String message12 = "工业度";
    public static String message13 = "特产品";    
    public static String marketInfo = "行情";
    public static String message15 = "总价";    
    public static String message16 = "卸载总值";
    public static String message17 = "余款";
    public static String message18 = "你在";    
    public static String message19 = "地区的声望是";
    public static String message20 = "背信弃义";
    public static String message21 = "我可不敢给你什么任务了！";    

    public static String[] messageList01 = {"默默无闻", "小有名气", "家喻户晓", "威名远扬", "名垂青史"};

    public static String message22 = "想再提高声望，必须完成更艰巨的任务啊。";
    public static String message23 = "天快黑了。";
    public static String message24 = "天已经完全黑了，战斗结束。";
    public static String message25 = "购入均价";

    public static String[] messageList02 = {"农产品行情", "工业品行情", "贵重品行情", "纺织品行情"};

    public static String message26 = "将覆盖之前的进度，确定保存吗？";

    public static String[] messageList03 = {"辩论", "鉴定", "博物", "洞察", "炮术", "巫术"};

    public static String[] messageList04 = {"继 续 冒 险", "新 的 传 奇", "购 买 游 戏", "环 境 设 置", "游 戏 帮 助", "退 出 游 戏"};
    
    //text for the story of game prologue
    public static String[] messageList05 = {"由此，开始充满激情与梦想",
                                     "跨越世界海域的梦幻之旅"};

    public static String[] messageList06 = {"请输入主角姓名"};

    public static String message27 = "北";
    public static String message28 = "南";
    public static String message29 = "东";
    public static String message30 = "西";
    public static String message31 = "经";    
    public static String message32 = "纬";
    public static String message33 = "这个任务不简单哦，我可不能轻易就帮助你。";
    public static String message34 = "吗？让我想想，应该是在";
    public static String message35 = "度";
    public static String message36 = "附近。";
    public static String message37 = "？我听过往的水手说好像在";
    public static String message38 = "港有卖的。";
    public static String message39 = "呀？附近可没有这种特产卖，好像听去过";
    public static String message40 = "的水手提到过。";
    public static String message41 = "？好远呀，听说在";
    public static String message42 = "呢！";
    public static String message43 = "我向村民打听了约翰教士的王国，他们都没听说过。";
    public static String message44 = "没关系，再向找找其他村庄吧，一定会发现线索的。";
    public static String message45 = "...这...里...？";
    public static String message46 = "小姑娘看起来对这里有点印象，咱们继续向上游找找看。";
    public static String message47 = "船长，再前进就太冷了，还是返航吧。";
    public static String message48 = "（未报告）";
    public static String message49 = "任务“";
    public static String message50 = "”过期了。";
    public static String message51 = "这个任务已经失败了。";
    public static String message52 = "这个任务已经过期了。";
    public static String message53 = "这个任务你已经完成了啊。";
    public static String message54 = "你按时完成了“";
    public static String message55 = "”的任务，这是";
    public static String message56 = "金币的酬劳，请收下。";
    public static String message57 = "你好像没什么任务要在本港交付的！";
    public static String message58 = "你这个任务不是在本港交付的！";
    public static String message59 = "你要交付的货在哪呢？";
    public static String message60 = "货的数目好像不对吧？";
    public static String message61 = "这里有些关于“";
    public static String message62 = "”的传说，希望你能在";
    public static String message63 = "天内找到它，并报告给";
    public static String message64 = "港的行会，报酬是";
    public static String message65 = "金币。找到后切莫报告给其他机构。";
    public static String message66 = "将";
    public static String message67 = "舱";
    public static String atText = "在";
    public static String message69 = "天内由";
    public static String message70 = "送到";
    public static String message71 = "港的行会。报酬是";
    public static String message72 = "金币。";
    public static String message73 = "在";
    public static String message74 = "天内购买";
    public static String message75 = "舱";
    public static String message76 = "，送回";
    public static String message77 = "港的行会，报酬是";
    public static String message78 = "金币。";
    public static String message79 = "将信件在";
    public static String message80 = "天内由";
    public static String deliverText = "送到";
    public static String message82 = "港的行会。报酬是";
    public static String message83 = "金币。";
    public static String message84 = "是来自";
    public static String message85 = "的信呀，辛苦你了！快回";
    public static String guildRewardMsg = "的行会领取报酬吧。";
    public static String message87 = "是来自";
    public static String message88 = "的货呀，我收下了！快回";
    public static String message89 = "的行会领取报酬吧。";
    public static String message90 = "已经买回来啦，太感谢了！这是";
    public static String message91 = "金币的货款。";
    public static String message92 = "原来这就是传说中的";
    public static String message93 = "呀，辛苦你了！";
    public static String message94 = "你已经违约在其他机构报告了这个发现物，任务失败了。";
    public static String message95 = "你还没找到什么有价值的发现呀，继续努力！";
    
    public static String message96 = "要完成哪个任务？";
    public static String message97 = "哪个任务不想做了？";

    public static String message98 = "你没在这里接过什么任务。";
    public static String message99 = "想打探什么情报？";
    public static String message100 = "你好像没什么任务需要我帮忙的。";
    public static String message101 = "我很忙的，没空帮你哦。";

    public static String message102 = "取消任务";
    public static String message103 = "保留任务";
    public static String message104 = "完成任务";
    public static String message105 = "既然如此，我再找别人做吧。";
    
    //game crew
    public static String[] titleCreditLines = {"         STAFF", "策划  青木", "编剧  lina",
                                        "程序  mark 白云", "美术  kuro 星河",
                                        "音乐  olly", "测试  pete", "        ", "        ",
                                        "      示例工作室", "    www.studio.example"};

    public static String[] messageList07 = {"认证失败，请检查网络设置。", "验证成功，祝您游戏愉快。", "认证失败，请输入正确验证码。"};

    public static String[] symbolList = {"*", "A", "B", "C", "D"};

    //查询水手委托是否满足条件
    public static boolean matchesRow(int[] row) {
        int i, j;
        // The given row must hold at least 10 elements. True means some stored slot equals it on
        // columns 0 to 2 and 5 to 9.
        for (i = 0; i < 3; i++) {
            for (j = 0; j < 10; j++) {
                if (j == 4 || j == 3) {
                    continue;
                }
                // Columns 3 and 4 are left out of the comparison, so two requests that differ only
                // there still match; j reaches 10 only if no other column among 0 to 9 differed.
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
        for (int i = 0; i < 3; i++) {
            // Returns false only when all three slots are taken, and then addRow fails too.
            if (rows[i][0] == 0) {
                return true;
            }
        }
        return false;
    }

    //获取所有水手委托信息
    public static Vector activeRows() {
        Vector v = new Vector();
        for (int i = 0; i < 3; i++) {
            if (rows[i][0] != 0) {
                // The Vector holds the stored arrays themselves, so editing an element changes the
                // saved request.
                v.addElement(rows[i]);
            }
        }
        return v;
    }

    //移除水手委托
    public static void removeRow(int[] row) {
        for (int i = 0; i < 3; i++) {
            // Slots are found by reference, not by value, so only an array returned by activeRows
            // or passed to addRow is removed; an equal copy is ignored.
            if (rows[i] == row) {
                // Only element 0 is cleared, which marks the slot free; the other values stay
                // until addRow replaces the array.
                rows[i][0] = 0;
                break;
            }
        }
    }

    //添加水手委托
    public static boolean addRow(int[] row) {
        int i;
        for (i = 0; i < 3; i++) {
            if (rows[i][0] == 0) {
                break;
            }
        }
        if (i < 3) {
            // The caller's array is stored itself, so later changes to it show up in the slot. A
            // row whose element 0 is 0 is treated as free and never returned by activeRows.
            rows[i] = row;
            return true;
        }
        return false;
    }

    //地图横坐标换算为经度
    public static final int scaleAngleX(int x) {
        // Example: 1016 gives 0, 1584 gives 100, and 2100 gives 190, which folds to 170. Integer
        // division truncates toward zero, so inputs below 1016 give 0 or negative values.
        x = (x - 1016) * 100 / 568;
        if (x > 180) {
            x = 360 - x;
        }
        return x;
    }

    //地图纵坐标换算为纬度
    public static final int scaleAngleY(int y) {
        // Example: 462 gives 0, 0 gives 81, and 1032 gives -100; positions above 462 give positive
        // values.
        return (462 - y) * 100 / 570;
    }

    //根据章节序号返回等级, 0--7
    public static int levelForScore() {
        // The ranges are 0 to 6 for level 0 up to 112 and beyond for level 7; negative indexes
        // also give 0.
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

}
