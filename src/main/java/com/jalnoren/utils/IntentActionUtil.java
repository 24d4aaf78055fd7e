/*
 * The page is addressed by a package: URI built from the running app's package name, and NEW_TASK
 * lets a non-activity context start it.
 */
package com.jalnoren.utils;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.jalnoren.app.App;

/**
 * Intents of system pages.
 */
public class IntentActionUtil {

    /** This app's details page in the system settings, to start from the app context. */
    public static Intent getAppSettingIntent() {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", App.get().getPackageName(), null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
