/*
 * Reads sprite-sheet data from a resource stream and draws composed animations from one shared
 * image. loadSheet reads part rectangles, then animations, then sequences into a new sheet, and
 * loadSheets builds the two static sheets from GameData images. drawAnimation walks one
 * animation's pieces and combines each piece's transform with the caller's flips. It then clips
 * each piece to the screen, draws its part and finally restores a full-screen clip.
 */
package gemini;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Holds part rectangles (x, y, width, height), animations of 4-byte pieces (part, transform flags,
 * x offset, y offset) and sequences of 2-byte frames.
 */
public class SpriteSheet
{
	protected Image image;
	protected short partCount;
	protected short[] partRects;
	protected short animationCount;
	protected byte[][] animations;
	protected short sequenceCount;
	protected byte[][] sequences;

	private static byte FLIP_H = 1;
	private static byte FLIP_V = 2;
	private static byte ROTATE_90 = 4;

	public static SpriteSheet mainSheet;
	public static SpriteSheet iconSheet;

	protected void drawAnimation(Graphics g, int x, int y, boolean flipH, boolean flipV, int animation)
	{
		byte[] pieces = animations[animation];

		for (int i = 0; i < pieces.length; i += 4)
		{
			int curPart = pieces[i] & 0xff;
			// Each part takes four entries in partRects, so part 3 reads entries 12 to 15.
			curPart *= 4;
			int transform = pieces[i + 1] & 0xff;
			int pX = partRects[curPart] & 0xffff;
			int pY = partRects[curPart + 1] & 0xffff;
			int pWidth = partRects[curPart + 2] & 0xffff;
			int pHeight = partRects[curPart + 3] & 0xffff;
			// XOR lets a whole-animation flip toggle the piece's own flip bit, so a piece that is
			// already mirrored is drawn unmirrored.
			int tform = flipH ? (transform ^ FLIP_H) : transform;
			tform = flipV ? (tform ^ FLIP_V) : tform;
			// Offsets are signed bytes and are negated under a flip, so pieces mirror around the
			// anchor point.
			int drawX = x + (flipH ? -pieces[i + 2] : pieces[i + 2]);
			int drawY = y + (flipV ? -pieces[i + 3] : pieces[i + 3]);
			int lossX = 0;
			int lossY = 0;
			int drawMode = 0;

			if ((tform & ROTATE_90) != 0)
			{
				drawMode ^= Sprite.TRANS_ROT90;
				// For example, a 10 by 6 part rotated 90 degrees gives lossX 5 + 3 = 8 and lossY
				// -5 + 3 = -2, which are subtracted from the draw position.
				lossX = (pWidth / 2) + (pHeight / 2);
				lossY = -(pWidth / 2) + (pHeight / 2);
			}
			if ((tform & FLIP_H) != 0)
			{
				drawMode ^= Sprite.TRANS_MIRROR;
				// Flipping reflects the correction across the width: an unrotated part 10 wide
				// gets lossX 10, and after the rotation above it gets 10 - 8 = 2.
				lossX = -lossX + pWidth;
			}
			if ((tform & FLIP_V) != 0)
			{
				drawMode ^= Sprite.TRANS_MIRROR_ROT180;
				lossY = -lossY + pHeight;
			}

			drawX -= lossX;
			drawY -= lossY;

			// Pieces entirely off screen are skipped, and partly visible ones are clipped to the
			// rows inside the screen.
			if (drawY > GameCanvas.screenHeight || (drawY + pHeight) < 0 || drawX > GameCanvas.screenWidth
					|| (drawX + pWidth) < 0)
				continue;
			if (drawY + pHeight > GameCanvas.screenHeight)
			{
				g.setClip(drawX, drawY, pWidth, GameCanvas.screenHeight - drawY);
			}
			else if (drawY < 0)
			{
				// A part starting above the screen is clipped from row 0, with its height reduced
				// by the part that sits above.
				g.setClip(drawX, 0, pWidth, pHeight + drawY);
			}
			else
				g.setClip(drawX, drawY, pWidth, pHeight);

			if (drawMode == 0)
				g.drawImage(image, drawX - pX, drawY - pY, Graphics.LEFT | Graphics.TOP);
			else
				libra.Painter.drawImageAligned(g, image, pX, pY, pWidth, pHeight, drawMode, drawX, drawY, Graphics.LEFT
						| Graphics.TOP);
		}

		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	public static void loadSheets()
	{
		try
		{
			// If the first sheet fails to load, the exception skips the second sheet as well.
			mainSheet = loadSheet("/0", GameData.miscImage);
			iconSheet = loadSheet("/1", GameData.shipImage);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Layout: part count, then 4 compact shorts per part; animation count, each as a length byte
	 * plus 4 bytes per piece; sequence count, each as a length byte plus 2 bytes per frame. Counts
	 * are signed bytes, so each must be at most 127.
	 */
	private static SpriteSheet loadSheet(String resource, Image image) throws Exception
	{
		Class cls = new Object().getClass();
		InputStream is = cls.getResourceAsStream(resource);
		DataInputStream dis = new DataInputStream(is);
		SpriteSheet sheet = new SpriteSheet();

		sheet.image = image;

		// PARTS
		sheet.partCount = dis.readByte();
		sheet.partRects = new short[sheet.partCount * 4];

		for (int i = 0; i < sheet.partCount * 4; i++)
			sheet.partRects[i] = GameData.readCompactShort(dis);

		sheet.animationCount = dis.readByte();
		sheet.animations = new byte[sheet.animationCount][];

		for (int i = 0; i < sheet.animationCount; i++)
		{
			byte len = dis.readByte();
			sheet.animations[i] = new byte[len * 4];
			for (int j = 0; j < len * 4; j++)
				sheet.animations[i][j] = dis.readByte();
		}
		// Sequence list
		sheet.sequenceCount = dis.readByte();
		sheet.sequences = new byte[sheet.sequenceCount][];

		for (int i = 0; i < sheet.sequenceCount; i++)
		{
			byte len = dis.readByte();
			sheet.sequences[i] = new byte[len * 2];
			for (int j = 0; j < len * 2; j++)
				sheet.sequences[i][j] = dis.readByte();
		}
		dis.close();

		return sheet;
	}
}
