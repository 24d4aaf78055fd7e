/*
 * Holds the Firebase messaging module name and version. It reports them as a one-entry map for SDK
 * version queries, and adds them as tags ahead of each logged message.
 */
package com.jalnoren.plugin.fcmpush;

import com.ralbetec.jalnoren.base.proxy.LogUtil;

import java.util.HashMap;
import java.util.Map;

class FcmSdkHelper {
    public static String tag = "SdkInit";
    public static String version = "20.1.0";
    public static String moduleName = "firebase_messaging";

    public static Map<String, String> getSdkVersionMap() {
        Map<String, String> map = new HashMap<>();
        //sdk版本
        map.put(moduleName, version);
        return map;
    }

    public static void logMessage(String msg) {
        LogUtil.addTags(tag, moduleName, version)
                .addTags(msg);
    }
}
