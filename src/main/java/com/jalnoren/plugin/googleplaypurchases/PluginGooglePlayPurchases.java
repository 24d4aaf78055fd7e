/*
 * Google Play purchases module. Purchases run through SkuQueryClient.launchPurchase on the main
 * activity, and after every flow that delivers purchases, the owned purchases are queried again
 * through the BillingManager singleton. afterSDKInit runs the first such query and, in debug
 * builds, opens the debug page. onHomePageCreate shows a pending pre-registration reward. Failures
 * for the game's products go through PurchaseReporter, while remove_ads failures only show a
 * toast.
 */
package com.jalnoren.plugin.googleplaypurchases;

import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.jalnoren.app.App;
import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.plugin.googleplaypurchases.billing.BillingConstants;
import com.jalnoren.plugin.googleplaypurchases.billing.PurchaseReporter;
import com.jalnoren.plugin.googleplaypurchases.billing.SkuQueryClient;
import com.jalnoren.plugin.googleplaypurchases.billing2.BillingManager;
import com.jalnoren.plugin.googleplaypurchases.billing2.PreRegisterManager;
import com.jalnoren.plugins.interfaces.IGooglePlayPurchases;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.UIUtil;
import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Google Play purchases module: SKU details, purchases ("remove_ads" and the game's products),
 * restore, the no-ads flag, the pre-registration reward and the debug page.
 */
public class PluginGooglePlayPurchases extends BaseAppModule<IGooglePlayPurchases> implements IGooglePlayPurchases {

    /** Refreshes the owned SKUs and the no-ads flag without telling the game. */
    private static final Observer<ArrayList<String>> QUIET_REFRESH = new Observer<ArrayList<String>>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // Errors from this background query are only printed; neither the game nor the user is
            // told.
            e.printStackTrace();
        }

        @Override
        public void onNext(ArrayList<String> skus) {
        }
    };

    public PluginGooglePlayPurchases(Context context) {
        super(context);
    }

    @Override
    protected IGooglePlayPurchases getModuleImpl() {
        return this;
    }

    @Override
    public String getModuleName() {
        return AppModuleName.GooglePlayPurchases;
    }

    @Override
    public String desc() {
        return "PluginGooglePlayPurchases";
    }

    @Override
    public void afterSDKInit() {
        super.afterSDKInit();
        // The owned SKUs are known only after a query (isSkuOwned, the no-ads flag).
        BillingManager.INSTANCE.queryOwnedPurchases(QUIET_REFRESH);
        // The debug page opens only in debug builds, after the first owned-purchases query has
        // been started.
        if (BBHelper.isDebug()) {
            PurchaseDebugPage.showDebugPage();
        }
    }

    @Override
    public void onHomePageCreate() {
        super.onHomePageCreate();
        PreRegisterManager.showRewardIfPending();
    }

    /**
     * Whether the user bought "no ads".
     */
    @Override
    public boolean isAllow() {
        // This reads only the stored preference, defaulting to false when it was never saved, and
        // makes no store call.
        return SpUtil.getBoolean(BillingConstants.NO_AD_KEY, false);
    }

    @Override
    public void getSkuDetails(List<String> skuList) {
        BillingManager.INSTANCE.reportSkuDetails(skuList);
    }

    /**
     * Buys the product; the game then gets its status through PurchaseReporter.
     */
    @Override
    public void pay(String productId, Object listener) {
        // A null or empty product id does nothing and sends nothing to the game.
        if (TextUtils.isEmpty(productId)) {
            return;
        }
        // After a flow delivers purchases, isProductPurchased is called with a null second
        // argument. An error passes its own message and its cause's message, or null, to the
        // reporter.
        purchase(productId, () -> BillingManager.INSTANCE.isProductPurchased(productId, null),
                e -> PurchaseReporter.reportPurchaseStatus(e.getMessage(), e.getCause() == null ? null : e.getCause().getMessage(), productId));
    }

    /**
     * Buys "remove_ads", then checks it with the loading dialog and a toast.
     */
    @Override
    public void payNoAd() {
        purchase(BillingConstants.SKU_REMOVE_ADS, BillingManager.INSTANCE::checkRemoveAdsPurchase,
                e -> ToastUtil.showToastShort(UIUtil.getString(R.string.google_purchases_purchase_fail)));
    }

    /**
     * Runs the store's purchase flow; when it ends the owned SKUs are refreshed, then onDone runs.
     */
    private void purchase(String sku, Action0 onDone, Action1<Throwable> onError) {
        SkuQueryClient.launchPurchase(App.get().mainActivity, sku, new Observer<List<Purchase>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                onError.call(e);
            }

            @Override
            public void onNext(List<Purchase> purchases) {
                // Only onNext refreshes ownership and runs onDone. onCompleted does nothing, so a
                // flow that completes without onNext runs neither.
                BillingManager.INSTANCE.queryOwnedPurchases(QUIET_REFRESH);
                onDone.call();
            }
        });
    }

    @Override
    public boolean checkIsPaid(String productId) {
        // A null id gives false without asking BillingManager.
        return productId != null && BillingManager.INSTANCE.isSkuOwned(productId);
    }

    @Override
    public void restorePurchase() {
        // No observer is passed, so nothing in this module sees the outcome of the restore.
        BillingManager.INSTANCE.queryOwnedPurchases(null);
    }
}
