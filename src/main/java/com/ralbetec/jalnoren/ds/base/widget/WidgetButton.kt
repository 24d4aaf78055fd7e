/*
 * Turns a subclass's desc and onClick into a new platform Button each time the console asks for a
 * view; the label keeps its case because all-caps is off.
 */
package com.ralbetec.jalnoren.ds.base.widget

import android.content.Context
import android.view.View
import android.widget.Button
import com.ralbetec.jalnoren.ds.base.base.BaseWidget

/**
 * A labelled button that runs onClick when tapped in the console.
 */
abstract class WidgetButton(val desc: String) : BaseWidget() {

    abstract fun onClick()

    override fun createView(context: Context): View {
        val button = Button(context)
        button.text = desc
        button.isAllCaps = false
        button.textSize = 30f
        button.setOnClickListener { onClick() }
        return button
    }
}
