package com.solvilia.sampletile.analytics;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solvilia.sampletile.TileApplication;

/**
 * Sends one event hit through the application's tracker.
 */
public class Analytics {

	/**
	 * Sets the tracker's screen name, which goes with this event and the hits after it.
	 */
	public static void sendEvent(String screen, String category, String action, String label, long value) {
		Tracker tracker = TileApplication.getTracker();
		tracker.setScreenName(screen);
		trackEvent(category, action, label, value);
	}

	public static void trackEvent(String category, String action, String label, long value) {
		TileApplication.getTracker().send(new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(label)
				.setValue(value)
				.build());
	}
}
