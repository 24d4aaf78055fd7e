/*
 * Passes the common base URL, and URLs built from paths, straight through from BBNetWorkHelper.
 */
package com.jalnoren.utils.downloadutils;

import com.ralbetec.jalnoren.baseservice.net.BBNetWorkHelper;

/**
 * 接口地址
 */
public class ApiManager {

    public static String getCommonBaseUrl() {
        return BBNetWorkHelper.getCommonBaseUrl();
    }

    public static String getCommonUrl(String path) {
        return BBNetWorkHelper.getCommonUrl(path);
    }
}
