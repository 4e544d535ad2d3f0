package gemini;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameData
{

	public static boolean advancedMode = false;
	
    public static String[] actionNames = { "无"
        ,"递送信件", "运送货物", "购买货物", "探索发现"};
    
    public static String notes = "";


    protected static String[][] labelGroups;

    protected static int checksum = 99616021;

    public static byte[] eventKinds;

    public static String[] eventTitles;
    public static String[] eventDescriptions;
    public static boolean[] discovered;
    public static Vector bonusItems;

    public static Unit player;
    public static byte difficulty;

    public static Image borderImage;

    protected static String dateText;

    public static boolean noDamage = true;

    public static String authCode;
    public static boolean hasAuthCode = false;

    public static boolean keyStored = false;

    public static final byte[][] hullStats = {
        { 0, 3, 1 }, { 0, 5, 2 }, { 10, 6, 5 }, { 30, 8, 8 }, { 40, 10, 12 }, { 50, 15, 15 }, { 70, 20, 20 }, { 85, 28, 25 } };

    public static String[] hullNames = {"轻木板", "松木板", "柚木板", "橡树板", "杉木板", "铜甲", "铁甲", "天使之翼"};
    
    public static String fleetCountLabel = "总舰队数";
    public static String intelLabel = "情报";
    public static String seaChartLabel = "航海图";
    public static String basicInfoLabel = "基本信息";
    public static String characterInfoLabel = "人物信息";
    public static String shipInfoLabel = "舰船信息";
    public static String clearanceLabel = "通关文书";
    public static String taskListLabel = "任务列表";
    public static String commandLabel = "命令";
    public static String clearHoldLabel = "清理货舱";
    public static String negotiateLabel = "交涉";
    public static String dockLabel = "进港/登陆";
    public static String chooseMapPrompt = "请选择地图类型";
    public static String openMiniMapLabel = "打开小地图";
    public static String closeMiniMapLabel = "关闭小地图";
    public static String emptyHoldMsg = "货舱什么也没有！";

    public static String[] buildingNames = { "交易所", "酒  馆", "行  会", "旅  馆", "造船厂", "港  口", "学  院", "皇  宫" };

    public static String refitCrewWarning = "改造后就装不下那么多水手了。先解雇一些吧。";
    public static String worldMapLabel = "世界地图";
    public static String okLabel = "好的";
    public static String cancelLabel = "取消";
    public static String saveDoneMsg = "保存完毕";
    public static String noTaskMsg = "没有承接任务";
    public static String noFindsMsg = "没有任何发现物";
    public static String[] gradeLabels = { "E", "D", "C", "B", "A", "*" };
    public static String captainHint = "船长，一个舰队最多有三艘船。";
    public static String sailorMessage = "名水手。";
    public static String findingsListLabel = "发现物列表";
    public static String storyRecallLabel = "剧情回忆";
    public static String displayText = "去可以学到";
    public static String hireLabel = "雇佣水手";
    public static String saveLabel = "保存进度";
    public static String loadLabel = "读取进度";
    public static String buyGameLabel = "购买游戏";
    public static String cheatLabel = "作弊";
    public static String doneLabel = "完成";
    public static String expiredLabel = "过期";
    public static String overwriteSavePrompt = "将覆盖之前的进度，确定保存吗？";
    public static String noGoodsMessage = "港有卖的。";
    public static String unreportedLabel = "（未报告）";
    public static String guildRewardMsg = "的行会领取报酬吧。";

    public static final boolean handleMenuAction(GameScreen activeScreen, boolean flag, GameScreen gamescreen1) {
        int i = 0;

        if (activeScreen instanceof ActionScreen) {
            ActionScreen actionscreen = (ActionScreen)activeScreen;

            switch (actionscreen.mode) {
            case 10:
                if (flag) {
                    for (; i < actionscreen.count; i++) {
                        if (actionscreen.counts[i] != 0) {
                            if (actionscreen.kinds[i] != -1) {
                                player.addAbility(actionscreen.kinds[i], (byte)(-actionscreen.counts[i]), (short)0);
                            } else {
                                player.setLevel((short)(-(actionscreen.counts[i] * 10)));
                            }
                        }
                    }
                }
                return true;
            }
        } else if (activeScreen instanceof MessageBox) {
            MessageBox messagebox = (MessageBox)activeScreen;

            switch (messagebox.getKind()) {
            case 72:
                if (flag) {
                	addButton(gamescreen1, 73, describeEvent((int[])GameData.activeRows().elementAt(messagebox.getSelectedIndex())), new String[0], new short[0], null);
                }
                return true;
            case 73:
            	runCommand(gamescreen1, (short)71);
                return true;
            case 76:
                if (!flag) {
                    return true;
                }

                String[] data2 = (String[])messagebox.getData();
                i = messagebox.getSelectedIndex();

                if (data2[i] == null) {
                	gamescreen1.push(messagebox);
                } else {
                	gamescreen1.close(true);

                    if (gamescreen1 instanceof TownScreen || gamescreen1 instanceof BattleScreen) {
                        SailingGame.instance.close(true);
                    }

                    MainApp.getInstance().handleCommand(i);
                }
                return true;
            case 77:
                if (flag) {
                    String[] data = (String[])messagebox.getData();
                    i = messagebox.getSelectedIndex();
                    if (data[i] == null) {
                    	saveToRecordStore(i);
                    	runCommand(gamescreen1, (short)-6);
                    	addButton(gamescreen1, 54, saveDoneMsg, new String[0], new short[0], null);
                    } else {
                        MessageBox messagebox1 = new MessageBox(gamescreen1, 78, true);

                        messagebox1.setTitle(overwriteSavePrompt);
                        messagebox1.addItem(okLabel);
                        messagebox1.addItem(cancelLabel);
                        messagebox1.setData(new Integer(i));
                        gamescreen1.push(messagebox1);
                    }
                    break;
                }
                return true;
            case 78:
                i = ((Integer)messagebox.getData()).intValue();
                if (flag && messagebox.getSelectedIndex() == 0) {
                	saveToRecordStore(i);
                }
                runCommand(gamescreen1, (short)-6);
                if (flag && messagebox.getSelectedIndex() == 0) {
                	addButton(gamescreen1, 54, saveDoneMsg, new String[0], new short[0], null);
                }
                return true;
            case 84:
                if (flag) {
                    Vector vector = (Vector)messagebox.getData();
                    short word0 = ((Short)vector.elementAt(messagebox.getSelectedIndex())).shortValue();
                    MessageBox messagebox2 = new MessageBox(gamescreen1, 85, false);

                    messagebox2.disabled = true;
                    messagebox2.setTitle(GameData.eventTitles[word0] + " " + GameData.gradeLabels[(GameData.eventKinds[word0])]);
                    messagebox2.addItem(GameData.eventDescriptions[word0]);
                    gamescreen1.push(messagebox2);
                }
                return true;
            case 85:
            	runCommand(gamescreen1, (short)83);
                return true;
            }
        }

        return false;
    }

    public static void onAuthResult(int i, String[] strings) {
        if (null != strings && 0 == i) {
            authCode = strings[0];
            hasAuthCode = true;

            GameCanvas.addMessage("验证中......");
        }
    }
    
    public static void checkPurchase() {

        handinfo.auth.AuthRequest request = new handinfo.auth.AuthRequest() {
            public String getVendor() {
                return "Handinfo";
            }
            public String getAppId() {
                return MainApp.appId;
            }
            public String getUserId() {
                return MainApp.userId;
            }
            public String getAuthCode() {
                return authCode;
            }
        };
        handinfo.auth.client.AuthClient client = (handinfo.auth.client.AuthClient) handinfo.auth.client.AuthClient.getInstance();
        client.setServerUrl("spi.payauth.example/spi/auth/auth1.jsp");
        client.setMode(2);

        handinfo.auth.AuthResult responses = null;

        try {
            responses = client.authenticate(request);

        } catch (IOException e) {
            GameCanvas.addMessage(authMessages[0]);
            return;
        }

        if (responses.getCode() == 0) {
            keyStored = true;
            saveKey();
            GameCanvas.addMessage(authMessages[1]);
        } else if (responses.getCode() == -1) {
            GameCanvas.addMessage(authMessages[2]);
        } else {
            GameCanvas.addMessage(authMessages[2]);
        }
    }

    public static final boolean runCommand(GameScreen gamescreen, short word0) {
        ActionScreen actionscreen;

        switch (word0) {
        case -27:
            try {
                MainApp.getInstance().platformRequest(MainApp.getPaymentUrl());
            } catch (ConnectionNotFoundException e) {
                GameCanvas.addMessage("无法打开浏览器");
            }
            break;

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

        case -22:
            if (keyStored) {
                deleteKey();
            } else {
                authCode = "123456789012";
                keyStored = true;
                saveKey();
                GameCanvas.addMessage(authMessages[1]);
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
        case -15:
            if (player.getUpkeep() > 0) {
                actionscreen = new ActionScreen(gamescreen);
                actionscreen.initBattle(player);
                gamescreen.push(actionscreen);
            } else {
            	addMenuButton(gamescreen, emptyHoldMsg, null);
            }
            break;
        case -14:
            {
            MessageBox messagebox = new MessageBox(gamescreen, 76, false);

            messagebox.setTitle(loadLabel);
            String[] as = listSaves();

            for (int i = 0; i < as.length; i++) {
                messagebox.addItem(i + ":" + ((as[i] == null) ? "   __________" : as[i]));
            }

            messagebox.setData(as);
            gamescreen.push(messagebox);
            }

            break;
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
            MessageBox messagebox = new MessageBox(gamescreen, 77, true);

            messagebox.setTitle(saveLabel);
            String[] as = listSaves();
            for (int i = 0; i < as.length; i++) {
                messagebox.addItem(i + ":" + ((as[i] == null) ? "   __________" : as[i]));
            }
            messagebox.setData(as);
            gamescreen.push(messagebox);
            }
            break;
        case -5:
            break;
        case -4:
            MainApp.getInstance().exit();
            break;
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

        case 7:
            addButton(gamescreen, 7, intelLabel, 
                new String[]{seaChartLabel, basicInfoLabel, characterInfoLabel, shipInfoLabel, 
                             clearanceLabel, taskListLabel, findingsListLabel, storyRecallLabel}, 
                new short[] { 2, 35, 12, 13, 65, 71, 83, 86 }, null);
            break;
        case 8:
            if (gamescreen instanceof SailingGame) {
                addButton(gamescreen, 8, commandLabel, 
                		new String[]{dockLabel, negotiateLabel, clearHoldLabel}, 
                        new short[] { 14, 15, -15 }, null);
            } else {
            	addButton(gamescreen, 8, commandLabel, 
            			new String[]{clearHoldLabel}, 
                        new short[] { -15 }, null);
            }
            break;
        case 11:
            MiniMap minimap = new MiniMap(SailingGame.instance, gamescreen);
            minimap.loadBackground();
            gamescreen.push(minimap);
            break;
        case 12:
            actionscreen = new ActionScreen(gamescreen);
            actionscreen.initItems(player);
            gamescreen.push(actionscreen);
            break;
        case 13:
            actionscreen = new ActionScreen(gamescreen);
            actionscreen.setupTeam(player, (byte)5);
            gamescreen.push(actionscreen);
            break;
        case 35:
            actionscreen = new ActionScreen(gamescreen);
            actionscreen.initStats(player);
            gamescreen.push(actionscreen);
            break;
        case 65:
            MessageBox messagebox = new MessageBox(gamescreen, 65, false);

            messagebox.setTitle(clearanceLabel);

            int k = countItems();
            int i = 0;
            do {
                if (i >= k) {
                    break;
                }

                if (containsItem(i)) {
                    messagebox.addItem(itemName(i));
                }
                i++;
            } while (true);

            gamescreen.push(messagebox);
            break;
        case 71:
            Vector vector1 = activeRows();

            if (vector1.size() > 0) {
                messagebox = new MessageBox(gamescreen, 72, false);
                messagebox.setTitle(taskListLabel);
                k = 0;
                do {
                    if (k >= vector1.size()) {
                        break;
                    }

                    int[] ai = (int[])vector1.elementAt(k);
                    String s;

                    if (ai[10] == 2) {
                        s = "（" + expiredLabel + "）";
                    } else if (ai[10] == 1) {
                        s = "（" + doneLabel + "）";
                    } else {
                        s = "（剩" + daysBetween(GameData.checksum, ai[4]) + "天）";
                    }

                    messagebox.addItem(actionNames[ai[0]] + s);
                    k++;
                } while (true);

                gamescreen.push(messagebox);
            } else {
            	addButton(gamescreen, 54, noTaskMsg, new String[0], new short[0], null);
            }
            break;
        case 83:
            Vector vector = new Vector();

            for (i = 0; i < bonusItems.size(); i++) {
                vector.addElement(bonusItems.elementAt(i));
            }

            for (short index = 0; index < eventTitles.length; index++) {
                if (discovered[index] && !bonusItems.contains(new Short(index))) {
                    vector.addElement(new Short(index));
                }
            }

            if (vector.size() > 0) {
                messagebox = new MessageBox(gamescreen, 84, false);

                for (i = 0; i < vector.size(); i++) {
                    messagebox.addItem(GameData.eventTitles[((Short)vector.elementAt(i)).shortValue()] + (GameData.bonusItems.size() > i ? GameData.unreportedLabel : ""));
                }

                messagebox.setTitle(GameData.findingsListLabel);
                messagebox.setData(vector);
                gamescreen.push(messagebox);
            } else {
            	addButton(gamescreen, 54, noFindsMsg, new String[0], new short[0], null);
            }
            break;
        case 86:
        	addMenuButton(gamescreen, notes, player.stats);
            break;
        default:
            return false;
        }

        return true;
    }


    protected static final void drawTaggedLabel(Graphics g, String s, int x, int y) {
        g.setColor(255);

        g.drawRegion(borderImage, 32, 64, 16, 16, 0, x, y, 40);
        g.drawString(s, x - 16, y, Graphics.RIGHT | Graphics.BOTTOM);

    }

    public static final void drawTitle(Graphics g) {

        drawButton(g, dateText, GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 16);
    }

    
    public static final void drawButton(Graphics g, String s, int x, int y) {
        g.drawRegion(borderImage, 0, 112, 32, 16, 0, x, y, 36);
        g.drawRegion(borderImage, 0, 128, 32, 16, 0, x, y, 40);
        drawOutlinedString(g, s, x, y - 1, Graphics.HCENTER | Graphics.BOTTOM, 0xffffff, true);
    }

    public static final int getPortBonus(int i) {
        return rankTable[i][1];
    }

    public static final int getHullStat(int i) {
        return hullStats[i][1];
    }

    public static final int getSailorStat(int i) {
        return kindTable[i][1];
    }

    public static final int calcShipValue(Sprite sprite) {
        return (sprite.baseCost + sprite.category) * (sprite.attack / 6) + getPortBonus(sprite.rank) * sprite.sight + getHullStat(sprite.group) * (sprite.computeHealth() / 200) + getSailorStat(sprite.kind) + sprite.cost * 10;
    }

    public static final int calcShipCost(Sprite sprite, boolean flag) {
        return calcShipCostFull(sprite, flag, true);
    }

    public static final int calcShipCostFull(Sprite sprite, boolean flag, boolean flag1) {
        long l = sprite.size * sprite.attack * 7 * sprite.lifeSpan;

        if (flag) {
            l = l * sprite.health / sprite.computeHealth();
        }

        if (flag1) {
            l += hullStats[sprite.group][2] * 100 * sprite.attack + kindTable[sprite.kind][2] * 200 + rankTable[sprite.rank][4] * 100 * sprite.sight;
        }

        return (int)l;
    }

    public static final byte[] buildOptions(Town town) {
        Vector vector = new Vector();

        if (town.ownerId == 0 || town.ownerId == 774 || town.ownerId == 1025) {
            vector.addElement(new Byte((byte)7));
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

                if (town.ownerId == GameData.townCodes[i][j]) {
                    vector.addElement(new Byte((byte)6));
                }

                j++;
            } while (true);

            i++;
        } while (true);

        for (byte byte0 = 0; byte0 < 6; byte0++) {
            vector.addElement(new Byte(byte0));
        }

        byte[] abyte0 = new byte[vector.size()];

        for (i = 0; i < vector.size(); i++) {
            abyte0[i] = ((Byte)vector.elementAt(i)).byteValue();
        }

        return abyte0;
    }

    public static final byte getMatchScore(byte byte0, byte byte1) {
        return affinityTable[byte0][byte1];
    }

    public static final byte readRandomCode(Rng rng) {
        // group index in the upper bits, entry index in the lower six bits
        int i = rng.nextInt(nameTable.length);
        return (byte)((i << 6) | rng.nextInt(nameTable[i].length));
    }

    public static final byte findMinScore(byte byte0, byte byte1) {
        byte byte2 = -1;

        for (int i = 0; i < ports.length; i++) {
            for (int j = 0; j < ports[i].length; j++) {
                Town town = ports[i][j];

                for (int k = 0; k < town.skills.length; k++) {
                    if (town.skills[k] == byte1) {
                        byte byte3 = getMatchScore(byte0, town.getOwner());

                        if (byte3 < byte2 || byte2 == -1) {
                            byte2 = byte3;
                            break;
                        }
                    }
                }
            }
        }

        return byte2;
    }

    public static final Town findBestTile(byte byte0, byte byte1) {
        byte byte2 = -1;
        Town town1 = null;

        for (int i = 0; i < ports.length; i++) {
            for (int j = 0; j < ports[i].length; j++) {
                Town town = ports[i][j];

                for (int k = 0; k < town.skills.length; k++) {
                    if (town.skills[k] == byte1) {
                        byte byte3 = getMatchScore(byte0, town.getOwner());

                        if (byte3 < byte2 || byte2 == -1) {
                            byte2 = byte3;
                            town1 = town;
                            break;
                        }
                    }
                }
            }
        }

        return town1;
    }


    public static final int rateBand(int i) {
        if (i == 0) {
            return 4;
        }

        if (i <= 2) {
            return 3;
        }

        if (i <= 4) {
            return 2;
        }

        if (i <= 5) {
            return 1;
        }

        return 0;
    }

    public static final int getScoreBand(byte byte0, byte byte1) {
        return rateBand(getMatchScore(byte0, byte1));
    }

    public static final byte pickRandomSlot(byte byte0, int i, Rng rng) {
        byte[] abyte0 = affinityTable[byte0];
        int j;
        int k;

        if (i == 4) {
            k = j = 0;
        } else if (i == 3) {
            k = j = 1;
            k++;
        } else if (i == 2) {
            k = j = 3;
            k++;
        } else if (i == 1) {
            k = j = 4;
            k++;
        } else {
            k = j = 6;
            k++;
        }

        Vector vector = new Vector();

        for (byte byte1 = 0; byte1 < abyte0.length; byte1++) {
            if (abyte0[byte1] >= j && abyte0[byte1] <= k) {
                vector.addElement(new Byte(byte1));
            }
        }

        if (vector.size() == 0) {
            return pickRandomSlot(byte0, i - 1, rng);
        }

        return ((Byte)vector.elementAt(rng.nextInt(vector.size()))).byteValue();
    }

    public static final byte getMorale(int i) {
        return moraleTable[i];
    }

    public static final void setMorale(int i, byte byte0) {
        moraleTable[i] = byte0;
    }

    public static final void adjustMorale(int i, byte byte0) {
        int j = moraleTable[i] + byte0;

        if (j > 100) {
            j = 100;
        }

        if (j < -100) {
            j = -100;
        }

        moraleTable[i] = (byte)j;
    }


}
