/*
 * Reads the update state from the GoogleUpdate plug-in and starts the update through it, with
 * false, false and 0 as the answers when the plug-in is absent.
 */
package com.jalnoren.plugins.pao

import com.jalnoren.base.constants.AppModuleName
import com.jalnoren.plugin.googleupdate.PluginGoogleUpdate
import com.jalnoren.utils.PluginUtil

/**
 * Reaches the Google Play update plug-in; without it there is no update.
 */
object JalnorenUpdatePao {

    private fun plugin(): PluginGoogleUpdate? = PluginUtil.getPlugin(AppModuleName.GoogleUpdate)

    fun isUpdate(): Boolean = plugin()?.isUpdate ?: false

    fun isForceUpdate(): Boolean = plugin()?.isForceUpdate ?: false

    fun getUpdateDownloadStatus(): Int = plugin()?.updateDownloadStatus ?: 0

    /**
     * The game asks for the update.
     */
    fun handleAppUpdate() {
        plugin()?.startUpdate()
    }

    /**
     * The start-up pop-ups reach the update.
     */
    fun launchJalnorenUpdate() {
        // Same startUpdate call as handleAppUpdate; only the calling path differs.
        plugin()?.startUpdate()
    }
}
