/*
 * Removes the app splash view and then the startup view when posted from enterGame; any exception
 * is swallowed.
 */
package com.jalnoren.plugin.ninelogo.view

import com.jalnoren.app.App
import com.jalnoren.plugins.pao.StartupViewPao

/**
 * 移除启动图和资源图
 * [App.removeSplashView]
 * [StartupViewPao.removeStartupView]
 */
internal object RemoveSplashTask : Runnable {
    override fun run() {
        try {
            App.get().removeSplashView()
            StartupViewPao.removeStartupView()
        } catch (e: Exception) {
        }
    }
}
