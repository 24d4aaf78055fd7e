/*
 * Reads the current year in the device's default time zone.
 */
package com.jalnoren.utils;

import java.util.Calendar;

/**
 * Clock helpers.
 */
public class TimeUtil {

    public static int getNowYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
}
