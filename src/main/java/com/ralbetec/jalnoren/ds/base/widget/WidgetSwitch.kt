/*
 * Builds a new Switch on each createView and checks it from getValue, so the switch shows the
 * stored state every time the console rebuilds.
 */
package com.ralbetec.jalnoren.ds.base.widget

import android.content.Context
import android.view.View
import android.widget.Switch
import com.ralbetec.jalnoren.ds.base.base.BaseWidget

/**
 * A labelled switch in the console; it starts at getValue() and reports each change to
 * changeSwitch.
 */
abstract class WidgetSwitch(val desc: String) : BaseWidget() {

    abstract fun changeSwitch(check: Boolean)

    abstract fun getValue(): Boolean

    override fun createView(context: Context): View {
        val switch = Switch(context)
        switch.text = desc
        switch.textSize = 30f
        // isChecked is set before the listener is attached, so showing the initial value does not
        // call changeSwitch.
        switch.isChecked = getValue()
        switch.setOnCheckedChangeListener { _, isChecked -> changeSwitch(isChecked) }
        return switch
    }
}
