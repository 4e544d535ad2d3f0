/*
 * Models a ship on the sailing map: stats copied from a GameData.shipTable row, a byte format for
 * saving and loading, drawing of the hull icon with a small bob and an optional name, a wake
 * trail, and timed movement that can follow a route of map nodes. startPath loads a route from
 * GameData.findRoute, nextWaypoint pops nodes into targetX/targetY, and move steers toward them
 * while probing SailingGame.cellType for free water. clearPath stops the ship and drops any route.
 * The trail advances only while drawTrail is being called.
 */
package gemini;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import libra.Assets;

public class Sprite
{
    public byte baseSpeed;
    public short tag = -1;
    public byte typeId;
    public byte maxTurning;
    public byte minTurning;
    public byte turning;
    /**
     * Health is derived as 200 times this value, and setTier converts back.
     */
    private byte tier;
    public int health;
    public byte totalSpace;
    public byte minCrewSpace;
    public byte crewSpace;
    public byte cargoSpace;
    public byte cannonCount;
    public byte minPortTier;
    public byte animBase;
    public byte priceFactor;
    public byte mobility;
    public String name;
    public byte gunType;
    public byte armorType;
    public byte ramType;
    public short price;
    public boolean active;
    /**
     * Both tables hold one hull-offset entry per facing 0 to 7. They are used to place the name
     * label and the wake puffs.
     */
    public static int[] dirOffsetX;
    public static int[] dirOffsetY;
    public boolean frameFlip = true;
    /**
     * Milliseconds left over from a call to move that took no step, added into the next call.
     */
    public long timeRemainder = 0L;
    public long lastMoveTime = 0L;
    public int bobOffset = 0;
    public int frameTick = 0;
    /**
     * Index into Assets.dirY giving the direction the bob is moving, flipped at the ends of the
     * swing.
     */
    public byte bobPhase = 2;
    public int posX;
    public int posY;
    public byte facing;
    public int lastX;
    public int lastY;
    /**
     * Holds five x,y pairs of wake puffs. A pair whose x is 0 counts as empty and is not drawn.
     */
    public int[] trailPos = new int[10];
    /**
     * One age per pair in trailPos; it selects the puff's animation frame.
     */
    public int[] trailAge = new int[5];
    /**
     * Even index of the trailPos pair that is overwritten next.
     */
    public int trailIndex;
    public long lastTrailTime;
    /**
     * Target node coordinates are in 16-pixel tiles (they are compared with position >> 4). A
     * value of -1 means no current waypoint.
     */
    protected int targetX = -1;
    protected int targetY = -1;
    /**
     * Packs a node row in the high byte and a column in the low byte, used to index
     * GameData.nodeX/nodeY.
     */
    protected int targetKey = -1;
    protected boolean pathing;
    /**
     * Vector of Short node keys, consumed from its end.
     */
    protected Vector path;
    public byte currentSpeed;

    public Sprite() {
    }

    public Sprite(final byte type) {
        this(GameData.shipTable[type]);
    }

    /**
     * Needs at least 15 entries, read in this fixed order. Health is computed from the tier and
     * the name is looked up by typeId.
     */
    public Sprite(final byte[] row) {
        this.typeId = row[0];
        this.mobility = row[1];
        this.baseSpeed = row[2];
        this.maxTurning = row[3];
        this.minTurning = row[4];
        this.turning = row[5];
        this.tier = row[6];
        this.totalSpace = row[7];
        this.minCrewSpace = row[8];
        this.crewSpace = row[9];
        this.cargoSpace = row[10];
        this.cannonCount = row[11];
        this.minPortTier = row[12];
        this.animBase = row[13];
        this.priceFactor = row[14];
        this.health = this.computeHealth();
        this.name = GameData.shipNames[this.typeId];
    }

    public String toString() {
        return this.name;
    }

    /**
     * typeId is written first because load rebuilds the fixed stats from shipTable by type. Tier,
     * position and facing are not written.
     */
    public void save(final DataOutputStream dataOutputStream) throws Exception {
        dataOutputStream.writeByte(this.typeId);
        dataOutputStream.writeByte(this.turning);
        dataOutputStream.writeShort(this.health);
        dataOutputStream.writeByte(this.crewSpace);
        dataOutputStream.writeByte(this.cargoSpace);
        dataOutputStream.writeByte(this.cannonCount);
        dataOutputStream.writeUTF(this.name);
        dataOutputStream.writeByte(this.gunType);
        dataOutputStream.writeByte(this.armorType);
        dataOutputStream.writeByte(this.ramType);
        dataOutputStream.writeShort(this.price);
        dataOutputStream.writeBoolean(this.active);
        dataOutputStream.writeShort(this.tag);
    }

    /**
     * Builds a fresh ship from the table row, then overwrites the changeable fields in exactly the
     * order save wrote them.
     */
    public static final Sprite load(final DataInputStream dataInputStream) throws Exception {
        final byte type = dataInputStream.readByte();
        final Sprite sprite = new Sprite(type);
        sprite.turning = dataInputStream.readByte();
        sprite.health = dataInputStream.readShort();
        sprite.crewSpace = dataInputStream.readByte();
        sprite.cargoSpace = dataInputStream.readByte();
        sprite.cannonCount = dataInputStream.readByte();
        sprite.name = dataInputStream.readUTF();
        sprite.gunType = dataInputStream.readByte();
        sprite.armorType = dataInputStream.readByte();
        sprite.ramType = dataInputStream.readByte();
        sprite.price = dataInputStream.readShort();
        sprite.active = dataInputStream.readBoolean();
        sprite.tag = dataInputStream.readShort();
        return sprite;
    }

    /**
     * Example: tier 3 gives 600.
     */
    public int computeHealth() {
        return 200 * this.tier;
    }

    /**
     * Integer division, so a value of 650 stores tier 3.
     */
    public void setTier(final int health) {
        this.tier = (byte)(health / 200);
    }

    /**
     * Runs at most every 100 ms. It ages every puff and then writes a new one behind the hull. A
     * moving ship places the puff at -2 times the facing offset, with y measured from 14: for
     * facing 2 that is x + 0 and y + 18. A stopped ship shifts only x.
     */
    private void updateTrail() {
        final long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - this.lastTrailTime > 100L) {
            for (int length = this.trailAge.length, i = 0; i < length; ++i) {
                ++this.trailAge[i];
            }
            this.lastTrailTime = currentTimeMillis;
            this.lastX = this.posX;
            this.lastY = this.posY;
            this.trailPos[this.trailIndex] = this.posX;
            this.trailPos[this.trailIndex + 1] = this.posY;
            if (this.currentSpeed > 0) {
                this.trailPos[this.trailIndex] += -2 * Sprite.dirOffsetX[this.facing];
                this.trailPos[this.trailIndex + 1] += -2 * (Sprite.dirOffsetY[this.facing] - 14);
            }
            else {
                this.trailPos[this.trailIndex] -= Sprite.dirOffsetX[this.facing];
            }
            // The pair index halved gives the age slot, so the new puff starts at frame 0.
            this.trailAge[this.trailIndex / 2] = 0;
            this.trailIndex += 2;
            if (this.trailIndex >= this.trailPos.length) {
                this.trailIndex = 0;
            }
        }
    }

    /**
     * The clip is reset to the full screen first, so an earlier clip cannot cut off the icon. The
     * icon frame is animBase * 8 + facing, giving eight facings per hull.
     */
    public void drawWithName(final Graphics graphics, final int camX, final int camY, final boolean showName, final int color) {
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        final int labelX = this.posX - camX - 24 - Sprite.dirOffsetX[this.facing];
        final int labelY = this.posY - camY - 24 + this.bobOffset - Sprite.dirOffsetY[this.facing];
        SpriteSheet.iconSheet.drawAnimation(graphics, this.posX - camX, this.posY - camY + this.bobOffset, false, false, this.animBase * 8 + this.facing);
        if (showName && this.name != null) {
            graphics.setFont(GameData.smallFont);
            // labelX + 24 places the label's horizontal centre at the hull's screen x minus the
            // facing offset, one font height above labelY.
            GameData.drawOutlinedString(graphics, this.name, labelX + 24, labelY - GameData.fontHeight, Graphics.TOP | Graphics.HCENTER, color, true);
        }
        // Every 16 draws, bobOffset steps by dirY[bobPhase]. Once it reaches -1 or 1 the phase is
        // reversed, so the hull swings back.
        if (++this.frameTick >= 16) {
            this.frameTick = 0;
            this.bobOffset += Assets.dirY[this.bobPhase];
            if (this.bobOffset <= -1 || this.bobOffset >= 1) {
                this.bobPhase = Assets.opposite(this.bobPhase);
            }
        }
    }

    /**
     * Updates the trail before drawing, so the puffs age only while this is called.
     */
    public void drawTrail(final Graphics graphics, final int camX, final int camY) {
        this.updateTrail();
        this.frameFlip = !this.frameFlip;
        for (int i = 0; i < this.trailPos.length; i += 2) {
            if (this.trailPos[i] != 0) {
                final int x = this.trailPos[i] - camX;
                final int y = this.trailPos[i + 1] - camY;
                // frameFlip toggles once per call and once per drawn puff, so neighbouring puffs
                // differ by one frame. Example: age 2 with flip false gives frame 3. The result is
                // clamped to 4, the last of five 20-pixel frames.
                int frame = this.trailAge[i / 2] + (this.frameFlip ? 0 : 1);
                if (frame >= 5) {
                    frame = 4;
                }
                graphics.drawRegion(GameData.waveImage, frame * 20, 0, 20, 20, 0, x - 10, y - 10, Graphics.TOP | Graphics.LEFT);
                this.frameFlip = !this.frameFlip;
            }
        }
    }

    public Sprite(final String name, final byte facing, final byte type) {
        this(type);
        this.name = name;
        this.facing = facing;
    }

    /**
     * Also sets the speed to 0, so a cleared ship stands still.
     */
    public void clearPath() {
        this.currentSpeed = 0;
        this.pathing = false;
        this.path = null;
        this.targetX = -1;
        this.targetY = -1;
        this.targetKey = -1;
    }

    /**
     * Takes the last key in the route. Example: key 1795 (0x0703) reads nodeX[7][3]. Returns false
     * for a null or empty route.
     */
    protected boolean nextWaypoint() {
        if (this.path == null) {
            return false;
        }
        if (this.path.size() > 0) {
            this.targetKey = ((Short)this.path.elementAt(this.path.size() - 1)).shortValue();
            this.targetX = GameData.nodeX[this.targetKey >> 8][this.targetKey & 0xFF];
            this.targetY = GameData.nodeY[this.targetKey >> 8][this.targetKey & 0xFF];
            this.path.removeElementAt(this.path.size() - 1);
            return true;
        }
        return false;
    }

    public byte move(long elapsed) {
        try {
            // A ship with no current target while pathing fetches the next node. If the route is
            // exhausted, it stops.
            if (this.targetX == -1 && this.pathing && !this.nextWaypoint()) {
                this.clearPath();
            }
            elapsed += this.timeRemainder;
            int speed;
            // Facings 1, 3, 5 and 7 are diagonal and run at 70 percent speed: a speed of 10
            // becomes 7.
            if (this.facing != 2 && this.facing != 6 && this.facing != 4 && this.facing != 0) {
                speed = this.currentSpeed * 7 / 10;
            }
            else {
                speed = this.currentSpeed;
            }
            int steps;
            if (speed == 0) {
                steps = 0;
            }
            else {
                // One pixel is moved per 1000/speed ms. Example: speed 7 gives 142 ms per pixel,
                // so 300 ms gives 2 steps. After a step the leftover time is dropped, not carried.
                steps = (int)(elapsed / (1000 / speed));
            }
            if (steps == 0 && speed != 0) {
                this.timeRemainder = elapsed;
            }
            else {
                this.timeRemainder = 0L;
            }
            if (steps == 0) {
                return 0;
            }
            // try the current heading first, then turn alternately to either side
            byte sign = 1;
            byte turn = 0;
            byte cell = -1;
            // The heading offsets are tried as 0, then +1, -1, +2, -2 and so on. A route-following
            // ship may turn up to 3 each way, a free-sailing ship only 1.
            while (cell != 0 && turn <= (this.pathing ? 3 : 1)) {
                final byte dir = Assets.rotate(this.facing, turn * sign);
                int nextX = this.posX + Assets.dirX[dir] * steps;
                final int nextY = this.posY + Assets.dirY[dir] * steps;
                // Probes the cell half of a 48-pixel hull length ahead of the new position.
                cell = SailingGame.cellType(nextX + Assets.dirX[dir] * 48 / 2, nextY + Assets.dirY[dir] * 48 / 2);
                if (cell == 0) {
                    if (this.pathing) {
                        final int tileX = nextX >> 4;
                        final int tileY = nextY >> 4;
                        final int dx = -tileX + this.targetX;
                        final int dy = -tileY + this.targetY;
                        final int stepX = (dx != 0) ? (dx / Math.abs(dx)) : 0;
                        final int stepY = (dy != 0) ? (dy / Math.abs(dy)) : 0;
                        byte threshold = 2;
                        // Keys below 1792 (node rows 0 to 6) count as reached within 3 tiles, and
                        // the final node within 4; other nodes need 2.
                        if (this.targetKey < 1792) {
                            threshold = 3;
                        }
                        if (this.path.size() == 0) {
                            threshold = 4;
                        }
                        if (Math.abs(dx) < threshold && Math.abs(dy) < threshold) {
                            if (!this.nextWaypoint()) {
                                this.clearPath();
                            }
                        }
                        else {
                            // The ship still moves along dir for this step; the new facing toward
                            // the target takes effect on the next call.
                            this.facing = Assets.indexOfDirection(stepX, stepY);
                        }
                    }
                    // the world wraps around horizontally
                    if (nextX >= 32768) {
                        nextX -= 32768;
                        // When the camera follows this ship, its target is shifted by the same
                        // wrap so the view does not jump.
                        if (this == SailingGame.viewCenter) {
                            SailingGame.targetX -= 32768;
                            SailingGame.viewOffsetX = SailingGame.targetX;
                        }
                    }
                    if (nextX < 0) {
                        nextX += 32768;
                        if (this == SailingGame.viewCenter) {
                            SailingGame.targetX += 32768;
                            SailingGame.viewOffsetX = SailingGame.targetX;
                        }
                    }
                    this.posX = nextX;
                    this.posY = nextY;
                    // Only a free-sailing ship keeps the turned heading, because a route-following
                    // ship's facing was already set toward its target.
                    if (!this.pathing) {
                        this.facing = Assets.rotate(this.facing, turn * sign);
                    }
                }
                else {
                    sign *= -1;
                    if (sign == 1) {
                        ++turn;
                    }
                }
            }
            // A free-sailing ship with no free cell stops. A route-following ship keeps its route.
            if (cell != 0 && !this.pathing) {
                this.clearPath();
            }
            // Returns 0 after a move, or the last blocking cell type.
            return cell;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // Any exception during the move yields -1.
            return -1;
        }
    }

    /**
     * pathing and speed are set even when findRoute returns null. In that case the next move finds
     * no waypoint and calls clearPath.
     */
    protected boolean startPath(final Town from, final Town to) {
        this.clearPath();
        this.path = GameData.findRoute(from.ownerId, to.ownerId);
        this.pathing = true;
        this.currentSpeed = this.baseSpeed;
        return this.path != null;
    }

    static {
        // Indexed by facing 0 to 7.
        Sprite.dirOffsetX = new int[] { -10, -6, 0, 6, 10, 6, 0, -6 };
        Sprite.dirOffsetY = new int[] { 14, 10, 5, 10, 14, 18, 22, 18 };
    }
}
