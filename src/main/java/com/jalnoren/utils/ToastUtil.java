/*
 * Forwards toasts to the platform ToastUtil under the same method names.
 */
package com.jalnoren.utils;

/**
 * Toasts: the show* forms show always, the toast* forms are the ordinary toast. Both go to
 * com.ralbetec.jalnoren.utils.ToastUtil (the app context, on the main thread).
 */
public class ToastUtil {

    public static void showToastShort(String msg) {
        com.ralbetec.jalnoren.utils.ToastUtil.showToastShort(msg);
    }

    public static void showToastLong(String msg) {
        com.ralbetec.jalnoren.utils.ToastUtil.showToastLong(msg);
    }

    public static void toastShort(String msg) {
        // Goes through showToastShort, so toastShort and showToastShort end in the same call;
        // toastLong likewise matches showToastLong.
        showToastShort(msg);
    }

    public static void toastLong(String msg) {
        showToastLong(msg);
    }
}
