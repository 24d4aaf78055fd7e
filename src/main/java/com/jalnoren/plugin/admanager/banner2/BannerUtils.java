/*
 * Reads the close-button switch stored under admanager_4, by way of AdSwitches.
 */
package com.jalnoren.plugin.admanager.banner2;

/**
 * Banner switches.
 */
public class BannerUtils {

    public static boolean isCloseButtonEnabled() {
        return AdSwitches.isThirdAdBannerCloseButtonOpen();
    }
}
