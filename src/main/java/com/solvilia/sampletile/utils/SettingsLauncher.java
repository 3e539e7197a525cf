/*
 * Opens the settings screen, using the compatibility activity on pre-Honeycomb platforms and the
 * regular activity otherwise.
 */
package com.solvilia.sampletile.utils;

import android.content.Context;
import android.content.Intent;

import com.solvilia.sampletile.contents.settings.SettingsActivity;
import com.solvilia.sampletile.contents.settings.SettingsActivityCompat;

public class SettingsLauncher {
	public static void openSettings(final Context context) {
		Intent intent = AndroidVersion.needsCompatSettings() ? 
			new Intent(context, SettingsActivityCompat.class) :
			new Intent(context, SettingsActivity.class);
		context.startActivity(intent);
	}
}
