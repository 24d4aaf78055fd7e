/*
 * Thin wrappers over the one private preferences file, aiolos_sp. Every method goes through sp,
 * which substitutes the AiolosCore context when none is given, so the context-free overloads
 * behave the same as calls made with a null context. Writes use apply and return before the data
 * is on disk.
 */
package com.jalnoren.aiolos.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnoren.aiolos.AiolosCore;

/**
 * SDK的SharedPreferences读写。不带Context的方法使用AiolosCore的Context，两组方法读写同一个文件。
 */
public class SpUtils {

    private static final String FILE_NAME = "aiolos_sp";

    private static SharedPreferences sp(Context context) {
        if (context == null) {
            context = AiolosCore.getInstance().getContext();
        }
        // Calls made without a context depend on AiolosCore already holding one.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return getString(null, key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return getLong(null, key, defValue);
    }

    public static void putString(String key, String value) {
        putString(null, key, value);
    }

    public static void putLong(String key, long value) {
        putLong(null, key, value);
    }

    /**
     * remove exists only in the context-free form.
     */
    public static void remove(String key) {
        sp(null).edit().remove(key).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        // SharedPreferences throws when a key is read as a different type from the one it was
        // written with, so each key must be read with its stored type.
        return sp(context).getLong(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }
}
