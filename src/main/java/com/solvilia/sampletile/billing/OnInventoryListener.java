package com.solvilia.sampletile.billing;

/**
 * Gets the result of BillingHelper.queryInventoryAsync on the main thread; the inventory is null
 * when the query failed.
 */
public interface OnInventoryListener {
    void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
