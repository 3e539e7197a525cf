/*
 * Unlocks Google Play Games achievements when a game reaches a given highest tile. unlockForMode
 * picks a per-mode method by mode number. Each per-mode method maps exact tile values to a string
 * resource holding an achievement ID, using 0 to mean "no achievement", and passes that resource
 * to unlockAchievement. unlockAchievement sends the unlock only while the API client is connected.
 * Each method returns whether at least one unlock request was sent, not whether the server
 * recorded it.
 */
package com.solvilia.sampletile.utils;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.solvilia.sampletile.R;
import com.solvilia.sampletile.widget.TileLog;

public class AchievementUnlocker {

	public static final String TAG = AchievementUnlocker.class.getSimpleName();

	/**
	 * Mode numbers match those in TileModes, and any mode outside 1 to 8 sends nothing and returns
	 * false.
	 */
	public static boolean unlockForMode(Context ctx, GoogleApiClient client, int mode, int highestTile) {

		boolean achievementUnlocked;
		switch (mode) {
			case 1:
				achievementUnlocked = unlockPowerOfTwo(ctx, client, highestTile);
				break;

			case 3:
				achievementUnlocked = unlockPowerOfThree(ctx, client, highestTile);
				break;

			case 2:
				achievementUnlocked = unlockTwoXTile(ctx, client, highestTile);
				break;

			case 4:
				achievementUnlocked = unlockLargeTile(ctx, client, highestTile);
				break;

			case 6:
				achievementUnlocked = unlockFibonacciTile(ctx, client, highestTile);
				break;

			case 5:
				achievementUnlocked = unlockBurstTile(ctx, client, highestTile);
				break;

			case 7:
				achievementUnlocked = unlockMiscTile(ctx, client, highestTile);
				break;

			case 8:
				achievementUnlocked = unlockSprintTile(ctx, client, highestTile);
				break;

			default:
				achievementUnlocked = false;
		}

		return achievementUnlocked;
	}

	/**
	 * Maps powers of two from 64 to 8192 to achievements. For example, highestTile 512 unlocks the
	 * 512 achievement, while 32 or 16384 returns false without touching the client.
	 */
	public static boolean unlockPowerOfTwo(Context ctx, GoogleApiClient client, int highestTile) {
		boolean achievementUnlocked;
		int achivementRes;

		switch (highestTile) {
			case 64:
				achivementRes = R.string.achievement_64;
				break;

			case 128:
				achivementRes = R.string.achievement_128;
				break;

			case 256:
				achivementRes = R.string.achievement_256;
				break;

			case 512:
				achivementRes = R.string.achievement_512;
				break;

			case 1024:
				achivementRes = R.string.achievement_1024;
				break;

			case 2048:
				achivementRes = R.string.achievement_2048;
				break;

			case 4096:
				achivementRes = R.string.achievement_4096;
				break;

			case 8192:
				achivementRes = R.string.achievement_8192;
				break;

			default:
				// The value 0 marks "no achievement"; generated resource IDs are never 0, so the
				// check below can use it as a sentinel.
				achivementRes = 0;
				break;
		}

		if (achivementRes != 0) {
			achievementUnlocked = unlockAchievement(ctx, client, achivementRes);
		} else {
			achievementUnlocked = false;
		}

		return achievementUnlocked;
	}

	/**
	 * Follows the same pattern for powers of three, from 27 through 2187.
	 */
	public static boolean unlockPowerOfThree(Context ctx, GoogleApiClient client, int highestTile) {
		boolean achievementUnlocked;
		int achivementRes;

		switch (highestTile) {
			case 27:
				achivementRes = R.string.achievement_27;
				break;

			case 81:
				achivementRes = R.string.achievement_81;
				break;

			case 243:
				achivementRes = R.string.achievement_243;
				break;

			case 729:
				achivementRes = R.string.achievement_729;
				break;

			case 2187:
				achivementRes = R.string.achievement_2187;
				break;

			default:
				achivementRes = 0;
				break;
		}

		if (achivementRes != 0) {
			achievementUnlocked = unlockAchievement(ctx, client, achivementRes);
		} else {
			achievementUnlocked = false;
		}

		return achievementUnlocked;
	}

	/**
	 * Uses the same tile values as the power-of-two table but maps them to the blocked-mode
	 * achievement set, stopping at 2048.
	 */
	public static boolean unlockTwoXTile(Context ctx, GoogleApiClient client, int highestTile) {
		boolean achievementUnlocked;
		int achivementRes;

		switch (highestTile) {
			case 64:
				achivementRes = R.string.achievement_64x;
				break;

			case 128:
				achivementRes = R.string.achievement_128x;
				break;

			case 256:
				achivementRes = R.string.achievement_256x;
				break;

			case 512:
				achivementRes = R.string.achievement_512x;
				break;

			case 1024:
				achivementRes = R.string.achievement_1024x;
				break;

			case 2048:
				achivementRes = R.string.achievement_2048x;
				break;

			default:
				achivementRes = 0;
				break;
		}

		if (achivementRes != 0) {
			achievementUnlocked = unlockAchievement(ctx, client, achivementRes);
		} else {
			achievementUnlocked = false;
		}

		return achievementUnlocked;
	}

	/**
	 * Holds the burst-mode table, from 64 through 2048.
	 */
	public static boolean unlockBurstTile(Context ctx, GoogleApiClient client, int highestTile) {
		boolean achievementUnlocked;
		int achivementRes;

		switch (highestTile) {
			case 64:
				achivementRes = R.string.achievement_64burst;
				break;

			case 128:
				achivementRes = R.string.achievement_128burst;
				break;

			case 256:
				achivementRes = R.string.achievement_256burst;
				break;

			case 512:
				achivementRes = R.string.achievement_512burst;
				break;

			case 1024:
				achivementRes = R.string.achievement_1024burst;
				break;

			case 2048:
				achivementRes = R.string.achievement_2048burst;
				break;

			default:
				achivementRes = 0;
				break;
		}

		if (achivementRes != 0) {
			achievementUnlocked = unlockAchievement(ctx, client, achivementRes);
		} else {
			achievementUnlocked = false;
		}

		return achievementUnlocked;
	}

	/**
	 * Only tiles of 16384, 32768 and 65536 unlock anything here.
	 */
	public static boolean unlockLargeTile(Context ctx, GoogleApiClient client, int highestTile) {
		boolean achievementUnlocked;
		int achivementRes;

		switch (highestTile) {
			case 16384:
				achivementRes = R.string.achievement_16384;
				break;

			case 32768:
				achivementRes = R.string.achievement_32768;
				break;

			case 65536:
				achivementRes = R.string.achievement_65536;
				break;

			default:
				achivementRes = 0;
				break;
		}

		if (achivementRes != 0) {
			achievementUnlocked = unlockAchievement(ctx, client, achivementRes);
		} else {
			achievementUnlocked = false;
		}

		return achievementUnlocked;
	}

	/**
	 * Fibonacci values from 233 through 2584 unlock achievements, and 2584 is also the mode 6
	 * target in TileModes.
	 */
	public static boolean unlockFibonacciTile(Context ctx, GoogleApiClient client, int highestTile) {
		boolean achievementUnlocked;
		int achivementRes;

		switch (highestTile) {
			case 233:
				achivementRes = R.string.achievement_233;
				break;

			case 377:
				achivementRes = R.string.achievement_377;
				break;

			case 610:
				achivementRes = R.string.achievement_610;
				break;

			case 987:
				achivementRes = R.string.achievement_987;
				break;

			case 1597:
				achivementRes = R.string.achievement_1597;
				break;

			case 2584:
				achivementRes = R.string.achievement_2584;
				break;

			default:
				achivementRes = 0;
				break;
		}

		if (achivementRes != 0) {
			achievementUnlocked = unlockAchievement(ctx, client, achivementRes);
		} else {
			achievementUnlocked = false;
		}

		return achievementUnlocked;
	}

	/**
	 * Sprint achievements stop at 256, which matches the mode 8 target in TileModes.
	 */
	public static boolean unlockSprintTile(Context ctx, GoogleApiClient client, int highestTile) {
		boolean achievementUnlocked;
		int achivementRes;

		switch (highestTile) {
			case 64:
				achivementRes = R.string.achievement_sprint_64;
				break;

			case 128:
				achivementRes = R.string.achievement_sprint_128;
				break;

			case 256:
				achivementRes = R.string.achievement_sprint_256;
				break;

			default:
				achivementRes = 0;
				break;
		}

		if (achivementRes != 0) {
			achievementUnlocked = unlockAchievement(ctx, client, achivementRes);
		} else {
			achievementUnlocked = false;
		}

		return achievementUnlocked;
	}

	/**
	 * Unlike the other tables, a tile with no listed achievement gets two further checks. The
	 * result starts at false so those checks can combine into it.
	 */
	public static boolean unlockMiscTile(Context ctx, GoogleApiClient client, int highestTile) {
		boolean achievementUnlocked = false;
		int achivementRes;

		switch (highestTile) {
			case 36:
				achivementRes = R.string.achievement_36;
				break;

			case 48:
				achivementRes = R.string.achievement_48;
				break;

			case 72:
				achivementRes = R.string.achievement_72;
				break;

			case 144:
				achivementRes = R.string.achievement_144;
				break;

			default:
				achivementRes = 0;
				break;
		}

		if (achivementRes != 0) {
			achievementUnlocked = unlockAchievement(ctx, client, achivementRes);
		} else {

			// A tile that does not divide 144 evenly, such as 96 (144 % 96 = 48), unlocks the
			// indivisible achievement.
			if (144 % highestTile != 0) {
				achievementUnlocked = unlockAchievement(ctx, client, R.string.achievement_indivisible);
			}

			// Both extra checks can fire for one tile: 80 does not divide 144 and is a multiple of
			// 5, so two unlocks are sent.
			if (highestTile % 5 == 0) {
				// The unlock call sits first in the OR so it still runs when the earlier check has
				// already set the flag to true.
				achievementUnlocked = unlockAchievement(ctx, client, R.string.achievement_multiple_of_5)
						|| achievementUnlocked;
			}
		}

		return achievementUnlocked;
	}

	/**
	 * Takes a string resource ID, not the achievement ID itself, and resolves it through ctx into
	 * the ID string the Games API expects.
	 */
	public static boolean unlockAchievement(Context ctx, GoogleApiClient client, int achievementID) {
		boolean achievementUnlocked;

		// A null or disconnected client skips the unlock and only logs an error, and nothing here
		// retries it later.
		if (client != null && client.isConnected()) {
			TileLog.debug(TAG, "Achievement unlocked: " + achievementID);
			Games.Achievements.unlock(client, ctx.getString(achievementID));
			achievementUnlocked = true;
		} else {
			Log.e(TAG, "Can't register achievement. Check your client.");
			achievementUnlocked = false;
		}

		return achievementUnlocked;
	}
}
