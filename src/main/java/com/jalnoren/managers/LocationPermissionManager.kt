/*
 * check must run before launch: it sets the in-memory needRequest flag that launch consumes, so
 * launch alone never asks. The asked mark in private preferences makes the request a one-time
 * event across launches.
 */
package com.jalnoren.managers

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import com.jalnoren.app.App

/**
 * Asks once for the coarse location permission: check() notes on the home scene whether it is
 * missing and never asked, launch() asks from the resumed home page.
 */
object LocationPermissionManager {
    const val REQUEST_CODE = 7011
    private const val SP_NAME = "location_permission"
    private const val KEY_ASKED = "asked"
    private var needRequest = false

    fun check() {
        val app = App.get()
        needRequest = app.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                !app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(KEY_ASKED, false)
    }

    fun launch() {
        // Without a main activity it returns before clearing the flag, so a later launch can still
        // ask.
        val activity = App.get().mainActivity ?: return
        if (!needRequest) {
            return
        }
        needRequest = false
        // Marked before the dialog, so a dismissed or refused request is never repeated.
        App.get().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_ASKED, true).apply()
        activity.requestPermissions(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), REQUEST_CODE)
    }
}
