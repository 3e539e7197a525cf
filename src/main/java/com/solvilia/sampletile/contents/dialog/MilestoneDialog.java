/*
 * Carries the score and the time in its arguments and the caller in its target fragment, then
 * formats them into the message and attaches a DialogResultListener, each with its own code, to
 * both buttons.
 */
package com.solvilia.sampletile.contents.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.solvilia.sampletile.R;

/**
 * The target is reached: shows the score and the time. Keep playing answers 30 and Share 10.
 */
public class MilestoneDialog extends DialogFragment {

    public static final String TAG = MilestoneDialog.class.getSimpleName();

    public static MilestoneDialog newInstance(Fragment fragment, int gameType, int score, int time) {
        MilestoneDialog dialog = new MilestoneDialog();
        Bundle args = new Bundle();
        args.putInt("score", score);
        args.putInt("time", time);
        dialog.setArguments(args);
        // The fragment manager keeps the target link when it recreates the dialog, and request
        // code 0 is not what tells the answers apart.
        dialog.setTargetFragment(fragment, 0);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.you_win);
        // The score fills the first format argument and the time the second, so a score of 2048
        // after 95 s gives those two numbers in that order.
        builder.setMessage(getString(R.string.dialog_milestone_message,
                args.getInt("score"), args.getInt("time")));
        builder.setPositiveButton(R.string.dialog_keep_playing, new DialogResultListener(this, 30));
        builder.setNegativeButton(R.string.menu_share, new DialogResultListener(this, 10));
        return builder.create();
    }
}
