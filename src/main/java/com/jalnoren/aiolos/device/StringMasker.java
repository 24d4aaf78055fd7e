/*
 * Reversibly masks strings by XOR-ing each char with one constant and marking the result with a
 * "::::" prefix, and unmask undoes this. It also checks whether a time falls inside a window taken
 * from DateUtils.getRange().
 */
package com.jalnoren.aiolos.device;

import android.text.TextUtils;

public class StringMasker {


    /**
     * 判断时间是否晚于起始时间前7天且早于结束时间
     */
    public static boolean isWithinWindow(long time) {
        long startTime = DateUtils.getRange().getStartTime();
        long endTime = DateUtils.getRange().getEndTime();
        // Both bounds are exclusive, and the start is widened by 604800000 ms, which is seven
        // days.
        return startTime - 604800000L < time && time < endTime;
    }

    public static String mask(String str) {
        try {
            String finalStr = str;
            if (TextUtils.isEmpty(str))
                return finalStr;
            // An already prefixed string is returned unchanged, so masking twice never
            // double-masks.
            if (str.startsWith("::::"))
                return finalStr;

            char[] chars = str.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // XOR with the same value is its own inverse, which is what lets unmask restore
                // the text; for example 'a' (0x61) becomes 0xF8.
                chars[i] = (char) (chars[i] ^ 0x99);
            }
            finalStr = String.valueOf(chars);
            finalStr = "::::" + finalStr;
            return finalStr;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return str;
        }
    }

    public static String unmask(String str) {
        try {
            String finalStr = str;

            if (TextUtils.isEmpty(str))
                return finalStr;
            if (!str.startsWith("::::"))
                return finalStr;

            // replaceFirst drops only the leading marker, since the string is known to start with
            // it; the chars after it are XORed back.
            char[] chars = str.replaceFirst("::::", "").toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ 0x99);
            }
            finalStr = String.valueOf(chars);

            return finalStr;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return str;
        }
    }
}
