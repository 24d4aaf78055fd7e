package com.jalnoren.utils;

/**
 * Ad and recommendation classification.
 */
public class BusinessAdUtil {

    /** What a click on the app does: "open" when it is installed, otherwise "download". */
    public static String getClickOperation(String appKey) {
        return MarketUtil.isInstalled(appKey) ? "open" : "download";
    }
}
