/*
 * Writes messages to Logcat at debug, info or error level under a fixed default tag or a caller's
 * tag, and splits long text into chunks. Each leveled method passes through printIfEnabled, which
 * drops output when AiolosConfig.enabled is off or the message is empty. errorLong and showToast
 * go straight to printChunked, so they log regardless of that setting.
 */
package com.jalnoren.aiolos.device;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.jalnoren.aiolos.AiolosConfig;

public class Logger {

    public static void debug(String msg) {
        printIfEnabled("d", "【jalnoren-aiolos】", msg);
    }

    public static void info(String msg) {
        printIfEnabled("i", "【jalnoren-aiolos】", msg);
    }

    public static void error(String msg) {
        printIfEnabled("e", "【jalnoren-aiolos】", msg);
    }

    public static void errorLong(String msg) {
        printChunked("e", "【jalnoren-aiolos】", msg);
    }

    /**
     * An empty or null tag falls back to the default tag; infoWithTag and errorWithTag follow the
     * same rule.
     */
    public static void debugWithTag(String tag, String msg) {
        if (TextUtils.isEmpty(tag)) {
            debug(msg);
            return;
        }
        printIfEnabled("d", tag, msg);
    }

    public static void infoWithTag(String tag, String msg) {
        if (TextUtils.isEmpty(tag)) {
            info(msg);
            return;
        }
        printIfEnabled("i", tag, msg);
    }

    public static void errorWithTag(String tag, String msg) {
        if (TextUtils.isEmpty(tag)) {
            error(msg);
            return;
        }
        printIfEnabled("e", tag, msg);
    }

    public static void showToast(Context context, String msg) {
        // msg must be non-null, because errorLong trims it before the toast is made.
        errorLong(msg);
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    private static void printChunked(String type, String tag, String msg) {
        // Trimming first means a whitespace-only message logs nothing; msg must not be null here.
        msg = msg.trim();
        // Example: an 8000-char message is logged as chunks 0–3500, 3500–7000 and 7000–8000, which
        // is three Log calls, each trimmed again.
        int max_str_length = 3500;
        int index = 0;
        while (index < msg.length()) {
            String sub = msg.length() <= index + max_str_length ?
                    msg.substring(index) :
                    msg.substring(index, max_str_length + index);
            switch (type) {
                case "i":
                    Log.i(tag, sub.trim());
                    break;
                case "d":
                    Log.d(tag, sub.trim());
                    break;
                case "w":
                    Log.w(tag, sub.trim());
                    break;
                // "w" is handled even though no method here passes it; any unknown type logs at
                // error level.
                default:
                    Log.e(tag, sub.trim());
                    break;
            }
            index += max_str_length;
        }
    }

    private static void printIfEnabled(String type, String tag, String msg) {
        if (!AiolosConfig.enabled || TextUtils.isEmpty(msg)) return;
        printChunked(type, tag, msg);
    }
}
