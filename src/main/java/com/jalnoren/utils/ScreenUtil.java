/*
 * Reports landscape from the current configuration of the app context; a portrait or undefined
 * orientation gives false.
 */
package com.jalnoren.utils;

import android.content.res.Configuration;

import com.ralbetec.jalnoren.base.BBHelper;

/**
 * Screen helpers.
 */
public class ScreenUtil {

    public static boolean isOrientationLandscape() {
        return BBHelper.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
