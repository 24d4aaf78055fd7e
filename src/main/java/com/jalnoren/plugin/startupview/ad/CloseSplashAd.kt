/*
 * Splash-ad listener in mode 2 that, beyond the base release, calls
 * BBAdSystemPao.handleLocalData("1") and clears HotLoadingLogic.skipHotLoad, setting that flag
 * again on resume.
 */
package com.jalnoren.plugin.startupview.ad

import com.jalnoren.plugins.pao.BBAdSystemPao

/**
 * 开屏广告加载监听
 * 关闭开屏
 */
internal class CloseSplashAd(private val closeAction:()-> Unit) : StartupSplashAdListener(closeAction) {
    override var adMode = 2

    override fun releaseAd() {
        super.releaseAd()
        BBAdSystemPao.handleLocalData("1")
        HotLoadingLogic.skipHotLoad = false
    }

    override fun resumeStartupView() {
        super.resumeStartupView()
        HotLoadingLogic.skipHotLoad = true
    }


}
