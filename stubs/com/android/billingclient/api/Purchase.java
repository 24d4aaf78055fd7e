package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Stand-in for Google Play Billing's Purchase (see BillingClient): an owned product, its JSON as
 * the store signed it and the signature.
 */
public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;

    /**
     * Play Billing's constructor throws JSONException on malformed JSON; this one accepts any
     * string, and getSku then returns an empty string.
     */
    public Purchase(String jsonPurchaseInfo, String signature) {
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public String getSku() {
        try {
            return new JSONObject(mOriginalJson).optString("productId");
        } catch (JSONException e) {
            return "";
        }
    }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public BillingResult getBillingResult() {
            return billingResult;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
