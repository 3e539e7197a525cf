/*
 * Hosts one game board. The game type from the fragment's arguments picks which ViewStub layout is
 * inflated, and the GameView reports score, timer, milestones, game over and undo availability
 * back through the GameUiListener methods. Undo counts come from UndoPrefs and are refreshed by
 * UndoCountPreferenceListener, and the toolbar's undo item reads undoCount and undoAvailable.
 * Dialogs report the user's choice through result codes in onActivityResult(), which share, start
 * a new game, show an ad, launch the undo purchase through BillingManager or perform an undo.
 * Interstitial ads are built in onActivityCreated() and requested after milestones and game over
 * through GameMessageHandler.
 */
package com.solvilia.sampletile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.solvilia.sampletile.analytics.Analytics;
import com.solvilia.sampletile.billing.AdRemovalChecker;
import com.solvilia.sampletile.contents.dialog.GameOverDialog;
import com.solvilia.sampletile.contents.dialog.HelpDialog;
import com.solvilia.sampletile.contents.dialog.MilestoneDialog;
import com.solvilia.sampletile.contents.dialog.NewGameDialog;
import com.solvilia.sampletile.contents.dialog.UndoDialog;
import com.solvilia.sampletile.engine.TileModes;
import com.solvilia.sampletile.utils.AndroidVersion;
import com.solvilia.sampletile.utils.ShareHelper;
import com.solvilia.sampletile.utils.UndoPrefs;
import com.solvilia.sampletile.widget.TileLog;

public class GameFragment extends Fragment implements GameUiListener {

    public static final String TAG = GameFragment.class.getSimpleName();

    /**
     * Stays 1 when no arguments are set; setupViews() maps any value outside 2 to 8 to the 2048
     * stub.
     */
    int gameType = 1;
    GameView gameView;
    TextView scoreView;
    TextView highScoreView;
    TextView timeView;
    FloatingActionButton fab;
    /**
     * Null when loadAd() skipped creating it because the API is not above 8 or ads were removed.
     */
    InterstitialAd interstitialAd;
    String adUnitId;
    /**
     * Together with adRequested this gates scheduleAd(): a request is sent only when none is in
     * flight and no loaded ad is waiting. GameAdListener and GameMessageHandler update both flags.
     */
    boolean adAllowed = true;
    boolean adRequested = false;
    /**
     * Read once in onCreate(), so a purchase made later does not change it for this fragment.
     */
    boolean adsDisabled = false;
    /**
     * Cached copy of the stored undo count, refreshed by prefListener.
     */
    int undoCount;
    boolean undoAvailable = false;
    BillingManager billingManager;

    /**
     * Passed to BillingManager, so an undo_recharge purchase causes no UI update here; the undo
     * count changes only through prefListener.
     */
    UiUpdateListener uiListener = new NoOpUiListener(this);

    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly, so a
     * listener held nowhere else could be collected.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener = new UndoCountPreferenceListener(this);

    /**
     * Delivers message 1, which builds and sends the interstitial ad request.
     */
    private Handler handler = new GameMessageHandler(this);


    /**
     * The type travels in the arguments Bundle so that it survives when the fragment is recreated.
     */
    public static GameFragment newInstance(int gameType) {
        GameFragment gameFragment = new GameFragment();
        Bundle args = new Bundle();
        args.putInt("game_type", gameType);
        gameFragment.setArguments(args);
        return gameFragment;
    }

    public GameFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Without arguments the default type 1 is kept.
        if (getArguments() != null)
            gameType = getArguments().getInt("game_type");

        adsDisabled = AdRemovalChecker.isAdRemoved(getActivity());
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        undoCount = UndoPrefs.getUndoCount(getActivity());

        // Registered here and unregistered in onDestroy(), so the listener stays active for as long as the
        // fragment exists.
        sp.registerOnSharedPreferenceChangeListener(prefListener);

        // The billing manager receives getActivity(), which launchPurchase() casts to Activity.
        // connect() starts billing setup and the inventory query for undo_recharge.
        billingManager = new BillingManager(getActivity(), uiListener);
        billingManager.connect();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_game, container, false);
        setupViews(v);

        return v;
    }

    private void setupViews(View v) {
        ViewStub stub;
        // For example, gameType 4 inflates game_stub_16384, while 1 or any unlisted value uses
        // game_stub_2048.
        switch (gameType) {
            case 2:
                stub = (ViewStub) v.findViewById(R.id.game_stub_blocked);
                break;
            case 3:
                stub = (ViewStub) v.findViewById(R.id.game_stub_243);
                break;
            case 4:
                stub = (ViewStub) v.findViewById(R.id.game_stub_16384);
                break;
            case 5:
                stub = (ViewStub) v.findViewById(R.id.game_stub_burst);
                break;
            case 6:
                stub = (ViewStub) v.findViewById(R.id.game_stub_fibonacci);
                break;
            case 7:
                stub = (ViewStub) v.findViewById(R.id.game_stub_144);
                break;
            case 8:
                stub = (ViewStub) v.findViewById(R.id.game_stub_sprint);
                break;
            default:
                stub = (ViewStub) v.findViewById(R.id.game_stub_2048);
                break;
        }
        // Inflating replaces the stub with its layout, so game_view can be found only after this
        // call.
        stub.inflate();

        gameView = (GameView) v.findViewById(R.id.game_view);
        gameView.setUiUpdater(this);
        View container = v.findViewById(R.id.game_stub_container);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The stub container is reset to wrap its content in both directions.
        container.setLayoutParams(params);
        scoreView = (TextView) v.findViewById(R.id.score);
        highScoreView = (TextView) v.findViewById(R.id.highscore);
        timeView = (TextView) v.findViewById(R.id.time);
        // The timer is shown only in sprint mode.
        if (TileModes.isSprintMode(gameType)) {
            timeView.setVisibility(View.VISIBLE);
        }

        fab = (FloatingActionButton) v.findViewById(R.id.fab);
        fab.setOnClickListener(new GameFabClickListener(this));
        // Touches anywhere on the fragment's root view are forwarded to the game view.
        v.setOnTouchListener(new GameTouchListener(this));
    }

    @Override
    public void onDestroy() {
        // Drops any pending ad request message so that none runs after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sp.unregisterOnSharedPreferenceChangeListener(prefListener);

        // Disposes the billing helper and unbinds; billing callbacks that arrive afterwards see a
        // null helper and return.
        billingManager.disconnect();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The game view is resumed and paused in step with the fragment.
        gameView.resume();
    }

    @Override
    public void onPause() {
        gameView.pause();

        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TileLog.debug(TAG, "onActivityCreated");
        // Only builds the ad object here; the first request is sent later by scheduleAd().
        loadAd();
        Analytics.sendEvent(
                getString(R.string.analytics_screen_game),
                getString(R.string.analytics_category_game),
                getString(R.string.analytics_action_launch) + getString(TileModes.getModeNameRes(gameType)),
                getString(R.string.analytics_label_type),
                gameType);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.game_fragment_menu, menu);
        MenuItem shareItem = menu.findItem(R.id.share);
        // The share item is hidden; sharing is reached through the floating button or a dialog
        // result.
        shareItem.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem undo = menu.findItem(R.id.undo);
        // Visibility follows the last setUndoAvailable() value, and the title is the undo_n string
        // formatted with the cached count, for example 3.
        undo.setVisible(undoAvailable);
        undo.setTitle(getActivity().getString(R.string.undo_n, undoCount));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.share:
                shareScreenshot();
                break;
            case R.id.new_game:
                NewGameDialog.newInstance(this).show(getFragmentManager(), NewGameDialog.TAG);
                break;
            case R.id.help:
                HelpDialog.newInstance(gameType).show(getFragmentManager(), HelpDialog.TAG);
                break;
            case R.id.undo:
                onUndoRequested();
                break;
            default:
                // Items not handled here fall back to the default handling, whose result is
                // returned.
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public void setScore(int score) {
        // Concatenating with an empty string turns the int into its decimal text.
        scoreView.setText("" + score);
    }

    @Override
    public void setHighScore(int score) {
        highScoreView.setText("" + score);
    }

    @Override
    public void showMilestone(int score, int time) {
        MilestoneDialog.newInstance(this, gameType, score, time).show(getFragmentManager(), MilestoneDialog.TAG);
        scheduleAd();
    }

    @Override
    public void showGameOver(int score, int highScore, int highestTile) {
        // Reusing a dialog already added under this tag stops a repeated game-over call from
        // stacking a second one; a reused dialog keeps its earlier score values.
        Fragment dialog = getFragmentManager().findFragmentByTag(GameOverDialog.TAG);
        if (dialog == null) {
            dialog = GameOverDialog.newInstance(this, gameType, score, highScore, highestTile);
        }

        if (!((GameOverDialog) dialog).isShowing())
            ((GameOverDialog) dialog).show(getFragmentManager(), GameOverDialog.TAG);

        // An ad is scheduled on every game-over call, even when the dialog was already showing.
        scheduleAd();
        Analytics.sendEvent(
                getString(R.string.analytics_screen_game),
                getString(R.string.analytics_category_game),
                getString(R.string.analytics_action_game_over) + getString(TileModes.getModeNameRes(gameType)),
                getString(R.string.analytics_label_max_tile),
                highestTile
        );
    }

    @Override
    public void updateTimer(long millisUntilFinished) {
        // Integer division truncates, so 4999 ms shows as 4 seconds.
        timeView.setText(getString(R.string.n_seconds, millisUntilFinished / 1000));
    }

    @Override
    public void setUndoAvailable(boolean undoAvailable) {
        // The menu is rebuilt only when the value actually changes.
        if (this.undoAvailable != undoAvailable) {
            this.undoAvailable = undoAvailable;
            getActivity().supportInvalidateOptionsMenu(); // Update toolbar
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dialogs report the user's choice through resultCode, not requestCode: 10 shares, 20
        // starts a new game and then shows an ad, 30 shows an ad, 273 starts the undo purchase and
        // 289 performs an undo. Any other code does nothing here.
        if (resultCode == 10)
            shareScreenshot();
        else if (resultCode == 20) {
            gameView.newGame();
            showAd();
        } else if (resultCode == 30)
            showAd();
        else if (resultCode == 273)
            billingManager.launchPurchase();
        else if (resultCode == 289)
            performUndo();
        // The superclass is called for every result code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    final void shareScreenshot() {
        View rootView = gameView.getRootView();
        // The drawing cache is enabled only long enough to create the bitmap from it.
        rootView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);
        ShareHelper.shareScreenshot(getActivity(), bitmap, gameView.getGame());
    }

    // UNDO-RELATED STUFF -------------------------------------------

    private void onUndoRequested() {
        // Undo runs at once only when undos remain and the undo_dont_show preference is set; for
        // example, with 0 left the dialog is shown even if the preference is set.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (undoCount > 0 && sp.getBoolean("undo_dont_show", false)) {
            performUndo();
        } else {
            UndoDialog.newInstance(this, undoCount).show(getFragmentManager(), UndoDialog.TAG);
        }
    }

    private void performUndo() {
        // The undo is recorded in UndoPrefs before the board steps back, and a change to
        // undo_count reaches undoCount through prefListener.
        UndoPrefs.consumeUndo(getActivity());
        gameView.undo();
    }

    /**
     * Public to allow events to be sent to the view
     */
    public void setSoundEnabled(boolean enabled) {
        gameView.setSounds(enabled);
    }

    // ADVERTISEMENT-RELATED STUFF -------------------------------------

    public void loadAd() {
        // Only builds the ad and attaches GameAdListener; no request is sent here.
        if (AndroidVersion.isApiAbove8() && !adsDisabled) {
            adUnitId = getResources().getString(R.string.ad_unit_id);
            interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(adUnitId);
            interstitialAd.setAdListener(new GameAdListener(this));
        }
    }

    public void scheduleAd() {
        if (AndroidVersion.isApiAbove8() && !adsDisabled) {
            TileLog.debug(TAG, "AdLoaded");
            // Math.random() returns values below 1.0, so this condition always holds and every
            // call reaches the flag check.
            if (!(Math.random() > 1.0)) {
                if (!adRequested && adAllowed) {
                    // The request is posted to the handler, which sets adRequested before it
                    // starts loading.
                    handler.sendEmptyMessage(1);
                }
            }
        }
    }

    public void showAd() {
        if (AndroidVersion.isApiAbove8() && !adsDisabled) {
            // interstitialAd is built by loadAd() under the same condition, so once
            // onActivityCreated() has run it is non-null here.
            if (interstitialAd.isLoaded()) {
                TileLog.debug(TAG, "showAds isLoaded");
                interstitialAd.show();
            } else {
                TileLog.debug(TAG, "showAds isNotLoaded");
            }
        }
    }

    /**
     * Billing result handler
     */
    public void handleBillingResult(int requestCode, int resultCode, Intent data) {
        // The host must route billing results here so the purchase flow can finish; this requires
        // billingManager to still be connected.
        billingManager.handleActivityResult(requestCode, resultCode, data);
    }
}
