/*
 * Keeps a main-process list of activity names, fed in the shown code by ForegroundProcessHelper's
 * lifecycle callbacks, and reports the app as in the foreground while that list is non-empty.
 */
package com.ralbetec.jalnoren.base.manager;

import android.text.TextUtils;

import com.ralbetec.android.ipc.annotation.IPCAnnotation;
import com.ralbetec.jalnoren.base.BBHelper;

import java.util.ArrayList;
import java.util.List;

public class AppForegroundHelper {
    private static AppForegroundHelper INSTANCE = new AppForegroundHelper();
    private List<String> activityList = new ArrayList<>();
    /**
     * Stays false until the first name is added in the main process; while false,
     * isAppOnForeground answers true.
     */
    private boolean hasInit = false;

    public static AppForegroundHelper getInstance() {
        return INSTANCE;
    }

    @IPCAnnotation(instance = "getInstance")
    protected void addActivity(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        try {
            // Names arriving in other processes are dropped without setting hasInit, so the list
            // reflects main-process activities only.
            if (!BBHelper.isMainProcess()) {
                return;
            }
            hasInit = true;
            // Names are kept unique; each names one activity instance.
            if (!activityList.contains(name)) {
                activityList.add(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @IPCAnnotation(instance = "getInstance")
    protected void removeActivity(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        try {
            // Removal is not limited to the main process, and removing a name that is not in the
            // list changes nothing.
            activityList.remove(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断app是否在前台
     *
     * @return
     */
    @IPCAnnotation(instance = "getInstance")
    public boolean isAppOnForeground() {
        //如果未曾运行，视为在前台
        if (!hasInit) {
            return true;
        }
        return activityList.size() > 0;
    }
}
