package com.solvilia.sampletile.contents.settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.solvilia.sampletile.R;

/**
 * Settings before API 11, where there are no preference fragments.
 */
public class SettingsActivityCompat extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.basic_preferences);
    }
}
