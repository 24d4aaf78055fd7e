/*
 * Defines banner position codes 1 to 11 and turns a code into FrameLayout layout parameters.
 * createLayoutParams tests the code against each constant in turn. A match builds wrap-content
 * parameters with the gravity for that corner or edge. The top full-width code gets a match-parent
 * width instead. BannerExposureHelper returns these codes as positions.
 */
package com.jalnoren.plugin.admanager.banner2;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 描述：Banner位置常量
 *
 */
public class BannerLayouts {

    /**
     * These fields are public static ints without final. createLayoutParams and
     * BannerExposureHelper read their values at the moment of each call.
     */
    public static int topLeft = 1;
    public static int topCenter = 2;
    public static int topRight = 3;
    public static int bottomLeft = 4;
    public static int bottomCenter = 5;
    public static int bottomRight = 6;
    public static int centerLeft = 7;
    public static int centerRight = 8;
    public static int center = 9;
    public static int bottomFullWidth = 10;
    public static int topFullWidth = 11;

    /**
     * 创建布局参数
     *
     * @param index 位置常量
     * @return 布局参数，未匹配时为null
     */
    public static FrameLayout.LayoutParams createLayoutParams(Integer index) {
        // The Integer parameter is unboxed for each comparison with the int fields, so a null
        // index throws NullPointerException at the first test.
        FrameLayout.LayoutParams layoutParams = null;
        if (index == topLeft) {
            // For example, index 1 gives wrap-content width and height, anchored top-left within
            // the parent FrameLayout.
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        } else if (index == topCenter) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else if (index == topRight) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        } else if (index == bottomLeft) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        } else if (index == bottomCenter) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else if (index == bottomRight) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        } else if (index == centerLeft) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The centre-side codes centre the banner vertically and push it against the left or
            // right edge.
            layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        } else if (index == centerRight) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        } else if (index == topFullWidth) {
            // Width spans the parent and height wraps the content. Gravity is left at the
            // constructor's default, so no anchoring is set here.
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return layoutParams;
    }

}
