/*
 * Decides whether events may be sent. This is true only when the config's init switch is on and
 * AiolosConfig holds a non-empty device id.
 */
package com.jalnoren.aiolos.cache;

import android.text.TextUtils;

import com.jalnoren.aiolos.AiolosConfig;

/**
 * 事件上报的条件：允许上报且已有设备id
 */
public class ReportPolicy {

    private static final ReportPolicy instance = new ReportPolicy();

    private ReportPolicy() {
    }

    public static ReportPolicy getInstance() {
        return instance;
    }

    public boolean canReport() {
        return AiolosConfig.getConfig().isEnableToInit() && !TextUtils.isEmpty(AiolosConfig.deviceId);
    }
}
