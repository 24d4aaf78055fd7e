package com.ralbetec.jalnoren.ds.base

import android.app.Activity

/**
 * Base of the debug system's screens.
 */
open class BaseActivity : Activity()
