/*
 * Shows the help for one game mode, which newInstance stores in the fragment arguments under
 * "game_type". onCreateDialog reads the mode back to build an AlertDialog whose title and HTML
 * message come from TileModes. onClick serves only the positive button and starts HelpGameActivity
 * with the same mode.
 */
package com.solvilia.sampletile.contents.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;

import com.solvilia.sampletile.R;
import com.solvilia.sampletile.engine.TileModes;
import com.solvilia.sampletile.help.HelpGameActivity;

/**
 * Shows the help text of one mode; its trial button opens HelpGameActivity for that mode.
 */
public class HelpDialog extends DialogFragment implements DialogInterface.OnClickListener {

    public static final String TAG = HelpDialog.class.getSimpleName();

    /**
     * The mode goes into the arguments Bundle rather than a field, because the framework restores
     * arguments when it recreates the fragment.
     */
    public static HelpDialog newInstance(int gameType) {
        HelpDialog dialog = new HelpDialog();
        Bundle args = new Bundle();
        args.putInt("game_type", gameType);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int gameType = getArguments().getInt("game_type");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(TileModes.getModeNameRes(gameType));
        // Intro and details are joined with a space before parsing, so Html.fromHtml reads them as
        // one HTML text.
        builder.setMessage(Html.fromHtml(TileModes.getHelpIntro(getActivity(), gameType) + " "
                + TileModes.getHelpDetails(getActivity(), gameType)));
        builder.setPositiveButton(R.string.dialog_help_trial, this);
        builder.setNegativeButton(android.R.string.ok, null);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(getActivity(), HelpGameActivity.class);
        intent.putExtra("game_type", getArguments().getInt("game_type"));
        startActivity(intent);
    }
}
