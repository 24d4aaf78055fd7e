/*
 * requestPermissions starts the storage request under code 7007, and onRequestPermissionsResult
 * mirrors a storage grant or refusal from any result it is handed into the shared App.writeSDCard
 * flag.
 */
package com.jalnoren.managers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.jalnoren.app.App;

/**
 * Runtime permission results of the app: a storage result updates whether the app may write the
 * public folders (App.writeSDCard).
 */
public class RequestPermissionManager {
    /** The request code of the default permission request. */
    public static final int REQUEST_CODE = 7007;

    /**
     * Asks the activity for the app's default permissions: writing the public folders.
     */
    public static void requestPermissions(Activity activity) {
        // A null activity asks nothing, and the flag stays as it was.
        if (activity != null) {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null) {
            return;
        }
        // Walks only the indices both arrays have; the request code is not checked, so a storage
        // entry in any result updates the flag, and a refusal sets it false.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                App.writeSDCard = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
    }
}
