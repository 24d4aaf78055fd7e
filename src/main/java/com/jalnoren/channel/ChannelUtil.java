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
}
