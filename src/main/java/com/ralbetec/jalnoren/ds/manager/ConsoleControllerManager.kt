/*
 * Holds a plain field with no locking: null clears it, and a later setController replaces the
 * earlier console without notice.
 */
package com.ralbetec.jalnoren.ds.manager

import com.ralbetec.jalnoren.ds.interfaces.IConsoleController

/**
 * Keeps the console that is in front (null when none is), for the pages that open a widget group.
 */
object ConsoleControllerManager {
    private var current: IConsoleController? = null

    fun setController(controller: IConsoleController?) {
        current = controller
    }

    fun getController(): IConsoleController? = current
}
