/*
 * A plain TextView with its two constructors passed through; scaled sizes and text sizes come from
 * layout files or LayoutUtil calls.
 */
package com.superdo.magina.autolayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView laid out in design pixels; the sizes come from LayoutUtil where code sets them.
 */
public class AutoTextView extends TextView {

    public AutoTextView(Context context) {
        super(context);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
