/*
 * Logs at debug level under one tag, building the message in format before passing it to Log.d.
 */
package com.ralbetec.android.base.util;

import android.util.Log;

/**
 * Debug log of the platform library. A message with % is formatted with the arguments; otherwise
 * the arguments are joined to it with spaces.
 */
public class L {
    private static final String TAG = "L";

    public static void d(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    private static String format(String msg, Object... args) {
        if (args == null || args.length == 0) {
            // With no arguments, msg is logged as it is, so a literal % needs no escaping, and a
            // null msg becomes "null".
            return String.valueOf(msg);
        }
        if (msg != null && msg.contains("%")) {
            try {
                // For example, ("x=%d", 5) gives "x=5". With ("50%", 1), String.format throws, so
                // the join below gives "50% 1".
                return String.format(msg, args);
            } catch (Exception ignored) {
                // not a format string: joined below
            }
        }
        StringBuilder builder = new StringBuilder(String.valueOf(msg));
        for (Object arg : args) {
            builder.append(' ').append(arg);
        }
        return builder.toString();
    }
}
