package com.jalnoren.plugin.startupview.ad

class StartupCloseHandler(private val closeListen: () -> Unit) :
    StartupSplashAdListener(closeListen) {

    /**
     * Stays 1 until setAdMode is called.
     */
    private var currentAdMode = 1

    override fun releaseAd() {
        super.releaseAd()
        // Arms checkHotLoad. Hot-load checks start only after the startup ad has been released.
        HotLoadingLogic.pendingHotLoad = true
    }

    override fun getAdMode(): Int {
        return currentAdMode
    }

    override fun setAdMode(adMode: Int) {
        currentAdMode = adMode
    }
}
