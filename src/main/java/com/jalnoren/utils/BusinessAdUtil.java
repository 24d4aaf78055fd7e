/*
 * Maps the string codes of ad and recommendation records to meanings and labels; each predicate
 * compares with the constant on the left, so null never matches. It also picks the click operation
 * from MarketUtil's install check, gates third-party ads on NetUtil, and keeps province and city
 * under two SpUtil keys that read "" until set.
 */
package com.jalnoren.utils;

/**
 * Ad and recommendation classification.
 */
public class BusinessAdUtil {

    /** What a click on the app does: "open" when it is installed, otherwise "download". */
    public static String getClickOperation(String appKey) {
        // MarketUtil.isInstalled catches every exception, so a null or unknown appKey gives
        // "download".
        return MarketUtil.isInstalled(appKey) ? "open" : "download";
    }

    private static final String KEY_PROVINCE = "ad_province_data";
    private static final String KEY_CITY = "ad_city_data";

    /**
     * Third-party ads need a live network.
     */
    public static boolean isRightNet4ThirdAd() {
        return NetUtil.isNetActive();
    }

    public static boolean isRightNet4ThirdAd(String advertiserType) {
        return isRightNet4ThirdAd();
    }

    /**
     * Whether an own-ad record is a direct-sale ad ("ad").
     */
    public static boolean isAd(String adType) {
        return "ad".equals(adType);
    }

    /**
     * The advertiser's display name for its type code.
     */
    public static String getCnStrWithAdvertiser(String advertiserType) {
        // Unknown codes fall through to the generic label with the code appended, for example "5"
        // gives "广告商5" and null gives "广告商null".
        if ("99".equals(advertiserType)) {
            return "直客";
        }
        if ("8".equals(advertiserType)) {
            return "Admob";
        }
        if ("24".equals(advertiserType)) {
            return "TopOn";
        }
        if ("33".equals(advertiserType)) {
            return "Type33";
        }
        return "广告商" + advertiserType;
    }

    public static void setProvinceData(String province) {
        SpUtil.putString(KEY_PROVINCE, province);
    }

    public static void setCityData(String city) {
        SpUtil.putString(KEY_CITY, city);
    }

    public static String getProvinceData() {
        return SpUtil.getString(KEY_PROVINCE, "");
    }

    public static String getCityData() {
        return SpUtil.getString(KEY_CITY, "");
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

    public static String getStrFromMediaAge(String mediaAge) {
        // For example "3" gives "3岁".
        return mediaAge == null ? "" : mediaAge + "岁";
    }

    public static String getOpenTypeString(String openType) {
        // Any other code, null included, gets the no-action label, though isNoAction is true only
        // for "0".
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
