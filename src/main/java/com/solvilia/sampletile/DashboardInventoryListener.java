/*
 * Receives the inventory query result for DashboardActivity and hands a successful, non-null
 * inventory to applyInventory(). A disposed helper, a failed query or a null inventory ends the
 * callback after logging.
 */
package com.solvilia.sampletile;

import com.solvilia.sampletile.billing.BillingResult;
import com.solvilia.sampletile.billing.Inventory;
import com.solvilia.sampletile.billing.OnInventoryListener;
import com.solvilia.sampletile.widget.TileLog;

class DashboardInventoryListener implements OnInventoryListener {

    final DashboardActivity activity;

    DashboardInventoryListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
        TileLog.debug(DashboardActivity.TAG, "Query inventory finished.");
        // Have we been disposed of in the meantime? If so, quit.
        if (activity.billingHelper == null) return;

        // Is it a failure?
        if (result.isFailure()) {
            // A failed query leaves the activity's current state unchanged.
            TileLog.error(DashboardActivity.TAG, "Failed to query inventory: " + result);
            return;
        }
        if (inventory == null) {
            TileLog.error(DashboardActivity.TAG, "Inventory is null");
            return;
        }

        TileLog.debug(DashboardActivity.TAG, "Query inventory was successful.");

        // Reached only while the activity still holds a billing helper and the query returned an
        // inventory.
        activity.applyInventory(inventory);
    }

}
