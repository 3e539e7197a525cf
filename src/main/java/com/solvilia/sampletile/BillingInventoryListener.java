/*
 * Receives the result of the asynchronous inventory query for a BillingManager and passes a
 * successful, non-null inventory to onInventoryLoaded(); it only logs failed queries and null
 * inventories.
 */
package com.solvilia.sampletile;

import com.solvilia.sampletile.billing.BillingResult;
import com.solvilia.sampletile.billing.Inventory;
import com.solvilia.sampletile.billing.OnInventoryListener;
import com.solvilia.sampletile.widget.TileLog;

class BillingInventoryListener implements OnInventoryListener {

    final BillingManager billingManager;

    BillingInventoryListener(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
        TileLog.debug(BillingManager.TAG, "Query inventory finished.");

        // Have we been disposed of in the meantime? If so, quit.
        if (billingManager.billingHelper == null) return;

        // Is it a failure?
        if (result.isFailure()) {
            // A failed query leaves the stored price and purchase state as they were.
            TileLog.error(BillingManager.TAG, "Failed to query inventory: " + result);
            return;
        }
        if (inventory == null) {
            TileLog.error(BillingManager.TAG, "Inventory is null");
            return;
        }

        TileLog.debug(BillingManager.TAG, "Query inventory was successful.");

        // Reached only while the manager still holds a helper, the query succeeded and an
        // inventory exists.
        billingManager.onInventoryLoaded(inventory);
    }

}
