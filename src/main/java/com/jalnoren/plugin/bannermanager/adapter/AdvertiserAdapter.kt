/*
 * Base class for one advertiser's banner. load() stores the listener, may override the proxy's
 * unit id, and then hands control to the subclass's requestAd(). Showing, returning the loaded ad
 * and destroying are left to subclasses.
 */
package com.jalnoren.plugin.bannermanager.adapter

import android.text.TextUtils
import com.jalnoren.app.App
import com.jalnoren.listeners.BBAdListener

/**
 * 广告适配器基类
 */
abstract class AdvertiserAdapter(val proxy: AdvertiserProxy) {

    protected var listener: BBAdListener? = null

    /**
     * 加载广告
     */
    fun load(listener: BBAdListener) {
        this.listener = listener
        // Only in debug mode does a non-empty id from getAdUnitId replace the configured unit id.
        // The default empty string leaves the config unchanged.
        if (App.get().debug) {
            val unitId = getAdUnitId()
            if (!TextUtils.isEmpty(unitId)) {
                proxy.adConfigItem.adUnitId = unitId
            }
        }
        requestAd()
    }

    protected open fun getAdUnitId():String=""

    /**
     * 请求广告
     */
    protected abstract fun requestAd()

    /**
     * 显示广告
     */
    abstract fun show()

    /**
     * 获取加载好的广告对象
     */
    abstract fun getLoadedAd(): BannerAdHost?

    /**
     * 销毁广告
     */
    abstract fun destroy()

}
