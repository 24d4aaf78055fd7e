package com.jalnoren.plugins.pao

import com.jalnoren.base.constants.AppModuleName
import com.jalnoren.plugins.interfaces.IJalnorenUpdate
import com.jalnoren.utils.PluginUtil

/**
 * Reaches the app-update plug-in; without it there is no update.
 */
object JalnorenUpdatePao {

    private fun plugin(): IJalnorenUpdate? = PluginUtil.getPlugin(AppModuleName.GoogleUpdate)

    fun isUpdate(): Boolean = plugin()?.isUpdate() ?: false

    fun isForceUpdate(): Boolean = plugin()?.isForceUpdate() ?: false

    fun getUpdateDownloadStatus(): Int = plugin()?.getUpdateDownloadStatus() ?: 0

    /**
     * The game asks for the update.
     */
    fun handleAppUpdate() {
        plugin()?.handleAppUpdate()
    }
}
