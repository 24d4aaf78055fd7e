/*
 * Adapts the in-house interstitial loader to IAdvertising. The class holds a single config and
 * callback pair. initAd stores both, rejects any format other than "2", and starts
 * InterstitialAdManager.loadAd with a listener. That listener forwards each event, tagged with the
 * stored config, to whichever callback is stored when the event arrives. show swaps in a new
 * callback and displays only when the manager reports a ready ad. removeCallback clears the stored
 * callback so later events are dropped.
 */
package com.jalnoren.plugin.babybusinterstitial

import android.content.Context
import android.text.TextUtils
import com.jalnoren.base.AppModule
import com.jalnoren.base.constants.AppModuleName
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.interfaces.IAdvertising
import com.jalnoren.interfaces.IInterstitialCallback
import com.jalnoren.plugin.babybusinterstitial.cache.InterstitialAdManager

class PluginJalnorenInterstitial(context: Context) : AppModule<IAdvertising>(context), IAdvertising {
    private var adConfig: AdConfigItemBean? = null
    private var callback: IAdvertising.Callback? = null
    override fun getModuleName(): String {
        return AppModuleName.AD_JalnorenInterstitial
    }

    /**
     * For example, an adFormat of "2" gives true, while "1" or null give false, because
     * TextUtils.equals treats null as unequal to "2".
     */
    override fun checkAd(data: AdConfigItemBean): Boolean {
        return TextUtils.equals(data.adFormat, "2")
    }

    override fun initAd(data: AdConfigItemBean, callback: IAdvertising.Callback): Boolean {
        adConfig = data
        this.callback = callback

        if (!checkAd(data)) {
            this.callback?.loadFailure(data, "无对应广告类型:${data.adFormat}")
            return false
        }
        this.callback?.sendUmAdKey(data, "正常")
        InterstitialAdManager.loadAd(object : IInterstitialCallback {
            override fun loadFailure(advertiser: String?, msg: String?) {
                // The callback is read from the field when the event arrives. After removeCallback
                // the event is dropped, and after show it reaches the newer callback.
                this@PluginJalnorenInterstitial.callback?.loadFailure(adConfig, msg)
            }

            override fun loadSuccess(advertiser: String?, msg: String?) {
                adConfig?.also {
                    // The load message is stored in the config's extraInfo before success is
                    // reported, so the receiver sees it.
                    it.extraInfo = msg
                }
                this@PluginJalnorenInterstitial.callback?.loadSuccess(adConfig)
            }

            override fun sendShowCb(advertiser: String?, msg: String?) {
                this@PluginJalnorenInterstitial.callback?.sendShowIn(adConfig)
            }

            override fun sendClickCb(advertiser: String?, msg: String?) {
                this@PluginJalnorenInterstitial.callback?.sendClickIn(adConfig)
            }

            override fun sendCloseCb(advertiser: String?, msg: String?) {
                this@PluginJalnorenInterstitial.callback?.sendCloseIn(adConfig)
            }

            override fun sendUmAdKey(advertiser: String?, msg: String?) {
                this@PluginJalnorenInterstitial.callback?.sendUmAdKey(adConfig, msg)
            }
        })
        return false
    }

    override fun removeCallback(data: AdConfigItemBean, callback: IAdvertising.Callback) {
        // The stored callback is cleared whatever data or callback is passed in.
        this.callback = null
    }

    override fun isLoaded(data: AdConfigItemBean): Boolean {
        // Readiness comes from the shared manager; the given config is not checked.
        return InterstitialAdManager.isCurrentRead()
    }

    override fun show(data: AdConfigItemBean, callback: IAdvertising.Callback): Boolean {
        // The callback is replaced even when nothing is ready and false is returned.
        this.callback = callback
        if (InterstitialAdManager.isCurrentRead()) {
            InterstitialAdManager.showAd()
            return true
        } else {
            return false
        }
    }

    override fun desc(): String {
        return "自媒体插屏"
    }

    override fun getModuleImpl(): IAdvertising {
        return this
    }

    /**
     * Game native ads are not supported: false is returned and the callback is not used.
     */
    override fun showGameNativeAd(bean: AdConfigItemBean, x: Int, y: Int, width: Int, height: Int, callback: IAdvertising.Callback): Boolean {
        return false
    }

    override fun removeGameNativeAd() {

    }
}
