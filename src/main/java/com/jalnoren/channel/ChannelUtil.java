/*
 * Answers build-channel questions from the App's channel and meta-data.
 */
package com.jalnoren.channel;

import com.jalnoren.app.App;

/**
 * The build's channel.
 */
public class ChannelUtil {

    /** The channel of this build (the UMENG_CHANNEL meta-data). */
    public static String getModificationChannel() {
        return App.get().channel;
    }

    /** Whether this is the Huawei build that shows Huawei's own splash (channel "huawei4sdk"). */
    public static boolean isHuawei4SDK() {
        // Case-insensitive, so "Huawei4SDK" also matches; a null channel gives false.
        return "huawei4sdk".equalsIgnoreCase(App.get().channel);
    }

    /**
     * Whether this pre-install build opens the privacy agreement instead of the parent centre
     * (the boolean meta-data "PRE_INSTALL_AGREEMENT").
     */
    public static boolean showPreInstallAgreement() {
        // A missing key gives false.
        return App.getMetaData().getBoolean("PRE_INSTALL_AGREEMENT", false);
    }
}
