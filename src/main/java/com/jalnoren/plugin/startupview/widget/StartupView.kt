/*
 * Base of the splash pages. It makes a page's show run exactly once, on whichever of resume or
 * play comes first. finish always releases the page before telling the close listener. Subclasses
 * supply show, release, pause and layout adaptation.
 */
package com.jalnoren.plugin.startupview.widget

import android.content.Context
import android.graphics.Color
import com.superdo.magina.autolayout.widget.AutoRelativeLayout

/**
 * 开屏页面的基类：第一次恢复（或开始播放）时显示内容，之后由子类暂停、恢复、释放
 */
abstract class StartupView(context: Context) : AutoRelativeLayout(context) {

    // 关闭开屏
    var closeListen: (() -> Unit)? = null

    /**
     * Guards show against running twice across resume and play calls.
     */
    private var shown = false

    init {
        // The splash covers what is under it (the game's host screen at cold start).
        setBackgroundColor(Color.WHITE)
    }

    abstract fun show()

    abstract fun release()

    abstract fun adaptLayout()

    abstract fun pause()

    /**
     * The first call shows the page; subclasses call super first.
     */
    open fun resume() {
        showOnce()
    }

    /**
     * 结束开屏: releases the page and closes it.
     */
    fun finish() {
        release()
        closeListen?.invoke()
    }

    /**
     * Starts the page's media; the page is shown first if it was not yet.
     */
    open fun play() {
        showOnce()
    }

    private fun showOnce() {
        if (!shown) {
            shown = true
            show()
        }
    }
}
