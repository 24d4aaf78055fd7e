/*
 * Opens the video page for the given path, which VideoActivity treats either as one file or as a
 * folder of videos played in sorted order, without cycling. PluginMusicBoxCustom reuses this
 * behavior under another module name.
 */
package com.jalnoren.plugin.videool;

import android.content.Context;

import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.plugins.interfaces.ICustomVideo;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

import java.io.File;

/**
 * The maths content plug-in: plays a content video on the video page.
 */
public class PluginMathCustom extends BaseAppModule<ICustomVideo> implements ICustomVideo {

    public PluginMathCustom(Context context) {
        super(context);
    }

    @Override
    protected ICustomVideo getModuleImpl() {
        return this;
    }

    @Override
    public String getModuleName() {
        return AppModuleName.MathCustom;
    }

    @Override
    public void playVideo(String path) {
        VideoActivity.play(new File(path), false);
    }
}
