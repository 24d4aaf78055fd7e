/*
 * Looks up the plug-in by the literal name "CustomShutdown" and calls it through the nested
 * contract.
 */
package com.jalnoren.plugins.pao

import com.jalnoren.utils.PluginUtil

/**
 * Facade of the own exit-screen plug-in ("CustomShutdown").
 */
object CustomShutdownPao {

    fun requestData() {
        // A safe call, so a missing plug-in makes this a no-op.
        PluginUtil.getPlugin<ICustomShutdown>("CustomShutdown")?.requestData()
    }

    /**
     * The exit-screen plug-in's contract as this facade uses it.
     */
    interface ICustomShutdown {
        fun requestData()
    }
}
