/*
 * Supplies the splash ad callback object for BannerAdRequest and relays selected events to an
 * optional actionListener. Before a request, isAdvertiserEnabled checks the startup switch,
 * network presence and network type in that order, recording the first failed check as a splash
 * error. Click, dismiss, error and pass are forwarded to actionListener when it is set, while
 * create, exposure and request only log and count. For responses with adFormat "5", click and
 * exposure also report to materialInfo, and a click on such an ad that is not an app download ends
 * the splash by calling onADDismiss.
 */
package com.jalnoren.plugin.admanager.logic.banner.listener

import com.jalnoren.ad.BBADSplashActionListener
import com.jalnoren.ad.BBADSplashListener
import com.jalnoren.analytics.AiolosAnalytics
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.plugin.admanager.banner2.AdSwitches
import com.jalnoren.utils.BBLogUtil
import com.jalnoren.utils.BusinessAdUtil
import com.jalnoren.utils.NetUtil
import com.ralbetec.jalnoren.analysis.proxy.AiolosAnalysisManager

/**
 * Desc: SplashListener
 */
class SplashListener constructor(val pollingName: String) : BannerAdRequest(pollingName) {

    /** 开屏广告事件回调 */
    var actionListener: BBADSplashActionListener? = null

    /**
     * Splash requests need no preparation.
     */
    override fun prepareRequest(adConfigItemBean: AdConfigItemBean) {
    }

    /**
     * actionListener is read when each callback fires, not when the listener is built, so setting
     * it after createListener still takes effect.
     */
    override fun createListener(adConfigItemBean: AdConfigItemBean): BBADSplashListener {
        return object : BBADSplashListener() {
            override fun onADClick() {
                BBLogUtil.ad("$pollingName onADClick:$adTag")
                AiolosAnalysisManager.getInstance().calculateEvent("bf7f6864520a4e2aa3fd375f219de6d4", adTag)

                if (handleStrategy?.response?.adFormat == "5") {
                    buildMaterialInfo()
                    materialInfo?.sendClick()
                }
                // The caller hears about the click before any dismissal triggered below.
                actionListener?.onADClick()

                // 非下载类的素材广告点击后关闭开屏
                handleStrategy?.response?.let {
                    // Calling onADDismiss here sends a dismiss to actionListener right after the
                    // click, e.g. a format "5" ad with isDownloadApp false closes the splash,
                    // while a download ad leaves it open.
                    if (it.adFormat == "5" && !it.isDownloadApp()) {
                        onADDismiss()
                    }
                }
            }

            override fun onADCreate() {
                BBLogUtil.ad("$pollingName onADCreate:$adTag")
                // This event uses a fixed ShowSuccess value instead of adTag; onADError reports
                // the same event id with the error message.
                AiolosAnalysisManager.getInstance().calculateEvent("1968682b7a144dc8a3c93d43451f22a8", "ShowSuccess")
            }

            override fun onADDismiss() {
                BBLogUtil.ad("$pollingName onADDismiss:$adTag")
                // Both branches only log whether a listener is attached; without one the dismissal
                // reaches no caller.
                if (actionListener == null) {
                    BBLogUtil.d("STARTUP_TAG", "onADDismiss#bbADSplashActionListener为空")
                } else {
                    BBLogUtil.d("STARTUP_TAG", "onADDismiss#bbADSplashActionListener不为空")
                }
                actionListener?.onADDismiss()
            }

            override fun onADError(msg: String) {
                BBLogUtil.ad("$pollingName onADError:$adTag，msg is $msg")
                AiolosAnalytics.get().recordEvent("1968682b7a144dc8a3c93d43451f22a8", msg)
                AdErrorEvents.Splash.record(adTag, msg)
                actionListener?.onADError(msg)
            }

            override fun onADExposure() {
                BBLogUtil.ad("$pollingName onADExposure:$adTag")
                AiolosAnalysisManager.getInstance().calculateEvent("17cf83c05dcc47de92c4d1bac5a9b25f", adTag)

                if (handleStrategy?.response?.adFormat == "5") {
                    buildMaterialInfo()
                    materialInfo?.sendExposure()
                }
            }

            override fun onADRequest() {
                BBLogUtil.ad("$pollingName onADRequest:$adTag")
                // The timestamp is stored before the request event is counted.
                adConfigItemBean.recordLocalRequestTimestamp()
                AiolosAnalysisManager.getInstance().calculateEvent("46c09d3456634dc7b271e13888773c74", adTag)
            }

            override fun onADRequestSucceed() {
            }

            override fun onADPass() {
                BBLogUtil.ad("$pollingName onADPass:$adTag")
                AiolosAnalysisManager.getInstance().calculateEvent("05e70cec994746888e18121f89f4ae91", adTag)
                // Pass is counted first, then forwarded to actionListener when one is set.
                actionListener?.onADPass()
            }
        }
    }

    /**
     * Returns false at the first failed check, so a disabled switch is recorded as SwitchOff even
     * with no network; true only when all three checks pass.
     */
    override fun isAdvertiserEnabled(advertiserType: String, adTag: String?): Boolean {
        if (!AdSwitches.isEnabled("thirdad_startup_state")) {
            BBLogUtil.ad("$pollingName 开屏关闭，$adTag")
            AdErrorEvents.Splash.record(adTag, "SwitchOff")
            return false
        }
        if (!NetUtil.isNetActive()) {
            BBLogUtil.ad("$pollingName 网络不可用，$adTag")
            AdErrorEvents.Splash.record(adTag, "NoNet")
            return false
        }
        if (!BusinessAdUtil.isRightNet4ThirdAd(advertiserType)) {
            BBLogUtil.ad("$pollingName 网络不匹配，$adTag")
            AdErrorEvents.Splash.record(adTag, "NetNoMatch")
            return false
        }
        return true
    }
}
