package com.solvilia.sampletile.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item as the store lists it, read from the JSON the store sends.
 */
public class SkuDetails {

    final String sku;
    final String price;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        price = o.optString("price");
    }

    /**
     * The price as the store formats it, currency included.
     */
    public String getPrice() {
        return price;
    }
}
