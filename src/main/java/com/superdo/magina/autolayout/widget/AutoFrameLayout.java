/*
 * Adds nothing to FrameLayout but its two constructors; its sizes come from layout files or from
 * LayoutUtil calls made by other code.
 */
package com.superdo.magina.autolayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout laid out in design pixels; the sizes come from LayoutUtil where code sets them.
 */
public class AutoFrameLayout extends FrameLayout {

    public AutoFrameLayout(Context context) {
        super(context);
    }

    public AutoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
