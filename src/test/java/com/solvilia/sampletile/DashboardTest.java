/*
 * Drives the dashboard under Robolectric: its pages, restoring the chosen page, migrating saved
 * scores, the one-time intro, Play and Buy per page, the page indicator, the night-mode setting
 * and the menu's share, rate and feedback intents. Tests seed default shared preferences before
 * launch and read them afterwards to check what the dashboard stored. A direct measure and layout
 * check covers DashboardLayout's cell placement. page() finds a pager page's fragment by the tag
 * the support FragmentPagerAdapter gives it.
 */
package com.solvilia.sampletile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.android.vending.billing.StandInBillingService;
import com.solvilia.sampletile.billing.AdRemovalChecker;
import com.solvilia.sampletile.contents.dialog.IntroDialog;
import com.solvilia.sampletile.contents.settings.SettingsActivity;
import com.solvilia.sampletile.engine.TileModes;
import com.solvilia.sampletile.pager.DotPagerIndicator;
import com.solvilia.sampletile.utils.ShareHelper;
import com.solvilia.sampletile.widget.DashboardLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private static SharedPreferences prefs() {
        // The app's default preferences; tests write keys here before launch to set up state and
        // read them after to check results.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static DashboardActivity start() throws Exception {
        Host.registerStore(new StandInBillingService());
        DashboardActivity activity = (DashboardActivity) Host.launch().get();
        Host.settle();
        return activity;
    }

    private static ViewPager pager(Activity activity) {
        return (ViewPager) activity.findViewById(R.id.pager);
    }

    /** Swipes to the page at index and returns its view. */
    private static View page(DashboardActivity activity, int index) {
        // Jumps without smooth scrolling and idles the main looper so the page's fragment is
        // attached; its tag has the form "android:switcher:<pager id>:<index>".
        pager(activity).setCurrentItem(index, false);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + index).getView();
    }

    private static boolean isLight(Activity activity) {
        TypedValue value = new TypedValue();
        // isLightTheme resolves to a boolean whose data is non-zero when true.
        activity.getTheme().resolveAttribute(R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    @Test
    public void startShowsPagesRestoresPageMigratesScoreAndIntroducesNightModeOnce()
            throws Exception {
        // version_code 15 with a legacy highscore of 512; the first launch is expected to move it
        // to mode 1's key and delete the old key.
        prefs().edit().putInt("version_code", 15).putInt("highscore", 512).commit();
        ActivityController<? extends Activity> first = Host.launch();
        DashboardActivity activity = (DashboardActivity) first.get();
        Host.settle();

        // Eight pages, the dark theme by default and the intro dialog on first launch.
        assertEquals(8, pager(activity).getAdapter().getCount());
        assertFalse(isLight(activity));
        assertEquals(512, prefs().getInt(TileModes.getModeKey(1) + "highscore", 0));
        assertFalse(prefs().contains("highscore"));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(IntroDialog.TAG));

        // Page 3 is chosen, then the activity is destroyed; the next launch must restore page 3 in
        // both pager and indicator and must not show the intro again.
        pager(activity).setCurrentItem(3);
        first.pause().stop().destroy();

        DashboardActivity next = (DashboardActivity) Host.launch().get();
        Host.settle();
        assertEquals(3, pager(next).getCurrentItem());
        assertEquals(3, ((DotPagerIndicator) next.findViewById(R.id.indicator)).getCurrentPage());
        assertNull(next.getSupportFragmentManager().findFragmentByTag(IntroDialog.TAG));
    }

    @Test
    public void dashboardLayoutKeepsCellsInsideItWhenPlacedAtAnOffset() {
        DashboardLayout layout = new DashboardLayout(RuntimeEnvironment.getApplication());
        layout.addView(new View(layout.getContext()));
        View last = new View(layout.getContext());
        layout.addView(last);
        int exactly200 = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        layout.measure(exactly200, exactly200);
        // Children are laid out in the parent's own coordinates, so the last cell should end at
        // 200 even though the layout sits at (50, 100); using the offset would put it at 250 by
        // 300.
        layout.layout(50, 100, 250, 300);
        assertEquals(200, last.getRight());
        assertEquals(200, last.getBottom());
    }

    @Test
    public void playStartsGameWithThePageMode() throws Exception {
        DashboardActivity activity = start();
        // Page index 2 starts mode 3, since pages count from zero and modes from one.
        page(activity, 2).findViewById(R.id.pager_play).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("game_type", 0));
    }

    @Test
    public void paidModeNotOwnedShowsBuyWithSavedPrice() throws Exception {
        DashboardActivity activity = start();
        // Page 4 is mode 5, a paid mode, showing Buy with its saved price.
        View page = page(activity, 4);

        Button buy = (Button) page.findViewById(R.id.pager_buy);
        assertEquals(View.VISIBLE, buy.getVisibility());
        assertEquals("Buy $0.99", buy.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.pager_play).getVisibility());
    }

    @Test
    public void ownedSkuOrAllModeShowsPlay() throws Exception {
        String sku = AdRemovalChecker.getSku(5);
        // Ownership is stored under sku + "_purchased"; owning mode 5's SKU turns page 4 to Play
        // while page 5 still shows Buy.
        prefs().edit().putBoolean(sku + "_purchased", true).commit();
        ActivityController<? extends Activity> controller = Host.launch();
        DashboardActivity activity = (DashboardActivity) controller.get();

        assertEquals(View.VISIBLE,
                page(activity, 4).findViewById(R.id.pager_play).getVisibility());
        assertEquals(View.VISIBLE,
                page(activity, 5).findViewById(R.id.pager_buy).getVisibility());

        // all_mode is marked owned only now, so pausing and resuming must be enough for page 5 to
        // switch to Play.
        prefs().edit().putBoolean("all_mode_purchased", true).commit();
        controller.pause().resume();
        assertEquals(View.VISIBLE,
                page(activity, 5).findViewById(R.id.pager_play).getVisibility());
    }

    @Test
    public void indicatorFollowsPageChange() throws Exception {
        DashboardActivity activity = start();
        pager(activity).setCurrentItem(5);

        // setCurrentItem smooth-scrolls here, and the indicator is still expected to report page
        // 5.
        assertEquals(5, ((DotPagerIndicator) activity.findViewById(R.id.indicator))
                .getCurrentPage());
    }

    @Test
    public void settingsOpensAndNightModeSwitchRecreatesInLightTheme() throws Exception {
        Host.registerStore(new StandInBillingService());
        ActivityController<? extends Activity> dashboard = Host.launch();
        Activity activity = dashboard.get();
        Host.settle();

        shadowOf(activity).clickMenuItem(R.id.settings);
        // The intent started by the settings item is reused to build SettingsActivity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent)
                .setup().get();
        ListView list = (ListView) settings.findViewById(android.R.id.list);
        int nightMode = 0;
        // Walks the preference list to the row whose key is "nightMode".
        while (!"nightMode".equals(((Preference) list.getAdapter().getItem(nightMode)).getKey())) {
            nightMode++;
        }
        // Clicking the row toggles the preference; read with true as default, it ends false, and
        // the dashboard is expected to be recreated in the light theme.
        list.performItemClick(list.getAdapter().getView(nightMode, null, list), nightMode,
                list.getAdapter().getItemId(nightMode));
        Host.settle();

        assertFalse(prefs().getBoolean("nightMode", true));
        // The controller now holds a new activity, showing the dashboard was recreated.
        assertNotSame(activity, dashboard.get());
        assertTrue(isLight(dashboard.get()));
    }

    @Test
    public void shareRateAndFeedbackSendTheirIntents() throws Exception {
        DashboardActivity activity = start();

        // Share sends ACTION_SEND with the share text; rate opens ACTION_VIEW on the app URL;
        // feedback wraps ACTION_SENDTO in a chooser whose address is the feedback email and whose
        // text is ShareHelper's device report.
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.app_share_text),
                share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(activity).clickMenuItem(R.id.rate);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(activity.getString(R.string.app_url), rate.getDataString());

        shadowOf(activity).clickMenuItem(R.id.feedback);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(activity.getString(R.string.feedback_email_id),
                mail.getData().getSchemeSpecificPart());
        assertEquals(ShareHelper.buildDeviceReport(activity),
                mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void migrationKeepsHigherScoreMapsLegacyBlockedModeAndRunsOncePerVersion()
            throws Exception {
        // Legacy "mode" 1 sends the old score of 100 to mode 2's key rather than mode 1's, where
        // the stored 300 is kept as the higher.
        String blocked = TileModes.getModeKey(2) + "highscore";
        prefs().edit().putInt("version_code", 15).putInt("highscore", 100).putInt("mode", 1)
                .putInt(blocked, 300).commit();
        Host.launch().pause().stop().destroy();

        assertEquals(300, prefs().getInt(blocked, 0));
        assertFalse(prefs().contains(TileModes.getModeKey(1) + "highscore"));
        assertFalse(prefs().contains("highscore"));

        // The first launch's migration must not run again, so a legacy score written now stays at
        // 900.
        prefs().edit().putInt("highscore", 900).commit();
        Host.launch();
        assertEquals(900, prefs().getInt("highscore", 0));
    }
}
