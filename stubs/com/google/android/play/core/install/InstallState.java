package com.google.android.play.core.install;

/**
 * Stand-in for Play Core's install state (see appupdate.AppUpdateManager): the install status.
 */
public class InstallState {
    private final int installStatus;

    public InstallState(int installStatus) {
        this.installStatus = installStatus;
    }

    public int installStatus() {
        return installStatus;
    }
}
