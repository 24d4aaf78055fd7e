/*
 * An in-memory list of lifecycle entries kept in call order. record appends, getLifecycle hands
 * out a copy and clearLifecycle empties it, each under the instance lock.
 */
package com.jalnoren.aiolos.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面生命周期记录，随事件一起上报，上报成功后清空
 */
public class LifecycleReporter {

    private static final LifecycleReporter instance = new LifecycleReporter();
    private final List<String> lifecycle = new ArrayList<>();

    private LifecycleReporter() {
    }

    public static LifecycleReporter getInstance() {
        return instance;
    }

    /**
     * 记录一次生命周期变化，例如"onStart:MainActivity"
     */
    public synchronized void record(String state, String name) {
        // Real entries have a third part, so an entry looks like onStart:MainActivity followed by
        // a colon and the System.currentTimeMillis() value.
        lifecycle.add(state + ":" + name + ":" + System.currentTimeMillis());
    }

    public synchronized List<String> getLifecycle() {
        // Returns a copy, so callers can read it while record keeps appending.
        return new ArrayList<>(lifecycle);
    }

    public synchronized void clearLifecycle() {
        lifecycle.clear();
    }
}
