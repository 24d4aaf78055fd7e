/*
 * Picks a plug-in module name from an advertiser type code by exact, case-sensitive string match.
 * Any unmatched code, the empty string included, goes to ThirdAdShower, and only null yields an
 * empty name.
 */
package com.jalnoren.plugin.admanager.adcontrol;

/**
 * Maps an advertiser type code to the plug-in module that serves it: direct sale ("99") is the
 * "CustomBanner" plug-in, AdMob ("8") the "Admob" plug-in, the in-house interstitial ("22")
 * "JalnorenInterstitial"; the other third-party networks are served by "ThirdAdShower".
 */
public class AdPluginResolver {

    public static String getPluginName(String advertiserType) {
        if (advertiserType == null) {
            return "";
        }
        switch (advertiserType) {
            case "99":
                return "CustomBanner";
            case "8":
                return "Admob";
            case "22":
                return "JalnorenInterstitial";
            default:
                return "ThirdAdShower";
        }
    }

    /**
     * Gives the same result as getPluginName, to which it only forwards.
     */
    public static String resolvePluginName(String advertiserType) {
        return getPluginName(advertiserType);
    }
}
