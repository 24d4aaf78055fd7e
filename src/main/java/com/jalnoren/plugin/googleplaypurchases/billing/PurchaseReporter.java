/*
 * Turns billing results into game callbacks sent through GameCallbackManager. Each method builds
 * its payload in a fixed key order and serialises it with Gson. The channel name picks the kind of
 * result: product list, purchase status of one SKU, or owned SKUs. Status and owned reports route
 * by the SKU or by an empty key.
 */
package com.jalnoren.plugin.googleplaypurchases.billing;

import com.google.gson.Gson;
import com.jalnoren.utils.GameCallbackManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends the purchase results to the game through GameCallbackManager (the purchase routes answer
 * success at once). Codes: "1" owned / done, "0" not owned, anything else is the error.
 */
public final class PurchaseReporter {

    private PurchaseReporter() {
    }

    /** The products as a JSON list of {sku, price}; "" when the query failed. */
    public static void reportSkuList(String json) {
        GameCallbackManager.gameCallback("GooglePlaySkuDetails", "skuList", json);
    }

    public static void reportPurchaseStatus(String code, String message, String sku) {
        // LinkedHashMap keeps the keys in insertion order, so reportPurchaseStatus("1", "ok",
        // "noad") sends {"code":"1","message":"ok","sku":"noad"} with "noad" as the callback key;
        // a null message is left out, as Gson drops null values by default.
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("message", message);
        result.put("sku", sku);
        GameCallbackManager.gameCallback("GooglePlayPurchaseStatus", sku, new Gson().toJson(result));
    }

    public static void reportOwnedSkus(String code, String message, ArrayList<String> skus) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("message", message);
        result.put("skus", skus);
        // The key is always empty here, because the payload carries all the SKUs at once.
        GameCallbackManager.gameCallback("GooglePlayOwnedSkus", "", new Gson().toJson(result));
    }
}
