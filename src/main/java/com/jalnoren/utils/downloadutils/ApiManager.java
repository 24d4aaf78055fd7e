package com.jalnoren.utils.downloadutils;

import com.ralbetec.jalnoren.baseservice.net.BBNetWorkHelper;

/**
 * Addresses of the app's servers.
 */
public class ApiManager {

    public static String getCommonUrl(String path) {
        return BBNetWorkHelper.getCommonUrl(path);
    }
}
