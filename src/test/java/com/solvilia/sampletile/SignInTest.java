/*
 * Robolectric tests of signing in to the games service and what depends on it: the dashboard's
 * sign-in button and sign-out menu item, the sign-in dialog that comes before achievements and
 * leaderboards when signed out, one failure message per connection code, and game-over unlocks,
 * score submission, the launch event and interstitial reloading. Each step acts through Host, such
 * as launching, clicking or drawing, then calls Host.settle so that work posted to the main looper
 * has run before anything is asserted.
 */
package com.solvilia.sampletile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.StandInBillingService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;
import com.google.games.signin.SignInDialogFragment;
import com.solvilia.sampletile.contents.dialog.GameOverDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() {
        Host.registerStore(new StandInBillingService());
        Games.Achievements.unlocked.clear();
        Games.Leaderboards.scores.clear();
    }

    private static DashboardActivity dashboard() throws Exception {
        DashboardActivity activity = (DashboardActivity) Host.launch().get();
        Host.settle();
        return activity;
    }

    /**
     * Clicks the sign-in button on a new dashboard and settles, so the tests that use it start
     * signed in.
     */
    private static DashboardActivity signedIn() throws Exception {
        DashboardActivity activity = dashboard();
        activity.findViewById(R.id.sign_in_button).performClick();
        Host.settle();
        return activity;
    }

    private static int button(Activity activity) {
        return activity.findViewById(R.id.sign_in_button).getVisibility();
    }

    private static boolean signOutOffered(Activity activity) {
        // The sign-out item is looked up in the menu of the appcompat action bar toolbar.
        Toolbar bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        return bar.getMenu().findItem(R.id.signOut).isVisible();
    }

    private static Dialog dialog(FragmentActivity activity, String tag) {
        DialogFragment fragment =
                (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Gives null when no fragment with the tag was added, which lets
        // achievementsSignedInShowAtOnce assert that no sign-in dialog appeared.
        return fragment == null ? null : fragment.getDialog();
    }

    /** Picks a menu item while signed out, checks the sign-in dialog, confirms it. */
    private static Intent askThenConfirm(FragmentActivity activity, int item) throws Exception {
        shadowOf(activity).clickMenuItem(item);
        Host.settle();
        // Nothing may start before the player confirms: the menu pick has to wait for sign-in.
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) dialog(activity, SignInDialogFragment.TAG);
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        // The intent started after confirming is the one the picked menu item asked for.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String failureMessage() {
        // The newest dialog shown is taken to be the failure dialog; its text sits in the
        // platform's standard message view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Starts mode 1 on a full board with highest tile 64 and no moves, and draws it. */
    private static GameActivity gameOver() throws Exception {
        // The grid is a 4x4 board read row by row: 2,4,2,4 / 4,2,4,2 / 2,4,2,4 / 4,2,4,64. No two
        // neighbours match across or down, so no move is left, and the highest tile is 64. commit
        // writes synchronously, so the game reads these values when it starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("TWENTY_FORTY_EIGHTgrid", "2,4,2,4,4,2,4,2,2,4,2,4,4,2,4,64,")
                .putInt("TWENTY_FORTY_EIGHTscore", 500)
                .putInt("TWENTY_FORTY_EIGHTstate", 2)
                .commit();
        GameActivity game = Host.startGame(1).get();
        Host.settle();
        // Drawing the board leads to the game-over handling, and the settle after it runs what
        // that posts.
        game.findViewById(R.id.game_view).draw(new Canvas());
        Host.settle();
        return game;
    }

    @Test
    public void signInFromButtonThenSignOut() throws Exception {
        DashboardActivity activity = signedIn();
        assertEquals(View.GONE, button(activity));
        assertTrue(signOutOffered(activity));
        // Signing in from the button starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(activity).clickMenuItem(R.id.signOut);
        Host.settle();
        assertEquals(View.VISIBLE, button(activity));
        assertFalse(signOutOffered(activity));
    }

    @Test
    public void achievementsSignedOutAsksThenShows() throws Exception {
        DashboardActivity activity = dashboard();
        Intent shown = askThenConfirm(activity, R.id.achievements);
        assertTrue(activity.isSignedIn());
        assertEquals(View.GONE, button(activity));
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shown.getAction());
    }

    @Test
    public void achievementsSignedInShowAtOnce() throws Exception {
        DashboardActivity activity = signedIn();
        shadowOf(activity).clickMenuItem(R.id.achievements);
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS",
                shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(dialog(activity, SignInDialogFragment.TAG));
    }

    @Test
    public void gameOverSignedInUnlocksAndSubmits() throws Exception {
        signedIn();
        GameActivity game = gameOver();
        assertTrue(dialog(game, GameOverDialog.TAG).isShowing());
        // Ending with 64 as the highest tile unlocks the 64 achievement, and the saved score of
        // 500 goes to the mode's leaderboard.
        assertTrue(Games.Achievements.unlocked.contains(game.getString(R.string.achievement_64)));
        assertEquals(Long.valueOf(500),
                Games.Leaderboards.scores.get(game.getString(R.string.leaderboard_2048)));
    }

    @Test
    public void failedSignInShowsMessageKeepsButton() throws Exception {
        DashboardActivity activity = dashboard();
        // The dashboard's connection-failure callback is called directly with a failure code
        // instead of going through a real connection.
        activity.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_FAILED));
        Host.settle();
        assertEquals(activity.getString(R.string.gamehelper_sign_in_failed), failureMessage());
        assertEquals(View.VISIBLE, button(activity));
        assertFalse(signOutOffered(activity));
    }

    @Test
    public void startingGameSendsLaunchEvent() throws Exception {
        GameActivity game = Host.startGame(3).get();
        Host.settle();
        // The first tracker hit has the event action "launch" followed by the mode's name; mode 3
        // is named by R.string.two_forty_three.
        assertEquals("launch" + game.getString(R.string.two_forty_three),
                TileApplication.getTracker().getHits().get(0).get("ea"));
    }

    @Test
    public void eachFailureCodeShowsItsMessage() throws Exception {
        DashboardActivity activity = dashboard();
        // Each row pairs a ConnectionResult code with the message it should show. NETWORK_ERROR
        // has no message of its own and gets the unknown-error text.
        int[][] cases = {
                {ConnectionResult.DEVELOPER_ERROR, R.string.gamehelper_app_misconfigured},
                {ConnectionResult.LICENSE_CHECK_FAILED, R.string.gamehelper_license_failed},
                {ConnectionResult.NETWORK_ERROR, R.string.gamehelper_unknown_error}};
        for (int[] c : cases) {
            activity.onConnectionFailed(new ConnectionResult(c[0]));
            Host.settle();
            assertEquals(activity.getString(c[1]), failureMessage());
        }
    }

    @Test
    public void signInLastsUntilSignOut() throws Exception {
        DashboardActivity activity = signedIn();
        shadowOf(activity).clickMenuItem(R.id.signOut);
        Host.settle();
        // A second launch builds a new dashboard, which must still be signed out after the
        // sign-out.
        DashboardActivity again = dashboard();
        assertFalse(again.isSignedIn());
        assertEquals(View.VISIBLE, button(again));
    }

    @Test
    public void leaderboardsSignedOutShowAfterSignIn() throws Exception {
        DashboardActivity activity = dashboard();
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS",
                askThenConfirm(activity, R.id.leaderboards).getAction());
        // Signing out here means the game below starts signed out and has to ask again.
        shadowOf(activity).clickMenuItem(R.id.signOut);

        GameActivity game = Host.startGame(3).get();
        Host.settle();
        String id = game.getString(R.string.leaderboard_243);
        // Mode 3 asks for leaderboard_243. The first pick goes through the dialog; once signed in,
        // the second pick starts the same leaderboard at once.
        assertEquals(id, askThenConfirm(game, R.id.leaderboards).getStringExtra("leaderboard_id"));
        shadowOf(game).clickMenuItem(R.id.leaderboards);
        assertEquals(id, shadowOf(game).getNextStartedActivity().getStringExtra("leaderboard_id"));
    }

    @Test
    public void shownAdLetsNextGameOverLoadAnother() throws Exception {
        GameActivity game = gameOver();
        GameFragment fragment = game.boardFragment;
        // Reaching game over leaves an interstitial loaded.
        assertTrue(fragment.interstitialAd.isLoaded());

        // Cancelling the game-over dialog uses up the loaded ad. Drawing the board again gives
        // another game over, which loads a new one.
        dialog(game, GameOverDialog.TAG).cancel();
        Host.settle();
        assertFalse(fragment.interstitialAd.isLoaded());
        game.findViewById(R.id.game_view).draw(new Canvas());
        Host.settle();
        assertTrue(fragment.interstitialAd.isLoaded());
    }
}
