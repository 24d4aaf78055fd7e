package com.jalnoren.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalnoren.app.App;
import com.ralbetec.jalnoren.base.BBHelper;

/**
 * The network the device is on.
 */
public class NetUtil {

    /** "WIFI", "MOBILE", "OTHER" for another connected type, or "NONE". */
    public static String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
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

    private static NetworkInfo activeInfo() {
        ConnectivityManager manager = (ConnectivityManager) BBHelper.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetActive() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWiFiActive() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Connected over a metered (non-Wi-Fi) network.
     */
    public static boolean isUseTraffic() {
        return isNetActive() && !isWiFiActive();
    }

    /**
     * The network as analytics names it: "WIFI", "数据网络" or "无网络".
     */
    public static String getNetString() {
        return isWiFiActive() ? "WIFI" : isUseTraffic() ? "数据网络" : "无网络";
    }
}
