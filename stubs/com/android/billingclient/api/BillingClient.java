package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing 3.x, the
 * Play Store's billing service; not served). Only the members the app calls. It answers unpaid: no
 * purchase is owned unless a caller records one with {@link #recordPurchase}, and a purchase flow
 * ends as cancelled by the user (already owned for a recorded product). SKU details come from the
 * products configured with {@link #configureProduct}. Answers arrive at once, on the caller's
 * thread.
 */
public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    private static final Map<String, SkuDetails> PRODUCTS = new ConcurrentHashMap<>();
    private static final List<Purchase> OWNED = new CopyOnWriteArrayList<>();

    /** Makes a product known to the store, with its display price. */
    public static void configureProduct(String sku, String price) {
        PRODUCTS.put(sku, new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"" + SkuType.INAPP
                + "\",\"price\":\"" + price + "\"}"));
    }

    /** Records that the user owns the product (a test's own call; nothing else pays). */
    public static void recordPurchase(String sku) {
        OWNED.add(new Purchase("{\"productId\":\"" + sku + "\",\"purchaseTime\":"
                + System.currentTimeMillis() + ",\"purchaseState\":1}", ""));
    }

    /** Forgets the configured products and the recorded purchases. */
    public static void reset() {
        PRODUCTS.clear();
        OWNED.clear();
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Nothing is checked here, and newBuilder ignores its context, unlike Play Billing, whose
         * build throws without a context, without a listener or without enablePendingPurchases;
         * here a missing listener fails only later, in launchBillingFlow.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * This connection never fails or drops, so onBillingServiceDisconnected is never called,
     * whereas a real connection to the Play Store service can be lost.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            SkuDetails product = PRODUCTS.get(sku);
            if (product != null && product.getType().equals(params.getSkuType())) {
                details.add(product);
            }
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""),
                SkuType.INAPP.equals(skuType) ? new ArrayList<>(OWNED) : new ArrayList<>());
    }

    /**
     * Starts the store's purchase screen; its outcome goes to the PurchasesUpdatedListener: the
     * product was already owned, or the user left without paying.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (activity == null || params.getSkuDetails() == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "no activity or product");
        }
        String sku = params.getSkuDetails().getSku();
        boolean owned = false;
        for (Purchase purchase : OWNED) {
            owned |= purchase.getSku().equals(sku);
        }
        listener.onPurchasesUpdated(owned
                ? new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned")
                : new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
        return new BillingResult(BillingResponseCode.OK, "");
    }
}
