/*
 * Holds one process-wide map from key to client configuration; because it is a ConcurrentHashMap,
 * lookups and additions may come from any thread.
 */
package com.ralbetec.jalnoren.bbnetwork;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The named instances of NetworkManager, by key.
 */
public class NetWorkTaskPool {
    private static final NetWorkTaskPool INSTANCE = new NetWorkTaskPool();

    private final Map<String, INetwork> tasks = new ConcurrentHashMap<>();

    public static NetWorkTaskPool getInstance() {
        return INSTANCE;
    }

    /**
     * Null when no instance is kept under key.
     */
    public INetwork get(String key) {
        return key == null ? null : tasks.get(key);
    }

    public void add(String key, INetwork task) {
        // Null keys or tasks are ignored, since ConcurrentHashMap rejects null; adding under an
        // existing key replaces the earlier instance.
        if (key != null && task != null) {
            tasks.put(key, task);
        }
    }
}
