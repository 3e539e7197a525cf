/*
 * Handles the result of the purchase flow started by BillingManager.launchPurchase(). On success
 * it records the SKU through onItemPurchased(), and for undo_recharge it starts an asynchronous
 * consume of the purchase.
 */
package com.solvilia.sampletile;

import com.solvilia.sampletile.billing.BillingResult;
import com.solvilia.sampletile.billing.OnPurchaseListener;
import com.solvilia.sampletile.billing.Purchase;
import com.solvilia.sampletile.widget.TileLog;

class BillingPurchaseListener  implements OnPurchaseListener {

    final BillingManager billingManager;

    BillingPurchaseListener(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {
        TileLog.debug(BillingManager.TAG, "Purchase finished: " + result + ", purchase: " + purchase);

        // if we were disposed of in the meantime, quit.
        if (billingManager.billingHelper == null) return;

        if (result.isFailure()) {
            // A failed purchase changes no stored state.
            TileLog.error(BillingManager.TAG, "Error purchasing: " + result);
            return;
        } else {
            TileLog.debug(BillingManager.TAG, "Purchase successful.");
            // The SKU is recorded before consumption starts, so it is marked even if the consume
            // step later fails.
            billingManager.onItemPurchased(purchase.getSku());
            if (purchase.getSku().equals("undo_recharge")) {
                // Goes through the manager's current helper, which the null check above has
                // confirmed is still present.
                billingManager.billingHelper.consumeAsync(purchase, billingManager.consumeListener);
            }
        }
    }

}
