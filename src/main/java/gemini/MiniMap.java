/*
 * Draws a sliding minimap panel in one of three modes: mode 0 builds a 50x50 image around the
 * player from tile data and keeps it centred by scrolling that image, mode 2 loads a whole-world
 * picture from a resource, and mode 1 places things by region-scaled coordinates. update() scrolls
 * the content and slides the panel down from above the screen while visible or back up while
 * hidden, closing the screen once it is fully off. handleKey lets arrow keys pan by hand, which
 * stops auto-following. drawMarkers records the player marker position, and scrollToTarget reads
 * it in modes 1 and 2.
 */
package gemini;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MiniMap extends GameScreen {
	private SailingGame owner;

	public void onChildClosed(GameScreen child, boolean confirmed) {
	}

	/**
	 * 生成以玩家为中心的局部地图
	 */
	protected void buildMap() {
		// 等待游戏线程空闲
		while (SailingGame.loaderState == SailingGame.STATE_BUSY) {
			Thread.yield();
		}
		// mode must be set before setViewSize, since that call places the panel at the right edge
		// only in mode 0.
		mode = 0;

		needsRedraw = true;
		mapImage = null;
		mapImage = Image.createImage(mapWidth, mapHeight);
		backBuffer = Image.createImage(mapWidth, mapHeight);
		Sprite sprite = GameData.player.getMainItem();
		int mapDeltaX = mapWidth / 2; // 50 / 2 = 25
		int mapDeltaY = mapHeight / 2; // 50 / 2 = 25
		// Positions are pixels shifted down by 4 to get tiles, so a 16-pixel step is one tile.
		int tileX = sprite.posX >> 4;
		int tileY = sprite.posY >> 4;
		Graphics graphics = mapImage.getGraphics();
		graphics.setColor(0x997755);
		graphics.fillRect(0, 0, mapWidth, mapHeight);

		// Each pixel samples every second tile.
		for (int x = 0; x < mapWidth; x++) {
			for (int y = 0; y < mapHeight; y++) {
				// Pixel (x, y) shows the tile two steps per pixel from the player's tile. With the
				// 50-pixel map, pixel (25, 25) is the player's tile and pixel (26, 25) is tileX +
				// 2. Blocked tiles get the light colour. Open tiles turn black only when the tile
				// two steps along direction 4 or 6 is blocked; otherwise they keep the brown
				// background.
				if (!SailingGame.isBlocked(tileX + (x - mapDeltaX) * 2, tileY + (y - mapDeltaY) * 2)) {
					for (int dir = 4; dir < 8; dir += 2) {
						if (!SailingGame.isBlocked(tileX + (x - mapDeltaX) * 2 + libra.Assets.dirX[dir] * 2, tileY + (y - mapDeltaY) * 2 + libra.Assets.dirY[dir] * 2))
							continue;
						graphics.setColor(0);
						graphics.drawLine(x, y, x, y);
						break;
					}
					continue;
				}
				graphics.setColor(0xffeeaa);
				graphics.drawLine(x, y, x, y);
			}
		}

		setViewSize(mapImage.getWidth(), mapImage.getHeight());
		System.gc();
		// With a 50-pixel view this equals the tile under pixel 0 (tileX - 50), which is the
		// origin that drawTile and scrollToTarget rely on.
		originX = (sprite.posX >> 4) - viewWidth;
		originY = (sprite.posY >> 4) - viewHeight;
		clampOffset();
	}

	protected void showCloseLabel() {
		GameCanvas.setSoftLabels(GameData.closeLabel, null);
	}

	protected void loadBackground() {
		mode = 2;
		backBuffer = null;
		mapImage = null;
		try {
			// The panel size comes from this image, and its pixels are read as tile coordinates
			// divided by 8, as drawMarkers shows.
			mapImage = Image.createImage("/18");
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		setViewSize(mapImage.getWidth(), mapImage.getHeight());
		System.gc();
		clampOffset();
	}
	
	protected void onEnter() {
		visible = true;
		if(mode == 2)
			showCloseLabel();
	}
	protected void release() {
		mapImage = null;
		backBuffer = null;
		System.gc();
	}
	protected void hide() {
		visible = false;
		needsRedraw = true;
	}

	protected boolean handleKey(int keyCode) {
		if(mode == 0)
			return false;

		if(keyCode == 11) {
			hide();
			GameCanvas.markKeyReleased();
			return true;
		}
		if(keyCode == 9) {
			needsRedraw = true;
			GameCanvas.markKeyReleased();
			return true;
		}
		// While the panel slides away every key is swallowed, so panning stops.
		if(!visible)
			return true;

		byte dir = GameData.mapCode(keyCode);
		if (dir != -1) {
			// Clearing needsRedraw stops update() from re-centring, so the 5-pixel manual pan per
			// key press sticks until key 9 turns following back on.
			needsRedraw = false;
			offsetX += libra.Assets.dirX[dir] * 5;
			offsetY += libra.Assets.dirY[dir] * 5;
			clampOffset();
		}
		return true;
	}

	protected void paint(Graphics graphics) {
		// The local map is drawn only when the owning game's flags equal 3.
		if(mode == 0 && owner.flags != 3) {
			return;
		}

		graphics.setClip(panelX, panelY, viewWidth, viewHeight);
		graphics.drawImage(mapImage, panelX - offsetX, panelY - offsetY, Graphics.LEFT | Graphics.TOP);
		drawMarkers(graphics);
		if(mode != 0)
			GameData.drawFrame(graphics, panelX, panelY, viewWidth, viewHeight, true);
		else
			GameData.drawFrame(graphics, panelX, panelY, viewWidth, viewHeight, false);
	}
	
	/**
	 * Keeps the scroll offset between 0 and image size minus view size, so the view never shows
	 * past the image edge.
	 */
	private void clampOffset() {
		if(offsetX < 0)
			offsetX = 0;
		if(offsetX > mapImage.getWidth() - viewWidth)
			offsetX = mapImage.getWidth() - viewWidth;
		
		if(offsetY < 0)
			offsetY = 0;
		if(offsetY > mapImage.getHeight() - viewHeight)
			offsetY = mapImage.getHeight() - viewHeight;
	}

	protected void update() {
		if (needsRedraw) {
			scrollToTarget();
			clampOffset();
		}

		// Slides in by 30 pixels per update, then snaps to 22. With viewHeight 50 it starts at -86
		// and goes -56, -26, 4, then 34, which is past 17 and becomes 22.
		if (visible) {
			if (panelY < 22)
				panelY += scrollStep;
			if (panelY > 17)
				panelY = 22;
		} else
			if (panelY > -viewHeight -36)
				panelY -= scrollStep;
			else
				close(true);
	}

	private static int scrollStep = 30;
	protected boolean visible;		// 小地图是否可见
	protected Image mapImage, backBuffer;	// 小地图图像, 后备缓冲
	protected int panelX, panelY;	// 小地图位置
	protected int viewWidth, viewHeight;			// 小地图显示区域大小
	protected byte mode;			// 小地图模式(0-2)
	protected int markerX, markerY;		// 玩家标记位置
	protected int offsetX, offsetY;	// 滚动偏移
	protected byte mapRegion;		// 区域地图索引
	protected int mapWidth = 50, mapHeight = 50;	// 局部地图图像大小
	protected int originX, originY;	// 局部地图的地块原点
	private boolean needsRedraw = true;

	public MiniMap(SailingGame game, GameScreen parent) {
		super(parent);
		this.owner = game;
	}

	/**
	 * Caps the view at the screen size minus 68 pixels, puts the panel at the right edge in mode 0
	 * and centres it otherwise, and starts it above the screen so update() slides it in.
	 */
	public void setViewSize(int width, int height) {
		if (width > GameCanvas.screenWidth - 36 - 32)
			width = GameCanvas.screenWidth - 36 - 32;
		if (height > GameCanvas.screenHeight - 36 - 32)
			height = GameCanvas.screenHeight - 36 - 32;
		viewWidth = width;
		viewHeight = height;
		if (mode == 0)
			panelX = GameCanvas.screenWidth - viewWidth - 16 - 5;
		else
			panelX = GameCanvas.screenWidth / 2 - viewWidth / 2;
		panelY = -viewHeight - 36;
	}
	/**
	 * 绘制局部地图上的单个点
	 */
	protected void drawTile(int x, int y, Graphics graphics) {
		int ox = originX;
		int oy = originY;
		graphics.setColor(0xffeeaa);
		// Uses the same two-tiles-per-pixel sampling and direction 4 and 6 check as buildMap. An
		// open tile with no blocked neighbour draws nothing, leaving the background line the
		// caller painted.
		if (!SailingGame.isBlocked(ox + x * 2, oy + y * 2)) {
			for(int j = 4; j < 8; j += 2) {
				if (SailingGame.isBlocked(ox + (x + libra.Assets.dirX[j]) * 2, oy + (y + libra.Assets.dirY[j]) * 2)) {
					graphics.setColor(0);
					graphics.drawLine(x, y, x, y);
					break;
				}
			}
			
		} else
			graphics.drawLine(x, y, x, y);
	}

	protected void scrollToTarget() {
		Sprite sprite = GameData.player.getMainItem();
		if (mode == 0) {
			int targetX = (sprite.posX >> 4) - viewWidth;
			int targetY = (sprite.posY >> 4) - viewHeight;
			// 平移图像, 只重绘新露出的一列
			for(int diff = targetX - originX; diff > 1 || diff < -1; diff = targetX - originX) {
				int step = diff <= 0 ? -1 : 1;
				Graphics graphics = backBuffer.getGraphics();
				graphics.drawImage(mapImage, -step, 0, Graphics.LEFT | Graphics.TOP);
				originX += step << 1;
				// side is 1 for step 1, which puts the edge at the right column, and 0 for step
				// -1, which puts it at column 0.
				int side = step + 1 >> 1;
				graphics.setColor(0x997755);
				int edge = side * (mapWidth - 1);
				graphics.drawLine(edge, 0, edge, mapHeight - 1);
				for(int n = 0; n < mapHeight; n++)
					drawTile(edge, n, graphics);

				// Double buffering: drawing into backBuffer from mapImage needs two images, and
				// swapping them reuses both without allocating.
				Image swap = mapImage;
				mapImage = backBuffer;
				backBuffer = swap;
			}

			// 平移图像, 只重绘新露出的一行
			for (int diff = targetY - originY; diff > 1 || diff < -1; diff = targetY - originY) {
				int step = diff <= 0 ? -1 : 1;
				Graphics graphics = backBuffer.getGraphics();
				graphics.drawImage(mapImage, 0, -step, Graphics.LEFT | Graphics.TOP);
				originY += step << 1;
				int side = step + 1 >> 1;
				graphics.setColor(0x997755);
				int edge = side * (mapHeight - 1);
				graphics.drawLine(0, edge, mapWidth - 1, edge);
				for(int n = 0; n < mapWidth; n++)
					drawTile(n, edge, graphics);

				Image swap = mapImage;
				mapImage = backBuffer;
				backBuffer = swap;
			}
		} else {
			// Outside mode 0 the view centres on the marker position saved by the previous
			// drawMarkers call.
			offsetX = markerX - viewWidth / 2;
			offsetY = markerY - viewHeight / 2;
		}
	}

	protected void drawMarkers(Graphics graphics) {
		graphics.setClip(panelX, panelY, viewWidth, viewHeight);
		if (mode != 2) {
			// Shows only sites whose event flag is set: explored ones in dark green, the rest in
			// bright green. Coordinates are halved because one pixel spans two tiles.
			for (int index = 0; index < GameData.available.length; index ++) {
				if (!GameData.eventFlags[index])
					continue;
				int x = GameData.siteX[index] - originX;
				int y = GameData.siteY[index] - originY;
				if (GameData.explored[index]) {
					graphics.setColor(0x7f00);
				} else
					graphics.setColor(0xff00);
				graphics.fillRect((x >> 1) + panelX, (y >> 1) + panelY, 2, 2);
			}

			for(int i = 0; i < SailingGame.neighbourRegions[SailingGame.currentRegion].length; i ++) {
				graphics.setColor(0xff0000);
				byte regionIndex = SailingGame.neighbourRegions[SailingGame.currentRegion][i];
				// Mode 1 shows ports of the current region only. Other modes show every
				// neighbouring region listed for the current region.
				if (mode != 1 || regionIndex == SailingGame.currentRegion) {
					for(byte portIndex = 0; portIndex < GameData.ports[regionIndex].length; portIndex ++) {
						Town town = GameData.ports[regionIndex][portIndex];
						if (!town.available)
							continue;
						// Special towns get a 3x3 marker instead of 2x2.
						byte size = (byte) (town.special ? 1 : 0);
						if (mode == 0) {
							int px = town.col - originX + 1;
							int py = town.row - originY + 1;
							// The bounds check is in tile units (twice the pixel view) so ports
							// off the local map are skipped.
							if (0 < px && px < viewWidth << 1
							 && 0 < py && py < viewHeight << 1)
								graphics.fillRect((px >> 1) + panelX - 1, (py >> 1) + panelY - 1, 2 + size, 2 + size);
						} else {
							int px = town.col - GameData.regionBounds[regionIndex][0];
							int py = town.row - GameData.regionBounds[regionIndex][1];
							// Region columns 0 and 1 give the region's tile origin, and columns 4
							// and 5 give a scale numerator and denominator from tiles to map
							// pixels.
							graphics.fillRect(px * GameData.regionBounds[regionIndex][4] / GameData.regionBounds[regionIndex][5] + panelX - offsetX - 1,
								py * GameData.regionBounds[regionIndex][4] / GameData.regionBounds[regionIndex][5] + panelY - offsetY - 1, 2 + size, 2 + size);
						}
					}

				}
			}

		}

		// 绘制玩家位置
		graphics.setColor(0x0000ff);
		int x = 0, y = 0;
		Sprite sprite = GameData.player.getMainItem();
		switch(mode) {
			case 0:
				x = mapWidth / 2;
				y = mapHeight / 2;
				break;
			case 1:
				int tileX = sprite.posX >> 4;
				int tileY = sprite.posY >> 4;
				x = (tileX - GameData.regionBounds[mapRegion][0]) *
				    GameData.regionBounds[mapRegion][4] / GameData.regionBounds[mapRegion][5];
				y = (tileY - GameData.regionBounds[mapRegion][1]) *
				    GameData.regionBounds[mapRegion][4] / GameData.regionBounds[mapRegion][5];
				break;
			case 2:
				tileX = sprite.posX >> 4;
				tileY = sprite.posY >> 4;
				x = tileX / 8;
				y = tileY / 8;
				break;
		}
		
		// Saved so scrollToTarget can centre modes 1 and 2 on the player.
		markerX = x;
		markerY = y;
		graphics.fillRect(x + (panelX - offsetX) - 1, y + (panelY - offsetY) - 1, 3, 3);
	}
}
