package com.solvilia.sampletile;

import java.util.ArrayList;
import java.util.List;

import com.solvilia.sampletile.billing.BillingResult;
import com.solvilia.sampletile.billing.OnSetupFinishedListener;
import com.solvilia.sampletile.widget.TileLog;

/**
 * Once setup succeeds, it queries the inventory with details for the single SKU undo_recharge.
 */
class BillingSetupListener implements OnSetupFinishedListener {

    final BillingManager billingManager;

    BillingSetupListener(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            TileLog.error(BillingManager.TAG, "Problem setting up in-app billing: " + result);
            return;
        }

        // Have we been disposed of in the meantime? If so, quit.
        if (billingManager.billingHelper == null) return;

        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        TileLog.debug(BillingManager.TAG, "Setup successful.");
        List<String> skuList = new ArrayList<>();
        skuList.add("undo_recharge");
        // The true argument asks for SKU details so that onInventoryLoaded can read the price.
        billingManager.billingHelper.queryInventoryAsync(true, skuList, billingManager.inventoryListener);
    }

}
