package com.jalnoren.utils;

/**
 * Ad and recommendation classification.
 */
public class BusinessAdUtil {

    /** What a click on the app does: "open" when it is installed, otherwise "download". */
    public static String getClickOperation(String appKey) {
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
}
