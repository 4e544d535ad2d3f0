package gemini;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import libra.Assets;
import libra.Painter;

/**
 * Handles battle logic
 */
public class BattleScreen extends GameScreen {
    Unit2[] ships;
    protected Unit2 flagship;

    public Unit player, enemy;
    protected Vector enemyShips;
    protected int ownTotal;
    protected int enemyTotal = 0;
    protected Unit2 enemyFlagship;

    public boolean timerStopped = false;
    public boolean noLoot;

    protected int gridWidth;
    protected int gridHeight;
    protected Image background;
    protected long remainingTime;

    protected boolean showingResult;

    private static boolean showOverlay = true;

    protected static final String[] twoDigitStrings = {
        "00", "01", "02", "03", "04", "05", "06", "07", "08", "09"
    };

    /**
     * Amount of charges
     */
    protected int charges = 0;

    // the current camera position
    protected int offsetX;
    protected int offsetY;

    /**
     * Create a battle screen
     */
    public BattleScreen(GameScreen base) {
        super(base);
        // 300000 ms is five minutes of battle time.
        remainingTime = 300000L;
    }

    public void onEnter() {
        GameCanvas.setSoftLabels(GameData.commandLabel, GameData.menuLabel);
        MusicPlayer.halt();
        MusicPlayer.playTrack((byte) 0);
    }

    protected void release() {
        MusicPlayer.halt();
    }

    protected final boolean handleCommand(short code) {
        if (GameData.runCommand(this, code)) {
            return true;
        }
        switch (code) {
            case 46:
                // The mode menu opens only when there are at least two entries in enemyShips. The
                // value of each item is its index in enemyShips, and −1 means cancel.
                if (enemyShips.size() < 2)
                    return true;
                MessageBox attackMenu = new MessageBox(this, 46, true);
                attackMenu.setTitle(GameData.shipQuestionMsg);
                //list the ships whose attack mode can be set
                for (short i = 0; i < enemyShips.size(); i++) {
                    Unit2 u = (Unit2) enemyShips.elementAt(i);
                    // Lists only ships that still have hp and are not active.
                    if ((u.health != 0) && !u.active) {
                        attackMenu.addTextItem(u.name + " " + GameData.separator + " " + GameData.textArray02[u.aiMode], i);
                    }
                }
                attackMenu.addTextItem(GameData.cancelLabel, (short) -1);
                push(attackMenu);
                break;

        }//switch
        return true;
    }

    public final void onChildClosed(GameScreen dialog, boolean returnValue) {
        flags = 3;
        if (dialog instanceof MessageBox) {
            MessageBox menu = ((MessageBox) dialog);
            switch (menu.getKind()) {
                case 46:
                    if (returnValue) {
                        //select attack enemy ship mode.
                        MessageBox confirm = new MessageBox(this, 47, true);
                        confirm.setTitle(GameData.text972);
                        // The four items are indices 0..3 of textArray02, and the chosen index
                        // becomes aiMode.
                        for (int i = 0; i < 4; i++)
                            confirm.addItem(GameData.textArray02[i]);
                        // Passes the chosen ship index on to the kind-47 dialog.
                        confirm.setData(new Short(menu.getSelectedValue()));
                        push(confirm);
                    }
                    break;
                // select attack enemy mode
                case 47:
                    if (returnValue) {
                        short attackTarget = ((Short) menu.getData()).shortValue();
                        // specific ship
                        if (attackTarget >= 0) {
                            ((Unit2) enemyShips.elementAt(attackTarget)).aiMode = (byte) menu.getSelectedIndex();
                        } else {
                            // all enemy ship
                            for (int i = 0; i < enemyShips.size(); i++) {
                                Unit2 u = (Unit2) enemyShips.elementAt(i);
                                if (!u.active)
                                    u.aiMode = (byte) menu.getSelectedIndex();
                            }//for
                        }//else
                    }
                    // Reopens the ship list, so modes can be set one ship after another until it
                    // is cancelled.
                    handleCommand((short) 46);
                    break;

                default:
                    if (returnValue) {
                        handleCommand(menu.getSelectedValue());
                    }
            }//switch
        }
    }

    public void push(GameScreen i) {
        flags = 2;
        super.push(i);

    }

    /**
     * Handles a key press
     */
    protected boolean handleKey(int key) {
        // Battle keys act only while no dialog is open (push sets flags 2, onChildClosed sets 3)
        // and the battle is still running.
        if ((flags == 3) && (state == 0)) {
            if (key == 12) {
                showOverlay = !showOverlay;
                GameCanvas.markKeyReleased();
            }
            if (key == 13 && GameData.advancedMode) {
                enemyFlagship.health = 0;
                GameCanvas.markKeyReleased();
            }
            // Steering and menu keys are ignored until the flagship's attackCooldown drops below
            // 0. Keys 12 and 13 above work regardless.
            if (flagship.attackCooldown < 0) {
                if ((key == 14) && !enemyFlagship.stunned) {
                    if (player.getSkillLevel((byte) 5) > 0) {
                        // A stun needs skill 5 above 0 and a charge left, and it cannot be applied
                        // while the target is already stunned.
                        if (charges > 0) {
                            enemyFlagship.stunned = true;
                            GameCanvas.addMessage(GameData.text153);
                            charges--;
                        } else {
                            GameCanvas.addMessage(GameData.text154);
                        }
                    } else {
                        GameCanvas.addMessage(GameData.text155);
                    }
                    GameCanvas.markKeyReleased();
                    return true;
                }
                if (key == 10) {
                    GameData.buildMenu(this, this);
                    GameCanvas.markKeyReleased();
                    return true;
                }
                //open the ship mode menu.
                if (key == 11) {
                    handleCommand((short) 46);
                    GameCanvas.markKeyReleased();
                    return true;
                }
                byte code = GameData.mapCode(key);
                // mapCode −1 (no direction) stops turning. 4 and 0 turn one way or the other, 6
                // sets cruise speed and 2 stops, and the last two also cancel turning.
                if (code == -1) {
                    flagship.turnDir = 0;
                }
                if (code == 4) {
                    flagship.turnDir = -1;
                }
                if (code == 0) {
                    flagship.turnDir = 1;
                }
                //full sail
                if (code == 6) {
                    flagship.currentSpeed = flagship.baseSpeed;
                    flagship.turnDir = 0;
                }
                //full stop.
                if (code == 2) {
                    flagship.currentSpeed = 0;
                    flagship.turnDir = 0;
                }
            } //if (flagship.attackCooldown < 0) {
        } else if (showingResult &&
                ((key == 9) || (key == 10) || (key == 11))) {
            //clear deads.
            int i = 0;
            // Restarts from 0 after each removal because removeItem shifts the remaining indices.
            // The main sailor is never removed, so the loop ends once every dead one is gone.
            while (i < player.getItemList().size()) {
                gemini.Sprite s = (gemini.Sprite) player.getItemList().elementAt(i);
                if (s.health <= 0) {
                    if (s != player.getMainItem()) {
                        player.removeItem(s, true);
                    } else {
                        //the main sailor is kept alive.
                        s.health = 1;
                    }
                    i = 0;
                } else {
                    i++;
                }
            }//while
            close(true);
            GameCanvas.markKeyReleased();
        }
        return true;
    }

    public void setup(Vector mf, Unit fleet1, Unit fleet2) {
        player = fleet1;
        // Each point of skill 5 gives one stun charge for this battle.
        charges = player.getSkillLevel((byte) 5);
        enemy = fleet2;

        // One 16 px tile of slack on each side lets paint shift the image by offset & 0xf (0..15)
        // and still cover the screen. Example: width 176 gives 11+2 = 13 tiles, 208 px.
        gridWidth = (GameCanvas.screenWidth >> 4) + 2;
        gridHeight = (GameCanvas.screenHeight >> 4) + 2;
        background = Image.createImage(gridWidth << 4, gridHeight << 4);

        Graphics temp = background.getGraphics();
        for (int i = 0; i < gridWidth; i++) {
            for (int j = 0; j < gridHeight; j++) {
                temp.drawRegion(GameData.terrainImage, 240, 16, 16, 16, Sprite.TRANS_NONE, i << 4, j << 4, Graphics.LEFT | Graphics.TOP);
            }
        }

        //place the ships in two columns on the battle map.
        ships = new Unit2[mf.size()];
        int h2 = 500;
        int h1 = 500;
        int fx = 700;
        int fy = 500;
        enemyShips = new Vector();
        // Friendly ships form a column at x 700 and the others a column at x 500. Both columns
        // start at y 500 and are 50 apart.
        for (int i = 0; i < mf.size(); i++) {
            ships[i] = (Unit2) mf.elementAt(i);
            if (ships[i].friendly) {
                ships[i].posX2 = fx;
                ships[i].posY2 = fy;
                fy += 50;
            } else {
                enemyShips.addElement(ships[i]);
                ships[i].posX2 = h2;
                ships[i].posY2 = h1;
                h1 += 50;
            }
            // The first active ship of each side becomes the flagship. Later active ships are
            // ignored.
            if (enemyFlagship == null && ships[i].friendly && ships[i].active) {
                enemyFlagship = ships[i];
            }
            if (flagship == null && !ships[i].friendly && ships[i].active) {
                flagship = ships[i];
            }
        }//for
        // The battle cannot run without a flagship, since input, radar, camera and checkResult all
        // dereference it.
        if (flagship == null) {
            throw new RuntimeException("没有己方旗舰？！");
        }
        flagship.aiMode = 4;
        // Offset and target start equal, so the first frame shows no camera sweep.
        offsetX = flagship.posX2 - GameCanvas.screenWidth / 2;
        offsetY = flagship.posY2 - GameCanvas.screenHeight / 2;
        targetX = flagship.posX2 - GameCanvas.screenWidth / 2;
        targetY = flagship.posY2 - GameCanvas.screenHeight / 2;

        MainApp.setScene((short) 4);
        flags = 3;
        showingResult = false;


    }

    protected void swapShips(Unit2[] obs, int a, int b) {
        Unit2 tmp = obs[a];
        obs[a] = obs[b];
        obs[b] = tmp;
    }

    /**
     * Sort rendered objects based on their depths, one bubble pass per call
     */
    protected void sortByDepth(Unit2[] units) {
        // Does a single bubble pass, so the order converges over several frames as ships move.
        // Smaller posY2 is drawn first and ends up behind.
        for (int i = 0; i < units.length; i++) {
            if ((i < units.length - 1) && (units[i].posY2 > units[i + 1].posY2)) {
                swapShips(units, i, i + 1);
            }
        }// for i
    }

    protected void drawShips(Graphics pen) {
        // Bases go down first, then wrecks, then living ships, so living ships are drawn over
        // everything else.
        sortByDepth(ships);
        for (int i = 0; i < ships.length; i++) {
            ships[i].drawTrail(pen, offsetX, offsetY);
        }
        for (int i = 0; i < ships.length; i++) {
            if (ships[i].dead)
                ships[i].drawUnit(pen, offsetX, offsetY, showOverlay);
        }
        for (int i = 0; i < ships.length; i++) {
            if (!ships[i].dead)
                ships[i].drawUnit(pen, offsetX, offsetY, showOverlay);
        }
    }

    protected void drawFleetPanel(Graphics pen, Unit fleet, int startX, int startY) {
        int i;
        int fc;
        pen.setColor(0x7f);
        pen.drawString(fleet.title, startX, startY, Graphics.LEFT | Graphics.BOTTOM);
        pen.setColor(0x7f);
        pen.drawString(GameData.text07, startX + 80, startY, Graphics.LEFT | Graphics.BOTTOM);
        pen.setColor(0xff);
        pen.drawString((fleet == player) ? playerScoreText : enemyScoreText, startX + 128, startY, Graphics.RIGHT | Graphics.BOTTOM);

        pen.setColor(0xfd902f);
        pen.drawLine(startX, startY + 2, startX + 128, startY + 2);
        Vector sailors = fleet.getItemList();
        String s = null;
        for (i = 0; i < sailors.size(); i++) {
            startY += 16;
            fc = 0x000000;
            pen.setColor(fc);
            gemini.Sprite man = fleet.getItem(i);
            pen.drawString(man.name, startX, startY, Graphics.LEFT | Graphics.BOTTOM);
            if (man.health <= 0) {
                s = GameData.text85;
                fc = 0xff0000;
            } else {
                // Thresholds against computeHealth 100: 0 or less gives text85, 1..49 gives
                // text86, 50..89 gives text87, and 90 or more gives text88.
                if (man.health < man.computeHealth() / 2) {
                    s = GameData.text86;
                    fc = 0x7f00;                //dark green
                } else {
                    if (man.health < man.computeHealth() * 9 / 10) {
                        s = GameData.text87;
                        fc = 0xff00;                //green
                    } else {
                        s = GameData.text88;
                        fc = 0x0000ff;          //blue
                    }
                }
            }
            pen.setColor(fc);
            pen.drawString(s, startX + 128, startY, Graphics.RIGHT | Graphics.BOTTOM);
        }//for
    }

    /**
     * Renders a screen
     */
    protected void paint(Graphics pen) {
        // Negative offsets also give 0..15 here in two's complement, so the tiles scroll
        // continuously across zero.
        pen.drawImage(background, -(offsetX & 0xf), -(offsetY & 0xf),
                Graphics.LEFT | Graphics.TOP);

        drawShips(pen);
        if (state == 0) {

            drawRadar(pen);

            drawHud(pen);
        } else {
            // show result.
            GameCanvas.setClipToScreen(pen);
            // The win, lose or time-out banner shows for 4 s. After that the result panel appears,
            // and showingResult lets keys 9, 10 and 11 close the screen.
            if (System.currentTimeMillis() - messageStartTime > 4000) {
                showingResult = true;
                int MW = 144;
                int MH = 176;
                int MX = 32;
                int MY = 32;

                final int startX = MX + 8;


                Painter.drawShadowedRect(pen, MX, MY, MW, MH, 0xffedad, true);
                GameData.drawFrame(pen, MX, MY, MW, MH, true);

                int startY = MY + 24;
                pen.setFont(GameData.smallFont);

                drawFleetPanel(pen, player, startX, startY);
                //fleet 2
                startY += 70;
                drawFleetPanel(pen, enemy, startX, startY);
                startY += 58;
                pen.setColor(0xfd902f);
                pen.drawLine(startX, startY, startX + 128, startY);
                startY += 16;
                int fc = 0x7f;
                pen.setColor(fc);
                pen.drawString(GameData.battleResultLabel, startX, startY, Graphics.LEFT | Graphics.BOTTOM);
                fc = 0xff;
                pen.setColor(fc);
                pen.drawString(GameData.gradeLabels[(int) score], startX + 32 - 5, startY, Graphics.LEFT | Graphics.BOTTOM);

                fc = 0x7f;
                pen.setColor(fc);
                pen.drawString(GameData.seaExpLabel, startX + 80 + 10, startY, Graphics.RIGHT | Graphics.BOTTOM);
                fc = 0xff;
                pen.setColor(fc);
                pen.drawString(resultText, startX + 112, startY, Graphics.RIGHT | Graphics.BOTTOM);

                GameCanvas.setSoftLabels(null, GameData.okLabel);
            } else {
                //show win/ lose
                pen.setFont(GameData.largeFont);
                String s = null;
                int fc = 0x0;
                switch (state) {
                    case 1:
                        s = GameData.text84;
                        fc = 0x00ff00;
                        break;

                    case 2:
                        s = GameData.text83;
                        fc = 0xff0000;
                        break;

                    case 3:
                        s = GameData.text82;
                        fc = 0xffffff;
                        break;
                }
                GameData.drawOutlinedString(pen, s, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.BOTTOM, fc, true);
            }

        }
    }
    protected String statusText;
    protected int targetX;    //the camera target positon.
    protected int targetY;
    protected int angle = -7;
    protected int angularSpeed = 0; //normalized speed.
    protected byte pulse = 0;

    protected void drawHud(Graphics pen) {
        final int METER_W = 64;
        final int METER_H = 4;
        final int METER_HS = 3;
        final int METER_Y = 22;
        final int METER_X = 37;
        //draw the charge icons - max 3.
        pen.drawRegion(GameData.borderImage, 16, 16 * 5, 16, 16, Sprite.TRANS_NONE, METER_X - 5, METER_Y, 24);
        for (int i = 1; i <= 3; i++) {
            // Frame 7 is a filled charge and frame 8 an empty one. Only three slots exist,
            // whatever charges holds.
            int fg = (i > charges) ? 8 : 7;
            pen.drawRegion(GameData.borderImage, METER_W / 2, fg * 16, 16, 16, Sprite.TRANS_NONE, i * 16, 56, 36);
        }
        for (int i = 0; i < enemyShips.size(); i++) {
            //draw Energy meters .
            Unit2 u = (Unit2) enemyShips.elementAt(i);
            int w = u.health * METER_W / u.computeHealth();
            //start from the current value on first use.
            if (u.frameCounter == -1) {
                u.frameCounter = u.health;
            }
            //move the shown value toward the new one.
            if (u.frameCounter != u.health) {
                // The shown value closes 1/8 of the gap per frame and always at least 1. Example:
                // a gap of 40 shrinks by 5, then by 4, and so on. The dark strip shows the
                // remaining gap to the right of the red bar.
                int diff = (u.frameCounter - u.health) / 8;
                if (diff == 0) {
                    diff = (u.frameCounter > u.health) ? 1 : -1;
                }
                u.frameCounter -= diff;
                pen.setColor(0x660000);
                // This must be drawn before the red bar, which covers 0..w on top of it.
                pen.fillRect(METER_X + w, METER_Y + i * (METER_HS + METER_H), (-u.health + u.frameCounter) * METER_W / u.computeHealth(), METER_H);
            }
            pen.setColor(0xff0000);
            pen.fillRect(METER_X, METER_Y + i * (METER_HS + METER_H), w, METER_H);
            pen.setColor(0xffffff);
            pen.drawRect(METER_X, METER_Y + i * (METER_HS + METER_H), METER_W, METER_H);
        }

        if (!timerStopped) {
            //draw timer
            int ms = (int) (600L - remainingTime / 500L);
            final byte TIME_OFFSET = 8;
            byte sec = (byte) (TIME_OFFSET + ms / 60);
            byte min = (byte) (ms % 60);
            int fc = (ms < 500) ? 0xffffff : 0xff0000;
            GameData.drawOutlinedString(pen, GameCanvas.numberStrings[sec], GameCanvas.screenWidth - 48, METER_Y, Graphics.TOP | Graphics.RIGHT, fc, true);
            int W = 4;
            GameData.drawOutlinedString(pen, GameData.text01, GameCanvas.screenWidth - 48 + W, METER_Y, Graphics.TOP | Graphics.LEFT, fc, true);
            GameData.drawOutlinedString(pen, (min < 10) ? twoDigitStrings[min] : GameCanvas.numberStrings[min], GameCanvas.screenWidth - 32 + W, METER_Y, Graphics.TOP | Graphics.RIGHT, fc, true);
        }

        pen.drawRegion(GameData.borderImage, 16, 16 * 6, 16, 16, Sprite.TRANS_NONE, 102, METER_Y, 20);
        if (statusText != null) {
            GameData.drawOutlinedString(pen, statusText, 122, METER_Y, 20, 0xffffff, true);
        }
    }//drawhud

    /**
     * Draws a spy scope/radar
     */
    protected void drawRadar(Graphics pen) {
        final int radarR = 35;
        final int centerX = GameCanvas.screenWidth / 2;
        final int centerY = GameCanvas.screenHeight - radarR - 22;

        // The radar scale is 2 px per 16 world units. Example: attackRange 160 gives a 20 px ring.
        // The blips below use the same scale.
        final int gunR = (flagship.attackRange >> 4) * 2;

        if (flagship.turnDir != 0) {
            // Turning sets full speed ±100. Once turning stops, the speed decays by 2 each frame,
            // reaching 0 from 100 in 50 frames. The angle advances speed/5 degrees per frame, at
            // most 20.
            angularSpeed = -flagship.turnDir * 100;
        } else {
            //slow down angular speed
            int sp = Math.abs(angularSpeed);
            if (sp > 0) {
                angularSpeed -= 2 * (angularSpeed / sp);
            }
        }
        angle += angularSpeed / 5;
        //bound
        if (angle >= 360) {
            angle -= 360;
        }
        if (angle < 0) {
            angle += 360;
        }

        pen.setColor(0xffffff);

        // Four 15° arcs set 90° apart rotate with angle.
        for (int i = 0; i < 4; i++) {
            int s = angle + i * 90;
            if (s >= 360) {
                s -= 360;
            }
            if (s < 0) {
                s += 360;
            }
            pen.drawArc(centerX - radarR - 5, centerY - radarR - 5, (radarR + 5) * 2, (radarR + 5) * 2, s, 15);
        }//
        pen.setColor(0xcccccc);
        pen.drawArc(centerX - radarR, centerY - radarR, radarR * 2, radarR * 2, 0, 360);
        pen.setColor(0xffffff);

        final int tipX = centerX + Assets.dirX[flagship.facing] * 3;
        final int tipY = centerY + Assets.dirY[flagship.facing] * 3;
        int i = Assets.rotate(flagship.facing, 3);
        int i2 = Assets.rotate(flagship.facing, 5);
        final int leftX = centerX + Assets.dirX[i] * 2;
        final int leftY = centerY + Assets.dirY[i] * 2;
        final int rightX = centerX + Assets.dirX[i2] * 2;
        final int rightY = centerY + Assets.dirY[i2] * 2;
        pen.drawLine(tipX, tipY, leftX, leftY);
        pen.drawLine(tipX, tipY, rightX, rightY);
        pen.drawLine(leftX, leftY, centerX, centerY);
        pen.drawLine(rightX, rightY, centerX, centerY);

        //gun range.
        int fc = (int) (flagship.reloadTimer * 255L / flagship.reloadTime);
        if (fc < 0) {
            fc = 0;
        }
        pen.setColor(0xff, fc, fc);
        pen.drawArc(centerX - gunR, centerY - gunR, gunR * 2, gunR * 2, 0, 360);

        //rim
        if (flagship.reloadTimer < 1000) {
            pulse--;
        } else {
            pulse++;
        }
        //rim grow.
        if (pulse < 2) {
            pulse = 2;
        }
        if (pulse > 10) {
            pulse = 10;
        }
        if (pulse < 10) {
            pen.drawLine(centerX - gunR - pulse, centerY, centerX - gunR - pulse + 3, centerY);
            pen.drawLine(centerX + gunR + pulse - 3, centerY, centerX + gunR + pulse, centerY);
            pen.drawLine(centerX, centerY - gunR - pulse, centerX, centerY - gunR - pulse + 3);
            pen.drawLine(centerX, centerY + gunR + pulse - 3, centerX, centerY + gunR + pulse);
        }

        for (i = 0; i < ships.length; i++) {
            if (ships[i] == flagship || ships[i].dead) {
                continue;
            }
            final int dx = ((ships[i].posX2 - flagship.posX2) >> 4) * 2;
            final int dy = ((ships[i].posY2 - flagship.posY2) >> 4) * 2;
            // Blips are shown only within 1.5 × radarR, that is 52 px.
            if (Assets.approxDistance(dx, dy) < radarR * 3 / 2) {
                // Brightness runs from 136 (hp 0) to 255 (full hp).
                int colorOffset = 136 + ships[i].health * 119 / ships[i].computeHealth();
                if (ships[i].friendly) {
                    pen.setColor(colorOffset, 0, 0);
                } else {
                    pen.setColor(0, colorOffset, 0);
                }
                pen.fillRect(dx + centerX - 1, dy + centerY - 1, 4, 4);
                if (ships[i] == enemyFlagship) {
                    pen.setColor(colorOffset, colorOffset, colorOffset);
                    pen.drawRect(dx + centerX, dy + centerY, 1, 1);
                }
            }
        }
    }
    protected String playerScoreText;
    protected String enemyScoreText;

    protected long messageStartTime = 0;
    protected byte state;
    protected byte score;
    protected String resultText;
    protected int reward;
    protected long lastTick = 0;
    protected byte warningLevel = 0;

    /**
     * Updates game state
     */
    protected void update() {
        // Runs only while no child dialog is open. Refreshing lastTick here keeps the time spent
        // in a dialog out of the next elapsed step.
        if (flags != 3) {
            lastTick = System.currentTimeMillis();
            return;
        }

        //check if game is over
        if (state == 0) {
            state = checkResult();
            if (state != 0) {
                score = 0;
                messageStartTime = System.currentTimeMillis();
                int total = 0;
                int player_score = 0;

                int t2 = enemy.computePower(false) / 100 + 1;
                int t1 = player.computePower(false) / 100 + 1;
                for (int i = 0; i < ships.length; i++) {
                    // Copies hp back into the template so the damage outlasts the battle.
                    ships[i].template.health = ships[i].health;
                    int add = 1;
                    if (!ships[i].friendly) {
                        add = -1;
                        player_score -= 5;
                    } else {
                        total += 5;
                    }
                    if (ships[i].health == 0) {
                        score += add * 5;
                    } else {
                        if (ships[i].health < ships[i].computeHealth() / 2) {
                            score += add * 3;
                        } else {
                            if (ships[i].health < ships[i].computeHealth() * 9 / 10) {
                                score += add * 1;
                            }
                        }
                    }
                }//for

                playerScoreText = "" + (player.debt - ownTotal);
                enemyScoreText = "" + (enemy.getTotalCost() * 10 - enemyTotal);
                player.payExpense(player.debt - ownTotal, Unit.MODE_TWO);

                // Maps the raw sum onto 0..5 for GradeLabels. Each non-friendly ship adds 0 (hp 0)
                // to +5 (hp at least 90%) to score − player_score, and each friendly ship adds 0
                // to 5, so the ratio never leaves 0..5. The denominator is at least 5 because
                // setup requires one non-friendly flagship.
                score = (byte) ((score - player_score) * 5 / (total - player_score));
                reward = 0;
                if (state != 2) {
                    //no reward if lose.
                    reward = score * t2 * t2 / t1 * 3;
                }

                resultText = "" + reward;
                player.addRating((byte) 2, reward);
                return;
            }//if (status != GAME_RUNNING)

            //periodic update
            long now = System.currentTimeMillis();
            //reset clock
            if (lastTick == 0) {
                lastTick = now;
            }
            long elapsedTime = now - lastTick;
            // Caps a single step at 100 ms so a slow frame or a stall cannot jump ships or the
            // clock far ahead.
            if (elapsedTime > 100) {
                elapsedTime = 100;
            }
            lastTick = now;

            //udpate remaining time
            if (!timerStopped) {
                remainingTime -= elapsedTime;
            }

            //check for alarm
            if ((warningLevel == 0) && (remainingTime < (long) 60000)) {
                warningLevel = 1;
                GameCanvas.addMessage(GameData.message23); //MessageBoard Entry.
            }
            if ((warningLevel == 1) && (remainingTime <= 0)) {
                warningLevel = 2;
                GameCanvas.addMessage(GameData.message24);
            }

            //update targets
            enemyTotal = 0;
            int t2 = 0;
            for (int i = 0; i < ships.length; i++) {
                ships[i].template.health = ships[i].health;
                if (ships[i].friendly) {
                    enemyTotal += ships[i].morale;
                } else {
                    t2 += ships[i].morale;
                }
                if (!ships[i].dead) {
                    ships[i].update(elapsedTime, ships);
                }
            }//for i
            // Rebuilds statusText only when the sum changes, to avoid creating a string every
            // frame.
            if (t2 != ownTotal) {
                ownTotal = t2;
                statusText = "" + t2;
            }
            //retarget camera
            updateCamera();
            int dx = targetX - offsetX;
            int dy = targetY - offsetY;
            // Eases the camera a third of the way to its target each update, for example 90, 60,
            // 40. Integer division stops it within 2 px of the target.
            offsetX += dx / 3;
            offsetY += dy / 3;
        } //if (state == GAME_RUNNING)
    }

    /**
     * 0 while the battle runs, otherwise 1 (win), 2 (lose) or 3 (time out)
     */
    protected byte checkResult() {
        // The flagship is checked first, so when both flagships are dead the result is 2. A time
        // out needs remainingTime below 0, one step later than the second warning.
        if (flagship.dead) {
            return 2;
        }
        if (enemyFlagship.dead) {
            return 1;
        }
        //check time
        if (remainingTime < 0) {
            return 3;
        }

        return 0;
    }

    protected void updateCamera() {
        int r = Math.min(GameCanvas.screenWidth, GameCanvas.screenHeight) / 2;
        int ox = 0;
        int oy = 0;
        // The flagship weighs as much as n+1 nearby ships, so the camera never strays far from it.
        // Example: r 120 and 4 ships give a weight of 600.
        int total = r * (ships.length + 1);
        ox += flagship.posX2 * total;
        oy += flagship.posY2 * total;
        //find the weighted center point of the flagship and nearby friendly units
        for (int i = 0; i < ships.length; i++) {
            if (!ships[i].checkDead()) {
                if (!ships[i].friendly) {
                    continue;
                }
                int dist = Assets.approxDistance(ships[i].posX2 - flagship.posX2, ships[i].posY2 - flagship.posY2);
                if (dist < 3 * r) {
                    int w = r;
                    // Weight is r up to 2r away and falls linearly to 0 at 3r. Example: r 120 and
                    // dist 300 give w 60.
                    if (dist > 2 * r) {
                        w = r - (dist - 2 * r);
                    }
                    ox += ships[i].posX2 * w;
                    oy += ships[i].posY2 * w;
                    total += w;
                }
            }
        } //for i
        targetX = ox / total - GameCanvas.screenWidth / 2;
        targetY = oy / total - GameCanvas.screenHeight / 2;
    }
}
