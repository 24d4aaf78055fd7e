/*
 * Holds a lazily created singleton whose construction only logs that push started. Double-checked
 * locking on the class, with the volatile field, makes concurrent first calls create one instance
 * and see it fully built.
 */
package com.jalnoren.managers;

import com.jalnoren.utils.BBLogUtil;

/**
 * The push service of the app. Creating it starts push; the push channel itself is an outside
 * service (the FCM plug-in, where loaded, brings its own).
 */
public class PushManager {
    private static volatile PushManager instance;

    private PushManager() {
        BBLogUtil.d("PushManager", "push started");
    }

    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }
}
