/*
 * Scales sizes given in design pixels to the screen: the unit is the screen's short side divided
 * by 1080, and widths, heights, margins and text sizes are multiplied by it and rounded. The view
 * methods first turn whatever layout params the view has into the RelativeLayout or LinearLayout
 * kind, then apply writes the scaled values and sets the params back. A width or height of 0 keeps
 * its current value, but margins are always overwritten, so zero margins clear them.
 */
package com.superdo.magina.autolayout.util;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 自动布局：尺寸以设计稿像素给出（短边 1080），按屏幕缩放。宽或高为 0 时保持原值
 */
public class LayoutUtil {
    private static final float DESIGN_SHORT_SIDE = 1080f;

    private static float unit(View view) {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        // On a 720 x 1280 screen the unit is 720 / 1080, about 0.667, so a design width of 300
        // becomes 200 px; using the short side keeps the unit the same in both orientations.
        return Math.min(metrics.widthPixels, metrics.heightPixels) / DESIGN_SHORT_SIDE;
    }

    public static int float2Int(float value) {
        return Math.round(value);
    }

    public static void adapterView4RL(View view, float width, float height) {
        adapterView4RL(view, width, height, 0, 0, 0, 0);
    }

    public static void adapterView4RL(View view, float width, float height, float left, float top, float right, float bottom) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams old = view.getLayoutParams();
        RelativeLayout.LayoutParams params;
        // Params of the right type are edited in place, margin params are copied with their
        // margins, other params keep only width and height, and a view without params starts as
        // wrap content.
        if (old instanceof RelativeLayout.LayoutParams) {
            params = (RelativeLayout.LayoutParams) old;
        } else if (old instanceof ViewGroup.MarginLayoutParams) {
            params = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) old);
        } else if (old != null) {
            params = new RelativeLayout.LayoutParams(old);
        } else {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        apply(view, params, width, height, left, top, right, bottom);
    }

    public static void adapterView4LL(View view, float width, float height, float left, float top, float right, float bottom) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams old = view.getLayoutParams();
        LinearLayout.LayoutParams params;
        if (old instanceof LinearLayout.LayoutParams) {
            params = (LinearLayout.LayoutParams) old;
        } else if (old instanceof ViewGroup.MarginLayoutParams) {
            params = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) old);
        } else if (old != null) {
            params = new LinearLayout.LayoutParams(old);
        } else {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        apply(view, params, width, height, left, top, right, bottom);
    }

    public static void adapterTextSize(TextView view, int size) {
        if (view == null) {
            return;
        }
        // Setting the size in raw pixels skips the system font scale; size 48 on the 720 px screen
        // gives 32 px.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * unit(view));
    }

    private static void apply(View view, ViewGroup.MarginLayoutParams params, float width, float height,
                              float left, float top, float right, float bottom) {
        float unit = unit(view);
        if (width != 0) {
            params.width = float2Int(width * unit);
        }
        if (height != 0) {
            params.height = float2Int(height * unit);
        }
        params.setMargins(float2Int(left * unit), float2Int(top * unit), float2Int(right * unit), float2Int(bottom * unit));
        view.setLayoutParams(params);
    }
}
