/*
 * Console layouts call createView on every rebuild, so each call must return a new View.
 */
package com.ralbetec.jalnoren.ds.base.base

import android.content.Context
import android.view.View

/**
 * A control of the console (a tab, a button, a page): it makes its own view.
 */
abstract class BaseWidget {
    abstract fun createView(context: Context): View
}
