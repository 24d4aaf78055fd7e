/*
 * Holds static state shared by the whole process, so every reader sees the last init or
 * initAttachBaseContext. Modules are stored in a ConcurrentHashMap keyed by name.
 */
package com.ralbetec.android.base;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Platform-level registry: holds the context and the debug flag that the platform modules read,
 * and the platform modules (BaseModule) by name.
 */
public class BBModuleManager {
    private static Context sContext;
    private static boolean sDebug;
    private static final Map<String, BaseModule<?>> sModules = new ConcurrentHashMap<>();

    public static void init(Context context, boolean debug) {
        // A null context leaves the earlier one in place, but the debug flag is always updated.
        if (context != null) {
            // The same context BBHelper keeps after init.
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        sDebug = debug;
    }

    public static void initAttachBaseContext(Context context) {
        // The context is stored as given, without the application-context step that init takes,
        // and a later init replaces it.
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    /**
     * Adds a platform module; a name already taken throws.
     */
    public static void addModule(String name, BaseModule<?> module) throws ModuleExistException {
        if (name == null || module == null) {
            return;
        }
        // putIfAbsent checks and adds in one atomic step, so when two threads add the same name,
        // one succeeds and the other throws.
        if (sModules.putIfAbsent(name, module) != null) {
            throw new ModuleExistException("module " + name + " already exists");
        }
    }

    /**
     * Puts the module under name, in place of any module there.
     */
    public static void replaceModule(String name, BaseModule<?> module) {
        if (name == null || module == null) {
            return;
        }
        sModules.put(name, module);
    }

    public static BaseModule<?> getModule(String name) {
        // The null guard is needed because ConcurrentHashMap.get throws on a null key.
        return name == null ? null : sModules.get(name);
    }
}
