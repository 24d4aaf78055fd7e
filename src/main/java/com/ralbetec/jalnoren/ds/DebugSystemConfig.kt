/*
 * Gathers the console's content in one object. The first four properties compute their values on
 * each read from the package manager, BBHelper, BBNetWorkHelper, ModuleManager and
 * DebugSystemManager. The last three are shared mutable stores.
 */
package com.ralbetec.jalnoren.ds

import com.ralbetec.jalnoren.base.BBHelper
import com.ralbetec.jalnoren.base.ModuleManager
import com.ralbetec.jalnoren.baseservice.net.BBNetWorkHelper
import com.ralbetec.jalnoren.ds.base.DebugSystemManager
import com.ralbetec.jalnoren.ds.base.base.BaseController
import com.ralbetec.jalnoren.ds.base.base.BaseWidget
import com.ralbetec.jalnoren.ds.base.page.PageWidgetGroup
import com.ralbetec.jalnoren.ds.data.BaseMessage
import com.ralbetec.jalnoren.ds.data.NetWorkLog
import com.ralbetec.jalnoren.ds.utils.ApplicationUtil
import java.util.concurrent.CopyOnWriteArrayList

/**
 * What the console shows. The first four lists are read afresh each time a tab is chosen; the logs
 * are filled by NetLogManager and DebugLogManager (requests and log lines come from any thread).
 */
object DebugSystemConfig {

    // 应用信息：包名、版本、进程、调试标记、域名环境
    val appInfoList: List<String>
        get() {
            val app = ApplicationUtil.getApplication()
            // The app asks for its own package, which is always installed, so the
            // NameNotFoundException that getPackageInfo declares does not arise here.
            val info = app.packageManager.getPackageInfo(app.packageName, 0)
            return listOf(
                "包名：" + app.packageName,
                "版本：" + info.versionName + " (" + info.versionCode + ")",
                "进程：" + BBHelper.getProcessName(),
                "主进程：" + BBHelper.isMainProcess(),
                "调试应用：" + BBHelper.isDebugApp(),
                "调试模式：" + BBHelper.isDebugMode(),
                "域名环境：" + BBNetWorkHelper.getDomainStateDesc(BBNetWorkHelper.getDomainState())
            )
        }

    // 应用配置：插件加入的控制器
    val appConfigList: List<BaseController>
        get() = DebugSystemManager.getInstance().controllers

    // 功能模块：已注册的模块
    val modules: List<String>
        get() = ModuleManager.listModules().toList()

    // 调试功能：插件加入的页面
    val pages: List<PageWidgetGroup>
        get() = DebugSystemManager.getInstance().pages

    /**
     * Iterating a CopyOnWriteArrayList walks a snapshot, so the console can list entries while new
     * ones are being appended without ConcurrentModificationException.
     */
    val netLogs: MutableList<NetWorkLog> = CopyOnWriteArrayList()

    /**
     * Holds the MessageLog entries added by DebugLogManager; nothing in this object trims either
     * log list, so they grow for as long as the process runs.
     */
    val logs: MutableList<BaseMessage> = CopyOnWriteArrayList()

    // 左侧栏在内置页签之后显示的控件
    val widgets: MutableList<BaseWidget> = CopyOnWriteArrayList()
}
