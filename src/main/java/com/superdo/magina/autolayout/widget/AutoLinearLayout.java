/*
 * Adds nothing to LinearLayout beyond two constructors; sizes are set by layout files or by other
 * code calling LayoutUtil on it.
 */
package com.superdo.magina.autolayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout laid out in design pixels; the sizes come from LayoutUtil where code sets them.
 */
public class AutoLinearLayout extends LinearLayout {

    public AutoLinearLayout(Context context) {
        super(context);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
