/*
 * A test Application that starts the real App with the module debug flag set first, plus a reset
 * that clears the static state such a start leaves behind.
 */
package com.ralbetec.jalnoren.ds;

import com.jalnoren.app.App;
import com.ralbetec.jalnoren.base.ModuleManager;

/**
 * The App as a debug build starts it: the debug flag is on before its onCreate runs.
 */
public class DebugApp extends App {
    @Override
    public void onCreate() {
        ModuleManager.setDebug(true);
        super.onCreate();
    }

    /**
     * Undoes what a debug start left in static state.
     */
    public static void reset() {
        // Unregistering the module lets the next debug start register it again, instead of failing
        // with ModuleExistException as a second init does.
        ModuleManager.releaseModule("SDK_DebugSystem");
        ModuleManager.setDebug(false);
        com.ralbetec.jalnoren.bbnetwork.NetworkManager.setDebug(false);
        // Both log lists belong to a singleton and would otherwise carry entries into the next
        // test.
        DebugSystemConfig.INSTANCE.getLogs().clear();
        DebugSystemConfig.INSTANCE.getNetLogs().clear();
    }
}
