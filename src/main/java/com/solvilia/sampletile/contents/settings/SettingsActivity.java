/*
 * Hosts a PreferenceFragment that inflates basic_preferences in place of the activity's content
 * view.
 */
package com.solvilia.sampletile.contents.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;

import com.solvilia.sampletile.R;

/**
 * Settings from API 11: a PreferenceFragment showing basic_preferences.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform fragment manager is used here, not the support one, because
        // PreferenceFragment is a platform fragment.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();
    }

    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.basic_preferences);
        }
    }
}
