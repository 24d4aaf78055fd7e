/*
 * Keeps an ordered list of banner adapters built from ad configs and loads them as a waterfall.
 * Loading starts at position 0, each failure moves on to the next adapter, and a success or
 * running past the end returns the shared mLoadingIndex to -1 (idle). createBannerView returns a
 * banner bound to an already loaded adapter if one exists. Otherwise it returns an empty banner,
 * remembered as currentBanner, which gets bound through a posted task once a later load succeeds.
 * Every adapter reports through BannerAdListener, which logs, records analytics and forwards to
 * the listener given to createBannerView.
 */
package com.jalnoren.plugin.bannermanager.manager

import android.view.View
import com.jalnoren.app.App
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.listeners.BBAdListener
import com.jalnoren.plugin.bannermanager.adapter.AdvertiserAdapter
import com.jalnoren.plugin.bannermanager.adapter.AdvertiserProxy
import com.jalnoren.plugin.bannermanager.advertiser.adapter.Type33Adapter
import com.jalnoren.plugin.bannermanager.advertiser.adapter.Type8Adapter
import com.jalnoren.plugin.bannermanager.advertiser.proxy.Type33Proxy
import com.jalnoren.plugin.bannermanager.advertiser.proxy.Type8Proxy
import com.jalnoren.plugin.bannermanager.view.InternationalBanner
import com.jalnoren.utils.BBLogUtil
import com.jalnoren.utils.UIUtil

object BannerManager {

    private const val TAG = "BannerManager"

    //正在加载的索引
    private var mLoadingIndex = -1

    //广告加载监听器
    private var listener: BBAdListener? = null

    //广告适配器数组
    private val mAdvertiserAdapterList = ArrayList<AdvertiserAdapter>()


    /** 更新广告配置数据 **/
    fun updateAdConfigs(configs: List<AdConfigItemBean>?) {
        // A null or empty list returns early and keeps the previously built adapters.
        if (configs.isNullOrEmpty()) {
            BBLogUtil.baAd("$TAG:广告数据为空")
            return
        }
        //根据广告配置数据创建相应广告适配器
        buildAdapters(configs)
    }

    /** 开始加载广告 **/
    fun startLoading() {
        when {
            mAdvertiserAdapterList.isEmpty() -> {
                BBLogUtil.baAd("$TAG:广告加载异常，广告处理未完成")
            }
            // Any index other than -1 means a waterfall is running, so the call is ignored instead
            // of restarting it.
            mLoadingIndex != -1 -> {
                BBLogUtil.baAd("$TAG:广告正在加载中，位置:$mLoadingIndex")
            }
            else -> {
                BBLogUtil.baAd("$TAG:广告开始加载，位置:${mLoadingIndex}")
                loadCurrentAdapter()
            }
        }
    }

    /** 加载当前广告适配器 **/
    private fun loadCurrentAdapter() {
        // Turns the idle value -1 into the first position. Later calls come from onAdFailedToLoad
        // with the index already advanced.
        if(mLoadingIndex<0){
            mLoadingIndex=0
        }
        // For example, with 2 adapters, failures at 0 and 1 raise the index to 2, which ends the
        // round with nothing loaded and returns to idle.
        if (mLoadingIndex >= mAdvertiserAdapterList.size) {
            BBLogUtil.baAd("$TAG:广告加载越界，位置:${mLoadingIndex}")
            onLoadFinished()
            return
        }
        val current = mAdvertiserAdapterList[mLoadingIndex]
        // An adapter that already holds an ad ends the round there instead of loading again.
        if (current.getLoadedAd() != null) {
            BBLogUtil.baAd("$TAG:存在加载好广告，位置:${mLoadingIndex}")
            onLoadFinished()
        } else {
            BBLogUtil.baAd("$TAG:单个广告开始加载，位置:${mLoadingIndex}")
            current.load(createAdListener())
            // show() is posted through UIUtil right after load() is called, without waiting for
            // onAdLoaded.
            UIUtil.postTaskSafely(ShowAdTask(current))
        }
    }

    /** 显示广告的任务 **/
    private class ShowAdTask(private val adapter: AdvertiserAdapter) : Runnable {

        override fun run() {
            adapter.show()
        }

    }

    /** 广告加载完成 **/
    private fun onLoadFinished() {
        BBLogUtil.baAd("$TAG:广告加载结束")
        mLoadingIndex = -1
    }

    /** 尚未关联广告的Banner View，没有则为null **/
    private var currentBanner: InternationalBanner? = null

    /** 创建Banner广告View **/
    fun createBannerView(listener: BBAdListener): View? {
        this.listener = listener
        if (mAdvertiserAdapterList.isEmpty()) {
            BBLogUtil.baAd("$TAG:广告数据为空")
            return null
        }
        val adapter = getLoadedAdapter()
        val banner = InternationalBanner(App.get(), adapter, createAdListener())
        // The banner is kept only when it was built without an adapter, so a later onAdLoaded can
        // attach one. A new call replaces any earlier pending banner.
        currentBanner = if (adapter == null) banner else null
        return banner
    }

    /** 获取加载好的广告适配器 **/
    fun getLoadedAdapter(): AdvertiserAdapter? {
        for (adapter in mAdvertiserAdapterList) {
            if (adapter.getLoadedAd() != null) {
                return adapter
            }
        }
        //每次获取不到Banner时尝试重新加载广告
        startLoading()
        return null
    }

    /** 创建广告加载监听器 **/
    private fun createAdListener(): BBAdListener {
        return BannerAdListener()
    }

    /** 构建广告适配器 **/
    private fun buildAdapters(configs: List<AdConfigItemBean>) {
        mAdvertiserAdapterList.clear()
        for (i in configs.indices) {
            val itemProxy = createProxy(configs[i])
            // The != true test skips both a null proxy (unsupported type) and a proxy that fails
            // isValid.
            if (itemProxy?.isValid() != true) {
                continue
            }
            val adapter = createAdapter(itemProxy)
            if (adapter != null) {
                mAdvertiserAdapterList.add(adapter)
            }
        }
    }

    /** 创建广告提供商代理 **/
    private fun createProxy(configItemBean: AdConfigItemBean): AdvertiserProxy? {
        // Only types "33" and "8" are handled. createAdapter must map the same types, or a valid
        // proxy yields no adapter.
        return when (configItemBean.advertiserType) {
            "33" -> Type33Proxy(configItemBean)
            "8" -> Type8Proxy(configItemBean)
            else -> {
                BBLogUtil.baAd("$TAG 广告类型不支持:${configItemBean.advertiserType}")
                null
            }
        }
    }

    /** 创建广告适配器 **/
    private fun createAdapter(proxy: AdvertiserProxy): AdvertiserAdapter? {
        return when (proxy.adConfigItem.advertiserType) {
            "33"->Type33Adapter(proxy)
            "8"->    Type8Adapter(proxy)
            else->null
        }
    }



    /** 广告加载监听器 **/
    private class BannerAdListener : BBAdListener {

        override fun onAdRequest(advertiser: String?, id: String?) {
            BBLogUtil.baAd("$TAG($advertiser):onAdRequest $id")
            BannerAnalytics.recordRequest(advertiser, id)
            listener?.onAdRequest(advertiser, id)
        }

        override fun onAdLoaded(advertiser: String?, id: String?) {
            BBLogUtil.baAd("$TAG($advertiser):onAdLoaded $id")
            listener?.onAdLoaded(advertiser, id)
            BannerAnalytics.recordSuccess(advertiser, id)
            // Returns to idle so the next startLoading can begin a new round.
            onLoadFinished()
            // Runs only when a banner was handed out empty, and the binding is posted rather than
            // done inside this callback.
            if(currentBanner!=null){
                UIUtil.postTaskSafely(AttachAdTask)
            }
        }

        /** 关联广告 **/
        private object AttachAdTask : Runnable {

            override fun run() {
                // Takes the first loaded adapter in list order rather than the one that reported.
                // If none is found, this call starts another load.
                val adapter = getLoadedAdapter()
                if (adapter != null) {
                    currentBanner?.bindAdapter(adapter)
                    currentBanner = null
                }
            }

        }

        override fun onAdFailedToLoad(advertiser: String?, unitId: String, type: String?) {
            BBLogUtil.baAd("$TAG($advertiser):onAdFailedToLoad $type")
            listener?.onAdFailedToLoad(advertiser, unitId, type)
            BannerAnalytics.recordFailure(advertiser, unitId, type)
            // A failure advances the waterfall: the next adapter loads at once, or the round ends
            // if none remain.
            mLoadingIndex++
            loadCurrentAdapter()
        }

        override fun onAdExplore(advertiser: String?, id: String?, type: String?) {
            BBLogUtil.baAd("$TAG($advertiser):onAdExplore $id")
            listener?.onAdExplore(advertiser, id, type)
            BannerAnalytics.recordExplore(advertiser, id)
            BannerAnalytics.recordBannerExplore(advertiser, id, type)
        }

        override fun onAdClicked(advertiser: String?, id: String?) {
            BBLogUtil.baAd("$TAG($advertiser):onAdClicked $id")
            listener?.onAdClicked(advertiser, id)
            BannerAnalytics.recordClick(advertiser, id)
        }

        override fun onAdClose(advertiser: String?, id: String?) {
            BBLogUtil.baAd("$TAG($advertiser):onAdClose $id")
            listener?.onAdClose(advertiser, id)
            // Closing drops a still-pending empty banner so a later load does not attach to it.
            currentBanner = null
        }

    }

}
