/*
 * Behaves exactly like PluginMathCustom, opening the video page for a path, but registers under
 * the music box module name.
 */
package com.jalnoren.plugin.videool;

import android.content.Context;

import com.jalnoren.base.constants.AppModuleName;

/**
 * The music box content plug-in: plays a content video on the video page.
 */
public class PluginMusicBoxCustom extends PluginMathCustom {

    public PluginMusicBoxCustom(Context context) {
        super(context);
    }

    @Override
    public String getModuleName() {
        return AppModuleName.MusicBoxCustom;
    }
}
