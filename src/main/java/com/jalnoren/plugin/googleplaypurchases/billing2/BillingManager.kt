/*
 * Queries Play Billing for in-app products through SkuQueryClient and routes each asynchronous
 * result to an rx Observer defined here. Owned-purchase queries refill the shared ownedSkus list
 * that isSkuOwned reads, so that answer is only current after a query has delivered onNext. Each
 * result goes to the caller's listener when one is given, or else is reported through
 * PurchaseReporter. Whether a remove-ads product is owned is stored by saveNoAdPurchased.
 */
package com.jalnoren.plugin.googleplaypurchases.billing2

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.jalnoren.app.App
import com.jalnoren.plugin.googleplaypurchases.R
import com.jalnoren.plugin.googleplaypurchases.bean.ProductDetailBean
import com.jalnoren.plugin.googleplaypurchases.billing.BillingConstants
import com.jalnoren.plugin.googleplaypurchases.billing.PurchaseReporter
import com.jalnoren.plugin.googleplaypurchases.billing.SkuQueryClient
import com.jalnoren.utils.BBLogUtil
import com.jalnoren.utils.SpUtil
import com.jalnoren.utils.ToastUtil
import com.jalnoren.utils.UIUtil
import com.jalnoren.widgets.LoadingDialog
import com.google.gson.Gson
import com.ralbetec.jalnoren.baseservice.AppModuleManager
import rx.Observer

object BillingManager {

    /**
     * Cleared and refilled by each PurchasesQueryObserver.onNext; addOwnedSku keeps its entries
     * unique.
     */
    private var ownedSkus = arrayListOf<String>()
    /**
     * 7 * 24 * 60 * 60 = 604800 seconds, the window isExpired compares against.
     */
    private val sevenDaysSeconds = 7L * 24 * 60 * 60
    private var queried = false

    /**
     * Both query INAPP details; the observer passed decides whether the result is only logged or
     * converted to ProductDetailBean JSON and reported.
     */
    fun logSkuDetails(skuList: List<String>) {
        SkuQueryClient.querySkuDetails(skuList, BillingClient.SkuType.INAPP, SkuDetailsLogObserver())
    }

    fun reportSkuDetails(skuList: List<String>) {
        SkuQueryClient.querySkuDetails(skuList, BillingClient.SkuType.INAPP, SkuDetailsResultObserver())
    }

    /**
     * Returns true if the specified SKU is owned by the user.
     *
     * Note: this method only works if all owned SKUs have been previously loaded via a call to
     *       queryOwnedPurchases() and the completion listener invoked.
     */
    fun isSkuOwned(sku: String): Boolean {
        // Linear scan; before any owned-purchases query has completed the list is empty, so this
        // returns false.
        for (ownedSku in ownedSkus) {
            if (ownedSku == sku) {
                return true
            }
        }
        return false
    }

    /**
     * This observer is for converting skuDetails Objects to productDetails json string.
     */
    class SkuDetailsResultObserver : Observer<List<SkuDetails>> {
        override fun onCompleted() {
            // Ignored
        }

        override fun onError(e: Throwable?) {
            // A failed query is reported as an empty string in place of a JSON list.
            PurchaseReporter.reportSkuList("")
        }

        override fun onNext(skuDetailsList: List<SkuDetails>) {
            // Two SKUs, for example, become a two-element JSON array of sku and price pairs.
            val productList = convertSkuDetails(skuDetailsList)
            val productDetails = Gson().toJson(productList)
            BBLogUtil.e("BillingManager", productDetails)
            PurchaseReporter.reportSkuList(productDetails)
        }
    }

    /**
     * This observer only logs the queried sku details.
     */
    class SkuDetailsLogObserver : Observer<List<SkuDetails>> {
        override fun onCompleted() {
            // Ignored
        }

        override fun onError(e: Throwable?) {
            // Failures are reported the same way as in SkuDetailsResultObserver, although success
            // here only logs.
            PurchaseReporter.reportSkuList("")
        }

        override fun onNext(skuDetailsList: List<SkuDetails>) {
            BBLogUtil.e("BillingManager", Gson().toJson(skuDetailsList))
        }
    }

    fun queryOwnedPurchases(listener: Observer<ArrayList<String>>?) {
        SkuQueryClient.queryPurchases(BillingClient.SkuType.INAPP, PurchasesQueryObserver(listener))
    }

    fun isExpired(startTime: Long): Boolean {
        // Elapsed milliseconds are truncated to whole seconds before comparing: a startTime
        // 604800000 ms ago is expired, one 604799999 ms ago gives 604799 seconds and is not.
        return ((System.currentTimeMillis() - startTime) / 1000 >= sevenDaysSeconds)
    }

    /**
     * The lock covers only starting the query; the result arrives later through
     * PurchaseCheckObserver.
     */
    @Synchronized
    fun isProductPurchased(sku: String, isPurchasedListener: Observer<Boolean>?) {
        SkuQueryClient.queryPurchase(sku, BillingClient.SkuType.INAPP, PurchaseCheckObserver(isPurchasedListener, sku))
    }

    class PurchaseCheckObserver(private val isPurchasedListener: Observer<Boolean>?,
                                private val sku: String) : Observer<List<Purchase>> {

        override fun onCompleted() {
            // Ignored
        }

        override fun onError(err: Throwable) {
            // With no listener, the error message and its cause's message are reported as the
            // status for this SKU.
            isPurchasedListener?.onError(err) ?: PurchaseReporter.reportPurchaseStatus(err.message ?: "", err.cause?.message, sku)
        }

        /**
         * Reports "1" or signals true at the first purchase whose sku matches, then returns; a
         * null list or no match falls through to "0" or false.
         */
        override fun onNext(purchases: List<Purchase>?) {
            if (purchases != null) {
                for (purchase in purchases) {
                    if (purchase.sku == sku) {
                        if (isPurchasedListener == null) {
                            PurchaseReporter.reportPurchaseStatus("1", "", purchase.sku)
                        } else {
                            isPurchasedListener!!.onNext(true)
                        }
                        return
                    }
                }
            }
            // 没有Owned的商品就需要回调
            if (isPurchasedListener == null) {
                PurchaseReporter.reportPurchaseStatus("0", "", sku)
            } else {
                isPurchasedListener!!.onNext(false)
            }
        }
    }

    fun checkRemoveAdsPurchase() {
        // The dialog is built only when a main activity exists; without one the check still runs
        // with no dialog.
        val loadingDialog = if (App.get().mainActivity != null) {
            LoadingDialog.Builder().create(App.get().mainActivity)
        } else {
            null
        }
        runnable@ UIUtil.postTaskSafely {
            loadingDialog?.show()
        }
        // The lifetime SKU_REMOVE_ADS result is later combined with the 7-day SKU in
        // PurchaseResultObserver.onNext.
        isProductPurchased(BillingConstants.SKU_REMOVE_ADS, PurchaseResultObserver(loadingDialog))
    }

    class PurchaseResultObserver(private val loadingDialog: LoadingDialog?) : Observer<Boolean> {

        /**
         * Stores the combined ownership flag before showing the success or failure toast.
         */
        fun onPurchaseResult(isOwned: Boolean) {
            runnable@ UIUtil.postTaskSafely {
                loadingDialog?.dismiss()
            }
            saveNoAdPurchased(isOwned)
            if (isOwned) {
                ToastUtil.showToastShort(UIUtil.getString(R.string.google_purchases_purchase_success))
            } else {
                ToastUtil.showToastShort(UIUtil.getString(R.string.google_purchases_purchase_fail))
            }
        }

        override fun onCompleted() {
            // Ignored
        }

        /**
         * An error does not call saveNoAdPurchased, so the previously stored flag stays as it was.
         */
        override fun onError(e: Throwable?) {
            runnable@ UIUtil.postTaskSafely {
                loadingDialog?.dismiss()
            }
            e?.printStackTrace()
            ToastUtil.showToastShort(UIUtil.getString(R.string.google_purchases_purchase_fail))
        }

        override fun onNext(t: Boolean?) {
            // The 7-day SKU is looked up in ownedSkus, so it only counts if an earlier
            // queryOwnedPurchases filled the list; lifetime false plus 7-day owned gives true.
            onPurchaseResult(t!! || isSkuOwned(BillingConstants.SKU_REMOVE_ADS_7DAYS))
        }
    }

    class PurchasesQueryObserver(private val queryListener: Observer<ArrayList<String>>?) : Observer<List<Purchase>> {

        override fun onCompleted() {
            // ignored
        }

        override fun onError(e: Throwable) {
            // Without a listener, the error message and cause message are reported with no SKU
            // list.
            queryListener?.onError(e) ?: PurchaseReporter.reportOwnedSkus(e.message ?: "", e.cause?.message, null)
        }

        override fun onNext(purchasesList: List<Purchase>) {
            // Cleared first so SKUs the latest query no longer returns do not linger.
            ownedSkus.clear()
            var purchaseFinal: Purchase? = null
            // Do we have sufficient privileges?
            for (purchase in purchasesList) {
                // purchaseFinal only records that either remove-ads SKU was seen; which one is
                // kept does not matter to saveNoAdPurchased.
                if (purchase.sku == BillingConstants.SKU_REMOVE_ADS) {
                    purchaseFinal = purchase
                }
                if (purchase.sku == BillingConstants.SKU_REMOVE_ADS_7DAYS) {
                    purchaseFinal = purchase
                }
                addOwnedSku(purchase.sku)
            }

            // The listener receives the shared ownedSkus list itself, so a later query will change
            // what it holds.
            queryListener?.onNext(ownedSkus) ?: PurchaseReporter.reportOwnedSkus("1", "", ownedSkus)

            // Runs after the listener or report, so the stored remove-ads flag is updated even
            // when a listener was given.
            saveNoAdPurchased(purchaseFinal != null)
        }
    }

    /**
     * Skips duplicates so a SKU returned by several purchases appears once.
     */
    private fun addOwnedSku(sku: String) {
        if (ownedSkus.contains(sku)) {
            return
        }
        ownedSkus.add(sku)
    }

    /**
     * Keeps only sku and price, in input order.
     */
    private fun convertSkuDetails(skuDetailsList: List<SkuDetails>): List<ProductDetailBean> {
        val details = ArrayList<ProductDetailBean>()
        for (skuDetail in skuDetailsList) {
            details.add(ProductDetailBean(skuDetail.sku, skuDetail.price))
        }
        return details
    }

    /**
     * Writes the flag under NO_AD_KEY and forwards it to AppModuleManager as 1 for true, 0 for
     * false.
     */
    private fun saveNoAdPurchased(noAdPurchased: Boolean) {
        SpUtil.putBoolean(BillingConstants.NO_AD_KEY, noAdPurchased)
        AppModuleManager.get().onActivityResult(null, 9009, if (noAdPurchased) 1 else 0, null)
    }

}
