/*
 * Keeps BillingManager.billingService in step with the bound billing service: it is set from the
 * binder on connection and cleared on disconnection, and disconnect() checks it before unbinding.
 */
package com.solvilia.sampletile;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

class BillingServiceConnection implements ServiceConnection {

    final BillingManager billingManager;

    BillingServiceConnection(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        billingManager.billingService = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // asInterface wraps the raw binder as an IInAppBillingService.
        billingManager.billingService = IInAppBillingService.Stub.asInterface(service);
    }

}
