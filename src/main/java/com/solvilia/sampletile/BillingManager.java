/*
 * Runs one in-app billing session for the single item undo_recharge. connect() binds the billing
 * service and starts helper setup; BillingSetupListener then queries the inventory, and
 * BillingInventoryListener hands the result to onInventoryLoaded(), which stores the price and
 * ownership through AdRemovalChecker. launchPurchase() starts the purchase flow, whose result must
 * come back through handleActivityResult() before BillingPurchaseListener calls onItemPurchased().
 * The listeners read billingHelper and billingService directly, and because disconnect() nulls
 * billingHelper, late callbacks return early. connect() must run before launchPurchase() or
 * handleActivityResult(), since both dereference billingHelper.
 */
package com.solvilia.sampletile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.solvilia.sampletile.billing.AdRemovalChecker;
import com.solvilia.sampletile.billing.BillingClient;
import com.solvilia.sampletile.billing.BillingHelper;
import com.solvilia.sampletile.billing.Inventory;
import com.solvilia.sampletile.billing.OnConsumeListener;
import com.solvilia.sampletile.billing.OnInventoryListener;
import com.solvilia.sampletile.billing.OnPurchaseListener;

public class BillingManager {

    public static final String TAG = BillingManager.class.getSimpleName();
    Context context;
    /**
     * Created by connect() and set to null by disconnect(); the listeners treat null as disposed.
     */
    BillingHelper billingHelper;
    /**
     * Set and cleared by BillingServiceConnection; disconnect() unbinds only while it is non-null.
     */
    IInAppBillingService billingService;
    ServiceConnection serviceConnection = new BillingServiceConnection(this);
    /**
     * Notified after undo_recharge is bought; it may be null.
     */
    UiUpdateListener uiListener;
    OnPurchaseListener purchaseListener = new BillingPurchaseListener(this);
    OnInventoryListener inventoryListener = new BillingInventoryListener(this);
    OnConsumeListener consumeListener;

    BillingManager(Context context, UiUpdateListener uiListener) {
        this.context = context;
        this.uiListener = uiListener;
        // After a successful undo_recharge purchase, BillingPurchaseListener consumes it through
        // this listener.
        consumeListener = new BillingClient(this.context);
    }

    /**
     * Only one asynchronous helper operation may run at a time, so a second request shows a toast
     * instead. The context is cast to Activity, so it must be one, and 4369 is the request code
     * the host later passes to handleActivityResult().
     */
    public void launchPurchase() {
        if (!billingHelper.isAsyncInProgress())
            billingHelper.launchPurchaseFlow((Activity) context, "undo_recharge", 4369, purchaseListener);
        else
            Toast.makeText(context, R.string.inapp_async_in_progress_msg, Toast.LENGTH_SHORT).show();
    }

    void onItemPurchased(String itemSku) {
        // Every SKU is recorded; only undo_recharge also notifies the UI listener.
        AdRemovalChecker.markPurchased(context, itemSku);
        if (itemSku.equals("undo_recharge")) {
            if (uiListener != null) {
                uiListener.onUpdate();
            }
        }
    }

    void connect() {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // billingService is filled in later, asynchronously, by BillingServiceConnection.
        context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        String base64EncodedPublicKey = context.getString(R.string.app_public_key);
        billingHelper = new BillingHelper(context, base64EncodedPublicKey);
        billingHelper.startSetup(new BillingSetupListener(this));
    }

    void disconnect() {
        // The helper is disposed before the field is cleared, so callbacks arriving later see null
        // and quit.
        if (billingHelper != null) billingHelper.dispose();
        billingHelper = null;
        // Unbinds only after onServiceConnected() has set billingService.
        if (billingService != null) context.unbindService(serviceConnection);
    }

    void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Requires that connect() has run and disconnect() has not.
        billingHelper.handleActivityResult(requestCode, resultCode, data);
    }

    void onInventoryLoaded(Inventory inventory) {
        // The inventory has to contain undo_recharge details, or getSkuDetails returns nothing to
        // read the price from.
        String undoPrice = inventory.getSkuDetails("undo_recharge").getPrice();
        boolean isPurchased = inventory.hasPurchase("undo_recharge");
        // Both values are stored through AdRemovalChecker, keyed by the SKU.
        AdRemovalChecker.savePrice(context, "undo_recharge", undoPrice);
        AdRemovalChecker.setPurchased(context, "undo_recharge", isPurchased);
    }

}
