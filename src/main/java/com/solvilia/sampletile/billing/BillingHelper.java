/*
 * Wraps the store's billing interface behind callbacks: startSetup binds and checks support,
 * queryInventoryAsync fills an Inventory, launchPurchaseFlow and handleActivityResult bracket a
 * purchase, consumeAsync uses an item up, and dispose unbinds. The asyncInProgress flag is the
 * shared gate: startAsync sets it, and each path clears it just before its listener hears the
 * result, in a posted runnable, in endPurchase or in handleActivityResult. The other calls use the
 * service field, which is filled only once startSetup's binding has connected.
 */
package com.solvilia.sampletile.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.solvilia.sampletile.widget.TileLog;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's in-app billing service, which it binds itself. Store calls run on a
 * background thread and every listener is called on the main thread. Only one operation runs at a
 * time: a purchase flow counts from its launch until handleActivityResult. A purchase counts only
 * when its signature verifies against the app's public key.
 */
public class BillingHelper {

    public static final String TAG = BillingHelper.class.getSimpleName();

    // The store's response codes that the helper tells apart; its own failures use ERROR.
    static final int OK = 0;
    static final int USER_CANCELED = 1;
    static final int BILLING_UNAVAILABLE = 3;
    static final int ERROR = 6;

    /**
     * Every store call asks for version 3 of the billing API, and ITEM_TYPE limits them to
     * one-time in-app items.
     */
    static final int API_VERSION = 3;
    static final String ITEM_TYPE = "inapp";

    final Context context;
    final String base64PublicKey;
    /**
     * Tied to the main looper, so runnables posted from the worker threads clear the gate and call
     * listeners on the main thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Null until onServiceConnected fills it, and again after a disconnect or dispose.
     */
    IInAppBillingService service;
    ServiceConnection serviceConnection;
    /**
     * Set by startAsync and cleared just before each listener is called, so a listener may start
     * the next operation itself.
     */
    boolean asyncInProgress = false;

    /**
     * Held from launchPurchaseFlow until handleActivityResult; a non-null purchaseListener marks a
     * flow waiting for its activity result.
     */
    int purchaseRequestCode;
    OnPurchaseListener purchaseListener;

    public BillingHelper(Context context, String base64PublicKey) {
        this.context = context;
        this.base64PublicKey = base64PublicKey;
    }

    /**
     * Binds the store's billing service and asks whether it sells in-app items. With no store to
     * bind, the listener gets a failure and nothing else happens.
     */
    public void startSetup(final OnSetupFinishedListener listener) {
        // The connection outlives this call: its callbacks come later on the main thread, once the
        // bind has gone through.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the reference is dropped; the binding itself stays registered until dispose
                // unbinds it.
                service = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                // A binder that yields no interface is reported the same way as a missing store.
                if (service == null) {
                    listener.onSetupFinished(new BillingResult(BILLING_UNAVAILABLE,
                            "Billing service unavailable."));
                    return;
                }
                try {
                    // Any code other than OK is handed to the listener unchanged, so it can tell
                    // the store's reason apart.
                    int response = service.isBillingSupported(API_VERSION,
                            context.getPackageName(), ITEM_TYPE);
                    if (response == OK) {
                        listener.onSetupFinished(new BillingResult(OK, "Setup successful."));
                    } else {
                        listener.onSetupFinished(new BillingResult(response,
                                "In-app billing is not supported."));
                    }
                } catch (RemoteException e) {
                    // Remote failures are turned into ERROR so the listener still hears exactly
                    // one result.
                    listener.onSetupFinished(new BillingResult(ERROR,
                            "RemoteException while setting up in-app billing."));
                }
            }
        };

        // The explicit package limits the bind to the store's own app rather than any app that
        // declares this action.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // A false return means nothing was bound; serviceConnection is cleared so dispose has
        // nothing to unbind.
        if (!context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            serviceConnection = null;
            listener.onSetupFinished(new BillingResult(BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    public boolean isAsyncInProgress() {
        return asyncInProgress;
    }

    /**
     * Reads the owned items and, when details is true, the store's details of the given SKUs.
     */
    public void queryInventoryAsync(final boolean details, final List<String> skus,
                                    final OnInventoryListener listener) {
        // When another operation holds the gate, the listener hears busy() with no inventory, and
        // the flag stays with the running operation.
        if (!startAsync()) {
            listener.onQueryInventoryFinished(busy(), null);
            return;
        }
        // Copied into a local so the worker keeps using the binder it started with even if dispose
        // clears the field meanwhile.
        final IInAppBillingService service = this.service;
        new Thread(new Runnable() {
            @Override
            public void run() {
                BillingResult result;
                Inventory inventory = new Inventory();
                try {
                    result = queryInventory(service, details, skus, inventory);
                } catch (RemoteException e) {
                    result = new BillingResult(ERROR,
                            "RemoteException while refreshing inventory.");
                } catch (JSONException e) {
                    result = new BillingResult(ERROR, "Bad JSON while refreshing inventory.");
                }
                final BillingResult finalResult = result;
                // A failed query hands the listener null, never a half-filled inventory.
                final Inventory finalInventory = result.isSuccess() ? inventory : null;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        asyncInProgress = false;
                        listener.onQueryInventoryFinished(finalResult, finalInventory);
                    }
                });
            }
        }).start();
    }

    BillingResult queryInventory(IInAppBillingService service, boolean details, List<String> skus,
                                 Inventory inventory) throws RemoteException, JSONException {
        // The null continuation token asks for the first page of owned items.
        Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE, null);
        int response = owned.getInt("RESPONSE_CODE");
        if (response != OK) {
            return new BillingResult(response, "Error querying owned items.");
        }
        // The two lists run in parallel: entry i of each belongs to the same purchase.
        List<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        List<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        for (int i = 0; i < dataList.size(); i++) {
            // Entries whose signature fails are logged and left out, so hasPurchase is false for
            // them.
            if (verifyPurchase(dataList.get(i), signatureList.get(i))) {
                Purchase purchase = new Purchase(dataList.get(i));
                inventory.purchaseMap.put(purchase.getSku(), purchase);
            } else {
                TileLog.error(TAG, "Purchase signature verification failed: " + dataList.get(i));
            }
        }

        if (details) {
            Bundle query = new Bundle();
            // Copied into an ArrayList because putStringArrayList accepts only that type.
            query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
            Bundle skuDetails = service.getSkuDetails(API_VERSION, context.getPackageName(),
                    ITEM_TYPE, query);
            response = skuDetails.getInt("RESPONSE_CODE");
            if (response != OK) {
                return new BillingResult(response, "Error querying item details.");
            }
            // Each item is keyed by its productId; a repeated id keeps the last entry read.
            for (String json : skuDetails.getStringArrayList("DETAILS_LIST")) {
                SkuDetails item = new SkuDetails(json);
                inventory.skuMap.put(item.sku, item);
            }
        }
        return new BillingResult(OK, "Inventory refresh successful.");
    }

    /**
     * Asks the store for the item's buy intent and starts it for a result; handleActivityResult
     * finishes the flow. A store that refuses ends it at once.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnPurchaseListener listener) {
        // A busy helper answers at once without touching the flow or the gate.
        if (!startAsync()) {
            listener.onPurchaseFinished(busy(), null);
            return;
        }
        // Checked after startAsync, so endPurchase releases the gate that was just taken.
        if (service == null) {
            endPurchase(listener, new BillingResult(BILLING_UNAVAILABLE, "Billing is not set up."));
            return;
        }
        try {
            // The empty last argument is the developer payload, sent with no extra data.
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(),
                    sku, ITEM_TYPE, "");
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != OK) {
                endPurchase(listener, new BillingResult(response, "Unable to buy item."));
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Stored only once the buy intent is in hand, so a flow that ended early leaves
            // handleActivityResult nothing to match.
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
            // The flow stays open past this return; it ends when the activity forwards its result
            // to handleActivityResult. A blank fill-in intent and zero flags leave the store's
            // intent as it is.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
                    new Intent(), 0, 0, 0);
        } catch (RemoteException e) {
            endPurchase(listener, new BillingResult(ERROR,
                    "RemoteException while launching purchase flow."));
        } catch (IntentSender.SendIntentException e) {
            endPurchase(listener, new BillingResult(ERROR, "Failed to send the buy intent."));
        }
    }

    /**
     * Ends the purchase flow without a purchase and tells the listener why.
     */
    void endPurchase(OnPurchaseListener listener, BillingResult result) {
        // Clears the waiting flow and the gate before calling back, so the listener can launch
        // another purchase.
        purchaseListener = null;
        asyncInProgress = false;
        listener.onPurchaseFinished(result, null);
    }

    /**
     * Finishes the purchase flow whose request code this is; other results are left alone.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for another request code, or with no flow waiting, returns without touching the
        // gate, so an activity can pass all its results through here.
        if (purchaseListener == null || requestCode != purchaseRequestCode) {
            return;
        }
        OnPurchaseListener listener = purchaseListener;
        // Cleared before any check below, so each branch ends the flow exactly once.
        purchaseListener = null;
        asyncInProgress = false;

        // Any result other than RESULT_OK, or no data, is reported as USER_CANCELED whatever the
        // cause.
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onPurchaseFinished(new BillingResult(USER_CANCELED,
                    "Purchase cancelled."), null);
            return;
        }
        // A missing RESPONSE_CODE extra is taken as OK.
        int response = data.getIntExtra("RESPONSE_CODE", OK);
        if (response != OK) {
            listener.onPurchaseFinished(new BillingResult(response, "Purchase failed."), null);
            return;
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // Checked before parsing, so a bad signature never yields a Purchase.
        if (!verifyPurchase(purchaseData, signature)) {
            listener.onPurchaseFinished(new BillingResult(ERROR,
                    "Purchase signature verification failed."), null);
            return;
        }
        try {
            listener.onPurchaseFinished(new BillingResult(OK, "Purchase successful."),
                    new Purchase(purchaseData));
        } catch (JSONException e) {
            listener.onPurchaseFinished(new BillingResult(ERROR,
                    "Bad JSON in purchase data."), null);
        }
    }

    /**
     * Uses up an owned item at the store, so that it can be bought again.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeListener listener) {
        if (!startAsync()) {
            listener.onConsumeFinished(purchase, busy());
            return;
        }
        final IInAppBillingService service = this.service;
        new Thread(new Runnable() {
            @Override
            public void run() {
                BillingResult result;
                try {
                    // The token comes from the purchase's purchaseToken field, and is empty when
                    // that field was absent from its JSON.
                    int response = service.consumePurchase(API_VERSION, context.getPackageName(),
                            purchase.token);
                    if (response == OK) {
                        result = new BillingResult(OK, "Consumed " + purchase.getSku() + ".");
                    } else {
                        result = new BillingResult(response,
                                "Error consuming " + purchase.getSku() + ".");
                    }
                } catch (RemoteException e) {
                    result = new BillingResult(ERROR, "RemoteException while consuming.");
                }
                final BillingResult finalResult = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        asyncInProgress = false;
                        listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        }).start();
    }

    /**
     * Unbinds the store. Results of operations already running still reach their listeners.
     */
    public void dispose() {
        // Only a connection that bindService accepted is unbound.
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
        }
        serviceConnection = null;
        service = null;
        // With the listener cleared, a later activity result for an open purchase flow is ignored.
        purchaseListener = null;
    }

    /**
     * A plain check-and-set of the gate with no lock.
     */
    boolean startAsync() {
        if (asyncInProgress) {
            return false;
        }
        asyncInProgress = true;
        return true;
    }

    /**
     * Shares the ERROR code with real failures; only the message tells a busy helper apart.
     */
    BillingResult busy() {
        return new BillingResult(ERROR, "Another billing operation is in progress.");
    }

    /**
     * True only when the signature is the store's RSA/SHA1 signature of the data under the app's
     * public key. A key that isn't a valid key verifies nothing.
     */
    boolean verifyPurchase(String data, String signature) {
        try {
            // The key is decoded on every call; text that is not Base64, null data or a null
            // signature throws and ends in false below.
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signature covers the UTF-8 bytes of the exact JSON string, so the data must be
            // checked exactly as the store sent it.
            verifier.update(data.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            TileLog.error(TAG, "Signature check failed: " + e);
            return false;
        }
    }
}
