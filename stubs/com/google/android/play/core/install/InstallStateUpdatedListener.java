package com.google.android.play.core.install;

/**
 * Stand-in for Play Core's install state listener (see appupdate.AppUpdateManager).
 */
public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
