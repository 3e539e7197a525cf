/*
 * Exercises mode 1's game screen under Robolectric: swipes and score, a square board, undo with
 * its dialog, count and recharge purchase, new game, the help trial, sounds and audio focus,
 * sharing a screenshot, the game-over dialog and ads. Each test seeds KEY-prefixed preferences,
 * launches the game through start, then acts through menu items, dialogs or touch events and
 * settles before checking. Boards are compared in the saved form that board() writes column by
 * column. A Store subclass records the last SKU requested for purchase, and music state is read
 * from the activity's private mediaPlayer field.
 */
package com.solvilia.sampletile;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.media.AudioManager.AUDIOFOCUS_GAIN;
import static android.media.AudioManager.AUDIOFOCUS_LOSS;
import static android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.vending.billing.StandInBillingService;
import com.solvilia.sampletile.contents.dialog.GameOverDialog;
import com.solvilia.sampletile.contents.dialog.HelpDialog;
import com.solvilia.sampletile.contents.dialog.MilestoneDialog;
import com.solvilia.sampletile.contents.dialog.NewGameDialog;
import com.solvilia.sampletile.contents.dialog.UndoDialog;
import com.solvilia.sampletile.engine.BaseGame;
import com.solvilia.sampletile.engine.TileModes;
import com.solvilia.sampletile.help.HelpGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    /**
     * The preference prefix for mode 1's saved game: KEY + "grid" holds the board and KEY +
     * "state" its state.
     */
    static final String KEY = "TWENTY_FORTY_EIGHT";
    /**
     * In the column-by-column form PAIR puts 2s at (0, 0) and (0, 1), MIDDLE one 2 at (1, 1),
     * FRESH one 2 at (0, 0), and OVER is a checkerboard of 4s and 2s with no equal neighbours.
     */
    static final String PAIR = "2,2,0,0,0,0,0,0,0,0,0,0,0,0,0,0,";
    static final String MIDDLE = "0,0,0,0,0,2,0,0,0,0,0,0,0,0,0,0,";
    static final String FRESH = "2,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,";
    static final String OVER = "4,2,4,2,2,4,2,4,4,2,4,2,2,4,2,4,";

    static class Store extends StandInBillingService {
        /**
         * The last SKU passed to getBuyIntent; null until a purchase is requested.
         */
        String bought;

        @Override
        public Bundle getBuyIntent(int v, String p, String sku, String t, String d) throws RemoteException {
            bought = sku;
            return super.getBuyIntent(v, p, sku, t, d);
        }
    }

    /**
     * JUnit builds a new test instance per test, so each test gets a fresh store with nothing
     * bought.
     */
    Store store = new Store();
    SharedPreferences prefs;
    ActivityController<GameActivity> controller;
    GameActivity activity;

    @Before
    public void setUp() {
        Host.registerStore(store);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    GameFragment start(String grid) throws Exception {
        prefs.edit().putString(KEY + "grid", grid).commit();
        controller = Host.startGame(1);
        activity = controller.get();
        Host.settle();
        return activity.boardFragment;
    }

    static String board(BaseGame game) {
        StringBuilder s = new StringBuilder();
        // x runs in the outer loop, so the string lists column 0 first, then column 1, and so on.
        for (int x = 0; x < game.getBoardSize(); x++)
            for (int y = 0; y < game.getBoardSize(); y++)
                s.append(game.getTile(x, y).getValue()).append(',');
        return s.toString();
    }

    String board() {
        return board(activity.boardFragment.gameView.getGame());
    }

    String score() {
        return activity.boardFragment.scoreView.getText().toString();
    }

    static void touch(View view, int action, float y) {
        // Sends an event at x = 1 with zero times; swipeUp uses it for a drag from y = 1 to y =
        // -200 on the fragment's root.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, y, 0));
    }

    void swipeUp() throws Exception {
        View root = activity.boardFragment.getView();
        touch(root, MotionEvent.ACTION_DOWN, 1);
        touch(root, MotionEvent.ACTION_MOVE, -200);
        touch(root, MotionEvent.ACTION_UP, -200);
        Host.settle();
    }

    void select(int id) throws Exception {
        shadowOf(activity).clickMenuItem(id);
        Host.settle();
    }

    CharSequence title(int id) throws Exception {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.action_bar);
        // Opens and settles the overflow before reading, then closes it, so the title read is the
        // one shown for the current state.
        toolbar.showOverflowMenu();
        Host.settle();
        CharSequence title = toolbar.getMenu().findItem(id).getTitle();
        toolbar.hideOverflowMenu();
        return title;
    }

    AlertDialog dialog(String tag) throws Exception {
        Host.settle();
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(tag)).getDialog();
    }

    void confirm(String tag) throws Exception {
        dialog(tag).getButton(BUTTON_POSITIVE).performClick();
        Host.settle();
    }

    MediaPlayer music() {
        // Reads the activity's private player by reflection; it is null when sounds are off.
        return ReflectionHelpers.getField(activity, "mediaPlayer");
    }

    AudioManager.OnAudioFocusChangeListener focus() {
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The listener from the activity's most recent audio-focus request.
        return shadowOf(am).getLastAudioFocusRequest().listener;
    }

    void drawGameOver() throws Exception {
        activity.boardFragment.gameView.draw(new Canvas());
        Host.settle();
    }

    GameFragment startOver() throws Exception {
        // Saving state 2 with the OVER board starts the game already finished.
        prefs.edit().putInt(KEY + "state", 2).commit();
        return start(OVER);
    }

    @Test
    public void swipeMovesBoardAndShowsScore() throws Exception {
        start(PAIR);
        swipeUp();
        assertEquals(4, activity.boardFragment.gameView.getGame().getTile(0, 0).getValue());
        assertEquals("4", score());
    }

    @Test
    public void boardStaysSquareInANarrowerWidth() throws Exception {
        start(FRESH);
        GameView view = activity.boardFragment.gameView;
        // Exactly 400 wide with up to 600 high: the board is expected to take the narrower side,
        // 400 by 400.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        assertEquals(400, view.getMeasuredWidth());
        assertEquals(400, view.getMeasuredHeight());
    }

    @Test
    public void undoFromMenuConfirmedRestoresBoard() throws Exception {
        start(PAIR);
        swipeUp();
        select(R.id.undo);
        // Confirming undo restores PAIR with score 0, drops undo_count from its default 5 to 4 and
        // retitles the item "Undo (4)".
        confirm(UndoDialog.TAG);
        assertEquals(PAIR, board());
        assertEquals("0", score());
        assertEquals(4, prefs.getInt("undo_count", 5));
        assertEquals("Undo (4)", title(R.id.undo).toString());
    }

    @Test
    public void undoDontShowUndoesAtOnce() throws Exception {
        start(PAIR);
        swipeUp();
        select(R.id.undo);
        ((CheckBox) dialog(UndoDialog.TAG).findViewById(R.id.dialog_undo_dont_show)).performClick();
        confirm(UndoDialog.TAG);
        swipeUp();
        select(R.id.undo);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(UndoDialog.TAG));
        assertEquals(PAIR, board());
        assertEquals(3, prefs.getInt("undo_count", 5));
    }

    @Test
    public void noUndosLeftOffersRecharge() throws Exception {
        // With no undos left the dialog still appears, its message carrying the recharge price;
        // confirming requests undo_recharge and leaves the board not undone.
        prefs.edit().putInt("undo_count", 0).putBoolean("undo_dont_show", true).commit();
        start(PAIR);
        swipeUp();
        select(R.id.undo);
        TextView message = (TextView) dialog(UndoDialog.TAG).findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("$0.99"));
        confirm(UndoDialog.TAG);
        assertEquals("undo_recharge", store.bought);
        assertNotEquals(PAIR, board());
    }

    @Test
    public void newGameFromMenuGivesFreshBoard() throws Exception {
        start(PAIR);
        swipeUp();
        select(R.id.new_game);
        confirm(NewGameDialog.TAG);
        assertEquals(FRESH, board());
        assertEquals("0", score());
    }

    @Test
    public void helpTrialStartsAndTapMovesItsBoard() throws Exception {
        start(MIDDLE);
        select(R.id.help);
        confirm(HelpDialog.TAG);
        // Confirming help starts HelpGameActivity, which is then built from that same intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpGameActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<HelpGameActivity> help =
                Robolectric.buildActivity(HelpGameActivity.class, intent).setup();
        Host.settle();
        GameView view = (GameView) help.get().findViewById(R.id.game_view);
        // A tap with no movement is expected to move the trial board, while mode 1's saved grid
        // stays MIDDLE after the trial stops.
        touch(view, MotionEvent.ACTION_DOWN, 1);
        touch(view, MotionEvent.ACTION_UP, 1);
        assertNotEquals(MIDDLE, board(view.getGame()));
        help.pause().stop();
        assertEquals(MIDDLE, prefs.getString(KEY + "grid", null));
        // The sprint's trial leaves the saved sprint's time left alone; its timer runs on the wall clock.
        prefs.edit().putLong("SPRINTtimeLeft", 40000).commit();
        // The sprint trial, mode 8, runs for 20 ms and stops without changing the saved time left.
        help = Robolectric.buildActivity(HelpGameActivity.class, intent.putExtra("game_type", 8)).setup();
        Thread.sleep(20);
        help.pause().stop();
        assertEquals(40000, prefs.getLong("SPRINTtimeLeft", 0));
    }

    @Test
    public void soundsMenuTogglesTitleAndMusic() throws Exception {
        start(FRESH);
        assertTrue(music().isPlaying());
        select(R.id.sounds);
        // Toggling sounds pauses the player and shows "Sounds on"; toggling again resumes it and
        // shows "Sounds off".
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(music()).getState());
        assertEquals("Sounds on", title(R.id.sounds).toString());
        select(R.id.sounds);
        assertTrue(music().isPlaying());
        assertEquals("Sounds off", title(R.id.sounds).toString());
    }

    @Test
    public void fabSavesPngAndSharesIt() throws Exception {
        start(FRESH);
        activity.findViewById(R.id.fab).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(new File(stream.getPath()))) {
            // Reads the shared file's first four bytes; a PNG file's signature has "PNG" at
            // offsets 1 to 3.
            in.read(head);
        }
        assertEquals("PNG", new String(head, 1, 3));
    }

    @Test
    public void gameOverDrawnTwiceShowsOneDialog() throws Exception {
        startOver();
        // Two draws of the finished board must add only one GameOverDialog, and confirming it
        // starts a FRESH board.
        drawGameOver();
        drawGameOver();
        int dialogs = 0;
        for (Object f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof GameOverDialog) dialogs++;
        assertEquals(1, dialogs);
        confirm(GameOverDialog.TAG);
        assertEquals(FRESH, board());
    }

    @Test
    public void audioFocusPausesAndResumesMusic() throws Exception {
        start(FRESH);
        // A transient loss pauses the music and regaining focus resumes it.
        focus().onAudioFocusChange(AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(music().isPlaying());
        focus().onAudioFocusChange(AUDIOFOCUS_GAIN);
        assertTrue(music().isPlaying());
    }

    // Rules these rest on

    @Test
    public void musicReturnsAfterTransientLossInForegroundWithSoundsOn() throws Exception {
        start(FRESH);
        AudioManager.OnAudioFocusChangeListener focus = focus();
        // After a permanent loss neither resuming nor regaining focus restarts the music, but the
        // next pause and resume do.
        focus.onAudioFocusChange(AUDIOFOCUS_LOSS);
        controller.pause().resume();
        assertFalse(music().isPlaying());
        focus.onAudioFocusChange(AUDIOFOCUS_GAIN);
        assertFalse(music().isPlaying());
        controller.pause().resume();
        assertTrue(music().isPlaying());
        // After a transient loss, focus regained while paused does not play until the activity
        // resumes; with sounds switched off, regaining focus plays nothing.
        focus.onAudioFocusChange(AUDIOFOCUS_LOSS_TRANSIENT);
        controller.pause();
        focus.onAudioFocusChange(AUDIOFOCUS_GAIN);
        assertFalse(music().isPlaying());
        controller.resume();
        assertTrue(music().isPlaying());
        select(R.id.sounds);
        focus.onAudioFocusChange(AUDIOFOCUS_LOSS_TRANSIENT);
        focus.onAudioFocusChange(AUDIOFOCUS_GAIN);
        assertFalse(music().isPlaying());
    }

    @Test
    public void eachModeShowsItsBoardAndTrialBoard() throws Exception {
        // Every mode in TILE_VALUES must show itself in both the game and the help trial, and only
        // mode 8 shows the time view.
        for (int mode : TileModes.TILE_VALUES) {
            GameActivity game = Host.startGame(mode).get();
            assertEquals(mode, game.boardFragment.gameView.getGame().getMode());
            assertEquals(mode == 8, game.findViewById(R.id.time).getVisibility() == View.VISIBLE);
            Intent intent = new Intent(game, HelpGameActivity.class).putExtra("game_type", mode);
            View trial = Robolectric.buildActivity(HelpGameActivity.class, intent).setup().get()
                    .findViewById(R.id.game_view);
            assertEquals(mode, ((GameView) trial).getGame().getMode());
        }
    }

    @Test
    public void soundsPreferenceOffLeavesNoMusicNorItem() throws Exception {
        // With sounds off there is no player and no sounds item in the menu.
        prefs.edit().putBoolean("sounds", false).commit();
        start(FRESH);
        assertNull(music());
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.action_bar);
        assertNull(toolbar.getMenu().findItem(R.id.sounds));
        controller.pause().stop().destroy();
    }

    @Test
    public void milestoneLoadsAdAndKeepPlayingShowsIt() throws Exception {
        // Two 1024s merge into 2048, bringing up the milestone with its score while an
        // interstitial loads but is neither allowed nor requested; confirming keeps the 2048 tile,
        // leaves the ad no longer loaded and allows ads.
        GameFragment fragment = start("1024,1024,0,0,0,0,0,0,0,0,0,0,0,0,0,0,");
        swipeUp();
        AlertDialog milestone = dialog(MilestoneDialog.TAG);
        TextView message = (TextView) milestone.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("Score: 2048"));
        assertTrue(fragment.interstitialAd.isLoaded());
        assertFalse(fragment.adAllowed || fragment.adRequested);
        confirm(MilestoneDialog.TAG);
        assertEquals(2048, fragment.gameView.getGame().getTile(0, 0).getValue());
        assertFalse(fragment.interstitialAd.isLoaded());
        assertTrue(fragment.adAllowed);
    }

    @Test
    public void purchaseRemovesAds() throws Exception {
        // With all_mode owned, cancelling the game-over dialog leaves the fragment with no
        // interstitial.
        prefs.edit().putBoolean("all_mode_purchased", true).commit();
        GameFragment fragment = startOver();
        drawGameOver();
        dialog(GameOverDialog.TAG).cancel();
        Host.settle();
        assertNull(fragment.interstitialAd);
    }
}
