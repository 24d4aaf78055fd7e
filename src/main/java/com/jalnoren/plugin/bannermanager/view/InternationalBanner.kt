/*
 * A banner container whose adapter arrives with the constructor or later through bindAdapter. Each
 * time, it puts the adapter's loaded ad view in as its only child, filling the layout. Loaded
 * state, exposure, pause and resume all go through the current adapter, so they do nothing while
 * it is null.
 */
package com.jalnoren.plugin.bannermanager.view

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.jalnoren.base.BaseBaseBanner
import com.jalnoren.listeners.BBAdListener
import com.jalnoren.plugin.bannermanager.adapter.AdvertiserAdapter

/**
 * The international banner view: shows the loaded ad of its adapter and drives its lifecycle.
 */
class InternationalBanner(
    context: Context,
    private var adapter: AdvertiserAdapter?,
    private val listener: BBAdListener
) : BaseBaseBanner(context) {

    init {
        adapter?.let { attach(it) }
    }

    fun bindAdapter(adapter: AdvertiserAdapter) {
        this.adapter = adapter
        attach(adapter)
    }

    private fun attach(adapter: AdvertiserAdapter) {
        // With no loaded ad yet, the current children stay, though bindAdapter has already
        // recorded the new adapter.
        val adView = adapter.getLoadedAd()?.getAdView() ?: return
        (adView.parent as? ViewGroup)?.removeView(adView)
        removeAllViews()
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
        )
        addView(adView, params)
        // Becomes visible only when the base class reports the ad as shown; otherwise the
        // visibility stays as it was.
        if (getAdIsShow()) {
            visibility = VISIBLE
        }
    }

    override fun getAdIsLoaded(): Boolean = adapter?.getLoadedAd() != null

    override fun explore() {
        adapter?.show()
    }

    override fun onResume() {
        adapter?.getLoadedAd()?.onResume()
    }

    override fun onPause() {
        adapter?.getLoadedAd()?.onPause()
    }
}
