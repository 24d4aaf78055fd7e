package com.jalnoren.utils;

/**
 * Toasts from any thread.
 */
public class ToastUtil {

    public static void showToastShort(String msg) {
        com.ralbetec.jalnoren.utils.ToastUtil.showToastShort(msg);
    }
}
