/*
 * Runs a one-time preference migration when the stored app version differs from the version
 * hard-coded here, and shows the night mode intro dialog once. checkVersionUpgrade saves the new
 * version first and then calls onVersionUpgraded. That step moves the legacy single high score
 * into the per-mode key built from TileModes.getModeKey and removes the legacy keys.
 */
package com.solvilia.sampletile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.solvilia.sampletile.contents.dialog.IntroDialog;
import com.solvilia.sampletile.engine.TileModes;

public class PrefsMigrator {

	public static final String TAG = PrefsMigrator.class.getSimpleName();

	public static void checkVersionUpgrade(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int savedVersionCode = prefs.getInt("version_code", 0);
		String savedVersionName = prefs.getString("version_name", "0.0");

		// Migration runs only when these values differ from the saved pair.
		int currentVersionCode = 16;
		String currentVersionName = "1.4.2";

		// A fresh install reads saved code 0 and name "0.0", so it also counts as an upgrade and
		// runs the migration.
		if (currentVersionCode != savedVersionCode || !savedVersionName.equalsIgnoreCase(currentVersionName)) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("version_name", currentVersionName);
			editor.putInt("version_code", currentVersionCode);
			// The version is committed before migrating, so a failure partway through migration
			// does not cause it to run again on the next check.
			editor.commit();
			onVersionUpgraded(context, savedVersionCode, currentVersionCode);
		}
	}

	public static void onVersionUpgraded(Context context, int oldVersion, int newVersion) {
		mapLegacyPrefs(context);
	}

	public static void mapLegacyPrefs(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Log.d(TAG, "mapLegacyPrefs");
		// Legacy prefs kept a single high score plus a mode flag
		if (prefs.contains("highscore")) {
			// The mode stays 0 when there is no legacy mode flag, and it is only logged. A legacy
			// flag of 1 selects the mode 2 key; anything else keeps the mode 1 key.
			int mode = 0;
			String modeKey = TileModes.getModeKey(1);
			
			if (prefs.contains("mode")) {
				mode = prefs.getInt("mode", 0);
				if (mode == 1) {
					modeKey = TileModes.getModeKey(2);
				}
			}

			Log.d(TAG, "mapLegacyPrefs Contains Highscore mode " + mode);
			
			// keep max of the two scores
			int legacyScore = prefs.getInt("highscore", 0);
			int newScore = prefs.getInt(modeKey + "highscore", 0);
			SharedPreferences.Editor editor = prefs.edit();
			
			Log.d(TAG, "Legacy score : " + legacyScore + " High score : " + newScore);
			
			// For example, a legacy score of 3000 and a stored score of 2500 writes 3000; an equal
			// or higher stored score is left as it is.
			if (legacyScore > newScore) {
				editor.putInt(modeKey + "highscore", legacyScore);
			}

			// The legacy keys are removed whether or not the score was copied. As a result, the
			// contains("highscore") check fails on later runs and the mapping happens at most
			// once.
			editor.remove("highscore");
			editor.remove("canundo");
			editor.remove("undogrid");
			editor.remove("undoscore");
			editor.remove("size");
			editor.remove("modeoverlay");
			editor.remove("isoverlayshown");
			editor.commit();
		}

	}

	public static void showNightModeIntro(FragmentActivity activity) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		
		boolean nightModeIntroShown = prefs.getBoolean("nightModeIntroShown", false);
		// The flag is set as soon as the dialog is shown, not when it is dismissed, so the dialog
		// appears at most once. apply() writes the flag asynchronously.
		if (!nightModeIntroShown) {
			IntroDialog.newInstance().show(activity.getSupportFragmentManager(), IntroDialog.TAG);
			prefs.edit()
				.putBoolean("nightModeIntroShown", true)
				.apply();
		}
	}
}
