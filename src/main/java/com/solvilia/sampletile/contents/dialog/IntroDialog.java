/*
 * Builds a one-button AlertDialog with a fixed title and message from resources, with no arguments
 * and no listener, so OK only dismisses it.
 */
package com.solvilia.sampletile.contents.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.solvilia.sampletile.R;

/**
 * Tells of night mode and where to switch it; PrefsMigrator.showNightModeIntro shows it once.
 */
public class IntroDialog extends DialogFragment {

    public static final String TAG = IntroDialog.class.getSimpleName();

    /**
     * There are no arguments to store, since the text never varies.
     */
    public static IntroDialog newInstance() {
        return new IntroDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.pref_night_mode);
        builder.setMessage(R.string.dialog_intro_message);
        builder.setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }
}
