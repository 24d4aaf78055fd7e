/*
 * Decides whether one advertiser config entry can be used. isValid() first checks that every SDK
 * class named by the subclass can be found, then asks the subclass to check its config, and logs
 * which check failed.
 */
package com.jalnoren.plugin.bannermanager.adapter

import com.jalnoren.app.App
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.utils.BBLogUtil

/**
 * 广告商代理基类
 */
abstract class AdvertiserProxy(val tag: String, val adConfigItem: AdConfigItemBean) {

    /**
     * 获取当前广告商SDK需要用到的类
     */
    protected abstract fun getSdkClassNames(): Array<String>

    /**
     * 检查当前广告商的广告SDK是否可用
     */
    private fun isSdkAvailable(): Boolean {
        val classes = getSdkClassNames()
        return try {
            for (clsName in classes) {
                // Passing false only looks the class up without running its static initializers.
                // The first missing class throws, which makes the whole check false.
                Class.forName(clsName, false, App.get().classLoader)
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 检查当前广告商的广告配置是否正确
     */
    protected abstract fun isConfigValid(): Boolean

    /**
     * 检查当前广告商的广告是否合法
     */
    fun isValid(): Boolean {
        if (!isSdkAvailable()) {
            BBLogUtil.baAd("PluginBannerManager $tag:广告sdk不存在")
            return false
        }
        // The config check runs only after the SDK classes were found.
        if (!isConfigValid()) {
            BBLogUtil.baAd("PluginBannerManager $tag:广告参数不正确")
            return false
        }
        return true
    }

}
