/*
 * Supplies the reward video callback object for BannerAdRequest, logging every event and counting
 * click, exposure, request and video completion through analytics. It links the ad callbacks to
 * RewardVideoAd and RewardVideoFlow: the reward callback marks the reward as earned, and dismissal
 * closes the reward and tears the flow down. Every advertiser is allowed and no setup runs before
 * a request.
 */
package com.jalnoren.plugin.admanager.logic.banner.listener

import com.jalnoren.ad.BBADRewordListener
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.plugin.admanager.adcontrol.RewardVideoAd
import com.jalnoren.plugin.admanager.banner.RewardVideoFlow
import com.jalnoren.utils.BBLogUtil
import com.ralbetec.jalnoren.analysis.proxy.AiolosAnalysisManager

/**
 * Desc: RewardListener
 */
class RewardListener constructor(val pollingName: String) : BannerAdRequest(pollingName) {
    override fun isAdvertiserEnabled(advertiserType: String, adTag: String?) = true

    /**
     * Each listener is tied to one config item, whose request timestamp it records when a request
     * starts.
     */
    override fun createListener(adConfigItemBean: AdConfigItemBean): BBADRewordListener {
        return object : BBADRewordListener() {
            override fun onADClick() {
                // 点击
                BBLogUtil.ad("$pollingName onADClick:$adTag")
                AiolosAnalysisManager.getInstance().recordEvent("749421bb-dd52-489a-90cc-e25bc8385a3d", adTag)
            }

            override fun onADCreate() {
                // 创建完成
                BBLogUtil.ad("$pollingName onADCreate:$adTag")
            }

            override fun onADDismiss() {
                // 广告结束
                BBLogUtil.ad("$pollingName onADDismiss:$adTag")
                // Closing happens on every dismissal, whether or not a reward was earned;
                // closeReward is called before the flow is destroyed.
                RewardVideoAd.INSTANCE.closeReward()
                RewardVideoFlow.destroy()
            }

            override fun onADError(msg: String) {
                // 出错
                BBLogUtil.ad("$pollingName onADError:$adTag，msg is $msg")
                // Errors are recorded under the reward video error group with the callback's
                // message.
                AdErrorEvents.RewardVideo.record(adTag, msg)
            }

            override fun onADExposure() {
                // 曝光
                BBLogUtil.ad("$pollingName onADExposure:$adTag")
                AiolosAnalysisManager.getInstance().recordEvent("91f2d66a-6f18-413a-805f-b14e1ef70a67", adTag)
            }

            override fun onADRequest() {
                // 请求
                BBLogUtil.ad("$pollingName onADRequest:$adTag")
                // The timestamp is stored before the request event is counted.
                adConfigItemBean.recordLocalRequestTimestamp()
                AiolosAnalysisManager.getInstance().recordEvent("013fdf5f-6a1d-46b5-88c8-07abc3e06cc8", adTag)
            }

            /**
             * Request success needs no handling for reward video.
             */
            override fun onADRequestSucceed() {
            }

            override fun onADRewordSucceed() {
                // 获得奖励
                BBLogUtil.ad("$pollingName onADRewordSucceed:$adTag")
                // Only this callback sets awarded to true; completing the video alone does not.
                RewardVideoAd.INSTANCE.setAwarded(true)
            }

            override fun onVideoComplete() {
                // 播放完成
                BBLogUtil.ad("$pollingName onVideoComplete:$adTag")
                AiolosAnalysisManager.getInstance().recordEvent("a408d4d8-e5ae-444d-951c-467115dbe728", adTag)
            }
        }
    }

    /**
     * Reward requests need no preparation.
     */
    override fun prepareRequest(adConfigItemBean: AdConfigItemBean) {
    }
}
