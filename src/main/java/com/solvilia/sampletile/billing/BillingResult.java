package com.solvilia.sampletile.billing;

/**
 * The outcome of a billing operation: the store's response code (0 is success) and a message for
 * the logs.
 */
public class BillingResult {

    final int response;
    final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == BillingHelper.OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (response " + response + ")";
    }
}
