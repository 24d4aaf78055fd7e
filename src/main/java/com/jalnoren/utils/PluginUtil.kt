/*
 * Looks up plug-in implementations in AppModuleManager by name and casts them to the type the
 * caller expects. getPlugin adds an empty-name check to the raw lookup and turns any exception
 * into null.
 */
package com.jalnoren.utils

import android.text.TextUtils
import com.ralbetec.jalnoren.baseservice.AppModuleManager

/**
 * Finds a plug-in module the app loaded, by module name, and gives its implementation.
 */
object PluginUtil {

    /**
     * The implementation of the plug-in registered under [name]; null for an empty name, a name
     * nothing is registered under, or a lookup that fails.
     */
    fun <T> getPlugin(name: String?): T? {
        if (TextUtils.isEmpty(name)) {
            return null
        }
        return try {
            getPluginWithoutCheck(name)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * The same lookup without the checks: an error of the module's own lookup reaches the caller.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getPluginWithoutCheck(name: String?): T? {
        // The cast is unchecked because T is erased, so a wrong type fails where the caller uses
        // the result, outside getPlugin's catch.
        return AppModuleManager.get().getModuleImpl(name) as T?
    }
}
