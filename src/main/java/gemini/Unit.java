package gemini;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * A unit owns a list of Sprite items whose first element is always the active main item. Position,
 * tile and main-item calls need at least one item, since Vector.firstElement throws on an empty
 * list.
 */
public class Unit 
{
    protected short typeId;
	protected String title;
	protected String description;
	protected boolean active = true;
	protected byte tier;
	protected byte slot;
	protected byte mode;
	protected libra.Badge stats;
	protected short homeTownId;
	private int coins;
        public byte nation;
        public String coinsHigh;
	public String coinsLow;			// 0-9999
	protected byte capacity = 0;

	protected Unit commander;
	protected Unit lieutenant;
	protected short townId;

	protected Vector cargo;	// first element: supplies in the high 16 bits; others: good id << 24 | amount << 16 | price
	protected short requiredCrew;
	protected byte speed;
	private Vector items = new Vector();
	private int[] ratings = new int[] { 0, 0, 0 };
	private byte[] skillLevels = new byte[] { 0, 0, 0, 0, 0, 0 };
	protected byte layover;
	protected Town currentTown;
	protected byte strength;
	protected byte mood;
	protected byte jobType;
	protected byte morale = 100;
	protected int crew;
	public static byte EXPENSE_NONE = 0;
	public static byte EXPENSE_SEVERANCE = 1;
	public static byte EXPENSE_COMPENSATION = 2;

	public String getJobName()
	{
		if (jobType == 0)
			return GameData.titleNames[0];
		return GameData.titleNames[jobType];
	}

	/**
	 * Field order here must match readBase exactly, because the stream carries no tags.
	 */
	public void writeBase(DataOutputStream dos) throws Exception
	{
		dos.writeShort(typeId);
		dos.writeUTF(title);
		dos.writeUTF(description);
		dos.writeBoolean(this.active);
		dos.writeByte(tier);
		dos.writeByte(slot);
		dos.writeByte(mode);
		stats.write(dos);
		dos.writeShort(homeTownId);
                dos.writeByte(nation);
	}

	public void readBase(DataInputStream dis) throws Exception
	{
		typeId = dis.readShort();
		title = dis.readUTF();
		description = dis.readUTF();
		active = dis.readBoolean();
		tier = dis.readByte();
		slot = dis.readByte();
		mode = dis.readByte();
		stats = new libra.Badge();
		stats.read(dis);
		homeTownId = dis.readShort();
                nation  = dis.readByte();
	}

	public Unit(short id)
	{
		typeId = id;
		stats = new libra.Badge((byte) 4);
	}

	public void writeTownLink(DataOutputStream dos) throws Exception
	{
	
		// A town id of -1 means the unit is travelling, so the home town is written in its place.
		if (townId == -1)
			dos.writeShort(this.homeTownId);
		else
			dos.writeShort(townId);
		dos.writeByte(layover);
		
	}

	public void readTownLink(DataInputStream dis) throws Exception
	{
		// The unit leaves its old port before townId changes and joins the new one afterwards, so
		// neither port keeps a stale entry.
		GameData.getPort(townId).removeUnit(this);
		townId = dis.readShort();
		GameData.getPort(townId).addUnit(this);
		layover = dis.readByte();
		// The layover read from the stream is kept within 0..30.
		if (layover < 0)
			layover = 0;
		if (layover > 30)
			layover = 30;
	}

	/**
	 * Layout: base, coins, cargo, three ratings, six skill bytes, job, mood, morale, crew,
	 * then either a position or a town, then the items. readState reads it back in the same order.
	 */
	public void writeState(DataOutputStream dos) throws Exception
	{
		// base
		writeBase(dos);
                
		// state
		dos.writeInt(coins);
		// The count is written as one byte and read back as a signed byte, so it must stay at or
		// below 127.
		dos.writeByte(cargo.size());
		for (int i = 0; i < cargo.size(); i++)
			dos.writeInt(((Integer) cargo.elementAt(i)).intValue());
		dos.writeInt(ratings[0]);
		dos.writeInt(ratings[1]);
		dos.writeInt(ratings[2]);
		dos.write(skillLevels);
		dos.writeByte(jobType);
		dos.writeByte(mood);
		dos.writeByte(morale);
		dos.writeInt(crew);
		// Outside a town, the main item's pixel position is saved in place of a town id.
		if (townId == -1 && getMainItem() != null)
		{
			dos.writeBoolean(true);
			dos.writeInt(getMainItem().posX);
			dos.writeInt(getMainItem().posY);
		}
		else
		{
			dos.writeBoolean(false);
			dos.writeShort(townId);
		}
		dos.writeByte(items.size());
		for (int i = 0; i < items.size(); i++)
			((Sprite) items.elementAt(i)).save(dos);
	}

	public void readState(DataInputStream dis) throws Exception
	{
		// base
		readBase(dis);
		// state
		setCoins(dis.readInt());
		byte cargoCount = dis.readByte();
		cargo = new Vector();
		for (int i = 0; i < cargoCount; i++)
			cargo.addElement(new Integer(dis.readInt()));
		ratings[0] = dis.readInt();
		ratings[1] = dis.readInt();
		ratings[2] = dis.readInt();
		dis.read(skillLevels);
		jobType = dis.readByte();
		mood = dis.readByte();
		morale = dis.readByte();
		crew = dis.readInt();
		int x = 0;
		int y = 0;
		if (dis.readBoolean())
		{
			x = dis.readInt();
			y = dis.readInt();
			// townId is set before items are added, so addItem does not move the first item to a
			// town.
			townId = -1;
		}
		else
			townId = dis.readShort();
		byte itemCount = dis.readByte();
		for (int i = 0; i < itemCount; i++)
		{
			addItem(Sprite.load(dis));
			// The first loaded item becomes the main item, so the saved position goes onto it.
			if (i == 0 && townId == -1)
			{
				getMainItem().posX = x;
				getMainItem().posY = y;
			}
		}
	}

	/**
	 * Negative amounts become 0. The display split for 123456 is "12" and "3456"; for 120005 the
	 * low part is "5", with no leading zeros.
	 */
	public void setCoins(int n)
	{
		coins = n;
		if (coins < 0)
			coins = 0;

		coinsHigh = null;
		coinsLow = null;
		coinsHigh = "" + (coins / 10000);
		coinsLow = "" + (coins % 10000);
	}

	/**
	 * Adds coins to the current balance.
	 * 
	 * @param n Amount to add
	 */
	public void addCoins(int n)
	{
		coins += n;
		// The balance is capped at 134217727 (2^27 − 1) and floored at 0. setCoins applies only
		// the floor.
		if (coins > 134217727)
			coins = 134217727;
		if (coins < 0)
			coins = 0;

		coinsHigh = null;
		coinsLow = null;
		coinsHigh = "" + (coins / 10000);
		coinsLow = "" + (coins % 10000);
	}

	public int getCoins()
	{
		return coins;
	}

	public int getRating(byte index)
	{
		return ratings[index];
	}

	public void addRating(byte index, int n)
	{
		// A message is posted only when the change moves the rating into a different band, in
		// either direction.
		byte oldLevel = ratingLevel(index);

		ratings[index] += n;

		byte newLevel = ratingLevel(index);

		if (newLevel != oldLevel)
			GameCanvas.addMessage(GameData.modeNames[index] + GameData.levelLabel + GameData.increasedSuffix);
	}

	/**
	 * Returns x for thresholds[x] <= rating < thresholds[x+1] with x in 0..9, otherwise 10. This
	 * needs at least 11 thresholds.
	 */
	protected byte ratingLevel(byte index)
	{
		for (byte x = 0; x < 10; x++)
			if (GameData.levelCosts[x] <= ratings[index] && ratings[index] < GameData.levelCosts[x + 1])
				return x;

		return 10;
	}

	public byte getSkillLevel(byte index)
	{
		return skillLevels[index];
	}

	public void setSkillLevel(byte index, byte amount)
	{
		skillLevels[index] = amount;
	}

	/**
	 * Tiles are 16 pixels wide; the shift divides by 16, rounding toward negative infinity.
	 */
	public int getTileX()
	{
		return getX() >> 4;
	}

	public int getTileY()
	{
		return getY() >> 4;
	}

	public int getX()
	{
		return getMainItem().posX;
	}

	public int getY()
	{
		return getMainItem().posY;
	}

	public void setX(int n)
	{
		getMainItem().posX = n;
	}

	public void setY(int n)
	{
		getMainItem().posY = n;
	}

	public String toString()
	{
		return title;
	}

	public Town getHomeTown()
	{
		return GameData.getPort(homeTownId);
	}

	/**
	 * Only a unit inside a town can leave. With no path, the path is cleared and the unit stays.
	 * On success townId becomes -1 and currentTown holds the destination.
	 */
	public boolean enterTown(Town town)
	{
		if (townId < 0)
			return false;

		Sprite avatar = getMainItem();
		avatar.startPath(GameData.getPort(townId), town);
		if (avatar.path == null || avatar.path.size() == 0)
		{
			avatar.clearPath();
			return false;
		}

		townId = -1;
		currentTown = town;

		return true;
	}

	/**
	 * Crew drops by amount, floored at 0. Type 1 costs 10 coins per unit of amount and type 2
	 * costs 30; for example, 5 costs 50 or 150. Other types only reduce crew.
	 */
	public void payExpense(int amount, int type)
	{
		if (amount == 0)
			return;
		crew -= amount;
		if (crew < 0)
			crew = 0;
		switch (type)
		{
		case 1:
			int severance = amount * 10;
			GameCanvas.addMessage("支付了" + severance + "金币的遣散费。");
			addCoins(-severance);
			break;
		case 2:

			int compensation = amount * 10 * 3;
			GameCanvas.addMessage("支付了" + compensation + "金币的抚恤金。");
			addCoins(-compensation);
		}

	}

	public Sprite getMainItem()
	{
		return (Sprite) items.firstElement();
	}

	public Vector getItemList()
	{
		return items;
	}

	public Sprite getItem(int i)
	{
		return (Sprite) items.elementAt(i);
	}

	/**
	 * Removing first avoids a duplicate. Setting active makes addItem put the item at the front
	 * and deactivate the rest.
	 */
	public void makeMainItem(Sprite item)
	{
		removeItem(item, false);
		item.active = true;
		addItem(item);
	}

	public int computePower(boolean byHealth)
	{
		int total = 0;

		for (int i = 0; i < items.size(); i++)
		{
			Sprite ship = (Sprite) items.elementAt(i);
			// With byHealth set, each ship's value is scaled by current over full health;
			// otherwise it counts at full value.
			total += GameData.calcShipValue(ship) * (byHealth ? ship.health : ship.computeHealth()) / ship.computeHealth();
		}

		return total;
	}

	public void clearItems()
	{
		items.removeAllElements();
		capacity = 0;
	}

	/**
	 * The first item becomes active. Active items go to the front and displace the old main item.
	 * Capacity, required crew and speed are recomputed after every add.
	 */
	public void addItem(Sprite item)
	{
		if (items.size() == 0)
			item.active = true;

		if (items.size() == 0 && townId >= 0)
		{
			// the first item of a unit in a town starts at the town's position
			Town town = GameData.getPort(townId);
			// Column 3 gives (3 + 1) << 4 = 64 pixels.
			item.posX = (town.col + 1) << 4;
			item.posY = (town.row + 1) << 4;
		}
		else if (items.size() != 0)
		{
			item.posX = getMainItem().posX;
			item.posY = getMainItem().posY;
		}

		if (item.active)
		{
			for (int i = 0; i < items.size(); i++)
				((Sprite) items.elementAt(i)).active = false;

			items.insertElementAt(item, 0);
		}
		else
			items.addElement(item);

		capacity += item.cargoSpace;
		requiredCrew = (short) (getTotalMinCrewSpace() * 10);
		speed = averageSpeed();
	}

	public boolean removeItem(Sprite item, boolean capCrew)
	{
		if (items.removeElement(item))
		{
			// If the main item was removed, the next item becomes main and takes its position.
			if (item.active && items.size() > 0)
			{
				((Sprite) items.firstElement()).active = true;
				for (int i = 0; i < items.size(); i++)
				{
					((Sprite) items.firstElement()).posX = item.posX;
					((Sprite) items.firstElement()).posY = item.posY;
				}
			}

			capacity -= item.cargoSpace;
			requiredCrew = (short) (getTotalMinCrewSpace() * 10);
			speed = averageSpeed();
			if (capCrew)
			{
				// crew cannot exceed ten times the remaining total crew space
				int maxCrew = getTotalCrewSpace() * 10;
				if (crew > maxCrew)
					crew = maxCrew;
			}

			return true;
		}

		return false;
	}

	/**
	 * This is the totalSpace-weighted average of baseSpeed. Speeds 4 and 8 with spaces 1 and 3 give
	 * (4 + 24) / 4 = 7.
	 */
	private byte averageSpeed()
	{
		if (items.size() == 0)
			return 0;
		int total = 0;
		int totalSpace = 0;
		for (int i = 0; i < items.size(); i++)
		{
			Sprite item = (Sprite) items.elementAt(i);
			total += item.baseSpeed * item.totalSpace;
			totalSpace += item.totalSpace;
		}

		return (byte) (total / totalSpace);
	}

	public byte getTotalCrewSpace()
	{
		byte sum = 0;

		for (int i = 0; i < items.size(); i++)
			sum += ((Sprite) items.elementAt(i)).crewSpace;

		return sum;
	}

	private byte getTotalMinCrewSpace()
	{
		byte sum = 0;

		for (int i = 0; i < items.size(); i++)
			sum += ((Sprite) items.elementAt(i)).minCrewSpace;

		return sum;
	}

	public int getGoodAmount(byte good)
	{
		for (int i = 0; i < getCargoCount(); i++)
			if (getCargoGood(i) == good)
				return getCargoAmount(i);

		return 0;
	}

	public int indexOfGood(byte good)
	{
		for (int i = 0; i < getCargoCount(); i++)
			if (getCargoGood(i) == good)
				return i;

		return -1;
	}

	public byte getCargoGood(int index)
	{
		return (byte) ((((Integer) cargo.elementAt(index + 1)).intValue() >> 24) & 0xff);
	}

	/**
	 * The head element holds the supplies, so the cargo count is one less than the list size.
	 */
	public int getCargoCount()
	{
		return cargo.size() - 1;
	}

	public byte getSupplySpace()
	{
		// For example, supplies 1..10 take one place, 11 take two, and 0 take none.
		return (byte) ((getSupplies() + 9) / 10); // one place per started ten supplies
	}

	public byte getFreeSpace()
	{
		return (byte) (capacity - getUsedSpace());
	}

	/**
	 * Used space is the supply places plus the amounts (bits 16..23) of every good.
	 */
	public byte getUsedSpace()
	{
		byte amount = 0;

		amount += getSupplySpace();

		for (int i = 1; i < cargo.size(); i++)
			amount += (((Integer) cargo.elementAt(i)).intValue() & 0xff0000) >> 16;

		return amount;
	}

	public byte getGoodsTotal()
	{
		byte amount = 0;

		for (int i = 1; i < cargo.size(); i++)
			amount += (((Integer) cargo.elementAt(i)).intValue() & 0xff0000) >> 16;

		return amount;
	}

	public short getSupplies()
	{
		return (short) (((Integer) cargo.firstElement()).intValue() >> 16);
	}

	/**
	 * This adds to the stored supplies rather than replacing them; for example, supplies of 3
	 * followed by addSupplies(2) give 5. A negative head is reset to 0.
	 */
	public void addSupplies(short amount)
	{
		if (cargo == null)
			cargo = new Vector();

		int head;
		if (cargo.size() == 0)
			head = 0;
		else
			head = ((Integer) (cargo.elementAt(0))).intValue();

		head = (head + (amount << 16));

		if (head < 0)
			head = 0;
		if (cargo.size() == 0)
			cargo.addElement(new Integer(head));
		else
			cargo.setElementAt(new Integer(head), 0);
	}

	/**
	 * adds a new good to the list
	 * 
	 * @param good
	 *            good to be added
	 * @param amount
	 *            # of units
	 * @param price
	 *            price paid
	 */
	public void addCargo(byte good, byte amount, short price)
	{
		// A matching entry is merged only if the combined count stays below 255. Otherwise a new
		// entry is added, and only when amount > 0.
		if (cargo == null)
			cargo = new Vector();
		if (cargo.size() == 0)
			addSupplies((short) 0);

		// check if it's already in there
		for (int i = 0; i < getCargoCount(); i++)
			if (getCargoGood(i) == good && getCargoAmount(i) + amount < 255)
			{
				updateCargo(i, amount, price);
				return;
			}

		// add the new good
		if (amount > 0)
			cargo.addElement(new Integer((good << 24) | (amount << 16) | price));
	}

	public int getCargoAmount(int index)
	{
		return (((Integer) cargo.elementAt(index + 1)).intValue() >> 16) & 0xff;
	}

	/**
	 * The count stays within 0..255 and the entry is removed when it reaches 0. Gains average the
	 * price by count: 4 at 10 plus 2 at 40 gives 120 / 6 = 20. Losses keep the price.
	 */
	private void updateCargo(int index, byte change, short price)
	{
		byte good = getCargoGood(index);
		int num = getCargoAmount(index);
		short oldPrice = getCargoPrice(index);

		if (num + change > 255 || num + change < 0)
			return;

		if (num + change == 0)
			cargo.removeElementAt(index + 1);
		else
		{
			short newPrice = oldPrice;
			if (change > 0)
				newPrice = (short) ((oldPrice * num + price * change) / (num + change));
			cargo.setElementAt(new Integer((good << 24) | ((num + change) << 16) | newPrice), index + 1);
		}
	}

	public short getCargoPrice(int index)
	{
		return (short) (((Integer) cargo.elementAt(index + 1)).intValue() & 0xffff);
	}
}
