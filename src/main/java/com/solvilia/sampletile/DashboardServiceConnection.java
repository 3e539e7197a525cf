/*
 * Mirrors the bound in-app billing service into DashboardActivity.billingService, setting it from
 * the binder on connection and clearing it when the connection drops.
 */
package com.solvilia.sampletile;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

class DashboardServiceConnection implements ServiceConnection {

    final DashboardActivity activity;

    DashboardServiceConnection(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Null marks the service as unavailable until the system connects it again.
        activity.billingService = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.billingService = IInAppBillingService.Stub.asInterface(service);
    }

}
