/*
 * Counts seconds on the thread whose looper the Handler binds to and fires endTimeAction about
 * five seconds after resume(). pause() keeps the count, so a later resume() continues it, while
 * resume() without a prior pause() starts over from zero.
 */
package com.jalnoren.plugin.startupview.countdown

import android.os.Handler

/**
 * 开屏倒计时处理器
 * 每秒计数一次，计满后重置并执行结束回调
 */
internal class CountdownHandler(private val endTimeAction: () -> Unit) : Handler(), Runnable {

    private var tickCount = initialCount
    private var paused = false

    /**
     * 暂停倒计时
     */
    fun pause() {
        paused = true
        removeCallbacksAndMessages(null)
    }

    /**
     * 重置倒计时
     */
    fun reset() {
        removeCallbacksAndMessages(null)
        tickCount = initialCount
        paused = false
    }

    /**
     * 恢复或开始倒计时
     */
    fun resume() {
        if (paused) {
            paused = false
        } else {
            reset()
        }
        post(this)
    }

    override fun run() {
        // Reposted before the check, so when the sixth run fires endTimeAction, the reset() below
        // removes that repost and ticking stops.
        postDelayed(this, 1000L)
        if (tickCount >= maxCount) {
            reset()
            endTimeAction.invoke()
        }
        tickCount++
    }

    companion object {
        private const val initialCount = 0
        private const val maxCount = 5
    }

}
