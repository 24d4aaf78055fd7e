/*
 * Forwards the language lookup unchanged to the base library's LanguageUtil and returns its code.
 */
package com.ralbetec.jalnoren.utils;

/**
 * The current app language code; the same as com.ralbetec.android.base.util.LanguageUtil.
 */
public class LanguageUtil {

    public static String getLanguage() {
        return com.ralbetec.android.base.util.LanguageUtil.getLanguage();
    }
}
