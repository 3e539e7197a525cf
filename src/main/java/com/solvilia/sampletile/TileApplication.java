/*
 * Sets up process-wide state once: a Google Analytics tracker kept in a static field for
 * getTracker, the default preference values and the version migration.
 */
package com.solvilia.sampletile;

import android.app.Application;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.solvilia.sampletile.utils.PrefsMigrator;

public class TileApplication extends Application {

	private static GoogleAnalytics analytics;
	private static Tracker tracker;

	@Override
	public void onCreate() {
		super.onCreate();

		analytics = GoogleAnalytics.getInstance(this);
		tracker = analytics.newTracker(R.xml.global_tracker);
		tracker.enableExceptionReporting(true);
		tracker.enableAutoActivityTracking(true);
		// With readAgain false, defaults from basic_preferences are applied only once, so later
		// launches keep the user's changes.
		PreferenceManager
				.setDefaultValues(this, R.xml.basic_preferences, false);
		PrefsMigrator.checkVersionUpgrade(this);
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static Tracker getTracker() {
		return tracker;
	}

}
