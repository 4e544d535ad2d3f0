/*
 * Runs one unit in a battle, as a copy of a template Sprite. init copies the template's stats and
 * works out weight, ram power, gun damage, reload time and range from the GameData tables. Each
 * frame, update counts down the stun, applies delayed hits, lets the unit attack and think once
 * attackCooldown has run out, and then moves it with moveStep. Attacks never change the target at
 * once: they queue entries in the target's pendingHits, and the target applies them in its own
 * update. Targets are kept as indexes into the units array passed to every call, so that array
 * must keep its order for the whole battle.
 */
package gemini;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import libra.Assets;

public class BattleUnit extends Sprite {
   /**
    * Tables indexed 0..7 by a direction from directionTo: offsetX and offsetY shift the body in
    * drawBody, and animFrame and mirrored pick the frame and flip in setFacing.
    */
   public static final byte[] offsetX = {26, 22, 15, 10, 7, 10, 15, 22};
   public static final byte[] offsetY = {22, 26, 30, 26, 22, 26, 18, 22};
   public static final byte[] animFrame = {2, 1, 0, 1, 2, 1, 0, 1};
   public static final boolean[] mirrored = {false, true, false, false, false, true, false, false};
   public Sprite template;
   /**
    * Heading in degrees, kept in 0..359; facing is the 45-degree sector it falls in.
    */
   public short angle;
   /**
    * Set to -1, 0 or 1 by updateAi and applied as turning steps in moveStep.
    */
   public byte turnDir;
   public short speed;
   public short fullCrew;
   /**
    * update gives a stunned unit a shield animation and a 20000 ms timer the first time it sees
    * the flag without a shield.
    */
   public boolean stunned = false;
   public int stunTimer = 0;
   public short crew;
   /**
    * Every incoming gun or ram hit is divided by this, which is why init replaces a zero weight
    * with 300.
    */
   public short weight;
   public short damage;
   public short attackRange;
   public int battleX;
   public int battleY;
   public short reloadTime;
   public short attackPower;
   // entries are {delay, hit type, amount}
   public Vector pendingHits;
   // entries are {effect type, value} or {effect type, x, y}
   public Vector effects;
   public Vector effectSprites;
   public Animation sprite;
   public Animation corpseSprite;
   public Animation shieldSprite;
   public boolean dead;
   public boolean hostile;
   public byte aiMode;
   /**
    * In ms; while it is zero or above, update skips attacking and AI. receiveHit and strikeTarget
    * set it to 3000, and update holds it at -1 once it expires.
    */
   public long attackCooldown;
   public long aiTimer = 10000L;
   public Unit fleet;
   public int missX;
   public int missY;
   /**
    * Index into the shared units array, or -1 for no target.
    */
   public byte targetIndex = -1;
   /**
    * Counts down only while attackCooldown is negative, so a cooldown also pauses reloading.
    */
   public long reloadTimer;
   public int shownHealth = -1;
   /**
    * Last direction given to setFacing; it picks the body offsets and the draw order in drawUnit.
    */
   public byte animState;

   /**
    * The body Animation is made before init, so init can be run again on a live unit to load
    * another template; each init also empties the hit and effect lists.
    */
   public BattleUnit(Sprite source, Unit fleet, boolean hostile) {
      this.fleet = fleet;
      this.hostile = hostile;
      this.sprite = new Animation(SpriteSheet.mainSheet);
      this.init(source, fleet);
   }

   public void init(Sprite source, Unit fleet) {
      this.template = source;
      this.armorType = source.armorType;
      // The hull stat is scaled by 100 and truncated to a short; ram and gun stats below are
      // scaled the same way, reload to ms and range by 10.
      this.weight = (short)(GameData.hullStats[this.armorType][1] * 100);
      if (this.weight == 0) {
         this.weight = 300;
      }

      this.ramType = source.ramType;
      this.attackPower = (short)(GameData.ramStats[this.ramType][1] * 100);
      this.name = source.name;
      this.active = source.active;
      this.cannonCount = source.cannonCount;
      this.gunType = source.gunType;
      this.damage = (short)(GameData.gunStats[this.gunType][1] * 100);
      this.reloadTime = (short)(GameData.gunStats[this.gunType][3] * 1000);
      this.attackRange = (short)(GameData.gunStats[this.gunType][2] * 10);
      this.health = source.health;
      this.animBase = source.animBase;
      // Battle movement uses half the template's base speed.
      this.baseSpeed = (byte)(source.baseSpeed / 2);
      this.turning = source.turning;
      this.typeId = source.typeId;
      this.fullCrew = (short)(source.crewSpace * 10);
      this.crew = this.fullCrew;
      this.angle = 0;
      this.turnDir = 0;
      this.setTier(source.computeHealth());
      this.dead = false;
      this.pendingHits = new Vector();
      this.effects = new Vector();
      this.effectSprites = new Vector();
      this.attackCooldown = -1L;
      this.targetIndex = -1;
      this.aiMode = 0;
      // The reload starts full, so a unit cannot fire in its first reloadTime ms.
      this.reloadTimer = this.reloadTime;
      this.facing = 0;
   }

   /**
    * A dead unit creates its corpse animation on the first draw after death, which also stops it
    * by zeroing currentSpeed.
    */
   public void draw(Graphics graphics, int viewX, int viewY, int color) {
      GameCanvas.setClipToScreen(graphics);
      if (this.dead) {
         if (this.corpseSprite == null) {
            this.currentSpeed = 0;
            this.corpseSprite = new Animation(SpriteSheet.iconSheet);
            this.corpseSprite.play((short)0, false, true);
         }

         this.corpseSprite.paint(this.posX - viewX, this.posY - viewY, graphics);
      } else {
         super.drawWithName(graphics, viewX, viewY, false, color);
      }
   }

   public void drawUnit(Graphics graphics, int viewX, int viewY, boolean showOverlay) {
      // Copies the battle position into posX and posY, so the inherited drawing and the health bar
      // use it.
      this.posX = this.battleX;
      this.posY = this.battleY;
      int bodyX = this.battleX - viewX - 24 - Sprite.dirOffsetX[this.facing];
      int bodyY = this.battleY - viewY - 24 + this.bobOffset - Sprite.dirOffsetY[this.facing];
      // Hostile units, the player's active unit and the player's other units each get their own
      // name color.
      int nameColor = this.hostile ? 16711680 : (this.active ? 16777215 : '\uff00');
      if (this.shieldSprite != null) {
         this.shieldSprite.paint(this.battleX - viewX, this.battleY - viewY, graphics);
      }

      // Draw order decides overlap: for animState 1 to 3 the body goes over the name layer, and
      // for the other states it goes under it.
      if (!this.sprite.isActive()) {
         this.draw(graphics, viewX, viewY, nameColor);
      } else if (this.animState >= 1 && this.animState <= 3) {
         this.draw(graphics, viewX, viewY, nameColor);
         this.drawBody(graphics, bodyX, bodyY);
      } else {
         this.drawBody(graphics, bodyX, bodyY);
         this.draw(graphics, viewX, viewY, nameColor);
      }

      short[] effect;
      Animation effectSprite;
      byte effectType;
      // effects and effectSprites are parallel lists; each finished entry is removed from both at
      // once, and i is stepped back so the next entry, which slides into slot i, is not skipped.
      for(int i = 0; i < this.effects.size(); ++i) {
         effect = (short[])this.effects.elementAt(i);
         effectSprite = (Animation)this.effectSprites.elementAt(i);
         // Only the low four bits give the type: 5 is a damage number and 4 is a miss splash.
         effectType = (byte)(effect[0] & 15);
         if (effectType == 5) {
            if (effectSprite.isActive()) {
               this.drawNumber(graphics, bodyX, bodyY, effectSprite, effect[1]);
            } else {
               this.effects.removeElement(effect);
               this.effectSprites.removeElement(effectSprite);
               --i;
            }
         }

         if (effectType == 4) {
            if (effectSprite.isActive()) {
               this.drawEffect(graphics, bodyX, bodyY, effectSprite, effect[1], effect[2]);
            } else {
               this.effects.removeElement(effect);
               this.effectSprites.removeElement(effectSprite);
               --i;
            }
         }
      }

      // health bar
      GameCanvas.setClipToScreen(graphics);
      graphics.setColor(this.hostile ? 16711680 : '\uff00');
      // Filled width out of 20 pixels; health 30 against computeHealth 60 gives 10 filled and 10
      // pixels in the darker shade.
      int barWidth = this.health * 20 / this.computeHealth();
      int barX = this.posX - viewX - 10;
      int barY = this.posY - viewY - 30;
      graphics.fillRect(barX, barY, barWidth, 2);
      graphics.setColor(this.hostile ? 5570560 : '\u5500');
      graphics.fillRect(barX + barWidth, barY, 20 - barWidth, 2);
   }

   public void drawBody(Graphics graphics, int x, int y) {
      GameCanvas.setClipToScreen(graphics);
      this.sprite.paint(x + offsetX[this.animState], y + offsetY[this.animState], graphics);
   }

   /**
    * Shows value / 100 right-aligned and value % 100 left-aligned at the same x, so 125 draws
    * numberStrings[1] ending where numberStrings[25] starts.
    */
   public void drawNumber(Graphics graphics, int x, int y, Animation anim, short value) {
      GameCanvas.setClipToScreen(graphics);
      anim.paint(x + 15, y, graphics);
      graphics.setColor(16711680);
      graphics.setFont(GameData.largeFont);
      // The text is pushed right and down when the body is in the left or top quarter of the
      // screen, and left and up otherwise.
      int dirX = x < GameCanvas.screenWidth / 4 ? 1 : -1;
      int dirY = y < GameCanvas.screenHeight / 4 ? 1 : -1;
      graphics.drawString(GameData.separator, x + 10 + 5 * dirX, y + dirY * 25, Graphics.TOP | Graphics.LEFT);
      if (value >= 100) {
         graphics.drawString(GameCanvas.numberStrings[value / 100], x + 10 + 5 * dirX + 26, y + dirY * 25, Graphics.TOP | Graphics.RIGHT);
      }

      graphics.drawString(GameCanvas.numberStrings[value % 100], x + 10 + 5 * dirX + 26, y + dirY * 25, Graphics.TOP | Graphics.LEFT);
   }

   public void drawEffect(Graphics graphics, int x, int y, Animation anim, short effectX, short effectY) {
      GameCanvas.setClipToScreen(graphics);
      // effectX and effectY are absolute battle coordinates; subtracting battleX and battleY makes
      // them relative to the body origin.
      anim.paint(effectX + 15 + x - this.battleX, effectY + 15 + y - this.battleY, graphics);
   }

   /**
    * Nothing runs for a dead unit; checkDead also posts the sunk message on the frame the unit
    * dies.
    */
   public void update(long elapsed, BattleUnit[] units) {
      if (!this.checkDead()) {
         if (this.stunned && this.shieldSprite == null) {
            this.shieldSprite = new Animation(SpriteSheet.mainSheet);
            this.shieldSprite.play((short)6, true, false);
            this.stunTimer = 20000;
         }

         // Once the stun timer runs out the flag clears, and the check below drops the shield on
         // the same frame.
         if (this.stunTimer > 0) {
            this.stunTimer = (int)(this.stunTimer - elapsed);
            if (this.stunTimer <= 0) {
               this.stunned = false;
            }
         }

         if (!this.stunned && this.shieldSprite != null) {
            this.shieldSprite.reset();
            this.shieldSprite = null;
         }

         // Each hit's delay counts down in place; a due hit is applied and removed, and i is
         // stepped back as in the effect loop of drawUnit.
         for(int i = 0; i < this.pendingHits.size(); ++i) {
            short[] hit = (short[])this.pendingHits.elementAt(i);
            hit[0] -= elapsed;
            if (hit[0] <= 0) {
               this.applyPendingHit(hit);
               this.pendingHits.removeElement(hit);
               --i;
            }
         }

         this.attackCooldown -= elapsed;
         this.aiTimer -= elapsed;
         if (this.attackCooldown < 0L) {
            this.attackCooldown = -1L;
            if (this.reloadTimer > 0L) {
               this.reloadTimer -= elapsed;
            }

            // The reload restarts only when a shot was queued; otherwise reloadTimer stays at or
            // below zero, and a new shot is tried every frame.
            if (this.reloadTimer <= 0L && this.tryAttack(units)) {
               this.reloadTimer = this.reloadTime;
            }

            // Mode 4 keeps the current target and turning as they are and skips the AI.
            if (this.aiMode != 4) {
               this.updateAi(units);
            }
         }

         // Movement runs every frame, even while attacks and AI are paused by the cooldown.
         this.moveStep(elapsed, units);
      }
   }

   /**
    * The block runs only while the unit is still alive, so crew is zeroed and the sunk message
    * posted just once.
    */
   public boolean checkDead() {
      if (!this.dead) {
         this.dead |= this.health <= 0;
         if (this.dead) {
            this.crew = 0;
         }

         if (this.dead) {
            GameCanvas.addMessage(new StringBuffer().append(this.hostile ? GameData.enemyLabel : GameData.ourLabel).append(this.name).append(GameData.sunkSuffix).toString());
         }
      }

      return this.dead;
   }

   /**
    * Type 0 comes from tryAttack gunfire, type 1 from strikeTarget rams; any other type is
    * dropped.
    */
   public void applyPendingHit(short[] hit) {
      switch(hit[1]) {
      case 0:
         this.takeDamage(hit[2]);
         break;
      case 1:
         this.receiveHit(hit[2]);
      }

   }

   /**
    * Returns true when a shot was queued, misses included; a kept target that has died is cleared
    * and the call fails for this frame.
    */
   public boolean tryAttack(BattleUnit[] units) {
      if (this.damage == 0) {
         return false;
      } else {
         BattleUnit target = null;
         int distance = 0;
         byte direction = 0;
         BattleUnit candidate;
         if (this.targetIndex != -1) {
            candidate = units[this.targetIndex];
            if (candidate.dead) {
               this.targetIndex = -1;
               return false;
            }

            distance = Assets.approxDistance(candidate.battleX - this.battleX, candidate.battleY - this.battleY);
            if (distance < this.attackRange) {
               direction = this.directionTo(candidate);
               // A target counts only when it lies exactly two direction steps to either side of
               // facing, as given by Assets.rotate.
               if (direction == Assets.rotate(this.facing, 2) || direction == Assets.rotate(this.facing, -2)) {
                  target = candidate;
               }
            }
         } else {
            // With no kept target, the first living unit of the other side that is in range and at
            // such a side is taken.
            for(int i = 0; i < units.length; ++i) {
               candidate = units[i];
               if (!candidate.dead && candidate.hostile != this.hostile) {
                  distance = Assets.approxDistance(candidate.battleX - this.battleX, candidate.battleY - this.battleY);
                  if (distance < this.attackRange) {
                     direction = this.directionTo(candidate);
                     if (direction == Assets.rotate(this.facing, 2) || direction == Assets.rotate(this.facing, -2)) {
                        target = candidate;
                        break;
                     }
                  }
               }
            }
         }

         if (target != null) {
            // setFacing turns only the drawn sprite toward the target; facing and movement stay as
            // they were.
            this.setFacing(direction);
            // Skill 0, 1 and 2 give 45, 60 and 75 percent to hit, and any other value gives 90.
            byte skill = this.fleet.getSkillLevel((byte)4);
            int hitChance = skill == 0 ? 45 : (skill == 1 ? 60 : (skill == 2 ? 75 : 90));
            // amount stays -1 on a miss. The hit is delayed distance * 5 ms, so a target 40 away
            // is struck 200 ms later.
            int amount = -1;
            if (Assets.rng.nextInt(100) < hitChance) {
               // Hit damage is 50 * damage * roll(80..119) * cannonCount / weight / 100. With damage
               // 200, cannonCount 3, weight 300 and roll 100: 3,000,000 / 300 / 100 = 100.
               amount = 50 * this.damage * (Assets.rng.nextInt(40) + 80) * this.cannonCount / target.weight / 100;
            }

            // a negative amount is a miss
            target.pendingHits.addElement(new short[]{(short)(distance * 5), 0, (short)amount});
            return true;
         } else {
            return false;
         }
      }
   }

   /**
    * Splits the plane into eight sectors: 0 is +x, 2 is +y, 4 is -x, 6 is -y, and odd numbers are
    * diagonals. dx 10, dy 3 gives 0, since 3 < 10 / 2; dx 10, dy 8 gives 1. It returns -1 when no
    * branch matches, such as dx 0 and dy 0, or dx 0 and dy 1.
    */
   public byte directionTo(BattleUnit other) {
      int dx = other.battleX - this.battleX;
      int dy = other.battleY - this.battleY;
      int absX = Math.abs(dx);
      int absY = Math.abs(dy);
      if (absX < absY / 2) {
         return (byte)(dy > 0 ? 2 : 6);
      } else if (absY < absX / 2) {
         return (byte)(dx > 0 ? 0 : 4);
      } else if (dx * dy > 0 && (absY >= absX && absX >= absY / 2 || absX > absY && absY >= absX / 2)) {
         return (byte)(dx > 0 ? 1 : 5);
      } else if (dx * dy < 0 && (absY >= absX && absX >= absY / 2 || absX > absY && absY >= absX / 2)) {
         return (byte)(dx > 0 ? 7 : 3);
      } else {
         return -1;
      }
   }

   /**
    * Changes only the animation and animState, not facing; the screen shakes only for the player's
    * active unit.
    */
   public void setFacing(byte direction) {
      this.sprite.play(animFrame[direction], false, false);
      this.sprite.setMirrored(mirrored[direction]);
      this.animState = direction;
      if (this.active && !this.hostile) {
         GameCanvas.shake(1);
      }

   }

   /**
    * Applies a ram hit, with a negative amount raised to 1. Health is not clamped here, so it can
    * go below zero, which checkDead treats as dead.
    */
   public void receiveHit(short amount) {
      Animation hitSprite = new Animation(SpriteSheet.mainSheet);
      hitSprite.play((short)5, false, false);
      if (amount < 0) {
         amount = 1;
      }

      this.effects.addElement(new short[]{5, amount});
      this.effectSprites.addElement(hitSprite);
      // Crossing from above half health to below half sets speed to three quarters of its value,
      // so 8 becomes 6.
      if (this.health > this.computeHealth() >> 1 && this.health - amount < this.computeHealth() >> 1) {
         this.speed = (short)(byte)(this.speed + (this.speed << 1) >> 2);
      }

      this.health -= amount;
      if (this.health != 0) {
         // Here health is already reduced. Crew 100, amount 20, health 80: 100 * 20 / 80 / 2 =
         // 12, so crew becomes 88.
         this.crew -= this.crew * amount / this.health / 2;
      }
      // Being rammed pauses this unit's attacks and AI for 3000 ms.
      this.attackCooldown = 3000L;
      if (this.active && !this.hostile) {
         GameCanvas.shake(4);
      }

   }

   /**
    * Applies gunfire: a non-negative amount is damage with a number effect, and a negative one
    * draws a miss splash.
    */
   public void takeDamage(short amount) {
      if (amount >= 0) {
         Animation hitSprite = new Animation(SpriteSheet.mainSheet);
         hitSprite.play((short)5, false, false);
         this.effects.addElement(new short[]{5, amount});
         this.effectSprites.addElement(hitSprite);
         if (this.health > this.computeHealth() >> 1 && this.health - amount < this.computeHealth() >> 1) {
            this.speed = (short)(byte)(this.speed + (this.speed << 1) >> 2);
         }

         if (this.health != 0) {
            // Here health is not yet reduced, so the same hit costs fewer crew than in
            // receiveHit.
            this.crew -= this.crew * amount / this.health / 2;
         }
         // Health falls only for hostile units, or for any unit when GameData.noDamage is set; the
         // number and the crew loss are still shown and applied.
         if (GameData.noDamage ? true : this.hostile) {
            this.health -= amount;
         }

         if (this.health < 0) {
            this.health = 0;
         }

         if (this.active && !this.hostile) {
            GameCanvas.shake(4);
         }
      } else {
         // miss: show a splash at a random spot near the unit
         Animation missSprite = new Animation(SpriteSheet.mainSheet);
         missSprite.play((short)4, false, false);
         int jitter = Assets.rng.nextInt(10) - 5;
         // Gives an offset of 21..24 or -20..-15; jitter 3 gives 23 and jitter -2 gives -18, so
         // the splash never lands on the unit.
         int offsetXValue = jitter > 0 ? 20 + jitter : -20 - jitter;
         jitter = Assets.rng.nextInt(10) - 5;
         int offsetYValue = jitter > 0 ? 20 + jitter : -20 - jitter;
         this.missX = this.battleX + offsetXValue;
         this.missY = this.battleY + offsetYValue;
         // Stores an absolute position; drawEffect subtracts battleX to draw it relative to the
         // unit.
         this.effects.addElement(new short[]{4, (short)this.missX, (short)this.missY});
         this.effectSprites.addElement(missSprite);
      }

   }

   /**
    * Picks targetIndex and a wanted heading for the current mode, then sets full speed and the
    * turn sign; a stunned unit keeps its last choice.
    */
   public void updateAi(BattleUnit[] units) {
      if (!this.stunned) {
         int targetValue;
         // Hostile units pick a new mode 0..2 every 10 s. Mode 3 (flee) is never rolled here.
         if (this.hostile && this.aiTimer < 0L) {
            this.aiMode = (byte)Assets.rng.nextInt(3);
            this.aiTimer = 10000L;
         }

         targetValue = Integer.MAX_VALUE;

         byte direction;
         int best;
         chooseTarget:
         switch(this.aiMode) {
         case 0:
            // first active unit of the other side
            for(int i = 0; i < units.length; ++i) {
               if (!units[i].dead && units[i].hostile != this.hostile && units[i].active) {
                  this.targetIndex = (byte)i;
                  targetValue = Assets.approxDistance(units[i].battleX - this.battleX, units[i].battleY - this.battleY);
                  break chooseTarget;
               }
            }
            // If no active enemy is found, targetIndex keeps its old value and targetValue stays
            // at the maximum, so the broadside turn below is skipped.
            break;
         case 1:
            // nearest unit of the other side
            best = 0;

            for(int i = 0; i < units.length; ++i) {
               if (!units[i].dead && units[i].hostile != this.hostile) {
                  int distance = Assets.approxDistance(units[i].battleX - this.battleX, units[i].battleY - this.battleY);
                  if (distance < targetValue) {
                     targetValue = distance;
                     best = i;
                  }
               }
            }

            // With no living enemy, best stays 0 and unit 0 is chosen.
            this.targetIndex = (byte)best;
            break;
         case 2:
            // weakest unit of the other side
            best = 0;

            for(int i = 0; i < units.length; ++i) {
               if (!units[i].dead && units[i].hostile != this.hostile && units[i].health < targetValue) {
                  targetValue = units[i].health;
                  best = i;
               }
            }

            // The weakest unit is chosen by health, and targetValue is then swapped for its
            // distance so the range test below still works.
            this.targetIndex = (byte)best;
            targetValue = Assets.approxDistance(units[this.targetIndex].battleX - this.battleX, units[this.targetIndex].battleY - this.battleY);
            break;
         case 3:
            this.targetIndex = -1;
         }

         // A target is steered to only when the index is inside the array; mode 3 needs no index.
         if (this.aiMode == 3 || this.targetIndex >= 0 && this.targetIndex < units.length) {
            if (this.aiMode != 3) {
               direction = this.directionTo(units[this.targetIndex]);
               if (targetValue < this.attackRange) {
                  // in range: turn broadside, whichever side is closer
                  byte left = Assets.rotate(direction, 2);
                  byte right = Assets.rotate(direction, -2);
                  if (Math.abs(Assets.angleDifference(left, this.facing)) > Math.abs(Assets.angleDifference(right, this.facing))) {
                     direction = right;
                  } else {
                     direction = left;
                  }
               }
            } else {
               int i;
               // find the first active unit of the other side and head away from it
               for(i = 0; i < units.length && (units[i].hostile == this.hostile || !units[i].active); ++i) {
               }

               // Rotating by four steps points the opposite way, straight away from that unit.
               direction = Assets.rotate(this.directionTo(units[i]), 4);
            }

            this.currentSpeed = this.baseSpeed;
            byte delta = Assets.angleDifference(direction, this.facing);
            // Only the sign of the angle difference is kept; moveStep sets how fast the turn goes.
            this.turnDir = (byte)(delta == 0 ? 0 : (delta > 0 ? 1 : -1));
         }
      }

   }

   /**
    * A ram lands only when facing is exactly the direction to the unit at index; the hit is queued
    * with zero delay as type 1.
    */
   public void strikeTarget(BattleUnit[] units, int index) {
      BattleUnit target = null;
      if (index != -1) {
         BattleUnit candidate = units[index];
         byte direction = this.directionTo(candidate);
         if (this.facing == direction) {
            target = candidate;
         }
      }

      if (target != null) {
         if (this.active && !this.hostile) {
            GameCanvas.shake(4);
         }

         // Integer division truncates at each step: attackPower 200 and weight 300 give 10000 /
         // 300 = 33, then with roll 100 it is 3300 / 100 = 33, times 3 = 99.
         int amount = 50 * this.attackPower / target.weight * (Assets.rng.nextInt(40) + 80) / 100 * 3;
         if (amount < 0) {
            amount = 1;
         }

         target.pendingHits.addElement(new short[]{0, 1, (short)amount});
         this.attackCooldown = 3000L;
         // Logs the unit name with a fixed suffix to standard output.
         System.out.println(new StringBuffer().append(this.name).append(": \u649e\u51fb\u6210\u529f").toString());
      }

   }

   /**
    * Moves in whole pixels: step is pixels per second and 1000 / step the ms per pixel.
    * currentSpeed 10 on a diagonal gives 7, 142 ms per pixel, so 300 ms moves 2 pixels.
    */
   public void moveStep(long elapsed, BattleUnit[] units) {
      if (!this.stunned) {
         long total = elapsed + this.timeRemainder;
         // diagonal movement is slower
         int step = this.facing != 2 && this.facing != 6 && this.facing != 4 && this.facing != 0 ? this.currentSpeed * 7 / 10 : this.currentSpeed;
         int distance = step == 0 ? 0 : (int)(total / (1000 / step));
         // Frames too short for a pixel add their time up; once a pixel is reached, the leftover
         // time is dropped.
         if (distance == 0 && step != 0) {
            this.timeRemainder += elapsed;
         } else {
            this.timeRemainder = 0L;
         }

         int nextX = this.battleX + Assets.dirX[this.facing] * distance;
         int nextY = this.battleY + Assets.dirY[this.facing] * distance;
         boolean free = true;

         // Another living unit whose centre is within 12 pixels on both axes of the new spot
         // blocks the move; only the first one found is handled.
         for(int i = 0; i < units.length; ++i) {
            if (units[i] != this && !units[i].dead && Math.abs(nextX - units[i].battleX) < 12 && Math.abs(nextY - units[i].battleY) < 12) {
               // A ram is tried only when the cooldown has expired and the blocker is a living
               // unit of the other side.
               if (this.attackCooldown < 0L && !units[i].checkDead() && units[i].hostile != this.hostile) {
                  this.strikeTarget(units, i);
               }

               if (this.turnDir == 0) {
                  // With no turn in progress the unit steps its facing by one, from 7 to 2, to
                  // slide past the blocker.
                  this.facing = (byte)(this.facing == 7 ? 2 : this.facing + 1);
                  this.setDirection(this.facing);
               }

               free = false;
               break;
            }
         }

         if (free) {
            this.battleX = nextX;
            this.battleY = nextY;
         } else {
            // bounce back from the collision
            this.battleX += this.battleX - nextX >> 1;
            this.battleY += this.battleY - nextY >> 1;
         }

         if (this.turnDir != 0) {
            // Turning runs at this.turning degrees per second, halved. With turning 20 and 300 ms
            // elapsed: 300 / 50 / 2 = 3 degrees. Short frames add up in lastMoveTime until a whole
            // degree is reached.
            int turn = (int)((elapsed + this.lastMoveTime) / (1000 / this.turning)) / 2;
            if (turn == 0) {
               this.lastMoveTime += elapsed;
            } else {
               this.lastMoveTime = 0L;
            }

            // Wraps the heading into 0..359.
            this.angle = (short)(this.angle + this.turnDir * turn);
            if (this.angle < 0) {
               this.angle += 360;
            }

            if (this.angle >= 360) {
               this.angle -= 360;
            }

            // On entering a new sector the heading jumps to its middle: turning from 44 to 47
            // gives sector 1 and angle 67.
            byte sector = (byte)(this.angle / 45);
            if (sector != this.facing) {
               this.facing = sector;
               this.angle = (short)(this.facing * 45 + 22);
            }
         }

      }
   }

   /**
    * Puts the heading at the start of the sector; the wrap turns direction -1, which is -45, into
    * 315.
    */
   public void setDirection(byte direction) {
      this.facing = direction;
      this.angle = (short)(direction * 45);
      if (this.angle < 0) {
         this.angle += 360;
      }

      if (this.angle >= 360) {
         this.angle -= 360;
      }

   }
}
