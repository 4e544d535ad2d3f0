/*
 * Runs the title sequence as phases chosen by the introActive, fadingOut and showingText flags: an
 * intro with a rising logo and scrolling credit lines, a white splash that fades up, holds and
 * fades down, then the menu, and for entry 1 a run of fading text lines before a name form. update
 * advances each phase on wall-clock timers kept in lastTick, fadeStart or textTime. paint draws
 * whichever phase is current. handleKey acts only after the intro, fade and text phases. A
 * confirmed entry calls GameCanvas.activate, and update calls runSelection once
 * GameCanvas.isFadedIn is true. The constructor sets hasSave from the record store, and hasSave
 * decides whether entry 0 can be chosen.
 */
package gemini;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class TitleScreen  extends GameScreen {
	public boolean introActive = true;
	protected boolean fadingOut = false;
	public Image logo;
	protected int fadeAlpha = 0;
	/**
	 * Also holds the fade state: 0 while rising, a positive start time while holding, -1 while
	 * falling, and -2 once finished.
	 */
	protected long fadeStart;
	protected long textTime = 0L;
	/**
	 * Grey level of the current prompt line, from 0 to 187 in steps of 6.
	 */
	protected short textColor = 0;
	protected boolean textFadingIn = true;
	protected byte textIndex = 0;
	protected boolean showingText = false;
	protected boolean hasSave;
	protected int wheelOffset = 0;
	protected int menuY;
	/**
	 * Shared by the intro timers and the menu scroll; 0 makes the next update seed it with the
	 * current time.
	 */
	protected long lastTick;
	protected int menuX;
	protected int textY;
	/**
	 * Subtracted from each option's blue value to give its green value; it swings between 0 and
	 * 262 in steps of shadeStep.
	 */
	protected int shadeOffset = 64;
	protected byte shadeStep = 2;
	protected int logoOffset = 0;
	/**
	 * Alpha of the dark intro overlay; handleKey lets a key end the intro only at exactly 255.
	 */
	protected int introAlpha = 0;
	/**
	 * Top of the credit lines, scrolled from 208 up to -260.
	 */
	protected int introY = 208;
	protected int selection = 0;
	protected int scrollX = 0;
	/**
	 * Set after the last prompt line; the next update opens one name form and clears it.
	 */
	protected boolean pendingLaunch = false;
	/**
	 * Called from update once the canvas has faded in; each branch maps a titleMenuOptions index to
	 * its action.
	 */
	private void runSelection() {
		if (this.selection == 3) {
			GameData.runCommand(this, (short)-2);
			GameCanvas.deactivate();
		} else if (this.selection == 2) {
			GameData.runCommand(this, (short)-16);
			GameCanvas.deactivate();
		} else if (this.selection == 1) {
			// Entry 1 leaves this screen for the game; every other handled entry passes a negative
			// code to runCommand and then deactivates the canvas.
			this.close(true);
			GameData.resetGame();
			MainApp.getInstance().enterGame();
			GameCanvas.setScreen(new SplashPage(null));
		} else if (this.selection == 0) {
			GameData.runCommand(this, (short)-14);
			GameCanvas.deactivate();
		} else if (this.selection == 4) {
			GameData.runCommand(this, (short)-1);
			GameCanvas.deactivate();
		} else if (this.selection == 5) {
			MainApp.getInstance().exit();
		}
	}

	/**
	 * GameData.handleMenuAction gets first claim on a closed child. Only if it declines and the
	 * child is a confirmed MessageBox does the box's selected value run as a command.
	 */
	public void onChildClosed(GameScreen screen, boolean confirmed) {
		if (!GameData.handleMenuAction(screen, confirmed, this) && screen instanceof MessageBox && confirmed) {
			GameData.runCommand(this, ((MessageBox)screen).getSelectedValue());
		}
	}

	/**
	 * playIntro false skips the intro and goes straight to the splash fade.
	 */
	public TitleScreen(boolean playIntro) {
		super(null);
		GameData.remainingTime = -1L;
		if (playIntro) {
			this.introActive = true;
			this.fadingOut = false;
		} else {
			this.introActive = false;
			// Without the intro the screen starts in the splash fade, and the logo and intro music
			// are never loaded.
			this.fadingOut = true;	
		}
		GameCanvas.clearMessages();
		GameData.unloadGameImages();
		
		try {
			if (this.introActive) {
				if (this.logo == null) {
					this.logo = Image.createImage("/p110");
				}
				MusicPlayer.requestTrack((byte)10, 1);	
			}
		} catch (IOException iOException) {
			iOException.printStackTrace();
		}
		// Example with a 240x320 screen and a 100x80 face image: menuX = 70, menuY = 106 - 20 =
		// 86, textY = 86 + 40 + 10 = 136, so the text sits 10 pixels below the half-height band
		// that paint clips to.
		this.menuX = (GameCanvas.screenWidth -  GameData.faceImage.getWidth()) / 2;
		this.menuY = GameCanvas.screenHeight / 3 - GameData.faceImage.getHeight()/4;
		this.textY = this.menuY + GameData.faceImage.getHeight() / 2 + 10;
		try {
			// The store is created if missing. hasSave becomes true only when a record exists, and
			// any exception leaves it false.
			RecordStore recordStore = RecordStore.openRecordStore("PhonekitVoyage", true);
			RecordEnumeration recordEnumeration = recordStore.enumerateRecords(null, null, false);
			if (recordEnumeration.hasNextElement()) {
				this.hasSave = true;
			}
			recordStore.closeRecordStore();
		} catch (Exception exception) {
			this.hasSave = false;
		}
	}

	protected void onEnter() {
		MusicPlayer.halt();
		GameCanvas.setSoftLabels(null, null);
	}

	protected void release() {
		MusicPlayer.halt();
		System.gc();
	}

	/**
	 * Returns true on every path, so this screen consumes every key.
	 */
	protected boolean handleKey(int keyCode) {
		if (this.introActive) {
			if (this.introAlpha == 255 && keyCode != 0) {
				this.introActive = false;
				this.fadingOut = true;
				MusicPlayer.halt();
			}
			return true;
		}
		if (this.fadingOut) {
			return true;
		}
		if (this.showingText) {
			return true;
		}
		// -1 means the key is not a direction.
		byte dir = GameData.mapCode(keyCode);
		if (dir != -1) {
			// move the selection, skipping the first entry when there is no save
			do {
				// Example: from the last index a step of +1 reaches the length and wraps to 0, and
				// with no save the loop steps once more to 1.
				this.selection += libra.Assets.dirY[dir];
				if (this.selection == GameData.titleMenuOptions.length) {
					this.selection = 0;
				}
				if (this.selection < 0) {
					this.selection = GameData.titleMenuOptions.length - 1;
				}
				if (this.selection == 0 && !this.hasSave) continue;
				break;
			} while (true);
			GameCanvas.markKeyReleased();
		}
		// Key 9 confirms; entry 1 first plays the heroNamePromptLines text, the others start the canvas
		// fade that runSelection waits for.
		if (keyCode == 9) {
			if (this.selection == 1) {
				this.showingText = true;
			} else {
				if (this.selection == 0 && !this.hasSave) {
					return true;
				}
				GameCanvas.activate();
			}
			GameCanvas.markKeyReleased();
		}
		return true;
	}

	protected void paint(Graphics g) {
		GameCanvas.setClipToScreen(g);
		// While a child screen is open, only a black fill is drawn under it.
		if (child != null) {
			g.setColor(0);
			g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			return;
		}
		if (this.introActive) {
			g.drawImage(this.logo, 16, 16 + this.logoOffset, Graphics.TOP | Graphics.LEFT);
			// The overlay's alpha sits in the top byte, so the logo and credits darken as
			// introAlpha climbs; the credit lines are spaced 40 pixels apart.
			libra.Painter.fillBox(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 32, this.introAlpha << 24);
			for (int i = 0; i < GameData.titleCreditLines.length; ++i) {
				GameData.drawOutlinedString(g, GameData.titleCreditLines[i], 40, this.introY + 16 + i * 40, Graphics.TOP | Graphics.LEFT, 0xFFFFFF, true);
			}
			return;
		}
		if (this.fadingOut) {
			g.setColor(16777215);
			g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			g.drawImage(GameData.phonekitImage, 16, 16, Graphics.TOP | Graphics.LEFT);
			// Subtraction binds tighter than the shift, giving (255 - fadeAlpha) << 24, so the
			// overlay thins as fadeAlpha rises. Example: fadeAlpha 100 gives 155 << 24.
			libra.Painter.fillBox(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 32, 255 - this.fadeAlpha << 24);
			return;
		}
		if (this.showingText) {
			if (this.textIndex < GameData.heroNamePromptLines.length) {
				GameCanvas.setClipToScreen(g);
				g.setColor(32);
				g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
				g.setColor(this.textColor, this.textColor, this.textColor);
				g.setFont(GameData.smallFont);
				g.drawString(GameData.heroNamePromptLines[this.textIndex], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.BOTTOM | Graphics.HCENTER);
			}
			return;
		}
		GameCanvas.setClipToScreen(g);
		g.setColor(32);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		// Clips to the top half-height band of the face image, where the scrolling copies are
		// drawn.
		g.setClip(this.menuX, this.menuY, GameData.faceImage.getWidth(), GameData.faceImage.getHeight() / 2);
		
		if (this.scrollX < GameData.faceImage.getWidth()) {
			g.drawImage(GameData.faceImage, this.menuX - this.scrollX, this.menuY, Graphics.TOP | Graphics.LEFT);
			libra.Painter.drawImageAligned(g, GameData.faceImage, 0, 0, GameData.faceImage.getWidth(), GameData.faceImage.getHeight() / 2, 2, this.menuX - this.scrollX + GameData.faceImage.getWidth(), this.menuY, Graphics.TOP | Graphics.LEFT);
		} else {
			// Once scrollX passes one width, the plain copy jumps two widths right, so the strip
			// keeps filling the band until update resets scrollX past twice the width.
			g.drawImage(GameData.faceImage, this.menuX - this.scrollX + 2 * GameData.faceImage.getWidth(), this.menuY, Graphics.TOP | Graphics.LEFT);
			libra.Painter.drawImageAligned(g, GameData.faceImage, 0, 0, GameData.faceImage.getWidth(), GameData.faceImage.getHeight() / 2, 2, this.menuX - this.scrollX + GameData.faceImage.getWidth(), this.menuY, Graphics.TOP | Graphics.LEFT);
		}
		
		// Drawn half its height higher while the band clip is still set, so only the image's lower
		// half lands in the band, over the scrolling copies.
		g.drawImage(GameData.faceImage, this.menuX, this.menuY - GameData.faceImage.getHeight()/2 + this.wheelOffset, Graphics.TOP | Graphics.LEFT);
		
		g.setFont(GameData.normalFont);
		g.setClip(0, this.textY, GameCanvas.screenWidth, GameData.lineHeight * GameData.titleMenuOptions.length);
		for (int i = 0; i < GameData.titleMenuOptions.length; ++i) {
			// Brightness falls with distance from the selection. With shadeOffset 64 the selected
			// row is (95, 191, 255), a neighbour is (31, 63, 127), and a row two away is (10, 21,
			// 85).
			int blue = 255 / (Math.abs(i - this.selection) + 1);
			int green = blue - this.shadeOffset;
			if (green < 0) {
				green = 0;
			}
			g.setColor(green / 2, green, blue);
			Font font = g.getFont();
			g.setFont(GameData.smallFont);
			g.drawString(GameData.titleMenuOptions[i], GameCanvas.screenWidth / 2, this.textY + i * (GameData.lineHeight - 5), Graphics.TOP | Graphics.HCENTER);
			g.setFont(font);
		}
		GameCanvas.setClipToScreen(g);
		g.setFont(GameData.smallFont);
		g.setColor(0xFF);
		GameCanvas.setClipToScreen(g);
	}

	public void showLines(int mode, String[] lines) {
		super.showLines(mode, lines);
		// Assumes at least two lines. A null or empty entry keeps the old default, and the
		// defaults prefill the next name form opened in update.
		if (mode == InputForm.MODE_NAME && lines != null) {
			if (lines[0] != null) {
				if (lines[0].length() > 0) {
					GameData.defaultNameA = lines[0];
				}
			}
			if (lines[1] != null) {
				if (lines[1].length() > 0) {
					GameData.defaultNameB = lines[1];
				}
			}
		}
	}

	protected void update() {
		// Keeps the selection off entry 0 when there is no save, including the initial value 0.
		if (this.selection == 0 && !this.hasSave) {
			++this.selection;
		}
		if (this.pendingLaunch) {
			new InputForm(InputForm.MODE_NAME, this, new String[]{GameData.defaultNameA, GameData.defaultNameB}).show();
			this.pendingLaunch = false;
		}
		if (this.introActive) {
			if (GameCanvas.isFadedIn()) {
				GameCanvas.deactivate();
			}
			long time = System.currentTimeMillis();
			if (this.lastTick == 0L) {
				this.lastTick = time;
			}
			long tickDelta = time - this.lastTick;
			// One pixel every 80 ms until -208. This step resets the shared lastTick, which
			// restarts the waits of the steps below.
			if (tickDelta > 80L && this.logoOffset > -208) {
				--this.logoOffset;
				this.lastTick = time;
			}
			// Darkening starts either after the music stops with alpha already raised, or 3 s
			// after the logo's last step. This check does not reset lastTick, so it adds 20 per
			// frame until alpha passes 175.
			if (!MusicPlayer.isPlaying() && this.introAlpha > 0 && tickDelta > 100L && this.introAlpha < 175 || this.logoOffset <= -208 && tickDelta > 3000L && this.introAlpha < 175) {
				this.introAlpha += 20;
			}
			if (this.introAlpha >= 127 && tickDelta > 100L && this.introY > -260) {
				if (MusicPlayer.currentTrack != 9) {
					MusicPlayer.playTrack((byte)9);
				}
				--this.introY;
				this.lastTick = time;
			}
			// After the credits leave, alpha rises 20 per 60 ms and clamps at 255, the value
			// handleKey waits for.
			if (this.introY <= -260 && tickDelta > 60L && this.introAlpha < 255) {
				this.introAlpha += 20;
				if (this.introAlpha > 255) {
					this.introAlpha = 255;
				}
				this.lastTick = time;
			}
		}
		if (this.fadingOut) {
			if (this.fadeStart == 0L) {
				// Example: 20 per frame reaches 260, which clamps to 255. The start time then
				// holds the splash for 2 s, and the fall from 255 reaches -5, which clamps to 0
				// and ends the phase.
				if (this.fadeAlpha < 255) {
					this.fadeAlpha += 20;
				}
				if (this.fadeAlpha >= 255) {
					this.fadeAlpha = 255;
					this.fadeStart = System.currentTimeMillis();
				}
			}
			if (this.fadeStart == -1L) {
				if (this.fadeAlpha > 0) {
					this.fadeAlpha -= 20;
				}
				if (this.fadeAlpha <= 0) {
					this.fadeAlpha = 0;
					this.fadeStart = -2L;
					this.fadingOut = false;
					MusicPlayer.requestTrack((byte)2, 1);
				}
			}
			if (this.fadeStart > 0L && System.currentTimeMillis() - this.fadeStart > 2000L) {
				this.fadeStart = -1L;
			}
		}
		if (this.showingText && this.textIndex < GameData.heroNamePromptLines.length) {
			if (this.textFadingIn) {
				// 187 is 6 × 31 + 1, so the rise ends by clamping 192 to 187 and the fall ends by
				// clamping -5 to 0. Each line holds for 3 s and then waits 1.5 s dark before the
				// next line.
				if (this.textColor < 187) {
					this.textColor = (short)(this.textColor + 6);
					if (this.textColor >= 187) {
						this.textColor = 187;
						this.textTime = System.currentTimeMillis();
					}
				} else if (System.currentTimeMillis() - this.textTime > 3000L) {
					this.textFadingIn = false;
				}
			} else if (this.textColor > 0) {
				this.textColor = (short)(this.textColor - 6);
				if (this.textColor <= 0) {
					this.textColor = 0;
					this.textTime = System.currentTimeMillis();
				}
			} else if (System.currentTimeMillis() - this.textTime > 1500L) {
				this.textFadingIn = true;
				++this.textIndex;
				if (this.textIndex == GameData.heroNamePromptLines.length) {
					GameCanvas.activate();
					this.pendingLaunch = true;
				}
			}
			// Returning here keeps the menu scroll and runSelection from running while lines play.
			// Once textIndex reaches the line count, this block is skipped, and the isFadedIn
			// check below leads runSelection into entry 1's branch.
			return;
		}
		if (GameCanvas.isFadedIn()) {
			this.runSelection();
		} else if (!this.fadingOut && !this.introActive) {
			long currentTime = System.currentTimeMillis();
			if (this.lastTick == 0L) {
				this.lastTick = currentTime;
			}
			if (currentTime - this.lastTick > 100L) {
				++this.scrollX;
				this.lastTick = currentTime;
				// shadeOffset bounces between 0 and 262: the step turns to -2 once it passes 260,
				// and back to +2 at 0.
				this.shadeOffset += this.shadeStep;
				if (this.shadeOffset > 260) {
					this.shadeStep = -2;
				} else if (this.shadeOffset <= 0) {
					this.shadeStep = 2;
					this.shadeOffset = 0;
				}
			}
			if (this.scrollX > GameData.faceImage.getWidth() * 2) {
				this.scrollX = 0;
			}
		}
	}
	
	
}
