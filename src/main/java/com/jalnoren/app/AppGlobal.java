/*
 * Holds process-wide values in a concurrent map under string keys; a null value deletes the key.
 */
package com.jalnoren.app;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide key/value store.
 */
public class AppGlobal {
    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    public static void set(String key, Object value) {
        // ConcurrentHashMap rejects null values, so null clears the entry instead of being stored.
        if (value == null) {
            VALUES.remove(key);
        } else {
            VALUES.put(key, value);
        }
    }

    public static void setString(String key, String value) {
        set(key, value);
    }
}
