package com.jalnoren.base.constants;

/**
 * Names the plug-in modules are kept and looked up under (PluginUtil.getPlugin). Advertiser
 * modules are also looked up by the advertiser name of the ad config, so theirs equal that name.
 */
public class AppModuleName {
    public static final String BaseService = "BaseService";
    public static final String Agreement = "Agreement";
    public static final String Interstitial = "Interstitial";
    public static final String AD_JalnorenInterstitial = "JalnorenInterstitial";
    public static final String FcmPush = "FcmPush";
    public static final String RemoteConfig = "RemoteConfig";
    public static final String GoogleUpdate = "GoogleUpdate";
}
