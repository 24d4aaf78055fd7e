/*
 * Reads the host app's version code, widened to Long on every API level.
 */
package com.ralbetec.jalnoren.agreement.core.common

import android.content.Context
import android.os.Build

object AppVersion {
    /**
     * The host's versionCode; 0 when the package cannot be read.
     */
    fun versionCode(context: Context): Long {
        return try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            // longVersionCode exists from API 28; older levels have only the int field.
            if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else info.versionCode.toLong()
        } catch (e: Exception) {
            0L
        }
    }
}
