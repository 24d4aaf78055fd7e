/*
 * Finds the locale the app's resources use right now and derives language strings from it.
 * getLanguage and getAcceptAppLanguage both call getAppLocale afresh, so a configuration change
 * shows up on the next call.
 */
package com.ralbetec.android.base.util;

import android.content.Context;
import android.os.Build;

import com.ralbetec.android.base.BBModuleManager;

import java.util.Locale;

/**
 * The app's language: the locale of the app's resources (which follows the device unless the app
 * sets its own), else the default locale.
 */
public class LanguageUtil {

    public static Locale getAppLocale() {
        Context context = BBModuleManager.getContext();
        if (context != null) {
            android.content.res.Configuration config = context.getResources().getConfiguration();
            // From API 24 the configuration holds a locale list whose first entry is the primary
            // one; older levels have only the single locale field.
            Locale locale = Build.VERSION.SDK_INT >= 24 ? config.getLocales().get(0) : config.locale;
            if (locale != null) {
                return locale;
            }
        }
        return Locale.getDefault();
    }

    /**
     * The language code, e.g. "en" or "zh".
     */
    public static String getLanguage() {
        return getAppLocale().getLanguage();
    }

    /**
     * The Accept-Language value, e.g. "en-US", or "" when the app has no language.
     */
    public static String getAcceptAppLanguage() {
        Locale locale = getAppLocale();
        // Locale.ROOT has an empty language, and toLanguageTag would turn it into "und", so the
        // check returns "" instead; a Locale of "zh" and "CN" gives "zh-CN".
        return locale.getLanguage().isEmpty() ? "" : locale.toLanguageTag();
    }
}
