/*
 * Passes a share request to the Umeng share wrapper with the application context. The image path
 * becomes a URI from CameraFiles only when it names an existing file. An empty path, a folder or a
 * missing file sends no image, and the other fields pass through unchanged.
 */
package com.jalnoren.plugin.umengshare;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.plugin.camera.CameraFiles;
import com.jalnoren.plugins.interfaces.IUmengShare;
import com.jalnoren.stubs.share.UmengShare;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

import java.io.File;

/**
 * Umeng share plug-in: shares a link with its title, text and image through the Umeng share SDK.
 * The image goes along when it is one of the app's files.
 */
public class PluginUmengShare extends BaseAppModule<IUmengShare> implements IUmengShare {

    public PluginUmengShare(Context context) {
        super(context);
    }

    @Override
    protected IUmengShare getModuleImpl() {
        return this;
    }

    @Override
    public String getModuleName() {
        return AppModuleName.UmengShare;
    }

    @Override
    public void share(String platform, String url, String image, String title, String text) {
        // isFile is false for folders and missing files, so those share with a null image.
        File imageFile = TextUtils.isEmpty(image) ? null : new File(image);
        UmengShare.share(App.get(), platform, url,
                imageFile != null && imageFile.isFile() ? CameraFiles.uri(imageFile) : null, title, text);
    }
}
