package com.jalnoren.utils;

/**
 * Toasts of the app.
 */
public class ToastUtil {

    public static void showToastShort(String msg) {
        com.ralbetec.jalnoren.utils.ToastUtil.showToastShort(msg);
    }
}
