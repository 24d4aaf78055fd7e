/*
 * Camera plug-in. requestCameraPermission asks through the main activity and answers in
 * onRequestPermissionsResult. takePickture hands a FileProvider URI for a freshly deleted
 * picture.jpg to the camera app, and onActivityResult reports that file's path or a failure. The
 * picture field carries the target from takePickture to onActivityResult, so a second capture
 * started before the first returns replaces it.
 */
package com.jalnoren.plugin.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalnoren.app.App;
import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.plugins.interfaces.ICamera;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

import java.io.File;

/**
 * Camera plug-in: the camera permission, and a picture taken by the device's camera app into
 * files/camera/picture.jpg, whose path then goes to the game ("takePickture"; fail when no
 * picture came back).
 */
public class PluginCamera extends BaseAppModule<ICamera> implements ICamera {
    static final int REQUEST_PERMISSION = 7101;
    static final int REQUEST_PICTURE = 7102;
    /**
     * Target of the latest capture, null until takePickture first runs.
     */
    private File picture;

    public PluginCamera(Context context) {
        super(context);
    }

    @Override
    protected ICamera getModuleImpl() {
        return this;
    }

    @Override
    public String getModuleName() {
        return AppModuleName.Camera;
    }

    @Override
    public boolean hasCameraPermission() {
        return App.get().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the permission; the answer goes to the game as "requestCameraPermission". */
    @Override
    public void requestCameraPermission() {
        Activity activity = CameraFiles.activity();
        if (hasCameraPermission() || activity == null) {
            CameraFiles.answer("requestCameraPermission", RouteResult.success(hasCameraPermission()));
            return;
        }
        activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
    }

    @Override
    public void takePickture() {
        Activity activity = CameraFiles.activity();
        // The file is created before the checks, so even a call that fails clears the previous
        // picture.jpg.
        picture = CameraFiles.file("picture.jpg");
        Uri output = CameraFiles.uri(picture);
        // Capture is refused, not requested, without the camera permission, so the game must
        // obtain it through requestCameraPermission first.
        if (activity == null || output == null || !hasCameraPermission()) {
            CameraFiles.answer("takePickture", RouteResult.fail());
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_PICTURE);
        } catch (RuntimeException e) {
            BBLogUtil.e(e);
            CameraFiles.answer("takePickture", RouteResult.fail());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            CameraFiles.answer("requestCameraPermission", RouteResult.success(CameraFiles.allGranted(grantResults)));
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICTURE) {
            return;
        }
        // RESULT_OK alone is not trusted. The target starts deleted, so length() > 0 shows the
        // camera app really wrote the picture there.
        if (resultCode == Activity.RESULT_OK && picture != null && picture.length() > 0) {
            CameraFiles.answer("takePickture", RouteResult.success(picture.getPath()));
        } else {
            CameraFiles.answer("takePickture", RouteResult.fail());
        }
    }
}
