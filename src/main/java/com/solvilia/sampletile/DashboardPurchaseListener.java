/*
 * Handles the result of a dashboard purchase flow: once it has checked that the activity still has
 * a billing helper, it logs a failure or passes a successful SKU to
 * DashboardActivity.consumeItem().
 */
package com.solvilia.sampletile;

import android.util.Log;

import com.solvilia.sampletile.billing.BillingResult;
import com.solvilia.sampletile.billing.OnPurchaseListener;
import com.solvilia.sampletile.billing.Purchase;
import com.solvilia.sampletile.widget.TileLog;

class DashboardPurchaseListener implements OnPurchaseListener {

    final DashboardActivity activity;

    DashboardPurchaseListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {
        Log.d(DashboardActivity.TAG, "Purchase finished: " + result + ", purchase: " + purchase);

        // if we were disposed of in the meantime, quit.
        if (activity.billingHelper == null) return;

        if (result.isFailure()) {
            TileLog.error(DashboardActivity.TAG, "Error purchasing: " + result);
            return;
        } else {
            TileLog.debug(DashboardActivity.TAG, "Purchase successful.");
            // No SKU check happens here; every successfully bought SKU is passed on.
            activity.consumeItem(purchase.getSku());
        }
    }

}
