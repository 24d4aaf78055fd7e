/*
 * Holds process-wide state for the module framework: the application context, cached process and
 * package names and debug flags, and answers questions about foreground state and writable
 * storage. setAppContext has to run first, because init() and most queries read the stored
 * context; it caches the process and package names once and re-reads the two debug system
 * properties on every call. The foreground checks combine the activity-lifecycle answers of
 * ForegroundProcessHelper and AppForegroundHelper with ActivityManager and PowerManager queries,
 * and fall back to the lifecycle answer when a query throws.
 */
package com.ralbetec.jalnoren.base;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.text.TextUtils;

import com.ralbetec.jalnoren.base.manager.AppForegroundHelper;
import com.ralbetec.jalnoren.base.manager.ForegroundProcessHelper;
import com.ralbetec.jalnoren.base.proxy.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class BBHelper {
    /**
     * System properties read with getprop in init(); a value of "all", or exactly the current
     * package name, switches the matching mode on.
     */
    private static final String PROP_KEY_AUTO = "debug.jalnoren.auto";
    private static final String PROP_KEY_DEBUG = "debug.jalnoren.app";

    public static final String TAG = "ModuleManager";

    /**
     * Null until setAppContext runs; init(), both foreground checks and most of the storage
     * helpers read it.
     */
    private static Context APP_CONTEXT;

    /**
     * mDebug is only set from outside through setDebug, while isDebugMode and isAutoDebugMode are
     * derived from the system properties in init().
     */
    private static boolean mDebug, isDebugMode, isAutoDebugMode;
    private static String mDebugPackageName, mAutoPackageName, mProcessName, mPackageName;

    public static Context getAppContext() {
        return APP_CONTEXT;
    }

    public static void setAppContext(Context context) {
        APP_CONTEXT = context;
        // Must follow the assignment, because init() reads the context to look up the process name
        // and the package name.
        init();
    }

    public static boolean isDebug() {
        // True when either the flag stored by setDebug or the property-driven debug mode is on.
        return isDebugApp() || isDebugMode();
    }

    public static boolean isDebugMode() {
        return isDebugMode;
    }

    public static boolean isAutoDebugMode() {
        return isAutoDebugMode;
    }

    public static boolean isDebugApp() {
        return mDebug;
    }

    public static void setDebug(boolean isDebug) {
        mDebug = isDebug;
    }

    /**
     * 获取 进程名
     *
     * @return
     */
    public static String getProcessName() {
        return mProcessName;
    }

    public static void setProcessName(String processName) {
        mProcessName = processName;
    }

    /**
     * 获取 packageName
     *
     * @return
     */
    public static String getPackageName() {
        return mPackageName;
    }

    public static void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    /**
     * 是否是主进程
     *
     * @return
     */
    public static boolean isMainProcess() {
        try {
            // Before init() caches them both names are null, and TextUtils.equals treats two nulls
            // as equal, so this reports the main process; a secondary process named like
            // "pkg:remote" differs from "pkg" and gives false.
            return TextUtils.equals(getPackageName(), getProcessName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the comparison throws; the default then is to assume the main process.
        return true;
    }

    private static void init() {
        try {
            // Filled only when empty, so a name set with setProcessName or cached by an earlier
            // call survives later init() calls, while an empty result from getCurrentProcessName
            // is looked up again next time.
            if (TextUtils.isEmpty(mProcessName)) {
                //缓存 进程名
                mProcessName = getCurrentProcessName();
            }
            if (TextUtils.isEmpty(mPackageName)) {
                //缓存 packageName
                mPackageName = getAppContext().getPackageName();
            }
            //缓存 debug 的标记
            mDebugPackageName = getProp(PROP_KEY_DEBUG);
            // Unlike the names, both properties are read again on every init(), so a changed
            // property takes effect at the next setAppContext call.
            mAutoPackageName = getProp(PROP_KEY_AUTO);
            //设置 debug 模式
            isDebugMode = TextUtils.equals(mDebugPackageName, "all") ||
                    TextUtils.equals(mDebugPackageName, getPackageName());
            // Example: with the property set to "all", or to this exact package name, the flag
            // becomes true; any other value leaves it false.
            isAutoDebugMode = TextUtils.equals(mAutoPackageName, "all") ||
                    TextUtils.equals(mAutoPackageName, getPackageName());
        } catch (Exception e) {
            //输出 异常信息
            e.printStackTrace();
        }
    }

    private static String getCurrentProcessName() {
        // Finds this process in ActivityManager's running list by pid; if no entry matches or the
        // lookup throws, the empty string is returned, which init() treats as not yet cached.
        int pid = android.os.Process.myPid();
        String name = "";
        try {
            ActivityManager mActivityManager = (ActivityManager)
                    getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    name = appProcess.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    public static String getProp(String propName) {
        String result = null;
        BufferedReader is = null;
        try {
            result = "";
            // Runs the getprop shell command and keeps only the first line of its output; readLine
            // gives null when there is no output, and an IOException also makes the result null.
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            is = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            result = is.readLine();
            is.close();
        } catch (IOException ex) {
            result = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static String getStackClassName(int index) {
        try {
            // The stack of a new Throwable starts at this method, so elems[index + 1] skips it:
            // index 0 names the direct caller, 1 the caller's caller.
            Throwable t = new Throwable();
            StackTraceElement[] elems = t.getStackTrace();
            String callerClassName = elems[index + 1].getFileName();
            // Strips the file extension, e.g. "MainActivity.java" becomes "MainActivity"; a
            // missing file name, a name without a dot or an index past the end of the stack ends
            // in the catch and returns null.
            return callerClassName.substring(0, callerClassName.lastIndexOf("."));
        } catch (Exception ex) {//如果出现意外，直接返回null
            return null;
        }
    }

    /**
     * 判断程序是否在前台运行
     *
     * @return 是否在前台
     */
    public static boolean isProcessOnForeground() {
        // The lifecycle answer acts as a gate: when ForegroundProcessHelper sees no started
        // activity, the system is not queried at all.
        if (!ForegroundProcessHelper.getInstance().isProcessOnForeground()) {
            return false;
        }
        try {
            Context context = getAppContext();
            ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                return false;
            }
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager == null) return false;
            boolean isOn = true;
            // PowerManager.isInteractive exists from API 20; older releases use isScreenOn. A
            // non-interactive screen always reports background.
            if (Build.VERSION.SDK_INT > 19) {
                isOn = powerManager.isInteractive();
            } else {
                isOn = powerManager.isScreenOn();
            }
            if (!isOn) return false;
            String processName = getProcessName();
            // Only the entry for this process, matched by the cached process name, with
            // IMPORTANCE_FOREGROUND counts; if none matches the method falls through to false.
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(processName) &&
                        appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If any system query throws, the lifecycle answer alone decides.
            return ForegroundProcessHelper.getInstance().isProcessOnForeground();
        }
        return false;
    }

    /**
     * 判断app 是否在前台
     *
     * @return
     */
    public static boolean isAppOnForeground() {
        try {
            // Same gate and screen checks as isProcessOnForeground, but gated by the main-process
            // activity list kept in AppForegroundHelper.
            if (!AppForegroundHelper.getInstance().isAppOnForeground()) {
                return false;
            }
            Context context = getAppContext();
            // Returns a list of application processes that are running on the device
            ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) return false;
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager == null) return false;
            boolean isOn = true;
            if (Build.VERSION.SDK_INT > 19) {
                isOn = powerManager.isInteractive();
            } else {
                isOn = powerManager.isScreenOn();
            }
            if (!isOn) return false;
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // Unlike isProcessOnForeground, no process name is compared: any listed process
                // with foreground importance makes this true.
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    LogUtil.e("AppOnForeground：" + appProcess.processName);
                    return true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // On any error the lifecycle answer from AppForegroundHelper alone decides.
            return AppForegroundHelper.getInstance().isAppOnForeground();
        }
        return false;
    }

    public static boolean isExternalStorageDirCanWrite() {
        try {
            File file = Environment.getExternalStorageDirectory();
            // Needs both read and write access on the external storage root; a null directory or
            // any thrown error gives false.
            if (file != null && file.canRead() && file.canWrite()) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isExternalFilesDirCanWrite() {
        try {
            File file = BBHelper.getAppContext().getExternalFilesDir(null);
            if (file != null && file.canRead() && file.canWrite()) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getCanWriteRootDir() {
        // Picks the first writable place in order: a folder named after the package under the
        // external storage root, then the app's external files directory, then internal storage;
        // every result ends with a separator, e.g. package "com.a.b" gives "<external
        // root>/com.a.b/". The package folder is not created here.
        if (isExternalStorageDirCanWrite()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + BBHelper.getPackageName() + File.separator;
        }
        if (isExternalFilesDirCanWrite()) {
            return BBHelper.getAppContext().getExternalFilesDir(null).getAbsolutePath() + File.separator;
        }
        // The internal files directory is the last resort and is returned without any writability
        // check.
        return BBHelper.getAppContext().getFilesDir().getAbsolutePath() + File.separator;
    }
}
