package com.solvilia.sampletile.billing;

/**
 * Told on the main thread whether BillingHelper.startSetup reached a store that sells in-app items.
 */
public interface OnSetupFinishedListener {
    void onSetupFinished(BillingResult result);
}
