package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Google Play Billing's SkuDetails (see BillingClient): a product as the store lists
 * it, read from its JSON.
 */
public class SkuDetails {
    private final String mOriginalJson;

    /**
     * Accepts malformed JSON, where Play Billing throws JSONException; getters then return empty
     * strings.
     */
    public SkuDetails(String jsonSkuDetails) {
        mOriginalJson = jsonSkuDetails;
    }

    private String field(String name) {
        try {
            return new JSONObject(mOriginalJson).optString(name);
        } catch (JSONException e) {
            return "";
        }
    }

    public String getSku() {
        return field("productId");
    }

    public String getType() {
        return field("type");
    }

    public String getPrice() {
        return field("price");
    }
}
