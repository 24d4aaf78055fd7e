/*
 * Tracks the live activities of the current process through Application lifecycle callbacks and
 * mirrors each add and remove into AppForegroundHelper. Created, started and resumed events add an
 * activity, stopped and destroyed remove it, so an activity counts only between start and stop.
 * init must be called with the Application before any events arrive; until the first add,
 * isProcessOnForeground answers true.
 */
package com.ralbetec.jalnoren.base.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ForegroundProcessHelper implements Application.ActivityLifecycleCallbacks {
    private static ForegroundProcessHelper INSTANCE = new ForegroundProcessHelper();
    private List<String> activityList = new ArrayList<>();
    private boolean hasInit = false;

    public static ForegroundProcessHelper getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        if (application == null) {
            return;
        }
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        addActivity(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        addActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        removeActivity(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        removeActivity(activity);
    }

    private void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Set before the name is built, so even if adding throws the helper stops using the
        // default foreground answer.
        hasInit = true;
        try {
            String name = nameOf(activity);
            // One entry per activity instance, so stopping one instance of a class leaves another.
            if (!activityList.contains(name)) {
                activityList.add(name);
            }
            // Forwarded with the same key, which AppForegroundHelper keeps only when running in
            // the main process.
            AppForegroundHelper.getInstance().addActivity(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            String name = nameOf(activity);
            activityList.remove(name);
            AppForegroundHelper.getInstance().removeActivity(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String nameOf(Activity activity) {
        // Class name plus identity hash in hex, in the form "com.example.MainActivity@1b2c3d".
        return activity.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(activity));
    }

    /**
     * 判断进程是否在前台
     *
     * @return
     */
    public boolean isProcessOnForeground() {
        //如果未曾运行，视为在前台
        if (!hasInit) {
            return true;
        }
        return activityList.size() > 0;
    }
}
