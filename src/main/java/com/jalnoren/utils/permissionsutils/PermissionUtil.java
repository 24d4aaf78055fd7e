/*
 * Opens the app's page in the system settings from the application context, and checks single
 * permission grants.
 */
package com.jalnoren.utils.permissionsutils;

import android.content.pm.PackageManager;

import com.jalnoren.app.App;
import com.jalnoren.utils.IntentActionUtil;

/**
 * Permission pages.
 */
public class PermissionUtil {

    /** Opens the app's page in the system settings, where its permissions are granted. */
    public static void jumpToPermissionPage() {
        App.get().startActivity(IntentActionUtil.getAppSettingIntent());
    }

    public static boolean hasPermission(String permission) {
        // Checks the app's own grant for one permission name; a denied or unknown name gives
        // false.
        return App.get().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
