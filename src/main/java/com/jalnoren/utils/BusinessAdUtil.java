package com.jalnoren.utils;

/**
 * Ad and recommendation classification.
 */
public class BusinessAdUtil {

    /** What a click on the app does: "open" when it is installed, otherwise "download". */
    public static String getClickOperation(String appKey) {
        return MarketUtil.isInstalled(appKey) ? "open" : "download";
    }

    /**
     * Whether an own-ad record is a direct-sale ad ("ad").
     */
    public static boolean isAd(String adType) {
        return "ad".equals(adType);
    }

    public static boolean isThirdAd(String adType) {
        return "thirdad".equals(adType);
    }

    public static boolean isSelfAd(String adType) {
        return "self".equals(adType);
    }

    public static boolean isDefaultAd(String adType) {
        return "default".equals(adType);
    }

    public static boolean isNoAction(String openType) {
        return "0".equals(openType);
    }

    public static boolean isDownloadAction(String openType) {
        return "1".equals(openType);
    }

    public static boolean isHaveToParentVerify(String isParentVerify) {
        return "1".equals(isParentVerify);
    }

    public static boolean isAllAgeSelfAd(String mediaType) {
        return "1".equals(mediaType);
    }

    public static boolean isOneAgeSelfAd(String mediaType) {
        return "2".equals(mediaType);
    }

    /**
     * The age group as analytics names it, e.g. "3岁".
     */
    public static String getStrFromMediaAge(String mediaAge) {
        return mediaAge == null ? "" : mediaAge + "岁";
    }

    public static String getOpenTypeString(String openType) {
        if ("1".equals(openType)) {
            return "下载";
        } else if ("2".equals(openType)) {
            return "网页";
        } else if ("3".equals(openType)) {
            return "deeplink";
        }
        return "无动作";
    }
}
