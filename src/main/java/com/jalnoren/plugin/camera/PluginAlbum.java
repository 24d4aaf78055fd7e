/*
 * Album plug-in with two paths to one answer. requestExternalStoragePermission either answers the
 * game at once or asks the system through the main activity. onRequestPermissionsResult then sends
 * the late answer when its request code matches. Both paths send success carrying a boolean, so
 * the game reads the grant from the payload, not from success versus fail.
 */
package com.jalnoren.plugin.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.plugins.interfaces.IAlbum;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

/**
 * Album plug-in: asks for the storage permission the album needs; the answer goes to the game as
 * "requestExternalStoragePermission".
 */
public class PluginAlbum extends BaseAppModule<IAlbum> implements IAlbum {
    static final int REQUEST_STORAGE = 7104;

    public PluginAlbum(Context context) {
        super(context);
    }

    @Override
    protected IAlbum getModuleImpl() {
        return this;
    }

    @Override
    public String getModuleName() {
        return AppModuleName.Album;
    }

    @Override
    public void requestExternalStoragePermission() {
        Activity activity = CameraFiles.activity();
        // When the permission is already held, or there is no activity to ask through, the current
        // state is sent at once as true or false and no dialog is shown.
        if (PlatformSystem.isCurrentHaveSDCardPermission() || activity == null) {
            CameraFiles.answer("requestExternalStoragePermission", RouteResult.success(PlatformSystem.isCurrentHaveSDCardPermission()));
            return;
        }
        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only this module's code 7104 is answered, so results for the camera's 7101 or any other
        // request are ignored here.
        if (requestCode == REQUEST_STORAGE) {
            CameraFiles.answer("requestExternalStoragePermission", RouteResult.success(CameraFiles.allGranted(grantResults)));
        }
    }
}
