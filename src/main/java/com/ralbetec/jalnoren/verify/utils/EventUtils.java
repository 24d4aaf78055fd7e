/*
 * Returns the app's package name as the event parameter, or an empty string while the app context
 * is not available.
 */
package com.ralbetec.jalnoren.verify.utils;

import android.content.Context;

import com.ralbetec.jalnoren.base.BBHelper;

/**
 * The parameter string of the gate's events: the app's package.
 */
public class EventUtils {
    public static String getEventParam() {
        Context context = BBHelper.getAppContext();
        return context == null ? "" : context.getPackageName();
    }
}
