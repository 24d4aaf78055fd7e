/*
 * Shows the startup splash page inside this activity's layout and ties it to the activity
 * lifecycle. On creation it loads ad data, builds the page's view and adds it to the parentFl
 * container. If StartupAdManager already reports an ad, the page resumes at once; otherwise an
 * open-screen request runs, and either outcome resumes the page. Resume, pause and fold changes
 * reach the page only when it is a StartupSplashAdListener, and destroy releases its ad.
 */
package com.jalnoren.plugin.startupview.ui

import android.view.View
import com.jalnoren.ad.BBADResponse
import com.jalnoren.ad.IADPollingRequestListener
import com.jalnoren.base.BaseAppActivity
import com.jalnoren.plugin.startupview.R
import com.jalnoren.plugin.startupview.ad.CloseSplashAd
import com.jalnoren.plugin.startupview.ad.StartupAdManager
import com.jalnoren.plugin.startupview.ad.StartupSplashAdListener
import com.jalnoren.plugins.pao.AdManagerPao
import com.jalnoren.utils.UIUtil
import com.ralbetec.jalnoren.utils.RxBus
import com.superdo.magina.autolayout.widget.AutoFrameLayout

/**
 * 开机广告 Activity
 */
open class BaseStartupActivity : BaseAppActivity() {

    private val tag = "StartupActivity_TAG"

    /**
     * Created on first use; the lambda handed to CloseSplashAd finishes this activity.
     */
    private val splashPage by lazy { CloseSplashAd { finish() } }

    override fun isAdaptFold() = true

    override fun setScreenRotation() {

    }

    override fun initContentView(): View = View.inflate(this, R.layout.activity_start_up, null)

    override fun initView() {
        getPage()?.let {
            StartupAdManager.loadAdData()
            it.initStartupView(this)
            // initStartupView builds the view at once on the main thread.
            findViewById<AutoFrameLayout>(R.id.parentFl).addView(it.startupView)
            if (StartupAdManager.isAd()) {
                it.resumeStartupView()
            } else {
                // 请求open_screen广告位的广告
                AdManagerPao.preloadOpenScreen(AdRequestListener(it), 2)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        getPage()?.releaseAd()
    }

    override fun onFoldChange(isChangeToPad: Boolean) {
        (getPage() as? StartupSplashAdListener)?.playStartupVideo(isChangeToPad)
    }

    override fun onResume() {
        super.onResume()
        (getPage() as? StartupSplashAdListener)?.resumeStartupView()
    }

    override fun onPause() {
        super.onPause()
        (getPage() as? StartupSplashAdListener)?.pauseStartupView()
        // Posts false on this RxBus event each time the activity pauses, after the page has been
        // paused.
        RxBus.get().post("MAGIC_VIEW_IS_JUMP_ACTIVITY_LIFECYCLE", false)
    }

    private fun getPage() = splashPage

    /**
     * Both outcomes take the same path: they reload ad data and then resume the page, with the
     * work posted through UIUtil.postTaskSafely.
     */
    internal class AdRequestListener(val splashAd: CloseSplashAd) : IADPollingRequestListener {
        override fun onFail() {
            UIUtil.postTaskSafely(Runnable {
                StartupAdManager.loadAdData()
                splashAd.resumeStartupView()
            })
        }

        override fun onSucceed(bbADResponse: BBADResponse) {
            UIUtil.postTaskSafely(Runnable {
                StartupAdManager.loadAdData()
                splashAd.resumeStartupView()
            })
        }
    }
}
