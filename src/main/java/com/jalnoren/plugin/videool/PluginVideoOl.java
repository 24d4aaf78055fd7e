/*
 * Maps the game's video requests to folders under the app's files directory and opens the video
 * page on them. Every file under the chosen folder, subfolders included, plays in sorted path
 * order.
 */
package com.jalnoren.plugin.videool;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.plugins.interfaces.IVideoOl;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

import java.io.File;

/**
 * Video plug-in: the videos are the files under files/video, an album's under
 * files/video/&lt;appKey&gt;, a category's under files/video/&lt;appKey&gt;/&lt;category&gt;. The video
 * page plays them in order.
 */
public class PluginVideoOl extends BaseAppModule<IVideoOl> implements IVideoOl {

    public PluginVideoOl(Context context) {
        super(context);
    }

    @Override
    protected IVideoOl getModuleImpl() {
        return this;
    }

    @Override
    public String getModuleName() {
        return AppModuleName.VideoOl;
    }

    static File videoDir() {
        return new File(App.get().getFilesDir(), "video");
    }

    @Override
    public void toVideoPage() {
        VideoActivity.play(videoDir(), false);
    }

    @Override
    public void toVideoPage(String appKey, String category, boolean isCycle) {
        // A null or empty category plays the whole album folder: appKey "k" with category "c"
        // plays files/video/k/c, while "" plays files/video/k.
        File album = new File(videoDir(), appKey);
        VideoActivity.play(TextUtils.isEmpty(category) ? album : new File(album, category), isCycle);
    }
}
