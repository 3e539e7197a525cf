/*
 * Keeps GameFragment.undoCount in step with the undo_count preference: when that key changes, it
 * rereads the count and invalidates the options menu so the undo title shows the new number.
 */
package com.solvilia.sampletile;

import android.content.SharedPreferences;

import com.solvilia.sampletile.utils.UndoPrefs;

class UndoCountPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    final GameFragment gameFragment;

    UndoCountPreferenceListener(GameFragment gameFragment) {
        this.gameFragment = gameFragment;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The key match ignores case, and other keys are ignored.
        if (key.equalsIgnoreCase("undo_count")) {
            gameFragment.undoCount = UndoPrefs.getUndoCount(gameFragment.getActivity());
            gameFragment.getActivity().supportInvalidateOptionsMenu();
        }
    }

}
