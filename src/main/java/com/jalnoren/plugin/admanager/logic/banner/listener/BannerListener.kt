/*
 * Supplies the callback object for banner ad requests made through BannerAdRequest, turning each
 * ad lifecycle event into log lines, analytics events and BannerManager updates. createListener
 * builds one listener per AdConfigItemBean, and each callback reads that bean's banner type, so
 * type 0 and type 1 banners report to separate event ids while other types report none. Click and
 * request callbacks may flag the bean as blacklisted through BannerManager. Exposure and click
 * also record a position event for WebViewActivity hosts, and for response adFormat "5" they
 * report to materialInfo. prepareRequest runs before a request, and isAdvertiserEnabled allows
 * every advertiser.
 */
package com.jalnoren.plugin.admanager.logic.banner.listener

import android.text.TextUtils
import com.jalnoren.ad.BBADBannerListener
import com.jalnoren.ad.BBADListener
import com.jalnoren.analytics.AiolosAnalytics
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.plugin.admanager.logic.banner.BannerManager
import com.jalnoren.plugins.pao.AdManagerPao
import com.jalnoren.utils.BBLogUtil
import com.jalnoren.utils.SpUtil
import com.ralbetec.jalnoren.analysis.proxy.AiolosAnalysisManager
import com.ralbetec.jalnoren.utils.RxBus

/**
 * Desc: BannerListener
 */
class BannerListener constructor(val pollingName: String = "") : BannerAdRequest(pollingName) {
    /**
     * The returned listener captures adConfigItemBean, so every callback updates and reports
     * against the config item it was created for.
     */
    override fun createListener(adConfigItemBean: AdConfigItemBean): BBADListener {
        return object : BBADBannerListener() {
            override fun onADClick() {
                BBLogUtil.ad("$pollingName onADClick:$adTag")
                // addInBlack decides whether this click puts the item on BannerManager's black
                // list; only a true result sets the local flag, and a false one leaves any earlier
                // flag as it was.
                val addSuccessful = BannerManager.getInstance().addInBlack(adTag, adConfigItemBean)
                if (addSuccessful) {
                    adConfigItemBean.localIsInBlack = true
                }
                // Banner type selects the event id: type 0 also posts CLICK_BANNER on RxBus with
                // the host tag, type 1 only counts the event, and any other type skips both.
                when (adConfigItemBean.getBannerType()) {
                    0 -> {
                        RxBus.get().post("CLICK_BANNER", tag)
                        AiolosAnalysisManager.getInstance().calculateEvent("46dc6b94-3c90-4ceb-b801-d4066171a324", adTag)
                    }
                    1 -> {
                        AiolosAnalysisManager.getInstance().calculateEvent("49186dd119ff44668fd9300988dd95db", adTag)
                    }
                }
                recordPositionEvent(adConfigItemBean, true)

                // Only responses with adFormat "5" report to materialInfo; buildMaterialInfo runs
                // first so materialInfo can be filled, and a null materialInfo skips the report.
                if (handleStrategy?.response?.adFormat == "5") {
                    buildMaterialInfo()
                    materialInfo?.sendClick()
                }
            }

            override fun onADCreate() {
                BBLogUtil.ad("$pollingName onADCreate:$adTag")
                adConfigItemBean.getBannerType()
            }

            override fun onADDismiss() {
                BBLogUtil.ad("$pollingName onADDismiss:$adTag")
                adConfigItemBean.getBannerType()
                // Dismissing any banner removes every banner through AdManagerPao, not only this
                // one.
                AdManagerPao.removeAllBanner()
            }

            override fun onADError(msg: String) {
                BBLogUtil.ad("$pollingName onADError:$adTag，msg is $msg")
                // Errors go to the banner or secondary-banner error group by type; other types
                // record nothing beyond the log line.
                if (adConfigItemBean.getBannerType() == 0) {
                    AdErrorEvents.Banner.record(adTag, msg)
                } else if (adConfigItemBean.getBannerType() == 1) {
                    AdErrorEvents.SecondaryBanner.record(adTag, msg)
                }
            }

            override fun onADExposure() {
                BBLogUtil.ad("$pollingName onADExposure:$adTag")
                when (adConfigItemBean.getBannerType()) {
                    0 -> {
                        AiolosAnalysisManager.getInstance().calculateEvent("Z62C48BA3_F5CA_BF6D_3BBE_B174884A5F93", adTag)
                    }
                    1 -> {
                        AiolosAnalysisManager.getInstance().calculateEvent("02e47f8cce6f48cfb19ab98f1c46d538", adTag)
                    }
                }
                recordPositionEvent(adConfigItemBean, false)

                if (handleStrategy?.response?.adFormat == "5") {
                    buildMaterialInfo()
                    materialInfo?.sendExposure()
                }
            }

            override fun onADRequest() {
                BBLogUtil.ad("$pollingName onADRequest:$adTag")
                // Unlike a click, a request only checks the black list; a true result marks the
                // bean as blacklisted before the request timestamp is stored.
                val addSuccessful = BannerManager.getInstance().checkInBlack(adTag, adConfigItemBean)
                if (addSuccessful) {
                    adConfigItemBean.localIsInBlack = true
                }
                when (adConfigItemBean.getBannerType()) {
                    0 -> {
                        AiolosAnalysisManager.getInstance().calculateEvent("0cdcfa1a-07f3-46e5-8f5a-3049a809ef39", adTag)
                    }
                    1 -> {
                        AiolosAnalysisManager.getInstance().calculateEvent("c739207825eb4dc19463f5a2008a1fc5", adTag)
                    }
                }
                // The timestamp is recorded for every banner type, after the analytics event.
                adConfigItemBean.recordLocalRequestTimestamp()
            }

            override fun onADRequestSucceed() {
                // Success handling is left to BannerManager, which receives the config item.
                BannerManager.getInstance().onRequestSucceed(adConfigItemBean)
            }
        }
    }

    override fun prepareRequest(adConfigItemBean: AdConfigItemBean) {
        // Only advertiserType "24" needs its adAppId persisted before the request;
        // TextUtils.equals returns false for a null type, so nothing is written then.
        if (TextUtils.equals(adConfigItemBean.advertiserType, "24")) {
            SpUtil.putString("topon_app_id", adConfigItemBean.adAppId)
        }
    }

    override fun isAdvertiserEnabled(advertiserType: String, adTag: String?) = true

    private fun recordPositionEvent(adConfigItemBean: AdConfigItemBean, isClick: Boolean) {
        // Position events are only recorded when the host tag contains WebViewActivity; adPosition
        // values 17 and 30 to 32 map to Banner names and anything else reports as Other, e.g. a
        // click on adPosition "31" records the click event with "Banner2".
        if (tag.contains("WebViewActivity")) {
            val positionName = when (adConfigItemBean.adPosition) {
                "17" -> {
                    "Banner"
                }
                "30" -> {
                    "Banner1"
                }
                "31" -> {
                    "Banner2"
                }
                "32" -> {
                    "Banner3"
                }
                else -> {
                    "Other"
                }
            }
            if (isClick) {
                AiolosAnalytics.get().recordEvent("457820ae-0a37-4df5-ba2e-9449b5a60968", positionName)
            } else {
                AiolosAnalytics.get().recordEvent("e3843365-62ca-44e5-a2f7-56c1efacabde", positionName)
            }
        }
    }
}
