/*
 * Follows the same mediation contract as network "33", backed by an AdMob AdView. requestAd builds
 * a new view for the config's unit and sets the listener before loadAd, so the load result is not
 * missed. A successful load fills the host that getLoadedAd hands out. The host forwards pause and
 * resume to the AdView, and destroy releases the view and forgets the result.
 */
package com.jalnoren.plugin.bannermanager.advertiser.adapter

import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.jalnoren.app.App
import com.jalnoren.plugin.bannermanager.adapter.AdvertiserAdapter
import com.jalnoren.plugin.bannermanager.adapter.AdvertiserProxy
import com.jalnoren.plugin.bannermanager.adapter.BannerAdHost

/**
 * AdMob banner ("8").
 */
class Type8Adapter(proxy: AdvertiserProxy) : AdvertiserAdapter(proxy) {
    private var adView: AdView? = null
    private var loaded: BannerAdHost? = null

    override fun getAdUnitId(): String = "ca-app-pub-3940256099942544/6300978111"

    override fun requestAd() {
        val bean = proxy.adConfigItem
        val view = AdView(App.get())
        view.adUnitId = bean.adUnitId
        adView = view
        // Dropping the previous result means a failed request leaves getLoadedAd null.
        loaded = null
        listener?.onAdRequest(proxy.tag, bean.adUnitId)
        view.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                loaded = Host(view)
                listener?.onAdLoaded(proxy.tag, bean.adUnitId)
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                listener?.onAdFailedToLoad(proxy.tag, bean.adUnitId, error.message)
            }

            override fun onAdClicked() {
                listener?.onAdClicked(proxy.tag, bean.adUnitId)
            }
        })
        view.loadAd(AdRequest.Builder().build())
    }

    /**
     * Reports the exposure under network "8" and nothing else.
     */
    override fun show() {
        listener?.onAdExplore(proxy.tag, proxy.adConfigItem.adUnitId, "8")
    }

    override fun getLoadedAd(): BannerAdHost? = loaded

    override fun destroy() {
        adView?.destroy()
        adView = null
        loaded = null
    }

    private class Host(private val view: AdView) : BannerAdHost {
        override fun getAdView(): View = view

        override fun onDestroy() {
            view.destroy()
        }

        override fun onPause() {
            view.pause()
        }

        override fun onResume() {
            view.resume()
        }
    }
}
