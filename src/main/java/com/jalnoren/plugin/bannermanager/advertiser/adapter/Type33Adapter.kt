/*
 * Wraps a Type33BannerView for the banner mediation. requestAd creates a fresh view, reports the
 * request, and loads it with the config's app id and unit id. Only the load callback fills the
 * host that getLoadedAd returns. Failures and clicks are forwarded with the proxy's tag and the
 * unit id.
 */
package com.jalnoren.plugin.bannermanager.advertiser.adapter

import android.view.View
import com.jalnoren.app.App
import com.jalnoren.plugin.bannermanager.adapter.AdvertiserAdapter
import com.jalnoren.plugin.bannermanager.adapter.AdvertiserProxy
import com.jalnoren.plugin.bannermanager.adapter.BannerAdHost
import com.jalnoren.stubs.ads.Type33BannerView

/**
 * Banner of ad network "33".
 */
class Type33Adapter(proxy: AdvertiserProxy) : AdvertiserAdapter(proxy) {
    private var bannerView: Type33BannerView? = null
    private var loaded: BannerAdHost? = null

    override fun requestAd() {
        val bean = proxy.adConfigItem
        val view = Type33BannerView(App.get())
        bannerView = view
        // The previous result is cleared first, so getLoadedAd is null while the request runs and
        // stays null if it fails.
        loaded = null
        listener?.onAdRequest(proxy.tag, bean.adUnitId)
        view.load(bean.adAppId, bean.adUnitId, object : Type33BannerView.Listener {
            override fun onLoaded() {
                loaded = Host(view)
                listener?.onAdLoaded(proxy.tag, bean.adUnitId)
            }

            override fun onFailed(msg: String) {
                listener?.onAdFailedToLoad(proxy.tag, bean.adUnitId, msg)
            }

            override fun onClicked() {
                listener?.onAdClicked(proxy.tag, bean.adUnitId)
            }
        })
    }

    /**
     * Only reports the exposure under network "33"; placing the view on screen is done by whoever
     * attaches the host's view.
     */
    override fun show() {
        listener?.onAdExplore(proxy.tag, proxy.adConfigItem.adUnitId, "33")
    }

    override fun getLoadedAd(): BannerAdHost? = loaded

    override fun destroy() {
        bannerView?.destroy()
        bannerView = null
        loaded = null
    }

    private class Host(private val view: Type33BannerView) : BannerAdHost {
        override fun getAdView(): View = view

        override fun onDestroy() {
            view.destroy()
        }

        override fun onPause() {
        }

        override fun onResume() {
        }
    }
}
