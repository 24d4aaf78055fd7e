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
        return "huawei4sdk".equalsIgnoreCase(App.get().channel);
    }
}
