/*
 * Builds its widget list lazily. The first tap runs init, which fills widgets through addWidget,
 * and every tap after that hands the same list to the console in front.
 */
package com.ralbetec.jalnoren.ds.base.page

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.ralbetec.jalnoren.ds.base.base.BaseWidget
import com.ralbetec.jalnoren.ds.manager.ConsoleControllerManager

/**
 * A page of the debug-functions tab: a card with its name and description; tapping it fills the
 * console's right drawer with the widgets that init() adds (init runs on the first tap).
 */
abstract class PageWidgetGroup(val name: String, val desc: String) : BaseWidget() {

    private val widgets = mutableListOf<BaseWidget>()
    /**
     * This flag is set before init runs, so a second tap never calls init again, even if the first
     * call threw.
     */
    private var inited = false

    abstract fun init()

    /**
     * Returns this so that init can chain several additions.
     */
    fun addWidget(widget: BaseWidget): PageWidgetGroup {
        widgets.add(widget)
        return this
    }

    override fun createView(context: Context): View {
        val card = TextView(context)
        card.text = name + "\n" + desc
        card.textSize = 30f
        card.setTextColor(Color.WHITE)
        card.setBackgroundColor(Color.rgb(0x3F, 0x51, 0xB5))
        card.setPadding(24, 24, 24, 24)
        card.setOnClickListener {
            if (!inited) {
                inited = true
                init()
            }
            // With no console in front, a tap only runs init the first time and shows nothing.
            ConsoleControllerManager.getController()?.showWidgetGroup(widgets)
        }
        return card
    }
}
