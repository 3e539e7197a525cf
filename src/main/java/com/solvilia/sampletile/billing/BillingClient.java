package com.solvilia.sampletile.billing;

import android.content.Context;

import com.solvilia.sampletile.utils.UndoPrefs;

/**
 * Delivers what a consumed item gives: a consumed undo_recharge grants the bonus undos.
 */
public class BillingClient implements OnConsumeListener {

    final Context context;

    public BillingClient(Context context) {
        this.context = context;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, BillingResult result) {
        if (result.isSuccess() && purchase.getSku().equals("undo_recharge")) {
            UndoPrefs.grantBonusUndos(context);
        }
    }
}
