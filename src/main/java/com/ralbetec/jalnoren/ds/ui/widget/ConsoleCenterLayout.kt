/*
 * Renders any list as a vertical column of hand-built rows. updateAdapter splits the list into
 * chunks of spanCount, gives each item an equal-weight slot and picks the item's view by its type.
 * The two set methods only change state, so they take effect at the next updateAdapter.
 */
package com.ralbetec.jalnoren.ds.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import com.ralbetec.jalnoren.ds.base.base.BaseController
import com.ralbetec.jalnoren.ds.base.base.BaseWidget
import com.ralbetec.jalnoren.ds.base.controller.ControllerRadioButton
import com.ralbetec.jalnoren.ds.data.MessageLog
import com.ralbetec.jalnoren.ds.data.NetWorkLog

/**
 * The console's centre: the items of the chosen tab, in a list or in a grid of spanCount columns.
 * Widgets make their own views, controllers get their controls, logs and other items a text.
 */
class ConsoleCenterLayout(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs) {

    private val column = LinearLayout(context)
    private var spanCount = 1
    /**
     * log only changes the text size, 24 for log tabs and 28 otherwise, and choosing the grid
     * clears it.
     */
    private var log = false

    init {
        column.orientation = LinearLayout.VERTICAL
        addView(column)
    }

    fun setLinearLayout(log: Boolean = false) {
        spanCount = 1
        this.log = log
    }

    /**
     * chunked throws for a size of 0 or less, so spanCount must be at least 1.
     */
    fun setStaggeredGridLayout(spanCount: Int) {
        this.spanCount = spanCount
        log = false
    }

    fun updateAdapter(list: List<*>) {
        column.removeAllViews()
        // For example, spanCount 3 and 7 items give rows of 3, 3 and 1, and the last row gets two
        // empty fillers; every slot has width 0 and weight 1, which makes equal shares.
        list.chunked(spanCount).forEach { items ->
            val row = LinearLayout(context)
            items.forEach { row.addView(itemView(it), LinearLayout.LayoutParams(0, -2, 1f)) }
            // A short last row keeps the width of the columns.
            repeat(spanCount - items.size) { row.addView(View(context), LinearLayout.LayoutParams(0, 0, 1f)) }
            column.addView(row)
        }
        scrollTo(0, 0)
    }

    private fun itemView(item: Any?): View {
        // Branches are tried in order, so a ControllerRadioButton gets its radio view before the
        // plain BaseController text is considered.
        val view = when (item) {
            is BaseWidget -> item.createView(context)
            is ControllerRadioButton -> radioView(item)
            is BaseController -> text(item.name + "\n" + item.describe)
            is NetWorkLog -> text(netText(item))
            is MessageLog -> text(item.getTags().joinToString("") { "[$it]" } + " " + item.msgs?.joinToString(" "))
            else -> text(item.toString())
        }
        val params = LinearLayout.LayoutParams(-1, -2)
        params.setMargins(6, 6, 6, 6)
        view.layoutParams = params
        return view
    }

    private fun text(content: String): TextView {
        val textView = TextView(context)
        textView.text = content
        textView.textSize = if (log) 24f else 28f
        textView.setTextColor(Color.DKGRAY)
        textView.setBackgroundColor(Color.WHITE)
        textView.setPadding(16, 12, 16, 12)
        return textView
    }

    private fun netText(item: NetWorkLog): String {
        val netLogging = item.netLogging
        // A timeConsuming of 0 or less is left out, so a record without a timing shows no ms
        // suffix.
        val time = if (netLogging.timeConsuming > 0) " " + netLogging.timeConsuming + "ms" else ""
        // The first line holds state, method, URL and time; then the errors joined by "; " and at
        // most the first 300 characters of the response follow, each on its own line and only when
        // non-empty.
        return "[" + netLogging.state + "] " + netLogging.method + " " + netLogging.url + time +
                (if (netLogging.errors.isEmpty()) "" else "\n" + netLogging.errors.joinToString("; ")) +
                (if (netLogging.responseContent.isEmpty()) "" else "\n" + netLogging.responseContent.take(300))
    }

    @Suppress("DEPRECATION")
    private fun radioView(controller: ControllerRadioButton): View {
        val box = LinearLayout(context)
        box.orientation = LinearLayout.VERTICAL
        box.setBackgroundColor(Color.WHITE)
        box.addView(text(controller.name + "\n" + controller.describe))
        // The map's iteration order fixes each option's position, and that position is the index
        // used by getCurrentIndex, getDefaultIndex and onChange.
        val entries = controller.getRadioDatas().entries.toList()
        val group = RadioGroup(context)
        group.orientation = RadioGroup.HORIZONTAL
        entries.forEachIndexed { index, entry ->
            val radio = RadioButton(context)
            // Ids are index + 1, so option 0 gets id 1; the listener subtracts 1 to get the index
            // back.
            radio.id = index + 1
            radio.text = entry.value
            radio.textSize = 24f
            group.addView(radio)
        }
        // showing is true while this code itself checks a radio, so the change listener does not
        // report that check through onChange.
        var showing = true
        group.check(controller.getCurrentIndex() + 1)
        showing = false
        group.setOnCheckedChangeListener { _, checkedId ->
            val index = checkedId - 1
            // The range check ignores any id that is not one of this group's radios.
            if (!showing && index in entries.indices) {
                controller.onChange(index, entries[index].key, entries[index].value)
            }
        }
        box.addView(group)
        val reset = Button(context)
        reset.text = "重置"
        reset.textSize = 24f
        reset.setOnClickListener {
            // A control that has no onReset of its own still goes back to its getDefaultIndex().
            if (controller.javaClass.getMethod("onReset").declaringClass == ControllerRadioButton::class.java) {
                val index = controller.getDefaultIndex()
                if (index in entries.indices) controller.onChange(index, entries[index].key, entries[index].value)
            } else {
                controller.onReset()
            }
            // The group is checked again with showing set, so the reset's new selection is
            // displayed without calling onChange a second time.
            showing = true
            group.check(controller.getCurrentIndex() + 1)
            showing = false
        }
        box.addView(reset)
        return box
    }
}
