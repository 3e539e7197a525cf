/*
 * Builds the end-of-game dialog from four ints stored in its arguments and reports the player's
 * choice to the fragment that created it. newInstance stores the values and the target; onCreate
 * submits the score and the achievement before any dialog exists; onCreateDialog builds the
 * AlertDialog whose buttons answer through DialogResultListener; onCancel sends the closing answer
 * itself.
 */
package com.solvilia.sampletile.contents.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.google.games.signin.BaseGameActivity;
import com.solvilia.sampletile.R;
import com.solvilia.sampletile.utils.AchievementUnlocker;
import com.solvilia.sampletile.utils.LeaderboardSubmitter;

/**
 * Shows the score, the best score and the highest tile. New game answers 20 and Share 10; closing
 * it otherwise answers 30. While the player is signed in, the score and the tile's achievement go
 * to the games service.
 */
public class GameOverDialog extends DialogFragment {

    public static final String TAG = GameOverDialog.class.getSimpleName();

    public static GameOverDialog newInstance(Fragment fragment, int gameType, int score, int highScore, int highestTile) {
        GameOverDialog dialog = new GameOverDialog();
        Bundle args = new Bundle();
        args.putInt("game_type", gameType);
        args.putInt("score", score);
        args.putInt("highscore", highScore);
        args.putInt("highest_tile", highestTile);
        dialog.setArguments(args);
        // Request code 0 is what the target's onActivityResult receives with each answer.
        dialog.setTargetFragment(fragment, 0);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires a host that extends BaseGameActivity; any other host throws
        // ClassCastException here.
        BaseGameActivity activity = (BaseGameActivity) getActivity();
        // While signed out nothing is sent and nothing is kept for a later sign-in.
        if (activity.isSignedIn()) {
            Bundle args = getArguments();
            LeaderboardSubmitter.submitScore(activity, activity.getApiClient(),
                    args.getInt("game_type"), args.getInt("score"));
            AchievementUnlocker.unlockForMode(activity, activity.getApiClient(),
                    args.getInt("game_type"), args.getInt("highest_tile"));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.game_over);
        // The string resource takes score, best score and highest tile as its format arguments, in
        // that order.
        builder.setMessage(getString(R.string.dialog_game_over_message,
                args.getInt("score"), args.getInt("highscore"), args.getInt("highest_tile")));
        builder.setPositiveButton(R.string.menu_new_game, new DialogResultListener(this, 20));
        builder.setNegativeButton(R.string.menu_share, new DialogResultListener(this, 10));
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancel fires for back presses and outside touches but not for the two buttons, so 30
        // never follows a button's answer.
        getTargetFragment().onActivityResult(getTargetRequestCode(), 30, null);
    }

    public boolean isShowing() {
        // getDialog is null before onCreateDialog has run, hence the null check.
        return getDialog() != null && getDialog().isShowing();
    }
}
