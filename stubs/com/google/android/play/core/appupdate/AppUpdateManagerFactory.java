package com.google.android.play.core.appupdate;

import android.content.Context;

/**
 * Stand-in for Play Core's factory (see AppUpdateManager): every call gives the one Play Store
 * service of the device.
 */
public class AppUpdateManagerFactory {

    public static AppUpdateManager create(Context context) {
        return AppUpdateManager.PLAY_STORE;
    }
}
