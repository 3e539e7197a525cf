/*
 * Restarts the dashboard activity whenever the nightMode preference changes, so the theme chosen
 * at creation is applied again.
 */
package com.solvilia.sampletile;

import android.content.SharedPreferences;

import com.solvilia.sampletile.utils.AndroidVersion;

class DashboardPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    final DashboardActivity activity;

    DashboardPreferenceListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The key match ignores case, and changes to other keys are ignored.
        if (key.equalsIgnoreCase("nightMode"))
            AndroidVersion.restartActivity(activity);
    }

}
