/*
 * Runs one real-time naval battle: setup places the fleets and builds a tiled sea background,
 * update advances the clock, the ships and the camera each frame, and paint draws ships, radar and
 * HUD, or the outcome once the battle ends. The flags field acts as a pause switch: push sets it
 * to 2 when a dialog opens and onChildClosed sets it back to 3, and both update and the in-battle
 * keys only act while it is 3. The state field moves from 0 (running) to a result code in update;
 * after four seconds paint shows the results panel and sets showingResult, and only then can
 * handleKey close the screen.
 */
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
    /**
     * All units in the battle; sortByDepth reorders this array in place, so its indices do not
     * stay tied to the order passed to setup.
     */
    BattleUnit[] ships;
    protected BattleUnit flagship;

    public Unit player, enemy;
    /**
     * The non-hostile units in setup order; their indices are the values carried by the mode menu,
     * and each one gets a health meter row in drawHud.
     */
    protected Vector ownShips;
    /**
     * Sum of own crew from the last update; update compares against it to refresh statusText only
     * when it changes, and the end-of-battle casualty count uses it.
     */
    protected int ownCrew;
    /**
     * Rebuilt from zero each running frame as the sum of hostile crews.
     */
    protected int enemyCrew = 0;
    /**
     * The first hostile unit that setup finds with active set; when it is dead, checkResult
     * reports a win.
     */
    protected BattleUnit enemyFlagship;

    /**
     * While set, the battle clock neither counts down nor is drawn.
     */
    public boolean timerStopped = false;
    public boolean noLoot;

    protected int gridWidth;
    protected int gridHeight;
    protected Image background;
    /**
     * Battle time left in milliseconds, drawn by drawHud as a clock; below zero, checkResult ends
     * the battle with result 3.
     */
    protected long remainingTime;

    /**
     * Set by paint once the results panel is drawn; handleKey only accepts the keys that close the
     * screen after this.
     */
    protected boolean showingResult;

    /**
     * Static, so the overlay choice toggled by key 12 carries over to later battles.
     */
    private static boolean showOverlay = true;

    /**
     * Zero-padded forms of 0..9, used by drawHud for the minutes part of the clock.
     */
    protected static final String[] twoDigitStrings = {
        "00", "01", "02", "03", "04", "05", "06", "07", "08", "09"
    };

    /**
     * Amount of charges
     */
    protected int charges = 0;

    // the current camera position
    protected int offsetX;
    /**
     * Camera origin in battle coordinates; every ship, trail and background offset is drawn
     * relative to it.
     */
    protected int offsetY;

    /**
     * Create a battle screen
     */
    public BattleScreen(GameScreen base) {
        super(base);
        // 300000 ms, which drawHud shows as ten hours of game clock at one game minute per 500 ms.
        remainingTime = 300000L;
    }

    public void onEnter() {
        GameCanvas.setSoftLabels(GameData.commandLabel, GameData.menuLabel);
        MusicPlayer.halt();
        MusicPlayer.playTrack((byte) 0);
    }

    /**
     * Stops the battle music when the screen is released.
     */
    protected void release() {
        MusicPlayer.halt();
    }

    protected final boolean handleCommand(short code) {
        // Shared commands are offered to GameData first; only codes it does not handle reach the
        // switch.
        if (GameData.runCommand(this, code)) {
            return true;
        }
        switch (code) {
            case 46:
                // The mode menu opens only when there are at least two entries in ownShips. The
                // value of each item is its index in ownShips, and −1 means cancel.
                if (ownShips.size() < 2)
                    return true;
                // Kind 46 is the key that routes the closed menu back to onChildClosed.
                MessageBox attackMenu = new MessageBox(this, 46, true);
                attackMenu.setTitle(GameData.shipQuestionMsg);
                //list the ships whose attack mode can be set
                for (short i = 0; i < ownShips.size(); i++) {
                    BattleUnit u = (BattleUnit) ownShips.elementAt(i);
                    // Only surviving units without active set are listed, so the flagship, which
                    // setup marks active, is not offered.
                    if ((u.health != 0) && !u.active) {
                        attackMenu.addTextItem(u.name + " " + GameData.separator + " " + GameData.battleStrategyOptions[u.aiMode], i);
                    }
                }
                // Cancel carries -1, which onChildClosed reads as "apply to all inactive own
                // ships".
                attackMenu.addTextItem(GameData.cancelLabel, (short) -1);
                push(attackMenu);
                break;

        }//switch
        return true;
    }

    /**
     * Handles the mode-menu chain: menu 46 picks a ship (or -1), menu 47 picks one of four
     * strategies, and closing 47 reopens 46 so several ships can be set in a row.
     */
    public final void onChildClosed(GameScreen dialog, boolean returnValue) {
        // Restores the running state that push changed to 2, so the battle resumes whichever
        // dialog closed.
        flags = 3;
        if (dialog instanceof MessageBox) {
            MessageBox menu = ((MessageBox) dialog);
            switch (menu.getKind()) {
                case 46:
                    if (returnValue) {
                        //select attack enemy ship mode.
                        MessageBox confirm = new MessageBox(this, 47, true);
                        confirm.setTitle(GameData.strategyPrompt);
                        // The four items are indices 0..3 of battleStrategyOptions, and the chosen index
                        // becomes aiMode.
                        for (int i = 0; i < 4; i++)
                            confirm.addItem(GameData.battleStrategyOptions[i]);
                        // The chosen ownShips index (or -1) travels with the strategy menu so case
                        // 47 knows which ship it applies to.
                        confirm.setData(new Short(menu.getSelectedValue()));
                        push(confirm);
                    }
                    break;
                // select attack enemy mode
                case 47:
                    if (returnValue) {
                        // Here menu is the strategy dialog, so getData returns the value stored by
                        // case 46.
                        short attackTarget = ((Short) menu.getData()).shortValue();
                        // specific ship
                        if (attackTarget >= 0) {
                            ((BattleUnit) ownShips.elementAt(attackTarget)).aiMode = (byte) menu.getSelectedIndex();
                        } else {
                            // all own ships
                            for (int i = 0; i < ownShips.size(); i++) {
                                BattleUnit u = (BattleUnit) ownShips.elementAt(i);
                                if (!u.active)
                                    u.aiMode = (byte) menu.getSelectedIndex();
                            }//for
                        }//else
                    }
                    // Reopens the ship menu whether or not a strategy was chosen.
                    handleCommand((short) 46);
                    break;

                default:
                    if (returnValue) {
                        // Any other menu item value is run as a command code.
                        handleCommand(menu.getSelectedValue());
                    }
            }//switch
        }
    }

    /**
     * Marks the battle paused (flags 2) before the child screen is shown; update and in-battle
     * keys stay idle until onChildClosed.
     */
    public void push(GameScreen screen) {
        flags = 2;
        super.push(screen);

    }

    /**
     * Handles a key press
     */
    protected boolean handleKey(int key) {
        // In-battle controls work only while no dialog is open and the battle is still running.
        if ((flags == 3) && (state == 0)) {
            if (key == 12) {
                showOverlay = !showOverlay;
                GameCanvas.markKeyReleased();
            }
            // Sets the enemy flagship's health to zero when advancedMode is on; checkResult then
            // reports a win once that unit counts as dead.
            if (key == 13 && GameData.advancedMode) {
                enemyFlagship.health = 0;
                GameCanvas.markKeyReleased();
            }
            // Steering, the stun and the menus respond only while the flagship's attackCooldown is
            // negative.
            if (flagship.attackCooldown < 0) {
                // Key 14 spends one charge to stun the enemy flagship; it needs skill 5 above zero
                // and at least one charge, and does nothing if the target is already stunned.
                if ((key == 14) && !enemyFlagship.stunned) {
                    if (player.getSkillLevel((byte) 5) > 0) {
                        if (charges > 0) {
                            enemyFlagship.stunned = true;
                            GameCanvas.addMessage(GameData.enemyTrappedMessage);
                            charges--;
                        } else {
                            GameCanvas.addMessage(GameData.noMagicPointsMessage);
                        }
                    } else {
                        GameCanvas.addMessage(GameData.noMagicSkillMessage);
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
                // mapCode turns the key into a direction code: 4 and 0 set the turn direction, 6
                // restores full speed, 2 stops, and -1 (no direction) stops turning.
                byte code = GameData.mapCode(key);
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
                    // Full speed straightens the course by clearing turnDir.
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
            // The main ship is never removed, so the loop ends once every dead one is gone.
            while (i < player.getItemList().size()) {
                gemini.Sprite ship = (gemini.Sprite) player.getItemList().elementAt(i);
                if (ship.health <= 0) {
                    if (ship != player.getMainItem()) {
                        player.removeItem(ship, true);
                    } else {
                        //the main ship is kept afloat.
                        ship.health = 1;
                    }
                    i = 0;
                } else {
                    i++;
                }
            }//while
            // Closes the screen with true once dead units are removed from the player's item list.
            close(true);
            GameCanvas.markKeyReleased();
        }
        return true;
    }

    /**
     * Must run before the first update or paint: it sets the fleets, charges, background, starting
     * positions, both flagships and the camera.
     */
    public void setup(Vector units, Unit playerFleet, Unit enemyFleet) {
        player = playerFleet;
        // Charges start equal to the level of skill 5, the same skill key 14 checks.
        charges = player.getSkillLevel((byte) 5);
        enemy = enemyFleet;

        // One extra tile on each axis so the image still covers the screen when paint shifts it by
        // up to 15 pixels; a 240-pixel width gives 15 + 2 = 17 tiles, 272 pixels.
        gridWidth = (GameCanvas.screenWidth >> 4) + 2;
        gridHeight = (GameCanvas.screenHeight >> 4) + 2;
        background = Image.createImage(gridWidth << 4, gridHeight << 4);

        Graphics g = background.getGraphics();
        for (int i = 0; i < gridWidth; i++) {
            for (int j = 0; j < gridHeight; j++) {
                // Every cell copies the same 16x16 region of terrainImage, so the background is
                // one repeated tile.
                g.drawRegion(GameData.terrainImage, 240, 16, 16, 16, Sprite.TRANS_NONE, i << 4, j << 4, Graphics.LEFT | Graphics.TOP);
            }
        }

        //place the ships in two columns on the battle map.
        ships = new BattleUnit[units.size()];
        int ownX = 500;
        int ownY = 500;
        int hostileX = 700;
        int hostileY = 500;
        ownShips = new Vector();
        // Hostile ships form a column at x 700 and the others a column at x 500. Both columns
        // start at y 500 and are 50 apart.
        for (int i = 0; i < units.size(); i++) {
            ships[i] = (BattleUnit) units.elementAt(i);
            if (ships[i].hostile) {
                ships[i].battleX = hostileX;
                ships[i].battleY = hostileY;
                hostileY += 50;
            } else {
                ownShips.addElement(ships[i]);
                ships[i].battleX = ownX;
                ships[i].battleY = ownY;
                ownY += 50;
            }
            // The first active unit on each side becomes that side's flagship; later active units
            // are left as ordinary ships.
            if (enemyFlagship == null && ships[i].hostile && ships[i].active) {
                enemyFlagship = ships[i];
            }
            if (flagship == null && !ships[i].hostile && ships[i].active) {
                flagship = ships[i];
            }
        }//for
        // A battle cannot run without an own flagship, because the steering, radar, camera and
        // result check all dereference it.
        if (flagship == null) {
            throw new RuntimeException("没有己方旗舰？！");
        }
        // Mode 4 lies outside the 0..3 strategies the mode menu offers.
        flagship.aiMode = 4;
        // Centres the camera on the flagship; target is set to the same point so the first frames
        // do not pan.
        offsetX = flagship.battleX - GameCanvas.screenWidth / 2;
        offsetY = flagship.battleY - GameCanvas.screenHeight / 2;
        targetX = flagship.battleX - GameCanvas.screenWidth / 2;
        targetY = flagship.battleY - GameCanvas.screenHeight / 2;

        MainApp.setScene((short) 4);
        // Starts in the running state that update and handleKey require.
        flags = 3;
        showingResult = false;


    }

    protected void swapShips(BattleUnit[] units, int a, int b) {
        BattleUnit tmp = units[a];
        units[a] = units[b];
        units[b] = tmp;
    }

    /**
     * Sort rendered objects based on their depths, one bubble pass per call
     */
    protected void sortByDepth(BattleUnit[] units) {
        // Does a single bubble pass, so the order converges over several frames as ships move.
        // Smaller battleY is drawn first and ends up behind.
        for (int i = 0; i < units.length; i++) {
            // The bounds test skips the last index, which has no neighbour to compare with.
            if ((i < units.length - 1) && (units[i].battleY > units[i + 1].battleY)) {
                swapShips(units, i, i + 1);
            }
        }// for i
    }

    /**
     * Draws in three passes: all trails first, then dead units, then living ones, so living ships
     * appear on top of wrecks and every unit on top of the trails.
     */
    protected void drawShips(Graphics pen) {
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

    /**
     * Draws one fleet's block: a header row with title and casualties, an underline, then a
     * 16-pixel row per ship with its name on the left and a coloured condition on the right.
     */
    protected void drawFleetPanel(Graphics pen, Unit fleet, int startX, int startY) {
        int i;
        int color;
        pen.setColor(0x7f);
        pen.drawString(fleet.title, startX, startY, Graphics.LEFT | Graphics.BOTTOM);
        pen.setColor(0x7f);
        pen.drawString(GameData.casualtiesLabel, startX + 80, startY, Graphics.LEFT | Graphics.BOTTOM);
        pen.setColor(0xff);
        pen.drawString((fleet == player) ? playerCasualtiesText : enemyCasualtiesText, startX + 128, startY, Graphics.RIGHT | Graphics.BOTTOM);

        pen.setColor(0xfd902f);
        pen.drawLine(startX, startY + 2, startX + 128, startY + 2);
        Vector items = fleet.getItemList();
        String condition = null;
        for (i = 0; i < items.size(); i++) {
            startY += 16;
            color = 0x000000;
            pen.setColor(color);
            gemini.Sprite ship = fleet.getItem(i);
            pen.drawString(ship.name, startX, startY, Graphics.LEFT | Graphics.BOTTOM);
            if (ship.health <= 0) {
                condition = GameData.sunkLabel;
                color = 0xff0000;
            } else {
                // Thresholds against computeHealth 100: 0 or less gives sunkLabel, 1..49 gives
                // heavilyDamagedLabel, 50..89 gives damagedLabel, and 90 or more gives intactLabel.
                if (ship.health < ship.computeHealth() / 2) {
                    condition = GameData.heavilyDamagedLabel;
                    color = 0x7f00;                //dark green
                } else {
                    if (ship.health < ship.computeHealth() * 9 / 10) {
                        condition = GameData.damagedLabel;
                        color = 0xff00;                //green
                    } else {
                        condition = GameData.intactLabel;
                        color = 0x0000ff;          //blue
                    }
                }
            }
            pen.setColor(color);
            pen.drawString(condition, startX + 128, startY, Graphics.RIGHT | Graphics.BOTTOM);
        }//for
    }

    /**
     * Renders a screen
     */
    protected void paint(Graphics pen) {
        // Shifts the background by the camera's position within a tile (0..15 pixels), giving the
        // effect of a scrolling sea.
        pen.drawImage(background, -(offsetX & 0xf), -(offsetY & 0xf),
                Graphics.LEFT | Graphics.TOP);

        drawShips(pen);
        if (state == 0) {

            drawRadar(pen);

            drawHud(pen);
        } else {
            // show result.
            GameCanvas.setClipToScreen(pen);
            // For four seconds after the battle ends only the win, loss or draw banner shows;
            // after that the results panel replaces it.
            if (System.currentTimeMillis() - messageStartTime > 4000) {
                // Enables the closing keys in handleKey now that the results are visible.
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
                int color = 0x7f;
                pen.setColor(color);
                pen.drawString(GameData.battleResultLabel, startX, startY, Graphics.LEFT | Graphics.BOTTOM);
                color = 0xff;
                pen.setColor(color);
                // score has already been mapped to 0..5 by update, so it indexes gradeLabels
                // directly.
                pen.drawString(GameData.gradeLabels[score], startX + 32 - 5, startY, Graphics.LEFT | Graphics.BOTTOM);

                color = 0x7f;
                pen.setColor(color);
                pen.drawString(GameData.seaExpLabel, startX + 80 + 10, startY, Graphics.RIGHT | Graphics.BOTTOM);
                color = 0xff;
                pen.setColor(color);
                pen.drawString(rewardText, startX + 112, startY, Graphics.RIGHT | Graphics.BOTTOM);

                // Only the OK soft label is kept while the results are shown.
                GameCanvas.setSoftLabels(null, GameData.okLabel);
            } else {
                //show win/ lose
                pen.setFont(GameData.largeFont);
                String banner = null;
                int color = 0x0;
                switch (state) {
                    case 1:
                        banner = GameData.battleWonLabel;
                        color = 0x00ff00;
                        break;

                    case 2:
                        banner = GameData.battleLostLabel;
                        color = 0xff0000;
                        break;

                    case 3:
                        banner = GameData.battleDrawLabel;
                        color = 0xffffff;
                        break;
                }
                // Result 3 is the time-out case from checkResult, shown with the draw label.
                GameData.drawOutlinedString(pen, banner, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.BOTTOM, color, true);
            }

        }
    }
    /**
     * Own crew total from update, drawn next to the HUD icon.
     */
    protected String statusText;
    /**
     * Where updateCamera wants the camera; update moves offsetX and offsetY a third of the way
     * toward it each frame.
     */
    protected int targetX;    //the camera target positon.
    protected int targetY;
    /**
     * Rotation of the radar's outer tick marks, kept in 0..359 by drawRadar.
     */
    protected int angle = -7;
    /**
     * Tick rotation speed: set to ±100 while the flagship turns, then decays toward zero.
     */
    protected int angularSpeed = 0; //normalized speed.
    /**
     * Width of the gun-ring rim ticks, held in 2..10.
     */
    protected byte pulse = 0;

    /**
     * Draws the charge icons, one health meter per own ship, the battle clock and the crew count.
     */
    protected void drawHud(Graphics pen) {
        final int METER_W = 64;
        final int METER_H = 4;
        final int METER_HS = 3;
        final int METER_Y = 22;
        final int METER_X = 37;
        //draw the charge icons - max 3.
        pen.drawRegion(GameData.borderImage, 16, 16 * 5, 16, 16, Sprite.TRANS_NONE, METER_X - 5, METER_Y, Graphics.TOP | Graphics.RIGHT);
        // Three charge slots; slots above the current charge count use a different frame.
        for (int i = 1; i <= 3; i++) {
            int frame = (i > charges) ? 8 : 7;
            pen.drawRegion(GameData.borderImage, METER_W / 2, frame * 16, 16, 16, Sprite.TRANS_NONE, i * 16, 56, Graphics.BOTTOM | Graphics.LEFT);
        }
        for (int i = 0; i < ownShips.size(); i++) {
            //draw Energy meters .
            BattleUnit u = (BattleUnit) ownShips.elementAt(i);
            // Bar width scaled to 64 pixels: health 60 of computeHealth 120 gives 30.
            int w = u.health * METER_W / u.computeHealth();
            //start from the current value on first use.
            if (u.shownHealth == -1) {
                u.shownHealth = u.health;
            }
            //move the shown value toward the new one.
            if (u.shownHealth != u.health) {
                // The shown value closes an eighth of the gap each frame, at least 1, so 100 shown
                // against health 60 steps to 95, then 90.
                int diff = (u.shownHealth - u.health) / 8;
                if (diff == 0) {
                    diff = (u.shownHealth > u.health) ? 1 : -1;
                }
                u.shownHealth -= diff;
                pen.setColor(0x660000);
                // The dark red strip right of the bar spans the part of the shown value not yet
                // caught up.
                pen.fillRect(METER_X + w, METER_Y + i * (METER_HS + METER_H), (-u.health + u.shownHealth) * METER_W / u.computeHealth(), METER_H);
            }
            pen.setColor(0xff0000);
            pen.fillRect(METER_X, METER_Y + i * (METER_HS + METER_H), w, METER_H);
            pen.setColor(0xffffff);
            pen.drawRect(METER_X, METER_Y + i * (METER_HS + METER_H), METER_W, METER_H);
        }

        if (!timerStopped) {
            //draw timer
            int elapsedMinutes = (int) (600L - remainingTime / 500L);
            final byte TIME_OFFSET = 8;
            byte hour = (byte) (TIME_OFFSET + elapsedMinutes / 60);
            byte minute = (byte) (elapsedMinutes % 60);
            // The clock turns red from 500 game minutes on, which is when about 50 seconds remain.
            int color = (elapsedMinutes < 500) ? 0xffffff : 0xff0000;
            GameData.drawOutlinedString(pen, GameCanvas.numberStrings[hour], GameCanvas.screenWidth - 48, METER_Y, Graphics.TOP | Graphics.RIGHT, color, true);
            int gap = 4;
            GameData.drawOutlinedString(pen, GameData.colonText, GameCanvas.screenWidth - 48 + gap, METER_Y, Graphics.TOP | Graphics.LEFT, color, true);
            // Minutes below ten use the padded strings so the clock reads like 8:05.
            GameData.drawOutlinedString(pen, (minute < 10) ? twoDigitStrings[minute] : GameCanvas.numberStrings[minute], GameCanvas.screenWidth - 32 + gap, METER_Y, Graphics.TOP | Graphics.RIGHT, color, true);
        }

        pen.drawRegion(GameData.borderImage, 16, 16 * 6, 16, 16, Sprite.TRANS_NONE, 102, METER_Y, Graphics.TOP | Graphics.LEFT);
        if (statusText != null) {
            GameData.drawOutlinedString(pen, statusText, 122, METER_Y, Graphics.TOP | Graphics.LEFT, 0xffffff, true);
        }
    }//drawhud

    /**
     * Draws a spy scope/radar
     */
    protected void drawRadar(Graphics pen) {
        // Radar of radius 35 pixels centred horizontally, 22 pixels above the bottom of the
        // screen.
        final int radarR = 35;
        final int centerX = GameCanvas.screenWidth / 2;
        final int centerY = GameCanvas.screenHeight - radarR - 22;

        // Radar scale is one eighth of battle distance, so an attackRange of 160 gives a 20-pixel
        // gun ring.
        final int gunR = (flagship.attackRange >> 4) * 2;

        // While the flagship turns, the ticks spin against the turn direction at full speed;
        // otherwise the speed drops by 2 per frame, so 100 reaches zero after 50 frames.
        if (flagship.turnDir != 0) {
            angularSpeed = -flagship.turnDir * 100;
        } else {
            //slow down angular speed
            int sp = Math.abs(angularSpeed);
            if (sp > 0) {
                // angularSpeed / sp is its sign, so this always moves the speed toward zero.
                angularSpeed -= 2 * (angularSpeed / sp);
            }
        }
        // At full speed the ticks advance 20 degrees per frame.
        angle += angularSpeed / 5;
        //bound
        if (angle >= 360) {
            angle -= 360;
        }
        if (angle < 0) {
            angle += 360;
        }

        pen.setColor(0xffffff);

        // Four 15-degree arcs spaced 90 degrees apart, just outside the radar circle.
        for (int i = 0; i < 4; i++) {
            int arcStart = angle + i * 90;
            if (arcStart >= 360) {
                arcStart -= 360;
            }
            if (arcStart < 0) {
                arcStart += 360;
            }
            pen.drawArc(centerX - radarR - 5, centerY - radarR - 5, (radarR + 5) * 2, (radarR + 5) * 2, arcStart, 15);
        }//
        pen.setColor(0xcccccc);
        pen.drawArc(centerX - radarR, centerY - radarR, radarR * 2, radarR * 2, 0, 360);
        pen.setColor(0xffffff);

        // A small arrow at the centre points along the flagship's facing, with its rear corners at
        // the rotated directions 3 and 5 of the Assets direction tables.
        final int tipX = centerX + Assets.dirX[flagship.facing] * 3;
        final int tipY = centerY + Assets.dirY[flagship.facing] * 3;
        int leftDir = Assets.rotate(flagship.facing, 3);
        int rightDir = Assets.rotate(flagship.facing, 5);
        final int leftX = centerX + Assets.dirX[leftDir] * 2;
        final int leftY = centerY + Assets.dirY[leftDir] * 2;
        final int rightX = centerX + Assets.dirX[rightDir] * 2;
        final int rightY = centerY + Assets.dirY[rightDir] * 2;
        pen.drawLine(tipX, tipY, leftX, leftY);
        pen.drawLine(tipX, tipY, rightX, rightY);
        pen.drawLine(leftX, leftY, centerX, centerY);
        pen.drawLine(rightX, rightY, centerX, centerY);

        //gun range.
        int shade = (int) (flagship.reloadTimer * 255L / flagship.reloadTime);
        if (shade < 0) {
            shade = 0;
        }
        pen.setColor(0xff, shade, shade);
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
        // At full width 10 the ticks are hidden; they appear once pulse falls below 10.
        if (pulse < 10) {
            pen.drawLine(centerX - gunR - pulse, centerY, centerX - gunR - pulse + 3, centerY);
            pen.drawLine(centerX + gunR + pulse - 3, centerY, centerX + gunR + pulse, centerY);
            pen.drawLine(centerX, centerY - gunR - pulse, centerX, centerY - gunR - pulse + 3);
            pen.drawLine(centerX, centerY + gunR + pulse - 3, centerX, centerY + gunR + pulse);
        }

        for (int i = 0; i < ships.length; i++) {
            if (ships[i] == flagship || ships[i].dead) {
                continue;
            }
            // Offsets use the same one-eighth scale as the gun ring.
            final int dx = ((ships[i].battleX - flagship.battleX) >> 4) * 2;
            final int dy = ((ships[i].battleY - flagship.battleY) >> 4) * 2;
            // Shows ships up to 52 pixels from the centre, which reaches past the 35-pixel circle.
            if (Assets.approxDistance(dx, dy) < radarR * 3 / 2) {
                // Brightness runs from 136 for no health to 255 for full health; hostile ships
                // draw in red, others in green.
                int colorOffset = 136 + ships[i].health * 119 / ships[i].computeHealth();
                if (ships[i].hostile) {
                    pen.setColor(colorOffset, 0, 0);
                } else {
                    pen.setColor(0, colorOffset, 0);
                }
                pen.fillRect(dx + centerX - 1, dy + centerY - 1, 4, 4);
                // The enemy flagship also gets a grey marker at its dot.
                if (ships[i] == enemyFlagship) {
                    pen.setColor(colorOffset, colorOffset, colorOffset);
                    pen.drawRect(dx + centerX, dy + centerY, 1, 1);
                }
            }
        }
    }
    /**
     * Casualty strings set when the battle ends and drawn by drawFleetPanel.
     */
    protected String playerCasualtiesText;
    protected String enemyCasualtiesText;

    /**
     * Time of the battle's end, used by paint for the four-second banner.
     */
    protected long messageStartTime = 0;
    /**
     * 0 while running, otherwise the checkResult code.
     */
    protected byte state;
    /**
     * Raw score during the end-of-battle tally, then a grade from 0 to 5.
     */
    protected byte score;
    protected String rewardText;
    protected int reward;
    /**
     * Time of the previous running frame; 0 means the clock should restart without a jump.
     */
    protected long lastTick = 0;
    /**
     * 0 before any time warning, 1 after the one-minute warning, 2 after the time-out message, so
     * each message is posted once.
     */
    protected byte warningLevel = 0;

    /**
     * Updates game state
     */
    protected void update() {
        // While paused, lastTick follows the clock so the pause is not counted as battle time once
        // play resumes.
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
                int maxScore = 0;
                int minScore = 0;

                // Fleet power in hundreds, plus one so it is never zero; used as a divisor in the
                // reward.
                int enemyStrength = enemy.computePower(false) / 100 + 1;
                int playerStrength = player.computePower(false) / 100 + 1;
                for (int i = 0; i < ships.length; i++) {
                    // Writes each unit's final health back to its template.
                    ships[i].template.health = ships[i].health;
                    int sign = 1;
                    if (!ships[i].hostile) {
                        sign = -1;
                        // Each own ship lowers the minimum by 5 and each hostile ship raises the
                        // maximum by 5, the bounds for scaling the score.
                        minScore -= 5;
                    } else {
                        maxScore += 5;
                    }
                    if (ships[i].health == 0) {
                        score += sign * 5;
                    } else {
                        if (ships[i].health < ships[i].computeHealth() / 2) {
                            score += sign * 3;
                        } else {
                            if (ships[i].health < ships[i].computeHealth() * 9 / 10) {
                                score += sign * 1;
                            }
                        }
                    }
                }//for

                // Own losses are the player's crew minus the surviving own crew summed in the last
                // frame.
                playerCasualtiesText = "" + (player.crew - ownCrew);
                enemyCasualtiesText = "" + (enemy.getTotalCrewSpace() * 10 - enemyCrew);
                // Pays the player's compensation expense for each crew member lost.
                player.payExpense(player.crew - ownCrew, Unit.EXPENSE_COMPENSATION);

                // Maps the raw sum onto 0..5 for GradeLabels. Each own ship adds 0 (hp 0)
                // to +5 (hp at least 90%) to score − minScore, and each hostile ship adds 0
                // to 5, so the ratio never leaves 0..5. The denominator is at least 5 because
                // setup requires one own flagship.
                score = (byte) ((score - minScore) * 5 / (maxScore - minScore));
                reward = 0;
                if (state != 2) {
                    //no reward if lose.
                    reward = score * enemyStrength * enemyStrength / playerStrength * 3;
                }

                rewardText = "" + reward;
                // The reward is added to rating type 2 even when it is zero.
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
            // Caps a frame at 100 ms so a long stall cannot jump the clock or the ship movement.
            if (elapsedTime > 100) {
                elapsedTime = 100;
            }
            lastTick = now;

            //udpate remaining time
            if (!timerStopped) {
                remainingTime -= elapsedTime;
            }

            //check for alarm
            if ((warningLevel == 0) && (remainingTime < 60000)) {
                warningLevel = 1;
                GameCanvas.addMessage(GameData.nightFallingMessage); //MessageBoard Entry.
            }
            if ((warningLevel == 1) && (remainingTime <= 0)) {
                warningLevel = 2;
                GameCanvas.addMessage(GameData.nightEndsBattleMessage);
            }

            //update targets
            enemyCrew = 0;
            int ownCrewSum = 0;
            for (int i = 0; i < ships.length; i++) {
                ships[i].template.health = ships[i].health;
                if (ships[i].hostile) {
                    enemyCrew += ships[i].crew;
                } else {
                    ownCrewSum += ships[i].crew;
                }
                if (!ships[i].dead) {
                    // Each living unit moves with the clamped frame time and sees the whole ships
                    // array.
                    ships[i].update(elapsedTime, ships);
                }
            }//for i
            // statusText is rebuilt only when the own crew total changes.
            if (ownCrewSum != ownCrew) {
                ownCrew = ownCrewSum;
                statusText = "" + ownCrewSum;
            }
            //retarget camera
            updateCamera();
            // The camera moves a third of the remaining gap each frame: a 90-pixel gap closes by
            // 30, then 20.
            int dx = targetX - offsetX;
            int dy = targetY - offsetY;
            offsetX += dx / 3;
            offsetY += dy / 3;
        } //if (state == GAME_RUNNING)
    }

    /**
     * 0 while the battle runs, otherwise 1 (win), 2 (lose) or 3 (time out)
     */
    protected byte checkResult() {
        // The flagship check comes first, so if both flagships are dead in the same frame the
        // battle counts as lost.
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
        // r is half the shorter screen side and sets the radius within which hostile ships pull on
        // the camera.
        int r = Math.min(GameCanvas.screenWidth, GameCanvas.screenHeight) / 2;
        int ox = 0;
        int oy = 0;
        // The flagship weighs r times one more than the number of ships, so it stays the dominant
        // point whatever joins.
        int total = r * (ships.length + 1);
        ox += flagship.battleX * total;
        oy += flagship.battleY * total;
        //find the weighted center point of the flagship and nearby hostile units
        for (int i = 0; i < ships.length; i++) {
            if (!ships[i].checkDead()) {
                if (!ships[i].hostile) {
                    continue;
                }
                int dist = Assets.approxDistance(ships[i].battleX - flagship.battleX, ships[i].battleY - flagship.battleY);
                // A hostile ship within 2r weighs r; between 2r and 3r its weight falls linearly,
                // so with r = 100 a ship at distance 250 weighs 50; farther ships are ignored.
                if (dist < 3 * r) {
                    int w = r;
                    if (dist > 2 * r) {
                        w = r - (dist - 2 * r);
                    }
                    ox += ships[i].battleX * w;
                    oy += ships[i].battleY * w;
                    total += w;
                }
            }
        } //for i
        // The weighted centre minus half the screen gives the camera origin that puts that centre
        // in mid-screen.
        targetX = ox / total - GameCanvas.screenWidth / 2;
        targetY = oy / total - GameCanvas.screenHeight / 2;
    }
}
