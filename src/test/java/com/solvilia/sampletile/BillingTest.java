/*
 * Runs the app's in-app billing paths under Robolectric against a Store that records buy requests
 * and can report purchases. Helpers launch the dashboard with a given store, bring the paid mode's
 * page into view and check that no SKU counts as owned. The tests cover the prices saved at start,
 * a Buy flow that ends with nothing granted, the busy guard while an inventory query runs,
 * signature checks on reported purchases, undo grants on consumption and the rules for ad removal.
 * Host.settle follows each step before the checks read its results.
 */
package com.solvilia.sampletile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import com.android.vending.billing.StandInBillingService;
import com.solvilia.sampletile.billing.AdRemovalChecker;
import com.solvilia.sampletile.billing.BillingClient;
import com.solvilia.sampletile.billing.BillingHelper;
import com.solvilia.sampletile.billing.BillingResult;
import com.solvilia.sampletile.billing.Inventory;
import com.solvilia.sampletile.billing.OnInventoryListener;
import com.solvilia.sampletile.billing.OnSetupFinishedListener;
import com.solvilia.sampletile.billing.Purchase;
import com.solvilia.sampletile.fragment.PagerFragments;
import com.solvilia.sampletile.utils.UndoPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * The mode number of the paid page under test; paidPage turns it into pager index PAID_MODE -
     * 1 and matches it against a page's game_type argument.
     */
    static final int PAID_MODE = 5;

    /** The stand-in, as a test may set it: it records buy intents and may report purchases. */
    static class Store extends StandInBillingService {
        /**
         * SKUs in the order getBuyIntent received them; tests read the first one or check that the
         * list stayed empty.
         */
        final List<String> buyIntents = new ArrayList<>();
        /**
         * skus, data and signatures are parallel lists: owning appends one entry to each, so index
         * i of all three describes the same purchase.
         */
        final ArrayList<String> skus = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        final ArrayList<String> signatures = new ArrayList<>();
        /**
         * A latch with count zero lets await return at once; a test swaps in a count-one latch to
         * hold getPurchases until it counts down, and volatile makes that swap visible to
         * whichever thread calls getPurchases.
         */
        volatile CountDownLatch open = new CountDownLatch(0);

        Store owning(String sku, String signature) {
            skus.add(sku);
            data.add(purchaseJson(sku));
            signatures.add(signature);
            return this;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                   String developerPayload) throws RemoteException {
            buyIntents.add(sku);
            // Only the recording is added; the returned Bundle is the one the base service builds.
            return super.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String token)
                throws RemoteException {
            try {
                open.await();
            } catch (InterruptedException e) {
                // Wraps the interrupt in an unchecked exception because this override may only
                // declare RemoteException.
                throw new IllegalStateException(e);
            }
            Bundle answer = super.getPurchases(apiVersion, packageName, type, token);
            // Replaces the purchase lists in the base service's answer with this store's lists
            // under the in-app billing keys, keeping the other entries the base service put in.
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return answer;
        }
    }

    static String purchaseJson(String sku) {
        // For "all_mode" this yields {"productId":"all_mode","purchaseToken":"token-all_mode"};
        // the exact string matters because the signature test signs these same bytes.
        return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku + "\"}";
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static DashboardActivity dashboard(Store store) throws Exception {
        // A null store skips registration; failedSetupEndsQuietlyAndGamePlays launches this way.
        if (store != null) Host.registerStore(store);
        DashboardActivity activity = (DashboardActivity) Host.launch().get();
        Host.settle();
        return activity;
    }

    /** The view of a paid mode's page, once the pager shows it. */
    static View paidPage(DashboardActivity activity) {
        // Pages are indexed from zero and modes from one, so mode 5 is page 4; jumping there
        // without smooth scrolling lets the search below find that page's fragment.
        activity.pager.setCurrentItem(PAID_MODE - 1, false);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Matches on the game_type argument, because the fragment manager holds several pager
            // pages at once.
            if (f instanceof PagerFragments && f.getArguments().getInt("game_type") == PAID_MODE) {
                return f.getView();
            }
        }
        throw new AssertionError("no page for mode " + PAID_MODE);
    }

    static void assertNothingOwned() {
        for (String sku : AdRemovalChecker.getSkuList()) {
            assertFalse(sku, AdRemovalChecker.isPurchased(app(), sku));
        }
        assertFalse(AdRemovalChecker.isAdRemoved(app()));
    }

    static void assertShowsBuy(DashboardActivity activity) {
        View page = paidPage(activity);
        // Buy visible and Play gone is how a paid page looks while its SKU is not owned.
        assertEquals(View.VISIBLE, page.findViewById(R.id.pager_buy).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.pager_play).getVisibility());
    }

    @Test
    public void dashboardStartSavesPricesAndShowsBuy() throws Exception {
        DashboardActivity activity = dashboard(new Store());

        for (String sku : AdRemovalChecker.getSkuList()) {
            // The game screen's BillingManager, not the dashboard, saves undo_recharge's price.
            String expected = sku.equals("undo_recharge") ? "" : "$0.99";
            // "" means no price has been saved yet; every other SKU is expected to carry the
            // dashboard's saved price.
            assertEquals(sku, expected, AdRemovalChecker.getPrice(app(), sku));
        }
        assertNothingOwned();
        assertShowsBuy(activity);
    }

    @Test
    public void buyOnPaidPageIsCancelledAndGrantsNothing() throws Exception {
        Store store = new Store();
        DashboardActivity activity = dashboard(store);

        paidPage(activity).findViewById(R.id.pager_buy).performClick();
        Host.settle();

        // The first buy request to reach the store is for the paid mode's SKU.
        assertEquals(AdRemovalChecker.getSku(PAID_MODE), store.buyIntents.get(0));
        // After the flow ends the helper is no longer busy, no activity was started for a result,
        // nothing is owned and the undo count is still its starting 5.
        assertFalse(activity.billingHelper.isAsyncInProgress());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNothingOwned();
        assertEquals(5, UndoPrefs.getUndoCount(app()));
        assertShowsBuy(activity);
    }

    @Test
    public void buyWhileQueryRunsShowsToastAndStartsNoFlow() throws Exception {
        Store store = new Store();
        // A count-one gate holds getPurchases, keeping the start-up inventory query in progress
        // when Buy is tapped.
        CountDownLatch gate = new CountDownLatch(1);
        store.open = gate;
        Host.registerStore(store);
        DashboardActivity activity = (DashboardActivity) Host.launch().get();
        // Only the main looper is idled, not Host.settle, so the held query does not finish and
        // the helper is still busy.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.billingHelper.isAsyncInProgress());

        paidPage(activity).findViewById(R.id.pager_buy).performClick();
        // The gate opens only after the click, so the click lands while the query runs; settling
        // then lets the query finish.
        gate.countDown();
        Host.settle();

        assertEquals(app().getString(R.string.inapp_async_in_progress_msg),
                ShadowToast.getTextOfLatestToast());
        // The busy guard showed its toast instead of starting a purchase, so no buy request
        // reached the store.
        assertTrue(store.buyIntents.isEmpty());
    }

    @Test
    public void undoRechargeFromGameIsCancelled() throws Exception {
        Store store = new Store();
        Host.registerStore(store);
        GameActivity activity = Host.startGame(1).get();
        Host.settle();
        // Unlike the dashboard, the game screen's billing saves undo_recharge's price.
        assertEquals("$0.99", AdRemovalChecker.getPrice(app(), "undo_recharge"));

        // Calls the fragment's result callback directly with these values; the checks below expect
        // it to have requested undo_recharge and then ended with nothing granted.
        activity.boardFragment.onActivityResult(0, 273, null);
        Host.settle();

        assertEquals("undo_recharge", store.buyIntents.get(0));
        assertFalse(activity.boardFragment.billingManager.billingHelper.isAsyncInProgress());
        assertFalse(AdRemovalChecker.isPurchased(app(), "undo_recharge"));
        assertEquals(5, UndoPrefs.getUndoCount(app()));
    }

    @Test
    public void reportedPurchaseFailsSignatureCheck() throws Exception {
        // Both reported purchases carry the same fixed signature string; the test expects neither
        // to pass the check, so nothing is owned and Buy still shows.
        Store store = new Store().owning("all_mode", "c2lnbmF0dXJl")
                .owning(AdRemovalChecker.getSku(PAID_MODE), "c2lnbmF0dXJl");
        DashboardActivity activity = dashboard(store);

        assertNothingOwned();
        assertShowsBuy(activity);
    }

    @Test
    public void consumedUndoRechargeGrantsTwentyUndos() throws Exception {
        BillingClient client = new BillingClient(app());
        Purchase recharge = new Purchase(purchaseJson("undo_recharge"));

        // A non-zero response grants nothing, a consumed all_mode grants nothing, and only a
        // successful undo_recharge consume adds 20 undos: 5 becomes 25.
        client.onConsumeFinished(recharge, new BillingResult(6, "failed"));
        assertEquals(5, UndoPrefs.getUndoCount(app()));
        client.onConsumeFinished(new Purchase(purchaseJson("all_mode")), new BillingResult(0, "ok"));
        assertEquals(5, UndoPrefs.getUndoCount(app()));
        client.onConsumeFinished(recharge, new BillingResult(0, "ok"));
        assertEquals(25, UndoPrefs.getUndoCount(app()));
    }

    @Test
    public void failedSetupEndsQuietlyAndGamePlays() throws Exception {
        // Without a registered store, setup ends with no toast, no saved price and the helper not
        // busy.
        DashboardActivity dashboard = dashboard(null);
        assertNull(ShadowToast.getLatestToast());
        assertEquals("", AdRemovalChecker.getPrice(app(), "all_mode"));
        assertFalse(dashboard.billingHelper.isAsyncInProgress());

        GameFragment game = Host.startGame(1).get().boardFragment;
        Host.settle();
        // Four 200 px swipes from (300, 300): left, up, right, then down, each sent as down, move
        // and up at one timestamp; undo being available afterwards shows moves were played even
        // though billing setup failed.
        float[][] swipes = {{-200, 0}, {0, -200}, {200, 0}, {0, 200}};
        for (float[] s : swipes) {
            long t = SystemClock.uptimeMillis();
            game.gameView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
            game.gameView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300 + s[0], 300 + s[1], 0));
            game.gameView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300 + s[0], 300 + s[1], 0));
        }
        assertTrue(game.undoAvailable);
    }

    @Test
    public void adRemovalFollowsOwnedPaidModes() {
        // Mode 1 is free and PAID_MODE is not.
        assertTrue(AdRemovalChecker.isFreeMode(1));
        assertFalse(AdRemovalChecker.isFreeMode(PAID_MODE));

        // Owning undo_recharge does not remove ads; owning the paid mode's SKU does.
        AdRemovalChecker.markPurchased(app(), "undo_recharge");
        assertFalse(AdRemovalChecker.isAdRemoved(app()));
        AdRemovalChecker.markPurchased(app(), AdRemovalChecker.getSku(PAID_MODE));
        assertTrue(AdRemovalChecker.isAdRemoved(app()));
        // The mode's SKU is cleared first, so the last check shows that all_mode alone removes
        // ads.
        AdRemovalChecker.setPurchased(app(), AdRemovalChecker.getSku(PAID_MODE), false);
        AdRemovalChecker.markPurchased(app(), "all_mode");
        assertTrue(AdRemovalChecker.isAdRemoved(app()));
    }

    @Test
    public void signatureCheckAcceptsOnlyDataSignedWithTheKey() throws Exception {
        // A fresh 1024-bit RSA key pair per run; undo_recharge is signed over its own JSON, while
        // all_mode is signed over the JSON for "other" and so does not match the data it is
        // reported with.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        Store store = new Store()
                .owning("undo_recharge", sign(keys.getPrivate(), purchaseJson("undo_recharge")))
                .owning("all_mode", sign(keys.getPrivate(), purchaseJson("other")));
        Host.registerStore(store);
        // The helper gets the public key's X.509 encoding from getEncoded, Base64-encoded without
        // line breaks.
        final BillingHelper helper = new BillingHelper(app(),
                Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        // A one-element array lets the anonymous listener store the inventory, since captured
        // locals must be effectively final.
        final Inventory[] read = new Inventory[1];
        // The query runs inside the setup callback because it needs setup to have finished first.
        helper.startSetup(new OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                helper.queryInventoryAsync(false, null, new OnInventoryListener() {
                    @Override
                    public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
                        read[0] = inventory;
                    }
                });
            }
        });
        Host.settle();

        // Only the purchase whose signature matches its data survives the check.
        assertTrue(read[0].hasPurchase("undo_recharge"));
        assertFalse(read[0].hasPurchase("all_mode"));
        // Consuming the kept undo_recharge through BillingClient takes the undo count from 5 to
        // 25.
        helper.consumeAsync(read[0].getPurchase("undo_recharge"), new BillingClient(app()));
        Host.settle();
        assertEquals(25, UndoPrefs.getUndoCount(app()));
    }

    static String sign(PrivateKey key, String data) throws Exception {
        // SHA1withRSA over the UTF-8 bytes, Base64 without line breaks, the same form the store
        // reports signatures in.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key);
        signer.update(data.getBytes("UTF-8"));
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }
}
