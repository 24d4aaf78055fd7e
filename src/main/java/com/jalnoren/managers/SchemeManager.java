/*
 * Keeps the latest deep link in the shared instance until onWelcomeScene passes it to
 * PlatformSystem.openProtocol, which it finds by reflection. A link is used once: it is cleared
 * before the call, so a failed call logs the link and drops it.
 */
package com.jalnoren.managers;

import android.text.TextUtils;

import com.jalnoren.utils.BBLogUtil;

import java.lang.reflect.Method;

/**
 * Keeps a deep link the app was opened with until the game's home scene can handle it.
 */
public class SchemeManager {
    private static final SchemeManager INSTANCE = new SchemeManager();
    private String pendingScheme;

    public static SchemeManager get() {
        return INSTANCE;
    }

    /**
     * The deep link of the launch intent; handled on the next home scene.
     */
    public synchronized void setScheme(String scheme) {
        // A newer link replaces one not yet handled; null or empty means none.
        pendingScheme = scheme;
    }

    /**
     * The home scene is shown: a pending deep link goes to the game's protocol handler, once.
     */
    public synchronized void onWelcomeScene() {
        if (TextUtils.isEmpty(pendingScheme)) {
            return;
        }
        String scheme = pendingScheme;
        pendingScheme = null;
        try {
            // Looked up by name, as the route system may not be in this build.
            Class<?> system = Class.forName("com.jalnoren.bbmodule.system.jni.PlatformSystem");
            Method openProtocol = system.getMethod("openProtocol", String.class, String.class);
            // The null target is there because openProtocol is called as a static method; an
            // exception it throws arrives wrapped and is logged by the catch.
            openProtocol.invoke(null, scheme, "1");
        } catch (Exception e) {
            BBLogUtil.e("SchemeManager: cannot open " + scheme + ": " + e);
        }
    }
}
