/*
 * Maps numeric platform codes, given as strings, to ad platform names through a static table
 * filled once when the class loads. getPlatformName returns null for any code that is not in the
 * table.
 */
package com.jalnoren.plugin.interstitial;

import java.util.HashMap;
import java.util.Map;

public class PlatformNames {
    private static Map<String, String> PLATFORM_NAMES = new HashMap<>();

    static {
        PLATFORM_NAMES.put("25", "Adcolony");
        PLATFORM_NAMES.put("15", "IronSource");
        PLATFORM_NAMES.put("8", "Admob");
        PLATFORM_NAMES.put("16", "Vungle");
        PLATFORM_NAMES.put("18", "Mobvista");
        PLATFORM_NAMES.put("17", "UnityAds");
        PLATFORM_NAMES.put("22", "JalnorenInterstitial");
        PLATFORM_NAMES.put("26", "FaceBook");
    }

    /**
     * 根据数字返回对应的平台名称字符串
     *
     * @param number 数字标识
     * @return 对应的平台名称字符串，如果未找到则返回null
     */
    public static String getPlatformName(String number) {
        // Keys are strings, so an integer code must be converted first; "8" finds Admob, but " 8"
        // finds nothing.
        return PLATFORM_NAMES.get(number);
    }
}
