/*
 * Keeps the player's undo allowance in the default shared preferences under one key, which reads
 * as 5 until it is first written. consumeUndo spends one undo, and addUndos and grantBonusUndos
 * add to the allowance.
 */
package com.solvilia.sampletile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solvilia.sampletile.R;
import com.solvilia.sampletile.analytics.Analytics;

public class UndoPrefs {
	public static int getUndoCount(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getInt("undo_count", 5);
	}

	/**
	 * @return remaining undo counts
	 */
	public static int consumeUndo(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int undoCount = prefs.getInt("undo_count", 5);
		// When no undos are left, the method returns -1 and writes nothing, so callers can tell a
		// refused undo apart from spending the last one, which returns 0.
		if (undoCount == 0) {
			undoCount = -1;
		} else {
			undoCount--;
			
			// The analytics event fires only when this call uses up the final undo.
			if (undoCount == 0) {
				Analytics.trackEvent(
					context.getString(R.string.analytics_category_game),
					context.getString(R.string.analytics_action_undo),
					context.getString(R.string.analytics_label_undo_count),
					undoCount);
			}
			
			SharedPreferences.Editor edit = prefs.edit();
			edit.putInt("undo_count", undoCount);
			edit.apply();
		}
		
		return undoCount;
	}

	public static int grantBonusUndos(Context context) {
		// Grants a fixed 20 undos, so 3 left becomes 23.
		return addUndos(context, 20);
	}
	
	public static int addUndos(Context context, int undoCount) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int currentUndoCount = prefs.getInt("undo_count", 5); 
		int finalUndoCount = currentUndoCount + undoCount;
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("undo_count", finalUndoCount);
		editor.apply();
		
		return finalUndoCount;
	}
}
