package com.jalnoren.managers;

import android.Manifest;
import android.content.pm.PackageManager;

import com.jalnoren.app.App;

/**
 * Runtime permission results of the app: a storage result updates whether the app may write the
 * public folders (App.writeSDCard).
 */
public class RequestPermissionManager {

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null) {
            return;
        }
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                App.writeSDCard = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
    }
}
