/*
 * Broadcast receiver that maps each connectivity change to one of four network codes and stores
 * the code in a static field. It calls the game back with "NetStateChange" only when the new code
 * differs from the stored one. Because the field is volatile, getNetType can read it from any
 * thread.
 */
package com.jalnoren.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalnoren.utils.GameCallbackManager;

/**
 * Follows connectivity changes: keeps the current network type and tells the game engine when it
 * changes.
 */
public class NetReceiver extends BroadcastReceiver {
    public static final int NET_NONE = -1;
    public static final int NET_MOBILE = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_OTHER = 2;

    /**
     * Starts at NET_NONE, so a first broadcast with no network sends no callback.
     */
    private static volatile int netType = NET_NONE;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        int type = readNetType(context);
        // Example: the stored value is -1 and Wi-Fi arrives, so netType becomes 1 and the game
        // gets "1"; a repeated Wi-Fi broadcast then sends nothing.
        if (type != netType) {
            netType = type;
            GameCallbackManager.gameCallback("NetStateChange", "netType", String.valueOf(type));
        }
    }

    /**
     * The network type seen at the last change.
     */
    public static int getNetType() {
        return netType;
    }

    private static int readNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing service, no active network or a network that is not connected all count as
        // NET_NONE.
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NET_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NET_MOBILE;
            default:
                return NET_OTHER;
        }
    }
}
