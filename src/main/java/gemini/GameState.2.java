package gemini;

import libra.Assets;

public final class GameState {

	/**
	 * Each entry indexes into available, so available needs at least 40 entries (0x27 is 39)
	 * before chapter 15 is checked.
	 */
	public static byte[] requiredIndices = { 0x27, 5, 0x18, 6, 0x1A, 7 };
	public static boolean[] doneFlags = new boolean[100];
	/**
	 * This value is reused by stage: a five-bit mask in chapter 1, packed counters in chapters 64
	 * and 77, and a checksum snapshot in chapters 104 and 105. Each stage that uses it resets or
	 * seeds it first.
	 */
	protected static int fundsLevel;
	protected static int chapterIndex;
	protected static int debt;
	protected static int checksum = 99616021;
	public static boolean[] available;
	public static Unit player;
	/**
	 * Starting at -1 counts as expired, so the gate in advance applies until keyStored is set or a
	 * positive time is stored.
	 */
	public static long remainingTime = -1L;
	public static boolean keyStored = false;

	public static String loadLabel = "读取进度";

	/**
	 * Returns a message id for the current step, or -1 with debt set to -1 when nothing applies.
	 * Each call advances chapterIndex by at most one step, and player must be set before the first
	 * call.
	 */
	public static int advance(short townId, int menuIdx) {
		// Cleared on every call so that only a call that matches nothing leaves debt at -1.
		debt = 0;
		// With the key absent and time used up, any call with a real townId gets 149 and no
		// progress is made. A townId of -1 still passes through.
		if (!keyStored && remainingTime <= 0L && townId != -1) {
			return 149;
		}
		int x = player.getTileX();
		int y = player.getTileY();
		switch (chapterIndex) {
		case 0:
			if (townId == 0 && menuIdx == -1) {
				chapterIndex = 1;
				fundsLevel = 0;
				return 0;
			}
			break;
		case 1:
			// Menus 0, 1, 4, 6 and 2 each set one bit (1, 2, 4, 8, 16), and each message shows
			// only once. Menu 5 advances only when all five are set (31). It is tested first, so a
			// finished mask never repeats the single-menu messages.
			if (townId == 0) {
				if (menuIdx == 5 && fundsLevel == 31) {
					chapterIndex = 2;
					return 8;
				}
				if (menuIdx == 0 && (fundsLevel & 1) == 0) {
					fundsLevel |= 1;
					return 2;
				}
				if (menuIdx == 1 && (fundsLevel & 2) == 0) {
					fundsLevel |= 2;
					return 3;
				}
				if (menuIdx == 4 && (fundsLevel & 4) == 0) {
					fundsLevel |= 4;
					return 4;
				}
				if (menuIdx == 6 && (fundsLevel & 8) == 0) {
					fundsLevel |= 8;
					return 5;
				}
				if (menuIdx == 2 && (fundsLevel & 16) == 0) {
					fundsLevel |= 16;
					return 6;
				}
				if (fundsLevel == 31) {
					return 7;
				}
				return 1;
			}
			break;
		case 2:
			if (townId == -1) {
				chapterIndex = 3;
				return 10;
			}
			break;
		case 3:
			if (townId != -1 && player.getCoins() > 10000) {
				chapterIndex = 4;
				return 11;
			}
			break;
		case 4:
			if (townId != -1 && player.getCoins() > 50000) {
				chapterIndex = 5;
				return 12;
			}
			break;
		case 5:
			if (townId != -1 && player.getCoins() >= 100000) {
				chapterIndex = 6;
				return 13;
			}
			break;
		case 6:
			if (townId == 0 && menuIdx == 7 && player.getCoins() >= 100000) {
				chapterIndex = 7;
				return 14;
			}
			break;
		case 7:
			if (townId == 0 && menuIdx == 1) {
				chapterIndex = 8;
				return 16;
			}
			// This case returns on every call without advancing, so the one-time checks after the
			// switch never run during chapter 7. Chapters 25, 43, 45, 48, 57, 58, 72, 84 and 93
			// behave the same way.
			return 15;
		case 8:
			if (townId == 0 && menuIdx == 5) {
				chapterIndex = 9;
				return 21;
			}
			break;
		case 9:
			if (townId == 512 && menuIdx == -1) {
				chapterIndex = 10;
				return 22;
			}
			break;
		case 10:
			if (townId == 512 && menuIdx == 1) {
				chapterIndex = 11;
				return 23;
			}
			break;
		case 11:
			if (townId == 512 && menuIdx == 5) {
				chapterIndex = 12;
				return 24;
			}
			break;
		case 12:
			if (townId == 515 && menuIdx == -1) {
				chapterIndex = 13;
				return 25;
			}
			break;
		case 13:
			if (townId == 515 && menuIdx == 1) {
				chapterIndex = 14;
				return 26;
			}
			break;
		case 14:
			if (townId == 515 && menuIdx == 5) {
				chapterIndex = 15;
				return 27;
			}
			break;
		case 15: {
			boolean allAvailable = true;
			for (int idx = 0; idx < requiredIndices.length; idx++) {
				if (!available[requiredIndices[idx]]) {
					allAvailable = false;
					break;
				}
			}
			if (allAvailable) {
				chapterIndex = 16;
				return 28;
			}
			break;
		}
		case 16:
			// The one-time message is returned before the position test, so on that call the
			// chapter does not advance even if the position already matches.
			if (!doneFlags[2] && getPort((short) 517).available) {
				doneFlags[2] = true;
				return 29;
			}
			if (x > 1237 && y < 480) {
				chapterIndex = 17;
				return 30;
			}
			break;
		case 17:
			// This step advances on any call, whatever the input. Chapters 32, 38, 54, 68, 80,
			// 100, 102, 106 and 109 do the same.
			chapterIndex = 18;
			return 32;
		case 18:
			if (townId != -1) {
				chapterIndex = 19;
				SailingGame.tradeMode = 0;
				return 33;
			}
			break;
		case 19:
			if (townId != -1 && menuIdx == 5) {
				chapterIndex = 20;
				return 34;
			}
			break;
		case 20:
			if (townId == 0 && menuIdx == 6) {
				chapterIndex = 21;
				return 35;
			}
			break;
		case 21:
			if (townId == 0 && menuIdx == 5) {
				chapterIndex = 22;
				return 36;
			}
			break;
		case 22:
			if (townId == -1 && x > 1200 && x < 1210 && y > 366 && y < 370) {
				chapterIndex = 23;
				return 38;
			}
			break;
		case 23:
			if (townId == 0 && menuIdx == 7) {
				chapterIndex = 24;
				return 39;
			}
			break;
		case 24:
			if (townId == 0 && menuIdx == 7) {
				chapterIndex = 25;
				return 40;
			}
			break;
		case 25:
			if (menuIdx != 1) {
				return 41;
			}
			chapterIndex = 26;
			return 42;
		case 26:
			if (menuIdx == 5 && townId == 0) {
				chapterIndex = 27;
				return 43;
			}
			break;
		case 27:
			if (SailingGame.currentRegion == 6 && townId == -1) {
				chapterIndex = 28;
				return 45;
			}
			break;
		case 28:
			if (townId == 1544) {
				chapterIndex = 29;
				return 46;
			}
			break;
		case 29:
			if (townId == 1544 && menuIdx == 0 && getPort((short) 1544).power >= 44) {
				chapterIndex = 30;
				return 47;
			}
			break;
		case 30:
			if (townId == 1544 && menuIdx == 5) {
				chapterIndex = 31;
				return 48;
			}
			break;
		case 31:
			if (townId == -1 && y < 340) {
				chapterIndex = 32;
				return 49;
			}
			break;
		case 32:
			chapterIndex = 33;
			return 50;
		case 33:
			if (townId != -1) {
				chapterIndex = 34;
				return 51;
			}
			break;
		case 34:
			if (townId == -1 && x > 738 && x < 748 && y > 448 && y < 460) {
				chapterIndex = 35;
				return 52;
			}
			break;
		case 35:
			if (townId == -1 && x > 615 && x < 629 && y > 469 && y < 479) {
				SailingGame.tradeMode = 0;
				chapterIndex = 36;
				return 53;
			}
			break;
		case 36:
			if (townId != -1) {
				chapterIndex = 37;
				return 54;
			}
			break;
		case 37:
			if (townId == -1 && x > 549 && y > 322 && x < 560 && y < 333) {
				chapterIndex = 38;
				return 55;
			}
			break;
		case 38:
			chapterIndex = 39;
			return 56;
		case 39:
			if (townId != -1) {
				chapterIndex = 40;
				return 57;
			}
			break;
		case 40:
			// If this test fails, control falls into case 41. Going to town 0 and opening menu 7
			// therefore moves chapter 40 straight to 42.
			if (townId == 1544 && getPort((short) townId).power >= 50) {
				chapterIndex = 41;
				return 58;
			}
			//$FALL-THROUGH$
		case 41:
			if (townId == 0 && menuIdx == 7) {
				chapterIndex = 42;
				return 59;
			}
			break;
		case 42:
			if (townId == 0 && menuIdx != -1) {
				chapterIndex = 43;
				return 60;
			}
			break;
		case 43:
			if (townId == 0 && menuIdx == 7) {
				// No case handles 44, so this step goes directly to 45.
				chapterIndex = 45;
				return 62;
			}
			return 61;
		case 45:
			if (townId == 0 && menuIdx == 1) {
				chapterIndex = 46;
				return 64;
			}
			return 63;
		case 46:
			if (townId == 0 && menuIdx == 5) {
				chapterIndex = 47;
				return 65;
			}
			break;
		case 47:
			if (townId == 774) {
				chapterIndex = 48;
				return 66;
			}
			break;
		case 48:
			if (townId == 774 && menuIdx == 1) {
				chapterIndex = 49;
				return 68;
			}
			return 67;
		case 49:
			if (townId == 774 && menuIdx == 7) {
				chapterIndex = 50;
				return 69;
			}
			break;
		case 50:
			if (townId == 774 && menuIdx == 5) {
				chapterIndex = 51;
				return 70;
			}
			break;
		case 51:
			if (townId == 774 && menuIdx == 5) {
				chapterIndex = 52;
				return 71;
			}
			break;
		case 52:
			if (townId == -1 && x > 1333 && x < 1363 && y < 318 && y > 311) {
				chapterIndex = 53;
				return 74;
			}
			if (townId == 774 && menuIdx == 7) {
				return 73;
			}
			break;
		case 53:
			if (townId == -1 && x > 1333 && x < 1363 && y < 311 && y > 300) {
				chapterIndex = 54;
				return 75;
			}
			if (townId == 774 && menuIdx == 7) {
				return 73;
			}
			break;
		case 54:
			chapterIndex = 55;
			return 76;
		case 55:
			if (townId == -1 && x > 1435 && x < 1445 && y > 374 && y < 386) {
				chapterIndex = 56;
				return 77;
			}
			break;
		case 56:
			if (townId == 774) {
				chapterIndex = 57;
				return 78;
			}
			break;
		case 57:
			if (townId == 774 && menuIdx == 1) {
				chapterIndex = 58;
				return 80;
			}
			return 79;
		case 58:
			if (townId == 774 && menuIdx == 7) {
				chapterIndex = 59;
				return 82;
			}
			return 81;
		case 59:
			if (townId == 774 && menuIdx == 5) {
				chapterIndex = 60;
				return 83;
			}
			if (townId == 774 && menuIdx == 7) {
				return 84;
			}
			break;
		case 60:
			if (townId == 0 && menuIdx == 7) {
				chapterIndex = 61;
				return 85;
			}
			if (townId == 774 && menuIdx == 7) {
				return 84;
			}
			break;
		case 61:
			if (townId == 0 && menuIdx == 5) {
				chapterIndex = 62;
				return 86;
			}
			break;
		case 62:
			if (townId == 266) {
				chapterIndex = 63;
				return 87;
			}
			break;
		case 63:
			if (townId == 266 && menuIdx == 4) {
				chapterIndex = 64;
				// The counters checked in chapter 64 start from zero here.
				fundsLevel = 0;
				return 88;
			}
			break;
		case 64:
			if (townId == 266 && menuIdx == 4) {
				// three 8-bit counters packed into fundsLevel
				int first = fundsLevel & 255;
				// Each byte must equal exactly 50; for example, 0x323232 (3289650) passes.
				int second = (fundsLevel & 65280) >> 8;
				int third = (fundsLevel & 16711680) >> 16;
				if (first == 50 && second == 50 && third == 50 && getPort((short) 266).tier >= 90) {
					chapterIndex = 65;
					fundsLevel = 0;
					return 89;
				}
			}
			break;
		case 65:
			if (townId == 0 && menuIdx == 7) {
				return 90;
			}
			if (townId == 774) {
				chapterIndex = 66;
				return 91;
			}
			break;
		case 66:
			if (townId == 774 && menuIdx == 5) {
				chapterIndex = 67;
				return 92;
			}
			break;
		case 67:
			// This passes only when the position is outside the box that chapter 55 required.
			if (townId == -1 && (x < 1435 || x > 1445 || y < 374 || y > 386)) {
				chapterIndex = 68;
				return 93;
			}
			break;
		case 68:
			chapterIndex = 69;
			return 94;
		case 69:
			if (townId == 774) {
				chapterIndex = 70;
				return 95;
			}
			if (townId == 0) {
				chapterIndex = 71;
				return 96;
			}
			break;
		case 70:
			if (townId == 0) {
				chapterIndex = 71;
				return 96;
			}
			break;
		case 71:
			if (townId == 0 && menuIdx == 7) {
				chapterIndex = 72;
				return 97;
			}
			break;
		case 72:
			if (townId == 0 && menuIdx == 1) {
				chapterIndex = 73;
				return 100;
			}
			return 99;
		case 73:
			if (townId == 0 && menuIdx == 7) {
				chapterIndex = 74;
				return 101;
			}
			break;
		case 74:
			if (townId == 0 && menuIdx == 5) {
				chapterIndex = 75;
				return 102;
			}
			break;
		case 75:
			if (townId == 1025) {
				chapterIndex = 76;
				return 103;
			}
			break;
		case 76:
			if (townId == 1025 && menuIdx == 7) {
				chapterIndex = 77;
				fundsLevel = 0;
				return 104;
			}
			break;
		case 77:
			if (townId == 1025 && menuIdx == 7) {
				// five 6-bit counters packed into fundsLevel
				int first = fundsLevel & 63;
				int second = (fundsLevel >> 6) & 63;
				int third = (fundsLevel >> 12) & 63;
				int fourth = (fundsLevel >> 18) & 63;
				int fifth = (fundsLevel >> 24) & 63;
				int minimum = 20;
				if (first >= minimum && second >= minimum && third >= minimum && fourth >= minimum && fifth >= minimum) {
					chapterIndex = 78;
					fundsLevel = 0;
					return 105;
				}
			}
			break;
		case 78:
			if (townId == 1025 && menuIdx == 5) {
				chapterIndex = 79;
				return 106;
			}
			break;
		case 79:
			if (townId == -1 && x > 1694 && x < 1707 && y > 374 && y < 384) {
				chapterIndex = 80;
				return 107;
			}
			break;
		case 80:
			chapterIndex = 81;
			return 108;
		case 81:
			if (townId != -1) {
				chapterIndex = 82;
				return 109;
			}
			break;
		case 82:
			if (townId == 0) {
				chapterIndex = 83;
				return 110;
			}
			break;
		case 83:
			if (townId == 0 && menuIdx == 7) {
				chapterIndex = 84;
				return 111;
			}
			break;
		case 84:
			if (townId == 0 && menuIdx == 1) {
				chapterIndex = 85;
				return 113;
			}
			return 112;
		case 85:
			if (townId == 0 && menuIdx == 6) {
				chapterIndex = 86;
				return 114;
			}
			break;
		case 86:
			if (townId == 1024 && menuIdx == 6) {
				chapterIndex = 87;
				return 115;
			}
			break;
		case 87:
			if (townId == 1024 && menuIdx == 5) {
				chapterIndex = 88;
				return 116;
			}
			break;
		case 88:
			if (townId == -1 && x > 1948 && x < 1953 && y > 514 && y < 518) {
				chapterIndex = 89;
				return 117;
			}
			break;
		case 89:
			if (townId == -1 && x > 2016 && x < 2020 && y > 588 && y < 593) {
				chapterIndex = 90;
				return 118;
			}
			break;
		case 90:
			if (townId == -1 && x > 1982 && x < 1988 && y > 571 && y < 576) {
				chapterIndex = 91;
				return 119;
			}
			break;
		case 91:
			if (townId != -1) {
				chapterIndex = 92;
				return 120;
			}
			break;
		case 92:
			if (townId == 0 && menuIdx == 7) {
				chapterIndex = 93;
				return 121;
			}
			break;
		case 93:
			if (townId == 0 && menuIdx == 1) {
				chapterIndex = 94;
				return 123;
			}
			return 122;
		case 94:
			if (townId == 0 && menuIdx == 5) {
				chapterIndex = 95;
				return 124;
			}
			break;
		case 95:
			if (SailingGame.currentRegion == 5 && townId == -1) {
				chapterIndex = 96;
				return 130;
			}
			break;
		case 96:
			if (townId == -1 && x > 1656 && x < 1666 && y > 330 && y < 340) {
				chapterIndex = 97;
				return 131;
			}
			break;
		case 97:
			if (townId != -1) {
				chapterIndex = 98;
				return 132;
			}
			break;
		case 98:
			if (SailingGame.currentRegion == 4 && townId != -1) {
				chapterIndex = 99;
				return 133;
			}
			break;
		case 99:
			if (townId == -1 && x > 1688 && x < 1704 && y > 310 && y < 325) {
				chapterIndex = 100;
				return 134;
			}
			break;
		case 100:
			chapterIndex = 101;
			return 135;
		case 101:
			if (townId == -1 && x > 1743 && x < 1749 && y > 303 && y < 307) {
				chapterIndex = 102;
				return 136;
			}
			break;
		case 102:
			chapterIndex = 103;
			return 137;
		case 103:
			if (townId == 1289) {
				chapterIndex = 104;
				// Takes a snapshot of checksum. Chapter 105 compares it with the current value
				// through daysBetween and needs more than 30.
				fundsLevel = checksum;
				return 138;
			}
			break;
		case 104:
			if (townId == 1289 && menuIdx == 5) {
				chapterIndex = 105;
				return 139;
			}
			break;
		case 105:
			if (townId == 1287 && daysBetween(fundsLevel, checksum) > 30) {
				chapterIndex = 106;
				fundsLevel = 0;
				return 140;
			}
			break;
		case 106:
			chapterIndex = 107;
			return 142;
		case 107:
			if (townId == -1 && x > 527 && x < 608 && y > 430 && y < 590) {
				chapterIndex = 108;
				return 143;
			}
			break;
		case 108:
			if (townId == -1 && x > 560 && x < 570 && y > 480 && y < 490) {
				chapterIndex = 109;
				return 144;
			}
			break;
		case 109:
			chapterIndex = 110;
			return 145;
		case 110:
			if (townId == 1543) {
				chapterIndex = 111;
				return 146;
			}
			break;
		case 111:
			if (townId == 0) {
				chapterIndex = 112;
				return 147;
			}
			break;
		}
		// These one-time checks run only when no chapter case has returned. They are tested in the
		// order 4, 3, 0, 1, and at most one fires per call.
		if (!doneFlags[4] && x > 1182 && x < 1192 && y > 282 && y < 292) {
			doneFlags[4] = true;
			return 37;
		}
		if (!doneFlags[3] && x > 979 && y > 250 && y < 260) {
			doneFlags[3] = true;
			return 31;
		}
		if (!doneFlags[0] && townId == 0 && menuIdx == 5 && player.totalPower <= player.currentPower) {
			doneFlags[0] = true;
			return 17;
		}
		if (!doneFlags[1] && available[1]) {
			doneFlags[1] = true;
			return 18;
		}
		if (townId == 0 && menuIdx == 1) {
			// Menu 1 at town 0 always returns here, so the checks below it never see that input.
			return Assets.random.nextInt(2) == 0 ? 19 : 20;
		}
		if (townId == 0 && menuIdx == 7) {
			// Job types outside 0 to 5 fall through to the later checks.
			switch (player.jobType) {
			case 0 -> {
				return 9;
			}
			case 1 -> {
				return 44;
			}
			case 2 -> {
				return 98;
			}
			case 3 -> {
				return 129;
			}
			case 4 -> {
				return 128;
			}
			case 5 -> {
				return 148;
			}
			default -> {
			}
			}
		}
		// Applies only in chapters 95 to 105. A roll of 1 to 3 gives 125 to 127, while a roll of 0
		// (one call in four) continues on.
		if (chapterIndex > 94 && chapterIndex < 106 && townId != -1 && menuIdx == -1 && townId != 0) {
			int roll = Assets.random.nextInt(4);
			if (roll > 0) {
				return 124 + roll;
			}
		}
		// The townId != -1 test comes before getPort, so getPort is never called with -1.
		if (chapterIndex > 94 && chapterIndex < 106 && townId != -1 && getPort(townId).kind == 14 && menuIdx == 0) {
			return 141;
		}
		debt = -1;
		return -1;
	}
}
