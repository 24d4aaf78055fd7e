/*
 * Sends splash-ad analytics to Umeng and Aiolos for the ad that StartupAdManager currently holds.
 * reportAdShow and reportAdOpen read that ad and return without reporting when it is null.
 * reportStartupNetwork needs no ad and describes the channel and network state. Each public call
 * builds event keys and values from the ad's adType, mediaType, openType and IDs and sends them at
 * once, keeping no state between calls.
 */
package com.jalnoren.plugin.startupview.countdown

import com.jalnoren.analytics.AiolosAnalytics
import com.jalnoren.bean.ADMediaBean
import com.jalnoren.managers.AppAdManager
import com.jalnoren.managers.DeviceInfoManager
import com.jalnoren.plugin.startupview.ad.StartupAdManager
import com.jalnoren.plugins.pao.AdManagerPao
import com.jalnoren.umeng.UmengAnalytics
import com.jalnoren.utils.AiolosUtil
import com.jalnoren.utils.BusinessAdUtil
import com.jalnoren.utils.BusinessMarketUtil
import com.jalnoren.utils.NetUtil

/**
 * 广告统计管理类
 * 负责处理开屏广告相关的统计上报
 */
internal object AdStatisticsReporter {

    const val SPLASH_ACTION_ID = "d716026a67684c4895e7ff0db8917512"
    const val MEDIA_AD_ID = "418e3b49b3ba493dae094fa0d55e434c"
    const val BANNER_AD_ID = "0a61410f0f0e482192367048c552944d"

    const val STARTUP_SHOW_EVENT_ID = "CEBB467BBF3665B9C0884C96883893B8"
    const val STARTUP_CLOSE_EVENT_ID = "22862B4BB7CB9A61EA7E4CAFA57E849A"
    const val STARTUP_SKIP_EVENT_ID = "D5DF1AE929D342BF75BA5DE593AE1624"
    const val STARTUP_VIDEO_EVENT_ID = "b3b04d4765464b348d552580483853b4"
    const val STARTUP_IMAGE_EVENT_ID = "b166bb0133864069b0e59fced80d472b"
    const val STARTUP_ERROR_EVENT_ID = "1AB17F2743BC86FA7DD09E56A7D1590B"

    // 分序列事件id
    const val THIRD_SEQUENCE_ID = "EF12FA94F_80C3_D8B9_A9FA_747590E18D75"
    const val SELF_SEQUENCE_ID = "E3F3DE593_5693_D89A_F9E2_009122002AE4"

    // 活跃事件参数
    private const val ACTIVE_EXPOSURE_EVENT_KEY = "ZK002"
    /**
     * Same value as ACTIVE_EXPOSURE_EVENT_KEY, so clicks and exposures report the same key.
     */
    private const val ACTIVE_CLICK_EVENT_KEY = "ZK002"

    // Umeng事件ID
    private const val STARTUP_MARKET_EVENT = "1EA67A5C5EF170FCD61A836A33586831"
    private const val OPEN_CLICK_EVENT = "1FD7C4302E61FF600854C46B6B803CA1"
    private const val OPEN_EXPOSURE_EVENT = "F1CF6AE55C343D469D3158E63701FFED"
    private const val SELF_AD_ID = "0A16C028B3A8119A11C0A31FA01E959B"
    private const val SELF_AD_CLICK_EVENT = "be020d6b708e4574ade12ccdad3e3d21"
    private const val THIRD_AD_CLICK_EVENT = "488cada247f640ce814cf72f51e115ff"
    private const val THIRD_CLICK_ID = "6A78B6C861B96977AF76380EF01B7583"
    private const val DEFAULT_AD_OPEN_EVENT = "2FC9476BFA62A16B52704E7D581EFE96"

    /**
     * 统计开屏网络环境
     */
    fun reportStartupNetwork() {
        // Joins the channel label and the network label with an underscore, and Wi-Fi is checked
        // before traffic; for example, a download-market build on mobile data yields "跳转渠道_数据网络".
        val clickEvent =
            (if (BusinessMarketUtil.checkDownloadMarket()) "跳转渠道" else "非跳转渠道") + "_" + (if (NetUtil.isWiFiActive()) "WIFI" else if (NetUtil.isUseTraffic()) "数据网络" else "无网络")

        // The first matching reason wins: no Wi-Fi, then the media switch off or F3 enabled, then
        // no current ad, else unknown; so any non-Wi-Fi network reports "无wifi" even when data is
        // on.
        val exposureEvent =
            if (!NetUtil.isWiFiActive()) "无wifi" else if (!AdManagerPao.isMediaStartUpOpen() || StartupAdManager.isF3Enabled()) "关闭自媒体开关" else if (!StartupAdManager.hasCurrentAd()) "无数据且默认图装完" else "未知错误"

        UmengAnalytics.get().sendEventWithMap(STARTUP_MARKET_EVENT, clickEvent, exposureEvent)
    }

    /**
     * 统计广告曝光
     *
     * @param isSelfAd 为false时额外上报曝光相关统计
     */
    fun reportAdShow(isSelfAd: Boolean) {
        // Self and third-party exposures both get the per-age event and the sequence event; only
        // third-party ones also send the pushId, Aiolos, oid and default-image events below.
        StartupAdManager.getCurrentAd()?.let { mediaBean ->
            // 广告曝光基础统计
            reportAdMedia(mediaBean,isSelfAd)

            // 分序列事件统计
            sendSequenceEvent(mediaBean,isSelfAd)

            if (!isSelfAd) {
                if (mediaBean.mediaType == "5") {
                    UmengAnalytics.get().sendEvent("2fc7a3dadef04b5b8cf1c0a304958401", mediaBean.pushId)
                }

                // 广告曝光埋点统计
                AiolosAnalytics.get().recordEvent("A4EE55F3-5AED-0F75-5DC5-86C7A5FA91F3", mediaBean.appKey)

                // 非默认图上报曝光
                if (!BusinessAdUtil.isDefaultAd(mediaBean.adType)) {
                    AppAdManager.get().sendAiolos4OidDataWithExposure("1", mediaBean.oid)
                }

                reportDefaultAdOpen(mediaBean)
            }
        }
    }

    /**
     * 发送分序列事件
     */
    private fun sendSequenceEvent(mediaBean: ADMediaBean, isSelfAd: Boolean) {
        if (isSelfAd) {
            AiolosUtil.sendSelfSequenceEvent(SELF_SEQUENCE_ID, mediaBean)
        } else {
            AiolosUtil.sendSelfSequenceEvent(THIRD_SEQUENCE_ID, mediaBean)
        }
    }

    /**
     * 按广告年龄类型统计曝光
     */
    private fun reportAdMedia(mediaBean: ADMediaBean, isSelfAd: Boolean) {
        // 事件参数
        val eventKey = when {
            // Checks run in order, so an all-age self ad is labelled "通龄" before the single-age
            // and default checks; an ad matching none is labelled "未知错误".
            BusinessAdUtil.isAllAgeSelfAd(mediaBean.mediaType) -> "通龄"
            BusinessAdUtil.isOneAgeSelfAd(mediaBean.mediaType) -> BusinessAdUtil.getStrFromMediaAge(mediaBean.mediaAge)
            BusinessAdUtil.isDefaultAd(mediaBean.adType) -> "默认图"
            else -> "未知错误"
        }

        // 事件参数
        val eventValue = if (BusinessAdUtil.isDefaultAd(mediaBean.adType)) mediaBean.appKey else mediaBean.adID

        // 事件id
        val eventId = if (isSelfAd) {
            // Four IDs in all: the ad source picks the pair, and the download-market check picks
            // one within it.
            if (BusinessMarketUtil.checkDownloadMarket()) THIRD_CLICK_ID else SELF_AD_CLICK_EVENT
        } else {
            if (BusinessMarketUtil.checkDownloadMarket()) SELF_AD_ID else THIRD_AD_CLICK_EVENT
        }

        UmengAnalytics.get().sendEventWithMap(eventId,eventKey,eventValue)
    }


    /**
     * 统计默认图的开屏广告
     */
    private fun reportDefaultAdOpen(mediaBean: ADMediaBean) {
        // Only default-image ads are reported, with the value built as the network string plus "_"
        // plus the device's single-app flag string.
        if (BusinessAdUtil.isDefaultAd(mediaBean.adType)) {
            UmengAnalytics.get().sendEventWithMap(
                DEFAULT_AD_OPEN_EVENT, "开屏",
                NetUtil.getNetString() + "_" + DeviceInfoManager.get().isOnlyOneJalnorenAppStr()
            )
        }
    }

    /**
     * 广告打开或点击
     *
     * @param isClick 是否是点击, true-点击, false-曝光
     */
    fun reportAdOpen(isClick: Boolean) {
        StartupAdManager.getCurrentAd()?.let { mediaBean ->
            if (isClick && mediaBean.openType == "0") {
                // Non-local return from the inline let: clicks on ads with openType "0" send
                // neither the Umeng event nor the active event, while exposures are never skipped
                // here.
                return
            }
            val key = if (isClick) OPEN_CLICK_EVENT else OPEN_EXPOSURE_EVENT
            val value = BusinessAdUtil.getOpenTypeString(mediaBean.openType)
            // The key tells a click from an exposure, the value names the open type, and adID is
            // sent as the extra value.
            UmengAnalytics.get().sendEventWithMap(key, value, mediaBean.adID,true)
            sendActiveEvent(isClick,mediaBean)
        }
    }

    /**
     * 发送活跃事件
     *
     * @param isClick 是否是点击, true-点击, false-曝光
     */
    private fun sendActiveEvent(isClick: Boolean, mediaBean: ADMediaBean) {
        if (isClick) {
            // Both keys hold the same value, so only the AiolosUtil method called tells a click
            // from an exposure.
            AiolosUtil.sendADActiveClickEvent(ACTIVE_CLICK_EVENT_KEY, mediaBean)
        } else {
            AiolosUtil.sendADActiveExposureEvent(ACTIVE_EXPOSURE_EVENT_KEY, mediaBean)
        }
    }
}
