/*
 * Groups integer codes for splash actions (0 to 4) and ad sources (1 and 2) in companions of
 * source-retention annotation classes, alongside the log tag.
 */
package com.jalnoren.plugin.startupview.countdown

/**
 * 开屏常量
 */
internal class StartupConstants {

    // 开屏动作类型常量
    @Retention(AnnotationRetention.SOURCE)
    annotation class StartupActionType {
        companion object {
            const val ACTION_NONE = 0
            const val ACTION_CLICK = 1
            const val ACTION_EXPOSURE = 2
            const val ACTION_CLOSE = 3
            const val ACTION_SKIP = 4
        }
    }

    // 开屏来源类型常量
    @Retention(AnnotationRetention.SOURCE)
    annotation class StartupSourceType {
        companion object {
            const val SELF_SOURCE = 1
            const val THIRD_SOURCE = 2
        }
    }

    companion object {
        // 日志标签
        const val TAG = "Plugin_StartupView"
    }

}
