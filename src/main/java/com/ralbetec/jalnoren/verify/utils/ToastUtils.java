/*
 * Resolves the string with the given context, then hands it to ToastUtil for a short toast on the
 * main thread.
 */
package com.ralbetec.jalnoren.verify.utils;

import android.content.Context;

import com.ralbetec.jalnoren.utils.ToastUtil;

/**
 * Shows a string resource as a short toast through ToastUtil.
 */
public class ToastUtils {
    public static void show(Context context, int resId) {
        ToastUtil.showToastShort(context.getString(resId));
    }
}
