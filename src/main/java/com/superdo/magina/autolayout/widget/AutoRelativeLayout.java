/*
 * Only passes its two constructors through to RelativeLayout; scaled sizes come from layout files
 * or from LayoutUtil calls made elsewhere.
 */
package com.superdo.magina.autolayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout laid out in design pixels; the sizes come from LayoutUtil where code sets them.
 */
public class AutoRelativeLayout extends RelativeLayout {

    public AutoRelativeLayout(Context context) {
        super(context);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
