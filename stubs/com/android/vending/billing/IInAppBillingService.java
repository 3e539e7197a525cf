/*
 * Stand-in for the store's in-app billing service interface (the store app's bound service,
 * action com.android.vending.billing.InAppBillingService.BIND in package com.android.vending). It
 * holds only the calls that BillingHelper makes. StandInBillingService answers them in this
 * project's build and tests.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    /**
     * 0 when the store sells items of the type (e.g. "inapp") to this package.
     */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /**
     * skusBundle holds the SKUs under "ITEM_ID_LIST"; the answer holds "RESPONSE_CODE" and one
     * JSON object per listed item under "DETAILS_LIST".
     */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException;

    /**
     * The answer holds "RESPONSE_CODE" and, when it is 0, the PendingIntent "BUY_INTENT" whose
     * result carries "RESPONSE_CODE", "INAPP_PURCHASE_DATA" and "INAPP_DATA_SIGNATURE".
     */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                        String developerPayload) throws RemoteException;

    /**
     * The answer holds "RESPONSE_CODE" and the owned items as parallel lists
     * "INAPP_PURCHASE_ITEM_LIST" (SKUs), "INAPP_PURCHASE_DATA_LIST" (JSON with productId and
     * purchaseToken) and "INAPP_DATA_SIGNATURE_LIST" (the store's signatures of that JSON).
     */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    /**
     * 0 when the owned purchase with this token was used up.
     */
    int consumePurchase(int apiVersion, String packageName, String purchaseToken)
            throws RemoteException;

    /**
     * Base of an in-process implementation. asInterface gives back such an implementation from
     * its binder; there is no proxy for another process, so any other binder gives null.
     */
    abstract class Stub extends Binder implements IInAppBillingService {

        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService) {
                return (IInAppBillingService) local;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
