/*
 * Keeps a bounded, shared in-memory list of report lines. Each line is also written through
 * Logger.error, whatever its level.
 */
package com.jalnoren.aiolos.monitor;

import com.jalnoren.aiolos.device.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 上报过程的错误和状态记录：写日志并保留最近的记录
 */
public class ErrorReporter {

    private static final int MAX_RECORDS = 50;
    private static final List<String> records = new ArrayList<>();

    public static void report(String code, String msg) {
        add("report", code, msg);
    }

    public static void reportError(String code, String msg) {
        add("error", code, msg);
    }

    public static void reportInfo(String msg) {
        add("info", "", msg);
    }

    /**
     * 最近的记录，最早的在前
     */
    public static synchronized List<String> getRecords() {
        // The copy is taken under the lock, so callers can iterate it while other threads keep
        // adding.
        return new ArrayList<>(records);
    }

    /**
     * Lines take the form level:code:msg, so reportInfo("x") gives "info::x". Once a 51st line is
     * added the oldest is dropped, which keeps 50.
     */
    private static synchronized void add(String level, String code, String msg) {
        String record = level + ":" + code + ":" + msg;
        Logger.error(record);
        records.add(record);
        if (records.size() > MAX_RECORDS) {
            records.remove(0);
        }
    }
}
