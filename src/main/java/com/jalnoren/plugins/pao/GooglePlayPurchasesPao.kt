package com.jalnoren.plugins.pao

import com.jalnoren.utils.PluginUtil

/**
 * Facade of the Google Play billing plug-in ("GooglePlayPurchases"); without it nothing is
 * bought.
 */
object GooglePlayPurchasesPao {

    /**
     * Whether "remove ads" is bought.
     */
    fun isAllow(): Boolean {
        val plugin: IGooglePlayPurchases? = PluginUtil.getPlugin("GooglePlayPurchases")
        return plugin?.isAllow() ?: false
    }

    /**
     * The billing plug-in's contract as this facade uses it.
     */
    interface IGooglePlayPurchases {
        fun isAllow(): Boolean
    }
}
