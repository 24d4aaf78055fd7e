/*
 * Test helpers that open the console screen or push sample entries straight into the shared
 * DebugSystemConfig lists that the console's log tabs display.
 */
package com.ralbetec.jalnoren.ds

import android.app.Activity
import android.content.Intent
import com.ralbetec.jalnoren.ds.data.MessageLog
import com.ralbetec.jalnoren.ds.data.NetWorkLog
import com.ralbetec.jalnoren.ds.ui.activity.ConsoleActivity

/**
 * 调试管理工具（用于测试功能）
 */
object DebugTest {


    fun testShowConsoleActivity(activity: Activity){
        activity.startActivity(Intent(activity,ConsoleActivity::class.java))
    }


    fun testNetLog(netWorkLog: NetWorkLog) {
        DebugSystemConfig.netLogs.add(netWorkLog)
    }

    fun testLog(subTags: List<String>, msg: Array<Any>) {
        val messageLog = MessageLog()
        // Type is fixed to 1 and the tag to a literal, so only subTags and msgs vary between
        // calls.
        messageLog.type = 1
        messageLog.tag = "tag"
        messageLog.subTags = subTags
        messageLog.msgs = msg
        DebugSystemConfig.logs.add(messageLog)
    }
}
