/*
 * Splash ad listener with adMode 1 that, after releasing the ad, sets pendingHotLoad so later
 * foreground returns may show the startup page.
 */
package com.jalnoren.plugin.startupview.ad

class StartupCloseHandler(private val closeListen: () -> Unit) :
    StartupSplashAdListener(closeListen) {

    override var adMode: Int = 1

    override fun releaseAd() {
        super.releaseAd()
        HotLoadingLogic.pendingHotLoad = true
    }
}
