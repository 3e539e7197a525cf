package com.solvilia.sampletile.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solvilia.sampletile.engine.TileModes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Knows which modes are paid and their SKUs, and keeps the store's prices and what is owned in the
 * default preferences, under the SKU plus "_price" and "_purchased".
 */
public class AdRemovalChecker {

    public static boolean isFreeMode(int mode) {
        return TileModes.isStandardMode(mode);
    }

    public static String getSku(int mode) {
        return TileModes.getModeKey(mode).toLowerCase(Locale.US);
    }

    /**
     * Every paid mode's SKU, then "all_mode" (every mode) and "undo_recharge" (bonus undos).
     */
    public static List<String> getSkuList() {
        List<String> skus = new ArrayList<>();
        for (int mode : TileModes.TILE_VALUES) {
            if (!isFreeMode(mode)) {
                skus.add(getSku(mode));
            }
        }
        skus.add("all_mode");
        skus.add("undo_recharge");
        return skus;
    }

    public static void savePrice(Context context, String sku, String price) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(sku + "_price", price).apply();
    }

    /**
     * Empty until the store's price has been saved.
     */
    public static String getPrice(Context context, String sku) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(sku + "_price", "");
    }

    public static void setPurchased(Context context, String sku, boolean purchased) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(sku + "_purchased", purchased).apply();
    }

    public static void markPurchased(Context context, String sku) {
        setPurchased(context, sku, true);
    }

    public static boolean isPurchased(Context context, String sku) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(sku + "_purchased", false);
    }

    /**
     * Ads go once any paid mode or "all_mode" is owned.
     */
    public static boolean isAdRemoved(Context context) {
        if (isPurchased(context, "all_mode")) {
            return true;
        }
        for (int mode : TileModes.TILE_VALUES) {
            if (!isFreeMode(mode) && isPurchased(context, getSku(mode))) {
                return true;
            }
        }
        return false;
    }
}
