/*
 * Static helpers shared by the store code: the application context from BBModuleManager, a global
 * commit flag, debug logging through L, and lazily cached package and process names. The cached
 * names let callers tell whether the code runs in the app's main process.
 */
package com.ralbetec.jalnoren.persist.core.sp;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.android.base.util.L;

public class SpHelper {

    public static final String DEFAULT_SP_NAME = "cache_data";

    public static final String TAG = "BBSP";

    /**
     * Global default read through UseCommit; false until setUseCommit changes it.
     */
    private static boolean useCommit = false;


    public static Context getAppContext() {
        return BBModuleManager.getContext();
    }

    public static void setUseCommit(boolean use) {
        useCommit = use;
    }

    public static boolean UseCommit() {
        return useCommit;
    }

    public static void log(String msg, Object... objs) {
        L.d(msg, objs);
    }


    //=============process===========
    private static String PROCESS_NAME = null;
    /**
     * Both names are computed on first request and then reused for the life of the process.
     */
    private static String PACKAGE_NAME = null;

    public static String getPackageName() {
        if (TextUtils.isEmpty(PACKAGE_NAME))
            PACKAGE_NAME = SpHelper.getAppContext().getPackageName();
        return PACKAGE_NAME;
    }

    /**
     * True when the current process name equals the package name, the name of an app's default
     * process; any exception counts as the main process.
     */
    public static boolean isMainProcess() {
        try {
            String mainProcess = getPackageName();
            String currentProcess = SpHelper.getProcessName();
            if (TextUtils.equals(mainProcess, currentProcess)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * The lock is taken only while the name is still null. An empty result from
     * getCurrentProcessName is cached as well, so a failed lookup is never retried and
     * isMainProcess then answers false.
     */
    public static String getProcessName() {
        if (PROCESS_NAME == null) {
            synchronized (SpHelper.class) {
                if (PROCESS_NAME != null) {
                    return PROCESS_NAME;
                }
                PROCESS_NAME = getCurrentProcessName();
            }
        }
        return PROCESS_NAME;
    }


    /**
     * Scans the running processes for this pid; if none matches or the scan throws, the empty
     * string is returned.
     */
    private static String getCurrentProcessName() {
        String processName = "";
        int pid = android.os.Process.myPid();
        try {
            ActivityManager am = (ActivityManager) SpHelper.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    processName = process.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName;
    }

}
