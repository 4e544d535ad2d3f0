/*
 * Holds one port town: static data parsed from a stream by read(), plus mutable per-faction mood
 * offsets, five skill stats capped by computed ratings, and the units docked there. recover() runs
 * the per-turn drift of moods and stats, save()/load() persist only the mutable part in a fixed
 * byte order, and the unit helpers filter the ship types for sale by the town's tier.
 */
package gemini;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class Town {
	public short ownerId;		// 城镇编号
	public String name;
	public short col, row;		// 城镇位置坐标
	public byte terrain;
	public short flags;			// 标记
	public byte[] skills;
	public byte kind;			// 城镇类型
	public byte tagId = -1;
	public String note;
	public byte level = 0;

	public boolean isAlive() {
		return level > 0;
	}
	public int getScore() {
		// Twice the reputation for this town's kind plus its level, capped at 100.
		int score = 2 * GameData.getReputation(kind) + level;
		if(score > 100)
			score = 100;
		return score;
	}
	public byte getOwner() {
		// The owning faction is the high byte of ownerId.
		return (byte) (ownerId >> 8);
	}
	protected byte[] moods;	// 各势力的好感偏移(-50 ~ 50)
	protected boolean available;		// 城镇是否可用
	public boolean active, ready;		// 城镇是否有行动, 是否准备就绪
	public boolean special;			// 是否是特殊城镇
	public byte tier;				// 可招募兵种的等级
	public byte power;			// 城镇实力
	public byte[] stats;			// 城镇能力值(0 - 125)
	public int getCost() {
		if(terrain == 0 || terrain == 2 || terrain == 4)
			return 0;
		if(terrain == 3 || terrain == 5)
			return 10;
		if(terrain == 1)
			return 20;
		return 20;
	}

	/**
	 * 每回合恢复: 好感偏移向 0 回落, 能力值向上限回升
	 */
	public void recover() {
		// Only the first four mood entries decay, by 1 toward zero per call.
		for(int i = 0; i < 4; i ++) {
			if(moods[i] > 0)
				moods[i] --;
			if(moods[i] < 0)
				moods[i] ++;
		}
		for(byte i = 0; i < 5; i ++) {
			byte rating;
			
			rating = getRating(i);
			if(stats[i] < rating) {
				// Stats climb by rating/30 when the rating is above 30, else by 1, and never pass
				// the rating. For example, rating 90 and stat 80 gives 83.
				int stat = stats[i] + (rating > 30 ? rating / 30 : 1);
				if(stat > rating)
					stat = rating;
				stats[i] = (byte) stat;
			}
		}
	}
	public void reset() {
		active = false;
		ready = false;
	}
	/**
	 * load() must read these fields in the same order. Array lengths are not written, so load()
	 * assumes 5 stats and goodsCategories.length moods.
	 */
	public void save(DataOutputStream dos) throws Exception {
		dos.write(stats);
		dos.write(moods);
		dos.writeByte(tier);
		dos.writeByte(power);
		// Packs both flags into one byte: active in the high nibble, ready in the low nibble.
		dos.writeByte((active ? 0xf0 : 0) | (ready ? 0x0f : 0));
		dos.writeBoolean(available);
		dos.writeByte(level);
	}
	public void load(DataInputStream dis) throws Exception {
		stats = new byte[5];
		moods = new byte[GameData.goodsCategories.length];
		dis.read(stats);
		dis.read(moods);
		tier = dis.readByte();
		power = dis.readByte();
		byte stateBits = dis.readByte();
		active = (stateBits & 0xf0) > 0;
		ready = (stateBits & 0x0f) > 0;
		available = dis.readBoolean();
		level = dis.readByte();
	}
	public int getMood(int owner) {
		// Shifts the stored offset by 100, so neutral reads as 100.
		return moods[owner] + 100;
	}
	/**
	 * 调整某势力的好感偏移, 结果限制在 -50 ~ 50
	 */
	public void adjustMood(byte owner, int mood) {
		if (mood == 0)
			return;
		// The change is scaled by 11/5 and then divided by 100 plus twice the distance of the
		// stored offset from 100. For mood 10 at offset 0 that is 22 / 300 = 0, which is forced to
		// +1 so a non-zero change always moves the mood at least one step.
		mood = 11 * mood / 5;
		int delta = mood /
		            (100 + 2 * Math.abs(moods[owner] - 100));
		if (delta > 30) delta = 30;
		if (delta < -30) delta = -30;
		if (delta == 0) {
			if (mood > 0) delta = 1;
			else delta = -1;
		}
		moods[owner] += delta;
		if (moods[owner] > 50) moods[owner] = 50;
		if (moods[owner] < -50) moods[owner] = -50;
	}
	/**
	 * Returns the ship type at position index among those whose minimum port tier is at most this
	 * town's tier, or -1 if there are fewer. It uses the same filter as countUnits, so valid
	 * indices run from 0 to countUnits() - 1.
	 */
	public byte getUnitId(int index) {
		byte count = 0;
		byte unitIndex = -1;
		for(int i = 0; i < GameData.shipTypesForSale[kind].length; i ++) {
			if(GameData.itemTypes[GameData.shipTypesForSale[kind][i]].minPortTier > tier)
				continue;
			if(count == index) {
				unitIndex = GameData.shipTypesForSale[kind][i];
				break;
			}
			count ++;
		}
		return unitIndex;
	}
	/**
	 * 当前可招募的兵种数量
	 */
	public byte countUnits() {
		byte count = 0;
		for (int j = 0; j < GameData.shipTypesForSale[kind].length; j ++) {
			if (GameData.itemTypes[GameData.shipTypesForSale[kind][j]].minPortTier > tier)
				continue;
			count ++;
		}
		return count;
	}
	private Town() {
	}

	private Vector units = new Vector();
	public Vector getUnits() {
		return units;
	}
	/**
	 * 将部队加入城镇
	 */
	public void addUnit(Unit unit) {
		// Docking moves the unit to the town's tile in 16-pixel units, clears its path and gives
		// it a random layover from 0 to 9.
		unit.townId = ownerId;
		unit.setX(col << 4);
		unit.setY(row << 4);
		unit.getMainItem().clearPath();
		units.addElement(unit);
		unit.layover = (byte) libra.Assets.rng.nextInt(10);
	}
	public void removeUnit(Unit unit) {
		unit.townId = -1;
		units.removeElement(unit);
		unit.layover = 0;
	}
	public String toString() {
		return name;
	}

	public static final Town read(DataInputStream dataInputStream) throws Exception {
		Town town = new Town();
		town.ownerId = dataInputStream.readShort();
		town.name = dataInputStream.readUTF();
		town.col = dataInputStream.readShort();
		town.row = dataInputStream.readShort();
		town.terrain = dataInputStream.readByte();
		town.flags = dataInputStream.readByte();
		// Bit 0x80 of the flags byte marks a special town.
		town.special = (town.flags & 0x80) != 0;
		town.skills = new byte[5];
		for (int i = 0; i < 5; i ++)
			town.skills[i] = dataInputStream.readByte();
		town.kind = dataInputStream.readByte();
		if (dataInputStream.readBoolean()) {
			town.tagId = dataInputStream.readByte();
			town.note = dataInputStream.readUTF();
		}
		// Kinds above 7 are unavailable unless special.
		if (0x07 < town.kind && !town.special)
			town.available = false;
		else
			town.available = true;
		town.moods = new byte[GameData.goodsCategories.length];
		for (int i = 0; i < GameData.goodsCategories.length; i ++)
			town.moods[i] = 0;
		// Base values get a random -5 to 4 added and are halved for non-special towns.
		town.power = (byte) (GameData.baseRates[town.kind] + libra.Assets.rng.nextInt(10) - 5);
		town.tier = (byte) (GameData.maxRates[town.kind] + libra.Assets.rng.nextInt(10) - 5);
		if (!town.special) {
			town.power /= 2;
			town.tier /= 2;
		}
		town.stats = new byte[3 * 2 - 1];

		// Stats start at their full ratings, so recover() only matters after they drop.
		for (byte i = 0; i < 5; ++i)
			town.stats[i] = town.getRating(i);
		return town;
	}
	public byte getRating(byte skill) {
		byte rating;
		if (skills[skill] == 0)
			rating = 0;
		else {
			short cost = GameData.getPriceFor(skills[skill], this, true);
			// Rating is power squared divided by the skill's price, clamped to 0 to 125. For
			// example, power 40 and price 10 give 160, clamped to 125. A skill id of 0 rates 0
			// without a price lookup.
			int value = power * power / cost;
			if (value > 125) value = 125;
			if (value < 0) value = 0;
			rating = (byte) value;
		}
		return rating;
	}
}
