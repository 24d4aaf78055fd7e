package com.ralbetec.jalnoren.ds.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The console's title drawer (a start drawer of HomeDrawerLayout, closed when the console opens).
 */
class ConsoleTopLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
