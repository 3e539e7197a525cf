package com.solvilia.sampletile;

import java.util.List;

import com.solvilia.sampletile.billing.AdRemovalChecker;
import com.solvilia.sampletile.billing.BillingResult;
import com.solvilia.sampletile.billing.OnSetupFinishedListener;
import com.solvilia.sampletile.widget.TileLog;

/**
 * Once billing setup succeeds, it asks for the inventory of the SKUs the ad-removal checker lists.
 */
class DashboardSetupListener implements OnSetupFinishedListener {

    final DashboardActivity activity;

    DashboardSetupListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            TileLog.error(DashboardActivity.TAG, "Problem setting up in-app billing: " + result);
            return;
        }

        // Have we been disposed of in the meantime? If so, quit.
        if (activity.billingHelper == null) return;

        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        TileLog.debug(DashboardActivity.TAG, "Setup successful. Querying inventory.");
        List skus = AdRemovalChecker.getSkuList();
        // The true argument asks for item details as well as purchases; the result goes to the
        // activity's inventory listener.
        activity.billingHelper.queryInventoryAsync(true, skus, activity.inventoryListener);
    }

}
