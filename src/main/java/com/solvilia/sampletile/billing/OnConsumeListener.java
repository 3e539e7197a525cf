package com.solvilia.sampletile.billing;

/**
 * Gets the result of BillingHelper.consumeAsync on the main thread.
 */
public interface OnConsumeListener {
    void onConsumeFinished(Purchase purchase, BillingResult result);
}
