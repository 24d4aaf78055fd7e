package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Intent;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Play Core's in-app update manager (com.google.android.play:core, the Play Store
 * service; not here). One instance stands for the device's Play Store: it answers the update
 * availability, version code, install status and allowed update types that a test configured
 * ({@link #configure}; no update until then), passes install status changes
 * ({@link #setInstallStatus}) to the registered listeners, and starts an update flow as the real
 * one does: an activity started for result with the caller's request code, for the update type
 * in the extra {@link #EXTRA_UPDATE_TYPE}.
 */
public class AppUpdateManager {
    public static final String ACTION_UPDATE_FLOW = "com.google.android.play.core.appupdate.UPDATE_FLOW";
    public static final String EXTRA_UPDATE_TYPE = "update_type";
    static final AppUpdateManager PLAY_STORE = new AppUpdateManager();

    private final List<InstallStateUpdatedListener> listeners = new CopyOnWriteArrayList<>();
    private int updateAvailability = UpdateAvailability.UPDATE_NOT_AVAILABLE;
    private int availableVersionCode;
    private int installStatus = InstallStatus.UNKNOWN;
    private boolean[] allowed = new boolean[2];

    /**
     * What the Play Store answers from now on; allowedTypes are AppUpdateType values.
     */
    public static void configure(int updateAvailability, int availableVersionCode, int installStatus, int... allowedTypes) {
        PLAY_STORE.updateAvailability = updateAvailability;
        PLAY_STORE.availableVersionCode = availableVersionCode;
        PLAY_STORE.installStatus = installStatus;
        PLAY_STORE.allowed = new boolean[2];
        for (int type : allowedTypes) {
            PLAY_STORE.allowed[type] = true;
        }
    }

    /**
     * The install status changes, as a download or install goes on; the listeners hear it.
     */
    public static void setInstallStatus(int installStatus) {
        PLAY_STORE.installStatus = installStatus;
        for (InstallStateUpdatedListener listener : PLAY_STORE.listeners) {
            listener.onStateUpdate(new InstallState(installStatus));
        }
    }

    /**
     * No update, no listeners (a test's clean-up).
     */
    public static void reset() {
        configure(UpdateAvailability.UPDATE_NOT_AVAILABLE, 0, InstallStatus.UNKNOWN);
        PLAY_STORE.listeners.clear();
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return new Task<>(new AppUpdateInfo(updateAvailability, availableVersionCode, installStatus, allowed.clone()));
    }

    public void registerListener(InstallStateUpdatedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The SDK declares IntentSender.SendIntentException and launches the Play Store's own screen
     * through an IntentSender; this one throws nothing and starts a plain activity for
     * ACTION_UPDATE_FLOW.
     */
    public boolean startUpdateFlowForResult(AppUpdateInfo info, int appUpdateType, Activity activity, int requestCode) {
        if (activity == null || !info.isUpdateTypeAllowed(appUpdateType)) {
            return false;
        }
        activity.startActivityForResult(new Intent(ACTION_UPDATE_FLOW).putExtra(EXTRA_UPDATE_TYPE, appUpdateType), requestCode);
        return true;
    }
}
