package com.ralbetec.android.base;

import android.content.Context;

/**
 * Platform-level registry: holds the context and the debug flag that the platform modules read.
 */
public class BBModuleManager {
    private static Context sContext;
    private static boolean sDebug;

    public static void init(Context context, boolean debug) {
        if (context != null) {
            // The same context BBHelper keeps after init.
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        sDebug = debug;
    }

    public static void initAttachBaseContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
