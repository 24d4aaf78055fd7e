/*
 * PageWidgetGroup passes its own widget list here, not a copy.
 */
package com.ralbetec.jalnoren.ds.interfaces

import com.ralbetec.jalnoren.ds.base.base.BaseWidget

/**
 * The console in front: shows a widget group in its right drawer.
 */
interface IConsoleController {
    fun showWidgetGroup(list: MutableList<BaseWidget>)
}
