/*
 * Wraps Google Play Billing behind static calls that report through rx Observers. Every public
 * call first goes through connect, which builds the shared BillingClient on first use and then
 * runs the request at once or after setup finishes. launchPurchase chains a SkuDetails query into
 * the billing flow. It parks its observer in purchaseObserver, and the client's purchase listener,
 * onPurchasesUpdated, later picks it up and answers it once with the purchases that pass the
 * signature check. Only one purchase flow can be awaited at a time, because a new launch replaces
 * the parked observer.
 */
package com.jalnoren.plugin.googleplaypurchases.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.jalnoren.app.App;
import com.jalnoren.utils.BBLogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observer;

/**
 * The calls to Google Play Billing: connects one BillingClient on the App context, then runs the
 * query or the purchase flow. Results go to onNext then onCompleted; a failure goes to onError with
 * the billing response code as message and the store's debug message as cause.
 */
public final class SkuQueryClient {

    /**
     * Built once, on the App context, and shared by every call; its purchase listener is
     * onPurchasesUpdated.
     */
    private static BillingClient billingClient;
    /** The observer of the purchase flow in progress. */
    private static Observer<List<Purchase>> purchaseObserver;

    private SkuQueryClient() {
    }

    /**
     * The response code becomes the exception message and the debug message its cause, so a
     * response code of 3 reaches onError as message "3".
     */
    private static Throwable error(BillingResult result) {
        return new Exception(String.valueOf(result.getResponseCode()), new Exception(result.getDebugMessage()));
    }

    /**
     * Synchronized so that two first calls cannot build two clients; the setup callback itself
     * runs later, outside the lock.
     */
    private static synchronized void connect(Runnable onReady, Observer<?> observer) {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(App.get())
                    .setListener(SkuQueryClient::onPurchasesUpdated)
                    .enablePendingPurchases()
                    .build();
        }
        // Already connected: the request runs at once, on the caller's thread.
        if (billingClient.isReady()) {
            onReady.run();
            return;
        }
        // Not connected: onReady runs only from the setup callback, and a failed setup goes to
        // this call's observer instead.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    onReady.run();
                } else {
                    observer.onError(error(billingResult));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect is only logged; no observer is told.
                BBLogUtil.e("SkuQueryClient", "billing service disconnected");
            }
        });
    }

    public static void querySkuDetails(List<String> skuList, String skuType, Observer<List<SkuDetails>> observer) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(skuType).build();
        // The query is issued only once the client is ready; a non-OK response ends in onError,
        // without onNext or onCompleted.
        connect(() -> billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                observer.onError(error(billingResult));
                return;
            }
            // A null list becomes an empty one, so onNext never receives null.
            observer.onNext(skuDetailsList == null ? new ArrayList<>() : skuDetailsList);
            observer.onCompleted();
        }), observer);
    }

    public static void queryPurchases(String skuType, Observer<List<Purchase>> observer) {
        connect(() -> {
            // This query call returns its result directly, so the observer is answered on whatever
            // thread ran onReady.
            Purchase.PurchasesResult result = billingClient.queryPurchases(skuType);
            if (result.getBillingResult().getResponseCode() != BillingClient.BillingResponseCode.OK) {
                observer.onError(error(result.getBillingResult()));
                return;
            }
            observer.onNext(result.getPurchasesList());
            observer.onCompleted();
        }, observer);
    }

    /**
     * Gives all owned purchases of the type; the caller picks the SKU.
     */
    public static void queryPurchase(String sku, String skuType, Observer<List<Purchase>> observer) {
        queryPurchases(skuType, observer);
    }

    /**
     * Opens the store's purchase screen for the SKU. The observer gets the purchases that pass the
     * signature check when the user paid, an empty list when the user left or already owned it.
     */
    public static void launchPurchase(Activity activity, String sku, Observer<List<Purchase>> observer) {
        // The purchase screen needs the product's SkuDetails, so the one-SKU INAPP query runs
        // first and its onNext starts the flow.
        querySkuDetails(Collections.singletonList(sku), BillingClient.SkuType.INAPP, new Observer<List<SkuDetails>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                observer.onError(e);
            }

            @Override
            public void onNext(List<SkuDetails> skuDetailsList) {
                BillingFlowParams params = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetailsList.isEmpty() ? null : skuDetailsList.get(0))
                        .build();
                // Parked before the launch so that the purchase listener can find it; it is
                // cleared again when the launch fails, so only onError reaches the observer.
                purchaseObserver = observer;
                BillingResult result = billingClient.launchBillingFlow(activity, params);
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    purchaseObserver = null;
                    observer.onError(error(result));
                }
            }
        });
    }

    private static void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Observer<List<Purchase>> observer = purchaseObserver;
        // Taken and cleared before dispatch: each flow is answered once, and updates that arrive
        // with no flow waiting are dropped.
        purchaseObserver = null;
        if (observer == null) {
            return;
        }
        int code = billingResult.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK) {
            observer.onNext(verified(purchases));
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED
                || code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // A cancel or an already-owned item is not an error: the observer gets an empty list
            // and then onCompleted.
            observer.onNext(new ArrayList<>());
        } else {
            observer.onError(error(billingResult));
            // Returns early so that an error is never followed by onCompleted.
            return;
        }
        observer.onCompleted();
    }

    /**
     * Returns a new list holding only the purchases whose original JSON matches their signature
     * under the verifier's public key; null input gives an empty list.
     */
    private static List<Purchase> verified(List<Purchase> purchases) {
        List<Purchase> list = new ArrayList<>();
        if (purchases == null) {
            return list;
        }
        PurchaseSignatureVerifier verifier = PurchaseSignatureVerifier.INSTANCE;
        for (Purchase purchase : purchases) {
            try {
                if (verifier.verifyPurchase(verifier.getPublicKey(), purchase.getOriginalJson(), purchase.getSignature())) {
                    list.add(purchase);
                }
            } catch (IOException e) {
                // A check that throws IOException is logged, and that purchase is left out.
                BBLogUtil.e("SkuQueryClient", e.toString());
            }
        }
        return list;
    }
}
