/*
 * Rescales an activity's display metrics so that 1080 pixels of design width fill the screen
 * width, and later writes back the metrics the application had. The first call records the
 * application's density, scaledDensity and densityDpi, and listens for configuration changes to
 * refresh scaledDensity. Every call then writes the derived values into the activity's metrics.
 */
package com.ralbetec.jalnoren.ds.manager

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration

/**
 * 使用宽度作为基准进行屏幕适配
 */
object CustomDensityManager {

    /**
     * Application metrics captured on the first call; a density of 0f means they have not been
     * read yet, and restoreCustomDensity writes these values back.
     */
    private var sNoncompatDensity: Float = 0f
    private var sNoncompatScaledDensity: Float = 0f
    private var sNoncompatDensityDpi: Int = 0

    fun setCustomDensity(activity: Activity, application: Application) {
        val appDisplayMetrics = application.resources.displayMetrics

        if (sNoncompatDensity == 0f) {
            //获取设备的 density 值
            sNoncompatDensity = appDisplayMetrics.density
            //获取设备的 scaledDensity 值
            sNoncompatScaledDensity = appDisplayMetrics.scaledDensity
            //获取设备的 densityDpi 值
            sNoncompatDensityDpi = appDisplayMetrics.densityDpi
            //注册回调函数，当 Configuration 发生改变的时候调用 onConfigurationChanged 方法
            application.registerComponentCallbacks(object : ComponentCallbacks {
                override fun onConfigurationChanged(newConfig: Configuration) {
                    // 字体缩放改变时更新 scaledDensity
                    if (newConfig.fontScale > 0) {
                        sNoncompatScaledDensity = application.resources.displayMetrics.scaledDensity
                    }
                }

                override fun onLowMemory() {}
            })
        }

        //以设计图宽度为 1080px 作为基准
        //以宽度为基准进行 屏幕适配
        val targetDensity = appDisplayMetrics.widthPixels / 1080f
        // Keeps the user's font-scale ratio. For example, a width of 720 gives a density of 0.667;
        // with an original density of 2 and scaledDensity of 2.2, the scaled density becomes
        // 0.733.
        val targetScaledDensity = targetDensity * (sNoncompatScaledDensity / sNoncompatDensity)
        // 160 is the baseline dpi, so a density of 0.667 maps to 106 dpi after truncation.
        val targetDensityDpi = (160 * targetDensity).toInt()

        //修改 activity 中 displayMetrics 的属性值
        val activityDisplayMetrics = activity.resources.displayMetrics
        activityDisplayMetrics.density = targetDensity
        activityDisplayMetrics.scaledDensity = targetScaledDensity
        activityDisplayMetrics.densityDpi = targetDensityDpi
    }


    fun restoreCustomDensity(activity: Activity, application: Application) {
        val activityDisplayMetrics = activity.resources.displayMetrics
        activityDisplayMetrics.density = sNoncompatDensity
        activityDisplayMetrics.scaledDensity = sNoncompatScaledDensity
        activityDisplayMetrics.densityDpi = sNoncompatDensityDpi
    }

}
