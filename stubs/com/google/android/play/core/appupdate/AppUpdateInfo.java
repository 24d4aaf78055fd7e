/*
 * Fields are fixed at construction; Play Core builds the real one from the Play Store's reply.
 */
package com.google.android.play.core.appupdate;

/**
 * Stand-in for Play Core's update info (see AppUpdateManager): what the Play Store service
 * answered.
 */
public class AppUpdateInfo {
    private final int updateAvailability;
    private final int availableVersionCode;
    private final int installStatus;
    private final boolean[] allowed;

    AppUpdateInfo(int updateAvailability, int availableVersionCode, int installStatus, boolean[] allowed) {
        this.updateAvailability = updateAvailability;
        this.availableVersionCode = availableVersionCode;
        this.installStatus = installStatus;
        this.allowed = allowed;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    public int availableVersionCode() {
        return availableVersionCode;
    }

    public int installStatus() {
        return installStatus;
    }

    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return appUpdateType >= 0 && appUpdateType < allowed.length && allowed[appUpdateType];
    }
}
