/*
 * Gives the wall-clock time in milliseconds or in whole seconds.
 */
package com.jalnoren.aiolos.device;

/**
 * 时间
 */
public class TimeUtil {

    /**
     * 当前时间（毫秒）
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * 当前时间（秒），与以秒计的使用时长相减
     */
    public static long currentTimeSeconds() {
        // Integer division truncates, so 1999 ms gives 1 second.
        return System.currentTimeMillis() / 1000L;
    }
}
