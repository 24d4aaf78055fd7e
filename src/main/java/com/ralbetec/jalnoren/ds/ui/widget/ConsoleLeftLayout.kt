/*
 * Shows widgets in a scrolling vertical column. Each updateAdapter call clears the column and asks
 * every widget for a new view, in list order. ConsoleRightLayout reuses all of this unchanged.
 */
package com.ralbetec.jalnoren.ds.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.ScrollView
import com.ralbetec.jalnoren.ds.base.base.BaseWidget

/**
 * The console's left column: one tab per widget.
 */
open class ConsoleLeftLayout(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs) {

    private val column = LinearLayout(context)

    init {
        column.orientation = LinearLayout.VERTICAL
        addView(column)
    }

    fun updateAdapter(list: List<BaseWidget>) {
        column.removeAllViews()
        list.forEach { column.addView(it.createView(context)) }
    }
}
