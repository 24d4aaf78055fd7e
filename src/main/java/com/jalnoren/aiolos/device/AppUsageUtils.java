/*
 * Tracks how long the app has been in use: it persists the first-use time through SpUtils and
 * turns it into a calendar-day count, keeps an in-process start time for elapsed-time queries, and
 * picks retention and max-day limits from AiolosConfig. Debug mode gets fixed values, and one
 * channel/channelType pair gets its own max-day limit. getOperationDays is the cached entry point,
 * and computeOperationDays and daysBetween do the arithmetic.
 */
package com.jalnoren.aiolos.device;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.aiolos.AiolosConfig;

import java.util.Calendar;
import java.util.Locale;

public class AppUsageUtils {
    /**
     * Stays zero until markStartTime runs; only the first call sets it, so it holds the earliest
     * start in this process.
     */
    private static long firstActiveTime;

    /**
     * -1 means not yet computed. computeOperationDays also returns -1 for a null context or for a
     * clock earlier than the stored time, so those results are recomputed on the next call, while
     * 0 and positive counts stay cached for the process.
     */
    public static int cachedOperationDays = -1;

    /**
     * Stores the first-use time once; the result is cached per process in cachedOperationDays.
     */
    private static int computeOperationDays(Context ctx) {
        if (ctx == null) return -1;
        long firstUseTime = SpUtils.getLong(ctx, "operation_days_time", 0L);
        long currentTime = System.currentTimeMillis();
        // The very first call stores now and reports day 0; a later call on the same calendar day
        // gets 0 from daysBetween, so it reports 1.
        if (firstUseTime == 0L) {
            SpUtils.putLong(ctx, "operation_days_time", currentTime);
            return 0;
        }
        if (currentTime < firstUseTime) return -1;
        return daysBetween(firstUseTime, currentTime) + 1;
    }


    /**
     * 留存天数
     */

    public static long getRetentionDays() {
        if (AiolosConfig.getConfig().isDebug()) {
            return 180;
        }
        return AiolosConfig.retentionDays;
    }

    public static String getOperationDays(Context ctx) {
        if (cachedOperationDays != -1) return cachedOperationDays + "";
        cachedOperationDays = computeOperationDays(ctx);
        return cachedOperationDays + "";
    }

    public static boolean isSpecialChannel() {
        return TextUtils.equals("60", AiolosConfig.channel) && TextUtils.equals("3", AiolosConfig.channelType);
    }

    public static boolean isNonChinese() {
        String lang = Locale.getDefault().getLanguage();
        Logger.info("lang = = " + lang);
        return !TextUtils.equals(lang, "zh");
    }

    public static void markStartTime() {
        if (firstActiveTime == 0L) firstActiveTime = System.currentTimeMillis();
    }

    public static long getElapsedTime() {
        // Before markStartTime runs this returns the current epoch millis, since firstActiveTime
        // is still 0.
        return System.currentTimeMillis() - firstActiveTime;
    }

    public static int daysBetween(long date1, long date2) {
        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTimeInMillis(date1);
        Calendar toCalendar = Calendar.getInstance();
        toCalendar.setTimeInMillis(date2);

        // 计算天数
        int days = (int) ((date2 - date1) / (1000 * 60 * 60 * 24));

        // 结束日期回退 days+1 天后，与开始日期比较日号
        toCalendar.add(Calendar.DAY_OF_MONTH, -days);
        // Example: 10:00 on the 1st to 09:00 on the 3rd is 47 h, so days is 1; stepping back 1 and
        // then 1 more lands on the 1st, which matches fromDay, so the result is 2. For 10:00 to
        // 11:00 on the 3rd the span is 49 h, so days is 2; stepping back 3 lands before the 1st,
        // so it stays 2.
        toCalendar.add(Calendar.DAY_OF_MONTH, -1);

        int fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
        int toDay = toCalendar.get(Calendar.DAY_OF_MONTH);

        // 如果日期相同，则总天数+1
        if (fromDay == toDay) {
            days++;
        }

        return days;
    }

    public static long getMaxDays() {
        if (AiolosConfig.getConfig().isDebug()) {
            return 10;
        }
        return isSpecialChannel() ? AiolosConfig.maxDaysSpecial : AiolosConfig.maxDays;
    }

}
