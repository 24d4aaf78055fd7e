/*
 * Kotlin object that forwards billing calls to the GooglePlayPurchases plug-in through safe calls,
 * so a missing plug-in turns every action into a no-op and every Boolean query into false through
 * the Elvis default.
 */
package com.jalnoren.plugins.pao

import com.jalnoren.base.constants.AppModuleName
import com.jalnoren.plugins.interfaces.IGooglePlayPurchases
import com.jalnoren.utils.PluginUtil

/**
 * The facade of the Google Play billing plug-in. Without it nothing is bought ("remove ads" not
 * allowed, nothing paid) and the calls do nothing.
 */
object GooglePlayPurchasesPao {

    private fun plugin(): IGooglePlayPurchases? = PluginUtil.getPlugin(AppModuleName.GooglePlayPurchases)

    /** The billing plug-in, null when the app has none. */
    fun getPlugin(): Any? = plugin()

    fun isAllow(): Boolean = plugin()?.isAllow() ?: false

    fun getSkuDetails(skuList: List<String>?) {
        // A null list is sent on as an empty list, so the plug-in never receives null from here.
        plugin()?.getSkuDetails(skuList ?: emptyList())
    }

    fun pay(productId: String?, listener: Any?) {
        plugin()?.pay(productId, listener)
    }

    fun payNoAd() {
        plugin()?.payNoAd()
    }

    fun checkIsPaid(productId: String?): Boolean = plugin()?.checkIsPaid(productId) ?: false

    fun restorePurchase() {
        plugin()?.restorePurchase()
    }
}
