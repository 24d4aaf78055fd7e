/*
 * Date helpers in the device's default time zone: a day-level string for same-day checks and the
 * time range for device reporting.
 */
package com.jalnoren.aiolos.device;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期
 */
public class DateUtils {

    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * 按天格式化，用于比较是否同一天
     */
    public static String formatDate(long ms) {
        // Locale.US keeps the digits ASCII whatever the device language, and the time zone is the
        // default one.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(ms));
    }

    /**
     * 设备报道的时间范围：从今天零点往前AppUsageUtils.getMaxDays()天，到明天零点
     */
    public static Range getRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long todayStart = calendar.getTimeInMillis();
        // If getMaxDays() returned 7, the range would cover the seven previous days plus all of
        // today. DAY is a fixed 24 hours.
        return new Range(todayStart - AppUsageUtils.getMaxDays() * DAY, todayStart + DAY);
    }

    public static class Range {
        private final long startTime;
        private final long endTime;

        Range(long startTime, long endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }

        /**
         * 范围的起点（毫秒时间戳）
         */
        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }
}
