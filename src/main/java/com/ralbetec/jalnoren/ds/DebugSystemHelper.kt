/*
 * Switches the debug system on only when BBHelper reports a debug build: it starts the log and
 * network log managers, registers the module under a fixed key, then listens to the lifecycle of
 * the app's activities so the entrance overlay can be attached.
 */
package com.ralbetec.jalnoren.ds

import com.ralbetec.android.base.ModuleExistException
import com.ralbetec.jalnoren.base.BBHelper
import com.ralbetec.jalnoren.base.ModuleManager
import com.ralbetec.jalnoren.ds.manager.DebugActivityLifecycleCallbacks
import com.ralbetec.jalnoren.ds.manager.DebugLogManager
import com.ralbetec.jalnoren.ds.manager.NetLogManager
import com.ralbetec.jalnoren.ds.utils.ApplicationUtil

/**
 * 调试系统帮助类
 */
object DebugSystemHelper {

    /**
     * Callers must handle ModuleExistException; in a non-debug build nothing runs, and each
     * debug-build call registers another lifecycle listener.
     */
    @Throws(ModuleExistException::class)
    fun init() {
        if (BBHelper.isDebug()) {
            DebugLogManager.init()
            NetLogManager.init()
            ModuleManager.addModule("SDK_DebugSystem", DebugSystemModule())
            // 全局 Activity 生命周期监听
            ApplicationUtil.getApplication().registerActivityLifecycleCallbacks(
                DebugActivityLifecycleCallbacks()
            )
        }

    }

}
