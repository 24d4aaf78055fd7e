/*
 * Measures the cutout from the current activity's window insets via App.getCurAct, not from the
 * context passed in, so it gives 0 when no activity is current or its view is not attached yet.
 * The pixel size feeds both hasNotch and the design-unit conversion.
 */
package com.jalnoren.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.jalnoren.app.App;

/**
 * The display cutout (notch) of the current screen.
 */
public class NotchScreenUtil {

    public static boolean hasNotch(Context context) {
        return getNotchSize(context) > 0;
    }

    /** The notch's depth in pixels (the largest safe inset), or 0. */
    public static int getNotchSize(Context context) {
        Activity activity = App.get().getCurAct();
        WindowInsets insets = activity == null ? null : activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return 0;
        }
        return Math.max(Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()),
                Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
    }

    /** The notch's depth in design units (LayoutUtil's, short side 1080). */
    public static float getNotchUnitSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example an 80-pixel notch with a 1440-pixel short side gives 80 * 1080 / 1440 = 60
        // units.
        return getNotchSize(context) * 1080f / Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
