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
    public static final String Album = "Album";
    public static final String Camera = "Camera";
    public static final String HotFix = "HotFix";
    public static final String ImageCrop = "ImageCrop";
    public static final String MusicAlbum = "MusicAlbum";
    public static final String Shutdown = "Shutdown";
    public static final String SoundEvaluation = "SoundEvaluation";
    public static final String Timer = "Timer";
    public static final String UmengShare = "UmengShare";
    public static final String VideoOl = "VideoOl";
    public static final String WebView = "WebView";
}
