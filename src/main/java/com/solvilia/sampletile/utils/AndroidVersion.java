/*
 * Wraps comparisons against Build.VERSION.SDK_INT so callers can ask about API levels by name. It
 * also restarts an activity using whichever call the running platform supports.
 */
package com.solvilia.sampletile.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;

public class AndroidVersion {
	/**
	 * Read once when the class loads, since the platform level does not change during a process.
	 */
	public final static int sdkInt = Build.VERSION.SDK_INT;

	public static boolean isApiAbove8() {
		return sdkInt > Build.VERSION_CODES.FROYO;
	}

	public static boolean isBeforeLollipop() {
		return sdkInt < Build.VERSION_CODES.LOLLIPOP;
	}

	public static boolean isPreHoneycomb() {
		return sdkInt < Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean needsCompatSettings() {
		return isPreHoneycomb();
	}

	public static boolean isHoneycombOrNewer() {
		return !isPreHoneycomb();
	}

	/**
	 * On Honeycomb and later, recreate() rebuilds the activity in place. Older platforms instead
	 * finish the activity and start its original intent again. The annotation only silences the
	 * lint check for the guarded call.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void restartActivity(Activity activity) {
		if (isHoneycombOrNewer()) {
			activity.recreate();
		} else {
			Intent intent = activity.getIntent();
			activity.finish();
			activity.startActivity(intent);
		}
	}
}
