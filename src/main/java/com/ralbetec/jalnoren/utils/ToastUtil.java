/*
 * Displays short or long toasts with the app context by always posting to the main looper, so any
 * thread may call it; even a main-thread caller sees the toast only after its current work ends.
 */
package com.ralbetec.jalnoren.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ralbetec.jalnoren.base.BBHelper;

/**
 * Shows a toast with the app context, on the main thread whatever thread calls.
 */
public class ToastUtil {

    public static void showToastShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BBHelper.getAppContext(), msg, duration).show();
            }
        });
    }
}
