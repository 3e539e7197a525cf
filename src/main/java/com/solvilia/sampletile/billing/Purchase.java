package com.solvilia.sampletile.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: the JSON purchase data and the store's signature of it.
 */
public class Purchase {

    final String json;
    final String sku;
    final String token;

    public Purchase(String json) throws JSONException {
        this.json = json;
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        token = o.optString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Purchase: " + json;
    }
}
