/*
 * Maps the integer game modes 1 to 8 to per-mode data: a display-name resource, an icon, a
 * preference key prefix, a target tile value, standard and sprint flags, and help and subtitle
 * text built from string resources. Each lookup is a switch on the mode number. Most lookups send
 * unknown numbers to the same default as mode 1, so an out-of-range mode returns a value instead
 * of raising an error. The help methods chain together: getHelpDetails formats the mode's target
 * into a common string and then appends getHelpExtra.
 */
package com.solvilia.sampletile.engine;

import android.content.Context;

import com.solvilia.sampletile.R;

public class TileModes {
	/**
	 * Lists every mode number the switches below recognize, in order from 1 to 8.
	 */
	public static final Integer[] TILE_VALUES = new Integer[] { 1, 2, 3, 4, 5, 6, 7, 8 };
	
	public static int getModeNameRes(int mode) {
		int res;
		switch (mode) {
			// Any unrecognized mode, including 0 or a negative number, resolves to the mode 1
			// name.
			case 1:default:
				res = R.string.twenty_forty_eight;
				break;

			case 2:
				res = R.string.game_blocked;
				break;
			
			case 3:
				res = R.string.two_forty_three;
				break;
			
			case 4:
				res = R.string.sixteen_three_eighty_four;
				break;
			
			case 5:
				res = R.string.burst;
				break;
			
			case 6:
				res = R.string.fibonacci;
				break;
			
			case 7:
				res = R.string.one_forty_four;
				break;
			
			case 8:
				res = R.string.sprint;
				break;
		}
		return res;
	}

	/**
	 * Returns the prefix that PrefsMigrator joins with "highscore" to form a per-mode preference
	 * key, so mode 2 gives "BLOCKED_TILEhighscore". Changing these strings would stop lookups from
	 * finding values stored under the old keys.
	 */
	public static String getModeKey(int mode) {
		String res;
		switch (mode) {
			case 1:default:
				res = "TWENTY_FORTY_EIGHT";
				break;

			case 2:
				res = "BLOCKED_TILE";
				break;
			
			case 3:
				res = "TWO_FORTY_THREE";
				break;
			
			case 4:
				res = "SIXTEEN_THREE_EIGHTYFOUR";
				break;
			
			case 5:
				res = "BURST";
				break;
			
			case 6:
				res = "FIBONACCI";
				break;
			
			case 7:
				res = "ONE_FORTY_FOUR";
				break;
			
			case 8:
				res = "SPRINT";
				break;
		}
		return res;
	}

	/**
	 * Modes with no case here, including 8, fall to the default and get the mode 1 icon.
	 */
	public static int getModeIconRes(int mode) {
		int res;
		switch (mode) {
			case 1:default:
				res = R.drawable.dash_2048;
				break;
			
			case 2:
				res = R.drawable.dash_2048_x;
				break;
			
			case 3:
				res = R.drawable.dash_243;
				break;
			
			case 4:
				res = R.drawable.dash_16384;
				break;
			
			case 5:
				res = R.drawable.dash_burst;
				break;
			
			case 6:
				res = R.drawable.dash_fibonacci;
				break;
			
			case 7:
				res = R.drawable.dash_144;
				break;
		}
		return res;
	}

	/**
	 * Gives the tile value a player aims for, and getHelpDetails formats it into the help text.
	 * Mode 5 and any unknown mode have no case, so they read 2048 from the default.
	 */
	public static int getModeTarget(int mode) {
		int res;
		switch (mode) {
			case 1:default:
				res = 2048;
				break;
			
			case 2:
				res = 512;
				break;
			
			case 3:
				res = 243;
				break;
			
			case 4:
				res = 16384;
				break;
			
			case 6:
				res = 2584;
				break;
			
			case 7:
				res = 144;
				break;

			case 8:
				res = 256;
				break;
		}
		return res;
	}

	/**
	 * Modes 5 through 8 count as non-standard, and every other number, including unknown ones,
	 * returns true.
	 */
	public static boolean isStandardMode(int mode) {
		boolean res;
		switch (mode) {
			case 5:
			case 6:
			case 7:
			case 8:
				res = false;
				break;
			default:
				res = true;
		}
		return res;
	}

	/**
	 * Builds the intro as the shared first help paragraph followed by one mode-specific paragraph.
	 * Modes 1, 4 and any unknown number share the mode 1 text.
	 */
	public static String getHelpIntro(Context context, int mode) {
		StringBuilder sb = new StringBuilder();
		int resId = 0;

		sb.append(context.getString(R.string.help_common_1));

		switch (mode) {
			case 2:
				resId = R.string.help_blocked_phase1;
				break;
			case 3:
				resId = R.string.help_243_phase1;
				break;
			case 5:
				resId = R.string.help_burst_phase1;
				break;
			case 6:
				resId = R.string.help_fibonacci_phase1;
				break;
			case 7:
				resId = R.string.help_144_phase1;
				break;
			case 8:
				resId = R.string.help_sprint_phase1;
				break;
			default:
				resId = R.string.help_2048_phase1;
				break;
		}
		sb.append(context.getString(resId));
		return sb.toString();
	}

	/**
	 * Joins three parts: the second common paragraph, then the third common paragraph with the
	 * mode target as its format argument (243 for mode 3), then any mode extra.
	 */
	public static String getHelpDetails(Context context, int mode) {
		StringBuilder sb = new StringBuilder();
		sb.append(context.getString(R.string.help_common_2));
		sb.append(context.getString(R.string.help_common_3, getModeTarget(mode)));
		sb.append(getHelpExtra(context, mode));
		return sb.toString();
	}

	/**
	 * Returns an empty string for every mode other than 5 and 8, so callers can append the result
	 * without checking.
	 */
	public static String getHelpExtra(Context context, int mode) {
		StringBuilder sb = new StringBuilder();

		switch (mode) {
			case 8:
				sb.append(context.getString(R.string.help_sprint_4));
				break;

			case 5:
				sb.append(context.getString(R.string.help_burst_4));
				break;

			default:
				// other modes don't have extra help
				break;
		}

		return sb.toString();
	}

	/**
	 * Returns null for every mode except 3, 6 and 7, so callers must check for null before showing
	 * it.
	 */
	public static String getSubtitle(Context context, int mode) {
		String title;
		switch (mode) {
			case 6:
				title = context.getString(R.string.subtitle_fib);
				break;
			case 3:
				title = context.getString(R.string.subtitle_243);
				break;
			case 7:
				title = context.getString(R.string.subtitle_144);
				break;
			default:
				title = null;
				break;
		}
		return title;
	}

	/**
	 * Returns true only for mode 8.
	 */
	public static boolean isSprintMode(int mode) {
		boolean res = false;
		switch (mode) {
			case 8:
				res = true;
				break;
			default:
				res = false;
		}
		return res;
	}
}
