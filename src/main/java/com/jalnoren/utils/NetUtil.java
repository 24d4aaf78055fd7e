package com.jalnoren.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralbetec.jalnoren.base.BBHelper;

/**
 * Network state.
 */
public class NetUtil {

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
}
