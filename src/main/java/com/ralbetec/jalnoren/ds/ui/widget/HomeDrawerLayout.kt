package com.ralbetec.jalnoren.ds.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.drawerlayout.widget.DrawerLayout

/**
 * The console's root: its content is the console, its start drawer the ConsoleTopLayout.
 */
class HomeDrawerLayout(context: Context, attrs: AttributeSet?) : DrawerLayout(context, attrs)
