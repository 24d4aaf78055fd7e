/*
 * Image-crop plug-in. crop turns the source path and a freshly deleted crop.jpg into FileProvider
 * URIs, then launches the system crop action, using the requested size as both aspect ratio and
 * output size. onActivityResult reports the written file's path or a failure. The cropped field
 * links the two calls, so a second crop started before the first returns replaces it.
 */
package com.jalnoren.plugin.camera;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.plugins.interfaces.IImageCrop;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

import java.io.File;

/**
 * Image-crop plug-in: crops an image through the device's crop activity to outputX by outputY into
 * files/camera/crop.jpg, whose path then goes to the game ("imageCrop"; fail when the image is not
 * one of the app's files or no crop came back).
 */
public class PluginImageCrop extends BaseAppModule<IImageCrop> implements IImageCrop {
    static final int REQUEST_CROP = 7103;
    /**
     * Target of the latest crop, read by onActivityResult.
     */
    private File cropped;

    public PluginImageCrop(Context context) {
        super(context);
    }

    @Override
    protected IImageCrop getModuleImpl() {
        return this;
    }

    @Override
    public String getModuleName() {
        return AppModuleName.ImageCrop;
    }

    @Override
    public void crop(String cropPath, int outputX, int outputY) {
        Activity activity = CameraFiles.activity();
        // A null, missing or directory path fails here. A real file outside the provider's roots
        // fails later, when uri returns null.
        Uri source = cropPath == null || !new File(cropPath).isFile() ? null : CameraFiles.uri(new File(cropPath));
        cropped = CameraFiles.file("crop.jpg");
        Uri output = CameraFiles.uri(cropped);
        if (activity == null || source == null || output == null) {
            CameraFiles.answer("imageCrop", RouteResult.fail());
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(source, "image/*")
                .putExtra("crop", "true")
                .putExtra("aspectX", outputX)
                .putExtra("aspectY", outputY)
                .putExtra("outputX", outputX)
                .putExtra("outputY", outputY)
                .putExtra("outputFormat", "JPEG")
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The output URI is granted only through the clip data.
        intent.setClipData(ClipData.newRawUri(null, output));
        try {
            activity.startActivityForResult(intent, REQUEST_CROP);
        } catch (RuntimeException e) {
            BBLogUtil.e(e);
            CameraFiles.answer("imageCrop", RouteResult.fail());
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CROP) {
            return;
        }
        // A RESULT_OK with no written crop.jpg still fails, since the target was deleted before
        // launch and only real output has length above zero.
        if (resultCode == Activity.RESULT_OK && cropped != null && cropped.length() > 0) {
            CameraFiles.answer("imageCrop", RouteResult.success(cropped.getPath()));
        } else {
            CameraFiles.answer("imageCrop", RouteResult.fail());
        }
    }
}
