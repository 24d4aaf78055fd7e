package com.jalnoren.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnoren.app.App;

import java.util.Map;

/**
 * The app's shared preferences. A typed read also takes a value stored as text (the game stores
 * every value as text) and gives the default when it does not parse.
 */
public class SpUtil {
    private static final String NAME = "jalnoren_app_sp";

    private static SharedPreferences sp() {
        return App.get().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static String text(String key) {
        Object value = sp().getAll().get(key);
        return value == null ? null : String.valueOf(value).trim();
    }

    public static String getString(String key, String defValue) {
        Object value = sp().getAll().get(key);
        return value == null ? defValue : String.valueOf(value);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return (int) getLong(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        try {
            String value = text(key);
            return value == null ? defValue : (long) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static float getFloat(String key, float defValue) {
        try {
            String value = text(key);
            return value == null ? defValue : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        String value = text(key);
        return value == null ? defValue : "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static boolean isContain(String key) {
        return sp().contains(key);
    }

    /**
     * Stores every entry in one edit.
     */
    public static void putStringMap(Map<String, String> map) {
        SharedPreferences.Editor editor = sp().edit();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }
}
