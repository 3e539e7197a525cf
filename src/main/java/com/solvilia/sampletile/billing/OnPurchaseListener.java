package com.solvilia.sampletile.billing;

/**
 * Gets the end of a purchase flow on the main thread; the purchase is null unless it succeeded.
 */
public interface OnPurchaseListener {
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}
