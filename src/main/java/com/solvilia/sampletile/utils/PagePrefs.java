/*
 * Reads and writes two values in the default shared preferences: the last page position and the
 * night mode flag.
 */
package com.solvilia.sampletile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PagePrefs {
	/**
	 * commit() writes synchronously, so the position is stored before the method returns.
	 */
	public static void setCurrentPage(final Context context, int pos) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("current_page", pos);
		editor.commit();
	}

	public static int getCurrentPage(final Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// A return value of -1 means no page has been saved yet.
		return prefs.getInt("current_page", -1);
	}
	
	public static boolean isNightMode(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Night mode counts as on unless the preference has been set to false.
		return prefs.getBoolean("nightMode", true);
	}
}
