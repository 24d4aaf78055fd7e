/*
 * Reports whether the device has an active network that is connected.
 */
package com.ralbetec.jalnoren.agreement.core.common

import android.content.Context
import android.net.ConnectivityManager

object NetworkChecker {
    /**
     * Needs ACCESS_NETWORK_STATE; false when there is no active connected network.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        // A missing ConnectivityManager counts as no network instead of throwing.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = manager?.activeNetworkInfo ?: return false
        return info.isConnected
    }
}
