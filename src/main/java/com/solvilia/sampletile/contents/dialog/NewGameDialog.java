/*
 * Keeps only a target fragment and builds a confirm-or-cancel AlertDialog, wiring a
 * DialogResultListener to the confirm button alone.
 */
package com.solvilia.sampletile.contents.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.solvilia.sampletile.R;

/**
 * Asks before the board is thrown away; confirming answers 20.
 */
public class NewGameDialog extends DialogFragment {

    public static final String TAG = NewGameDialog.class.getSimpleName();

    public static NewGameDialog newInstance(Fragment fragment) {
        NewGameDialog dialog = new NewGameDialog();
        // No arguments are needed, and the target link is the only state that the dialog keeps
        // across recreation.
        dialog.setTargetFragment(fragment, 0);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.menu_new_game);
        builder.setMessage(R.string.dialog_new_game_message);
        builder.setPositiveButton(R.string.menu_new_game, new DialogResultListener(this, 20));
        // Cancel has no listener, so it only dismisses and sends no answer.
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }
}
