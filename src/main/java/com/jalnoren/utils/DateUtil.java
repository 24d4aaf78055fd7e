/*
 * Formats the current date in the default time zone; Locale.US keeps the digits ASCII.
 */
package com.jalnoren.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts.
 */
public class DateUtil {

    /**
     * Today as yyyy-MM-dd.
     */
    public static String getCurDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
