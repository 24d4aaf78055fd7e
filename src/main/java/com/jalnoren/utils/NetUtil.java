/*
 * Sorts the active network into one of four texts; every other method compares a fresh
 * getNetworkType result, so each check asks the system again.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalnoren.app.App;

/**
 * The network the device is on.
 */
public class NetUtil {

    /** "WIFI", "MOBILE", "OTHER" for another connected type, or "NONE". */
    public static String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected yet counts as "NONE".
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            default:
                return "OTHER";
        }
    }

    /** Whether the device is on mobile data. */
    public static boolean isUseTraffic() {
        return "MOBILE".equals(getNetworkType());
    }

    public static boolean isNetActive() {
        return !"NONE".equals(getNetworkType());
    }

    public static boolean isWiFiActive() {
        return "WIFI".equals(getNetworkType());
    }

    public static String getNetString() {
        // Wi-Fi is checked first; an "OTHER" type such as Ethernet also gives "无网络" here, while
        // isNetActive is true for it.
        return isWiFiActive() ? "WIFI" : isUseTraffic() ? "数据网络" : "无网络";
    }
}
