package com.solvilia.sampletile.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The items' details and the verified purchases that BillingHelper.queryInventoryAsync read.
 */
public class Inventory {

    final Map<String, SkuDetails> skuMap = new HashMap<>();
    final Map<String, Purchase> purchaseMap = new HashMap<>();

    /**
     * Null when the item's details were not asked for or the store does not list it.
     */
    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }
}
