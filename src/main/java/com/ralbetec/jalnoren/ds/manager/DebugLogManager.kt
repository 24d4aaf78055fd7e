/*
 * Registers one listener with LogUtil that turns each log call into a MessageLog and appends it to
 * DebugSystemConfig.logs.
 */
package com.ralbetec.jalnoren.ds.manager

import com.ralbetec.jalnoren.base.proxy.LogUtil
import com.ralbetec.jalnoren.ds.DebugSystemConfig
import com.ralbetec.jalnoren.ds.data.MessageLog

/**
 * Captures the app's log lines (everything printed through LogUtil) into the app log tab.
 */
object DebugLogManager {

    fun init() {
        LogUtil.setListener { priority, tag, tags, msg ->
            val messageLog = MessageLog()
            messageLog.type = priority
            messageLog.tag = tag
            // A null tags array stays null rather than becoming an empty list.
            messageLog.subTags = tags?.toList()
            // Each entry holds exactly one message, wrapped in a one-element array.
            messageLog.msgs = arrayOf(msg)
            DebugSystemConfig.logs.add(messageLog)
        }
    }
}
