/*
 * Writes network messages and errors at info level under one tag, and only while BBHelper reports
 * debug mode.
 */
package com.ralbetec.jalnoren.bbnetwork.util;

import android.util.Log;

import com.ralbetec.jalnoren.base.BBHelper;

public class NetLog {
    private static final String TAG="[bb-network]";
    public static void logInfo(String message) {
        if(BBHelper.isDebug()){
            Log.i(TAG, message);
        }
    }

    public static void logError(Throwable throwable) {
        if(BBHelper.isDebug()){
            Log.i(TAG, throwable.getMessage(),throwable);
        }
    }
}
