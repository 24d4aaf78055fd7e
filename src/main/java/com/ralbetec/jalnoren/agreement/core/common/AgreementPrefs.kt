/*
 * Gives the agreement SDK its key/value store and boolean shortcuts on it. Every access asks
 * BBSpManager again, so nothing is cached here.
 */
package com.ralbetec.jalnoren.agreement.core.common

import com.ralbetec.jalnoren.base.interfaces.ISharePreference
import com.ralbetec.jalnoren.persist.core.sp.BBSpManager

/**
 * The agreement SDK's one store (keys in AgreementConstants.PreferenceKeys). prefs and spUtil are
 * the same store, so a flag written through one is removed through the other.
 */
object AgreementPrefs {
    private const val SP_NAME = "agreement_sp"

    val prefs: ISharePreference
        get() = BBSpManager.getSp(SP_NAME, false, 0)

    val spUtil: ISharePreference
        get() = prefs

    fun getBoolean(key: String, def: Boolean): Boolean {
        return prefs.getBoolean(key, def)
    }

    fun putBoolean(key: String, value: Boolean) {
        prefs.putBoolean(key, value)
    }
}
