/*
 * Keeps one rewarded-video ad ready for playback. `load` builds a `RewardListener` and its
 * `IndexedPolling` node once, then starts it on every call. The node's success callback stores the
 * response and fires `onReady`, and its failure callback clears the state. `show` either plays the
 * stored ad or sets `onReady` and loads, so playback starts once an ad arrives. `isLoading` blocks
 * repeated loads until `reset`, `stop` or an expired ad in `isAdValid` clears it.
 */
package com.jalnoren.plugin.admanager.banner

import com.jalnoren.ad.BBADResponse
import com.jalnoren.ad.IADPollingRequestListener
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.managers.ThreadManager
import com.jalnoren.utils.BBLogUtil
import com.jalnoren.utils.CollectionUtil
import com.jalnoren.utils.ThirdAdUtil
import com.jalnoren.utils.UIUtil
import com.jalnoren.plugin.admanager.logic.banner.polling.IndexedPolling
import com.jalnoren.plugin.admanager.logic.banner.listener.RewardListener
import com.ralbetec.jalnoren.base.proxy.AnalysisManager

/**
 * 激励视频广告流程管理类
 */
object RewardVideoFlow : BaseAdFlow() {
    /**
     * Created lazily by `load` and reused afterwards. `stop` sets it to null, so the next `load`
     * builds a new listener from the current ad list.
     */
    private var rewardFlow: RewardListener? = null
    private var isLoading = false //是否正在加载广告
    private var onReady: (() -> Unit)? = null //广告加载成功的回调
    private var adResponse: BBADResponse? = null //广告响应对象

    /**
     * 激励视频广告内部固定TAG
     */
    const val rewardTag = "「激励视频」"

    /**
     * 断开关联的广告资源
     */
    private fun reset() {
        // Clearing `onReady` keeps a pending `show` from playing an ad that loads later. Clearing
        // `isLoading` lets the next `load` run.
        onReady = null
        adResponse = null
        isLoading = false
    }

    /**
     * 提交播放激励视频的任务到主线程
     */
    private fun postPlayTask() {
        UIUtil.postTaskSafely({
            // Polling is finished before the stored ad plays. If no ad is held, nothing plays.
            rewardFlow?.finishPolling()
            adResponse?.playReword()
        })
    }

    /**
     * 销毁广告资源并重新加载广告
     */
    fun destroy() {
        // Destroys the held ad and loads a replacement straight away, keeping the existing
        // listener.
        adResponse?.destroy()
        reset()
        load()
    }

    /**
     * 加载激励视频广告
     */
    override fun load() {
        // With no configured ads there is nothing to poll, and `isLoading` stays false.
        if (CollectionUtil.isEmpty(getAdList())) {
            return
        }
        if (isLoading) {
            return
        }
        //防抖，防止短时间内多次调用加载接口
        isLoading = true
        ThreadManager.getInstance().run {
            // Drops the previous response so `show` and `isAdValid` don't use it while a new ad
            // loads.
            adResponse = null
            //创建一个激励视频广告实例，并为该流程注册广告监听器
            if (rewardFlow == null) {
                val flow = RewardListener(rewardTag)
                val node = IndexedPolling(flow.pollingName).apply {
                    pollingRequestListener = object : IADPollingRequestListener {
                        //广告加载失败
                        override fun onFail() {
                            reset()
                            BBLogUtil.ad("${pollingName} 最终失败")
                        }

                        //广告加载成功
                        override fun onSucceed(response: BBADResponse) {
                            adResponse = response
                            BBLogUtil.ad("${pollingName} 暂时取用广告「${adResponse?.getBbADListener()?.getAdTag()}」，优先级为${getResponse()?.getLocalIndex()}")
                            // Set only by `show`. When `show` ran without an ad, this posts the
                            // play task as soon as one arrives.
                            onReady?.invoke()
                        }

                    }
                }
                // The third argument is 30 here, while `SplashFlow` passes 10 or 5 from
                // `computeTimeout`.
                flow.initialize(getAdList(), node, 30)
                rewardFlow = flow
            }
            rewardFlow?.apply {
                start()
            }

            AnalysisManager.recordEvent("G59BB27D2_7591_5CF6_868D_37B8096F67C9", "RewardVideo")
        }
    }

    /**
     * 判断已加载好的广告是否过期
     * 如果过期，则重置加载状态，然后返回false表示当前持有的广告已过期不可用
     * 如果没过期，则直接返回true表示可以正常展示
     */
    fun isAdValid(): Boolean {
        if (adResponse == null) {
            return false
        }
        return if (adResponse?.isValidity == true) {
            true
        } else {
            BBLogUtil.ad("$rewardTag ${adResponse?.getBbADListener()?.getAdTag()}，广告过期")
            // Lets a later `load` start again. The expired response is still kept until that load
            // clears it.
            isLoading = false
            false
        }
    }

    /**
     * 展示激励视频广告
     */
    fun show() {
        if (adResponse == null) {
            // For example, a first `show` after `setAdList` finds no ad, so it loads, and success
            // then plays through `postPlayTask`.
            onReady = ::postPlayTask
            load()
        } else {
            postPlayTask()
        }
    }

    /**
     * 设置广告列表，并过滤（只过滤「激励视频」）
     */
    override fun setAdList(list: List<AdConfigItemBean>) {
        // Only the rewarded-video entries picked by `filterAds` are stored.
        replaceAdList(filterAds(list) as MutableList<AdConfigItemBean>)
    }

    override fun filterAds(list: List<AdConfigItemBean>): List<AdConfigItemBean> {
        //过滤出激励视频广告
        return ThirdAdUtil.getValidADList(rewardTag, "23", list)
    }

    override fun stop() {
        adResponse?.destroy()
        // The listener is notified and dropped, so the next `load` builds a fresh one.
        rewardFlow?.notifyLoadComplete()
        rewardFlow = null
        reset()
    }

}
