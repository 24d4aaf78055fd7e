/*
 * Camera facade whose methods live in a companion object, so Kotlin calls them on the class. When
 * the plug-in is missing, hasCameraPermission falls back to the app's own permission check, and
 * the other calls are dropped.
 */
package com.jalnoren.plugins.pao

import android.Manifest
import android.content.pm.PackageManager
import com.jalnoren.app.App
import com.jalnoren.base.constants.AppModuleName
import com.jalnoren.plugins.interfaces.ICamera
import com.jalnoren.utils.PluginUtil

/**
 * The facade of the camera plug-in. Without it the permission answer is the app's own and the
 * other calls do nothing.
 */
class CameraPao {
    companion object {
        private fun getPlugin(): ICamera? = PluginUtil.getPlugin(AppModuleName.Camera)

        fun hasCameraPermission(): Boolean {
            // The plug-in's answer wins through the Elvis operator; only without a plug-in does
            // checkSelfPermission on the App context decide, comparing against PERMISSION_GRANTED.
            return getPlugin()?.hasCameraPermission()
                ?: (App.get().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
        }

        fun requestCameraPermission() {
            getPlugin()?.requestCameraPermission()
        }

        fun takePickture() {
            getPlugin()?.takePickture()
        }
    }
}
