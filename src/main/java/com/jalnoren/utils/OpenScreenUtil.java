/*
 * Centres the splash skip text and gives its text size and box to LayoutUtil in design units.
 */
package com.jalnoren.utils;

import android.view.Gravity;
import android.widget.TextView;

import com.superdo.magina.autolayout.util.LayoutUtil;

/**
 * Layout of the splash screen's parts.
 */
public class OpenScreenUtil {

    /**
     * The "N跳过" skip text: a 180x72 box in the top-right corner, 36 design-pixel text.
     */
    public static void adapterSkit(TextView textView) {
        textView.setGravity(Gravity.CENTER);
        LayoutUtil.adapterTextSize(textView, 36);
        LayoutUtil.adapterView4RL(textView, 180f, 72f, 0f, 48f, 48f, 0f);
    }
}
