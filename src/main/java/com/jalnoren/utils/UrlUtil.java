/*
 * Builds ad back-end URLs by passing fixed paths to BBNetWorkHelper.getCommonUrl, which supplies
 * the domain, so every endpoint follows that one setting.
 */
package com.jalnoren.utils;

import com.ralbetec.jalnoren.baseservice.net.BBNetWorkHelper;

/**
 * URLs of the ad back end, on the common domain.
 */
public class UrlUtil {

    public static String getAdSwitchUrl() {
        return BBNetWorkHelper.getCommonUrl("/ad/switch");
    }

    public static String getIpUrl() {
        return BBNetWorkHelper.getCommonUrl("/ad/ip");
    }

    public static String getAlgorithmData() {
        return BBNetWorkHelper.getCommonUrl("/ad/algorithm");
    }

    public static String getUrl4Json() {
        return BBNetWorkHelper.getCommonUrl("/ad/list");
    }

    public static String getBIAPData() {
        return BBNetWorkHelper.getCommonUrl("/ad/biap");
    }

    public static String getDomesticAdConfig() {
        return BBNetWorkHelper.getCommonUrl("/ad/config");
    }

    /**
     * Base of the ad resource files (images); a file's path is appended as given.
     */
    public static String getUrl4ResourceUrl() {
        // The trailing "/" lets a relative file path be appended directly, so "img/a.png" gives
        // the common URL for "/res/img/a.png".
        return BBNetWorkHelper.getCommonUrl("/res/");
    }
}
