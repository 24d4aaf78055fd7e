package com.ralbetec.jalnoren.ds.ui.widget

import android.content.Context
import android.util.AttributeSet

/**
 * The console's right drawer: the widgets of the group that was opened, in a column like the left
 * one's.
 */
class ConsoleRightLayout(context: Context, attrs: AttributeSet?) : ConsoleLeftLayout(context, attrs)
