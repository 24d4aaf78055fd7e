/*
 * Returns BBHelper's app context cast to Application; any other context type throws.
 */
package com.ralbetec.jalnoren.ds.utils

import android.app.Application
import com.ralbetec.jalnoren.base.BBHelper

object ApplicationUtil {
    fun getApplication(): Application = BBHelper.getAppContext() as Application
}
