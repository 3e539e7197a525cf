/*
 * Stand-in for the store's billing service (the store app is not part of this project). It
 * answers as the store would for a player who pays nothing: billing is supported, every SKU asked
 * for gets details with a title and a price, nothing is owned, a buy intent comes back cancelled,
 * and consuming what isn't owned fails. It has no way to be paid; a test may subclass it and
 * override getPurchases (or getBuyIntent) to report a purchase.
 *
 * Register it as the service that answers the store's bind intent, e.g. under Robolectric:
 *   Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND")
 *           .setPackage("com.android.vending");
 *   shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
 *           new ComponentName("com.android.vending", StandInBillingService.class.getName()),
 *           new StandInBillingService());
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInBillingService extends IInAppBillingService.Stub {

    // The store's response codes used here.
    static final int OK = 0;
    static final int USER_CANCELED = 1;
    static final int BILLING_UNAVAILABLE = 3;
    static final int ITEM_NOT_OWNED = 8;

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type)
            throws RemoteException {
        return "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
    }

    /**
     * Every SKU asked for is listed, titled with its SKU, at one price.
     */
    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            Map<String, Object> item = new HashMap<>();
            item.put("productId", sku);
            item.put("type", type);
            item.put("title", sku);
            item.put("price", "$0.99");
            details.add(new JSONObject(item).toString());
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    /**
     * The player does not pay, so the purchase ends as cancelled.
     */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                               String developerPayload) throws RemoteException {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", USER_CANCELED);
        return answer;
    }

    /**
     * Nothing is owned.
     */
    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type,
                               String continuationToken) throws RemoteException {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return answer;
    }

    /**
     * Succeeds only for a token among the purchases that getPurchases reports as owned.
     */
    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
            throws RemoteException {
        List<String> owned = getPurchases(apiVersion, packageName, "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        for (String data : owned) {
            try {
                if (new JSONObject(data).optString("purchaseToken").equals(purchaseToken)) {
                    return OK;
                }
            } catch (JSONException e) {
                // Not a purchase this store issued; it owns nothing.
            }
        }
        return ITEM_NOT_OWNED;
    }
}
