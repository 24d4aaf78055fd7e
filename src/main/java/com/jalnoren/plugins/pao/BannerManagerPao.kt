/*
 * Kotlin facade of the banner mediation, looked up through PluginUtil on every call. The safe
 * calls turn a missing plug-in into false for isInternationalAdLoad and null for createBannerView.
 */
package com.jalnoren.plugins.pao

import android.view.View
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.listeners.BBAdListener
import com.jalnoren.plugins.interfaces.IBannerManager
import com.jalnoren.utils.PluginUtil

/**
 * Facade of the international banner plug-in ("BannerManager").
 */
object BannerManagerPao {

    /**
     * Public, unlike the private getPlugin of the Java facades, so callers can reach the plug-in
     * directly.
     */
    fun getPlugin(): IBannerManager? = PluginUtil.getPlugin("BannerManager")

    fun isInternationalAdLoad(): Boolean = getPlugin()?.isInternationalAdLoad() ?: false

    fun initAd(list: List<AdConfigItemBean>?) {
        // A null list is dropped here, so the plug-in's initAd never receives null.
        if (list != null) {
            getPlugin()?.initAd(list)
        }
    }

    /**
     * Callers must handle a null View, which they get when the plug-in is absent or when the
     * plug-in itself returns null.
     */
    fun createBannerView(listener: BBAdListener): View? = getPlugin()?.createBannerView(listener)
}
