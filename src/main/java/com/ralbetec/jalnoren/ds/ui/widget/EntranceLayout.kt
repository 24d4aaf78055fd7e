/*
 * Builds a round, tinted text button in code and adds it as the overlay's only child; a click on
 * it starts ConsoleActivity.
 */
package com.ralbetec.jalnoren.ds.ui.widget

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ralbetec.jalnoren.ds.ui.activity.ConsoleActivity

/**
 * The full-screen overlay that carries the floating entry button; touches elsewhere pass through to
 * the screen below. Tapping the button opens the console.
 */
class EntranceLayout(context: Context) : FrameLayout(context) {

    init {
        // 56 dp converted to pixels for both width and height, e.g. density 3.0 gives 168 px, so
        // the square view makes the oval background a circle.
        val size = (56 * resources.displayMetrics.density).toInt()
        val button = TextView(context)
        button.text = "调试"
        button.gravity = Gravity.CENTER
        button.setTextColor(Color.WHITE)
        val background = GradientDrawable()
        background.shape = GradientDrawable.OVAL
        background.setColor(Color.argb(0xCC, 0xE9, 0x1E, 0x63))
        button.background = background
        button.setOnClickListener {
            // Started from the screen the overlay is on now, not the one it was made with.
            val host = (parent as? View)?.context ?: context
            host.startActivity(Intent(host, ConsoleActivity::class.java))
        }
        // Placed against the end edge, which follows layout direction, and centered vertically.
        addView(button, LayoutParams(size, size, Gravity.END or Gravity.CENTER_VERTICAL))
    }
}
