/*
 * Starts the app process and tracks its activities. onCreate stores the static instance and reads
 * package data and manifest meta-data first, because the debug flag and the channel feed later
 * calls. It then starts the platform in a fixed order: module manager, persistence, network, debug
 * tools, account and verify module swaps, activity tracking, analytics, routes, and last the
 * plug-in modules through AppModuleManager. The inner ActivityTracker keeps the live activities,
 * the current one and a started count, and turns the count's moves between zero and one into
 * background and foreground calls. Static helpers read device and manifest values through the
 * stored instance.
 */
package com.jalnoren.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.jalnoren.aiolos.AiolosAnalysis;
import com.ralbetec.android.analysis.helper.AiolosAssistHelper;
import com.ralbetec.android.analysis.umeng.UmengAnalysisStandIn;
import com.ralbetec.android.base.ModuleExistException;
import com.ralbetec.jalnoren.analysis.AnalysisHelper;
import com.ralbetec.jalnoren.account.local.LocalAccountSdk;
import com.jalnoren.plugin.admanager.PluginAdManager;
import com.jalnoren.plugin.admob.PluginAdmob;
import com.jalnoren.plugin.bannermanager.PluginBannerManager;
import com.jalnoren.plugin.interstitial.PluginInterstitial;
import com.jalnoren.plugin.bbadsystem.PluginBBAdSystem;
import com.jalnoren.plugin.googlead.PluginGoogleAd;
import com.jalnoren.plugin.agreement.PluginAgreement;
import com.jalnoren.bbmodule.system.route.RouteDispatcher;
import com.jalnoren.bbmodule.system.route.handler.AccountRouteHandler;
import com.jalnoren.bbmodule.system.route.handler.DownloadRouteHandler;
import com.jalnoren.bbmodule.system.route.handler.FileRoute;
import com.jalnoren.bbmodule.system.route.handler.GameRouteHandler;
import com.jalnoren.bbmodule.system.route.handler.MarketRouteHandler;
import com.jalnoren.bbmodule.system.route.handler.MediaRoute;
import com.jalnoren.bbmodule.system.route.handler.MusicRoute;
import com.jalnoren.bbmodule.system.route.handler.PlatformRouteHandler;
import com.jalnoren.bbmodule.system.route.handler.PurchaseRoute;
import com.jalnoren.bbmodule.system.route.handler.SuperAppRouteHandler;
import com.jalnoren.bbmodule.system.route.handler.OpenRoute;
import com.jalnoren.bbmodule.system.route.handler.RestTimeRouteHandler;
import com.jalnoren.bbmodule.system.route.handler.SoundEvaluationRouteHandler;
import com.jalnoren.bbmodule.system.route.handler.SystemRouteHandler;
import com.jalnoren.bbmodule.system.route.handler.SystemRouteHandler2;
import com.jalnoren.bbmodule.system.route.handler.VideoRouteHandler;
import com.jalnoren.plugin.account.PluginAccount;
import com.jalnoren.plugin.account.PluginPay;
import com.jalnoren.plugin.baseservice.PluginBaseService;
import com.jalnoren.plugin.magicview.PluginMagicView;
import com.jalnoren.plugin.ninelogo.PluginNineLogo;
import com.jalnoren.plugin.startupview.PluginStartupView;
import com.jalnoren.plugin.babybusinterstitial.PluginJalnorenInterstitial;
import com.jalnoren.stubs.ads.ThirdAdShowerStandIn;
import com.jalnoren.plugin.googleplaypurchases.PluginGooglePlayPurchases;
import com.jalnoren.plugin.fcmpush.PluginFcmPush;
import com.jalnoren.plugin.googleupdate.PluginGoogleUpdate;
import com.jalnoren.plugin.remoteconfig.PluginRemoteConfig;
import com.jalnoren.plugin.downloadmanager.PluginDownloadManager;
import com.jalnoren.plugin.googledownloadsound.PluginGoogleDownloadSound;
import com.jalnoren.plugin.hotfix.PluginHotFix;
import com.jalnoren.plugin.parentcenter.PluginParentCenter;
import com.jalnoren.plugin.rest.PluginCharacterRest;
import com.jalnoren.plugin.rest.PluginRest;
import com.jalnoren.plugin.rest.PluginTimer;
import com.jalnoren.plugin.shutdown.PluginShutdown;
import com.jalnoren.plugin.superapp.PluginSuperApp;
import com.jalnoren.plugin.webview.PluginWebView;
import com.jalnoren.plugin.camera.PluginAlbum;
import com.jalnoren.plugin.camera.PluginCamera;
import com.jalnoren.plugin.camera.PluginImageCrop;
import com.jalnoren.plugin.musicalbum.PluginMusicAlbum;
import com.jalnoren.plugin.rewardedvideo.PluginRewardedVideo;
import com.jalnoren.plugin.soundevaluation.PluginSoundEvaluation;
import com.jalnoren.plugin.umengshare.PluginUmengShare;
import com.jalnoren.plugin.videool.PluginMathCustom;
import com.jalnoren.plugin.videool.PluginMusicBoxCustom;
import com.jalnoren.plugin.videool.PluginVideoOl;
import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.base.ModuleManager;
import com.ralbetec.jalnoren.baseservice.AppModuleManager;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;
import com.ralbetec.jalnoren.baseservice.net.BBNetWorkHelper;
import com.ralbetec.jalnoren.bbnetwork.NetworkManager;
import com.ralbetec.jalnoren.ds.DebugSystemHelper;
import com.ralbetec.jalnoren.persist.core.PersistConfig;
import com.ralbetec.jalnoren.verify.core.VerifyFormModule;

import java.util.ArrayList;
import java.util.List;

import jonathanfinerty.once.Once;

/**
 * The Application: holds the app-wide state and runs the start sequence of the platform.
 */
public class App extends Application {
    /**
     * Assigned at the start of onCreate. attachBaseContext runs before that, so it is still null
     * there, and getAppInfo substitutes empty values while it is null.
     */
    private static App instance;
    /**
     * The app's plug-in modules, created by AppModuleManager in this order.
     */
    private static final List<Class<? extends BaseAppModule>> PLUGINS = new ArrayList<>();

    static {
        // Filled once at class load. The list is private and is only added to here, so every call
        // to AppModuleManager.init gets the same order.
        PLUGINS.add(PluginBaseService.class);
        PLUGINS.add(ThirdAdShowerStandIn.class);
        PLUGINS.add(PluginAdmob.class);
        PLUGINS.add(PluginAdManager.class);
        PLUGINS.add(PluginInterstitial.class);
        PLUGINS.add(PluginBannerManager.class);
        PLUGINS.add(PluginBBAdSystem.class);
        PLUGINS.add(PluginGoogleAd.class);
        PLUGINS.add(PluginGooglePlayPurchases.class);
        PLUGINS.add(PluginFcmPush.class);
        PLUGINS.add(PluginRemoteConfig.class);
        PLUGINS.add(PluginGoogleUpdate.class);
        PLUGINS.add(PluginMusicAlbum.class);
        PLUGINS.add(PluginVideoOl.class);
        PLUGINS.add(PluginMathCustom.class);
        PLUGINS.add(PluginMusicBoxCustom.class);
        PLUGINS.add(PluginCamera.class);
        PLUGINS.add(PluginImageCrop.class);
        PLUGINS.add(PluginAlbum.class);
        PLUGINS.add(PluginSoundEvaluation.class);
        PLUGINS.add(PluginUmengShare.class);
        PLUGINS.add(PluginAccount.class);
        PLUGINS.add(PluginPay.class);
        PLUGINS.add(PluginRewardedVideo.class);
        PLUGINS.add(PluginAgreement.class);
        PLUGINS.add(PluginMagicView.class);
        PLUGINS.add(PluginNineLogo.class);
        PLUGINS.add(PluginStartupView.class);
        PLUGINS.add(PluginDownloadManager.class);
        PLUGINS.add(PluginSuperApp.class);
        PLUGINS.add(PluginHotFix.class);
        PLUGINS.add(PluginGoogleDownloadSound.class);
        PLUGINS.add(PluginTimer.class);
        PLUGINS.add(PluginRest.class);
        PLUGINS.add(PluginCharacterRest.class);
        PLUGINS.add(PluginShutdown.class);
        PLUGINS.add(PluginParentCenter.class);
        PLUGINS.add(PluginWebView.class);
        PLUGINS.add(PluginJalnorenInterstitial.class);
    }
    /**
     * Whether the app may write the public folders of the external storage.
     */
    public static boolean writeSDCard;

    /**
     * Starts as an empty Bundle, so lookups work even when the manifest has no meta-data or the
     * package lookup fails. readAppInfo replaces it with the manifest bundle when one exists.
     */
    public Bundle METADATA = new Bundle();
    /**
     * Set in readAppInfo before ModuleManager.init and AiolosAnalysis.install receive it. It is
     * true for a debuggable package or when BBHelper reports debug.
     */
    public boolean debug;
    /** Whether the hosted game is a Unity game; this app hosts a Cocos game. */
    public boolean u3d;
    /**
     * Keeps this empty default when the channel meta-data key is missing.
     */
    public String channel = "";
    public String packName;
    /**
     * Stays 0 when the package lookup throws.
     */
    public int versionCode;
    /**
     * removeSplashView does nothing while this is null.
     */
    public Activity mainActivity;
    /**
     * Whether the app runs in portrait (read at start from the configuration).
     */
    public boolean isScreenVertical = true;
    /**
     * Set on every activity creation and resume, so it follows the screen in front. On destroy it
     * falls back to the newest live activity, or to null.
     */
    public Activity curActivity;
    /**
     * The game engine is up (its home scene came up).
     */
    public boolean isOpenGame;
    /**
     * Live activities in creation order: added on create, removed on destroy. getActivityByString
     * and the destroy fallback both search this list.
     */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * The number of activities between onStart and onStop; zero means none is visible.
     */
    private int startedActivities;
    /**
     * Starts false, so the first activity start at launch does not call onAppForeground. It
     * becomes true only when the started count falls to zero.
     */
    private boolean inBackground;

    public static App get() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ModuleManager.initAttachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so App.get() returns this object to every call made below.
        instance = this;
        // Must come before ModuleManager.init, which receives the debug flag, and before
        // AiolosAnalysis.install, which receives the channel; this call fills both.
        readAppInfo();
        ModuleManager.init(this, debug);
        ModuleManager.registerLifecycle(this);
        PersistConfig.init();
        PersistConfig.replacePlatformPersist();
        // The header callback leaves the map it receives untouched, so no common headers are added
        // here.
        NetworkManager.init(commonHeadMap -> {
        });
        // Uses BBHelper.isDebug() alone. A debuggable package that BBHelper does not report as
        // debug therefore has network debug off even though the debug field is true.
        NetworkManager.setDebug(BBHelper.isDebug());
        BBNetWorkHelper.initNetWorkManager();
        // The debug system (console, floating entry, log capture): it acts only in debug.
        try {
            DebugSystemHelper.INSTANCE.init();
        } catch (ModuleExistException e) {
            // The exception is printed and start-up carries on.
            e.printStackTrace();
        }
        // The account module goes in before the first AccountManager use, which keeps what it finds.
        LocalAccountSdk account = new LocalAccountSdk();
        ModuleManager.replaceModule(account.getModuleName(), account);
        // The parental gate, "SDK_VerifyFormManager".
        ModuleManager.replaceModule(VerifyFormModule.getInstance().getModuleName(), VerifyFormModule.getInstance());
        // Registered in onCreate before any activity exists, so the tracker sees every activity
        // from the first one on.
        registerActivityLifecycleCallbacks(new ActivityTracker());
        AnalysisHelper.init();
        UmengAnalysisStandIn.install();
        // The Aiolos analytics back end, then its start (device id, caches, device info, init report).
        AiolosAnalysis.install(this, channel, debug);
        AiolosAssistHelper.aftInit();
        // The Once library needs this context before any of its checks run, so it is set up before
        // the routes and plug-ins start.
        Once.initialise(this);
        registerRoutes();
        // Compares against PERMISSION_GRANTED, so a denied permission and one not yet asked both
        // give false.
        writeSDCard = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        // The plug-in phases run last and in this order: create the modules from PLUGINS,
        // application create, SDK init, then post-SDK init. Each phase therefore runs after every
        // platform call above has returned.
        AppModuleManager.get().init(this, PLUGINS);
        AppModuleManager.get().onApplicationCreate();
        AppModuleManager.get().initSDK();
        AppModuleManager.get().afterSDKInit();
    }

    /**
     * The game's route modules: a handler each, registered under its module name.
     */
    private static void registerRoutes() {
        RouteDispatcher.register(new SystemRouteHandler("system"));
        RouteDispatcher.register(new SystemRouteHandler2("system2"));
        RouteDispatcher.register(new SoundEvaluationRouteHandler("soundEvaluation"));
        RouteDispatcher.register(new RestTimeRouteHandler("restTime"));
        RouteDispatcher.register(new OpenRoute("open"));
        RouteDispatcher.register(new MusicRoute("music"));
        RouteDispatcher.register(new VideoRouteHandler("video"));
        RouteDispatcher.register(new AccountRouteHandler("account"));
        RouteDispatcher.register(new DownloadRouteHandler("download"));
        RouteDispatcher.register(new FileRoute("file"));
        RouteDispatcher.register(new GameRouteHandler("game"));
        RouteDispatcher.register(new MarketRouteHandler("market"));
        RouteDispatcher.register(new MediaRoute("media"));
        RouteDispatcher.register(new PlatformRouteHandler("platform"));
        RouteDispatcher.register(new PurchaseRoute("purchase"));
        RouteDispatcher.register(new SuperAppRouteHandler("superApp"));
    }

    /**
     * Any exception from the package lookups is printed and swallowed, which leaves METADATA,
     * debug and versionCode at their defaults. The channel and orientation reads after the try
     * still run.
     */
    private void readAppInfo() {
        packName = getPackageName();
        try {
            PackageManager pm = getPackageManager();
            // GET_META_DATA is what makes Android fill metaData; without it the field stays null.
            ApplicationInfo info = pm.getApplicationInfo(packName, PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                METADATA = info.metaData;
            }
            // Masks the debuggable bit out of the flags; either source alone makes debug true.
            debug = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 || BBHelper.isDebug();
            PackageInfo packageInfo = pm.getPackageInfo(packName, 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reads from METADATA, which is still the empty Bundle if the lookup failed, so the
        // channel then keeps its default.
        channel = METADATA.getString("UMENG_CHANNEL", channel);
        // Every orientation other than landscape, undefined included, counts as vertical.
        isScreenVertical = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The app's certificate type and company sign (meta-data CERT_TYPE, COMPANY_SIGN) and its version code.
     */
    public static AppInfo getAppInfo() {
        // With no instance yet, both strings come back empty and the version code is 0.
        Bundle metaData = instance == null ? new Bundle() : instance.METADATA;
        return new AppInfo(metaData.getString("CERT_TYPE", ""), metaData.getString("COMPANY_SIGN", ""),
                instance == null ? 0 : instance.versionCode);
    }

    /**
     * The screen size as in portrait: width the short side, height the long side.
     */
    public static PhoneConf getPhoneConf() {
        // Sorts the two sides, so a 2400x1080 landscape reading and a 1080x2400 portrait reading
        // both give width 1080 and height 2400.
        DisplayMetrics metrics = instance.getResources().getDisplayMetrics();
        return new PhoneConf(Math.min(metrics.widthPixels, metrics.heightPixels),
                Math.max(metrics.widthPixels, metrics.heightPixels));
    }

    /**
     * Value holder with final fields, built by getAppInfo from the meta-data and the version code.
     */
    public static class AppInfo {
        private final String certType;
        private final String companySign;
        private final int versionCode;

        AppInfo(String certType, String companySign, int versionCode) {
            this.certType = certType;
            this.companySign = companySign;
            this.versionCode = versionCode;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getCertType() {
            return certType;
        }

        public String getCompanySign() {
            return companySign;
        }
    }

    /**
     * Screen size in portrait pixels, with helpers that scale it to a design grid 1080 units wide.
     */
    public static class PhoneConf {
        private final int width;
        private final int height;

        PhoneConf(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        /** The short side in design units: 1080. */
        public int getWidthUnit() {
            return 1080;
        }

        /** The long side in design units, e.g. 1920 on a 16:9 screen. */
        public int getHeightUnit() {
            // Multiplies in float, then rounds: 720x1280 gives 1920 and 1080x2400 gives 2400.
            // Math.max stops a zero width from dividing by zero.
            return Math.round(1080f * height / Math.max(1, width));
        }

        /** The margin each side of the long side beyond 16:9, in design units (0 on a 16:9 screen). */
        public int getMarginLRUnit() {
            // Integer division halves the excess over 1920: 2400 gives 240 and 2341 gives 210. A
            // screen wider than 16:9 goes negative and is clamped to 0; 1536x2048, for example,
            // gives 1440 and so a margin of 0.
            return Math.max(0, (getHeightUnit() - 1920) / 2);
        }
    }

    public static Bundle getMetaData() {
        // Returns the app's own Bundle, not a copy, so a caller's changes show in every later
        // read.
        return instance.METADATA;
    }

    public Activity getCurAct() {
        return curActivity;
    }

    /**
     * Removes the launch image under the game (the main screen's window background) once the game
     * starts.
     */
    public void removeSplashView() {
        if (mainActivity != null) {
            // Clearing the window background drawable stops the launch image from drawing under
            // the content.
            mainActivity.getWindow().setBackgroundDrawable(null);
        }
    }

    public Activity getCurrentAct() {
        // Gives the same result as getCurAct.
        return getCurAct();
    }

    public boolean isMainProcess() {
        return BBHelper.isMainProcess();
    }

    /**
     * The live activity of the given class, or whose toString() is the given text (the banner key),
     * or null.
     */
    public Activity getActivityByString(String className) {
        // Scans in creation order and returns the first match, so with two live activities of one
        // class the older one comes back. Either the class name or toString() may match.
        for (Activity activity : activities) {
            if (activity.getClass().getName().equals(className) || activity.toString().equals(className)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * An inner class, so its callbacks update the App's list, counters and current activity
     * directly. Android delivers these callbacks on the main thread, so the tracker changes these
     * fields from that thread.
     */
    private class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            activities.add(activity);
            // Also set at creation, so a new activity is current even before it resumes.
            curActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // The first started activity after all had stopped brings the app back to the foreground.
            if (startedActivities++ == 0 && inBackground) {
                inBackground = false;
                AppModuleManager.get().onAppForeground();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            curActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The positive check stops an unmatched stop from pushing the count below zero. Going
            // from 1 to 0 marks the app as in the background and notifies the modules once.
            if (startedActivities > 0 && --startedActivities == 0) {
                inBackground = true;
                AppModuleManager.get().onAppBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
            if (curActivity == activity) {
                // If the destroyed activity was current, the newest remaining one by creation
                // takes over, which need not be the last one resumed. With none left, it becomes
                // null.
                curActivity = activities.isEmpty() ? null : activities.get(activities.size() - 1);
            }
        }
    }
}
