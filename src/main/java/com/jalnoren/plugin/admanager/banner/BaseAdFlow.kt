/*
 * Base class for an ad flow: it holds a polling name and the current ad config list, and gives
 * open hooks for loading, stopping, filtering, resetting and closing that subclasses override. The
 * default `filterAds` returns null, and `logSuccess` logs a final pick.
 */
package com.jalnoren.plugin.admanager.banner

import com.jalnoren.ad.BBADResponse
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.utils.BBLogUtil
import com.google.gson.Gson

import java.util.ArrayList

open class BaseAdFlow {
    /**
     * 轮询名称
     */
    var pollingName = ""
    /**
     * 广告列表
     */
    private var adList: List<AdConfigItemBean> = ArrayList()
    protected fun getAdList(): List<AdConfigItemBean> = adList

    /**
     * Lets a subclass store a list without going through the overridable `setAdList`, so an
     * override that filters can save its own result.
     */
    protected fun replaceAdList(list: List<AdConfigItemBean>) {
        adList = list
    }

    /**
     * 设置广告列表
     */
    open fun setAdList(list: List<AdConfigItemBean>) {
        adList = list
    }

    /**
     * 过滤广告列表
     */
    open fun filterAds(list: List<AdConfigItemBean>): List<AdConfigItemBean>? = null
    /**
     * 开始加载广告
     */
    open fun load() {}
    /**
     * 停止加载广告
     */
    open fun stop() {}

    open fun onReset() {}

    open fun onClose() {}

    /**
     * 打印广告成功日志
     */
    protected fun logSuccess(pollingName: String, response: BBADResponse?) {
        val tag = response?.getBbADListener()?.getAdTag()
        // A null response gives a null tag, and Gson serializes the whole response into the log
        // line.
        BBLogUtil.ad("$pollingName 最终成功，取用 $tag，详细信息：${Gson().toJson(response, BBADResponse::class.java)}")
    }

}
