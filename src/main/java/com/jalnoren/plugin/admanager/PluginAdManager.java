/*
 * Forwards each facade call to the ad stack's singletons: AdManager for the splash and bottom
 * banners, BannerManager for closing them, and RewardVideoAd and SoundPlayer for the rewarded
 * video. AdSwitches answers the on/off queries, and the AdMob plug-in serves the native ad.
 * initSDK updates the active day and starts the IP region lookup before AdManager.init.
 */
package com.jalnoren.plugin.admanager;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.jalnoren.ad.BBADSplashActionListener;
import com.jalnoren.ad.IADPollingRequestListener;
import com.jalnoren.interfaces.IAdvertising;
import com.jalnoren.plugin.admanager.adcontrol.BannerManager;
import com.jalnoren.plugin.admanager.adcontrol.IpRegionLoader;
import com.jalnoren.plugin.admanager.adcontrol.RewardVideoAd;
import com.jalnoren.plugin.admanager.banner.AdManager;
import com.jalnoren.plugin.admanager.banner.AliveDayManager;
import com.jalnoren.plugin.admanager.banner.SplashFlow;
import com.jalnoren.plugin.admanager.banner2.AdSwitches;
import com.jalnoren.plugin.admanager.banner2.BannerLayouts;
import com.jalnoren.plugin.admanager.banner2.SoundPlayer;
import com.jalnoren.plugins.interfaces.IAdManager;
import com.jalnoren.utils.PluginUtil;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

/**
 * The ad plug-in ("AdManager"): starts the ad stack (active days, IP region, AdManager) and
 * serves the ad facade: banners keyed by their activity, the rewarded video for the game and the
 * game's native ad (through the AdMob plug-in).
 */
public class PluginAdManager extends BaseAppModule<IAdManager> implements IAdManager {
    public PluginAdManager(Context context) {
        super(context);
    }

    @Override
    protected IAdManager getModuleImpl() {
        return this;
    }

    @Override
    public String getModuleName() {
        return "AdManager";
    }

    @Override
    public void initSDK() {
        AliveDayManager.INSTANCE.updateAliveDay();
        IpRegionLoader.requestIpRegion();
        AdManager.getInstance().init();
    }

    @Override
    public void addBanner(Activity activity) {
        // Always placed bottom centre. The key is the activity's toString, by default class name
        // and hash, so removeBanner must get the same instance to close it; a null activity throws
        // here.
        AdManager.getInstance().showBannerAd(BannerLayouts.bottomCenter, activity.toString());
    }

    @Override
    public void removeBanner(Activity activity) {
        // Uses the same toString key that addBanner gave the banner.
        BannerManager.getInstance().closeBanner(activity.toString());
    }

    @Override
    public void removeAllBanner() {
        BannerManager.getInstance().clearBanners();
    }

    @Override
    public boolean checkBanner() {
        return BannerManager.getInstance().canShowBanner();
    }

    @Override
    public void preloadRewordVideo() {
        // Preloading is only a readiness check whose answer is dropped.
        RewardVideoAd.INSTANCE.isRewardReady();
    }

    @Override
    public void showRewordVideo(boolean netCheck, boolean trafficCheck) {
        // Both check flags go to RewardVideoAd as they are.
        RewardVideoAd.INSTANCE.showReward(netCheck, trafficCheck);
    }

    @Override
    public boolean isRewordVideoReady() {
        return RewardVideoAd.INSTANCE.isRewardReady();
    }

    @Override
    public boolean isInspireOpen() {
        return AdSwitches.isInspireOpen();
    }

    @Override
    public void stopRewardVideoSound() {
        SoundPlayer.INSTANCE.pause();
    }

    @Override
    public boolean isGameNativeAdLoad() {
        // The AdMob plug-in loads the native ad when it is shown.
        return PluginUtil.INSTANCE.getPlugin("Admob") != null;
    }

    @Override
    public boolean showGameNativeAd(int x, int y, int width, int height) {
        // Looked up on each call, so a plug-in loaded later is seen.
        IAdvertising admob = PluginUtil.INSTANCE.getPlugin("Admob");
        // A missing plug-in gives false; the null arguments are passed on as they are, with the
        // given position and size.
        return admob != null && admob.showGameNativeAd(null, x, y, width, height, null);
    }

    @Override
    public void removeGameNativeAd() {
        IAdvertising admob = PluginUtil.INSTANCE.getPlugin("Admob");
        if (admob != null) {
            admob.removeGameNativeAd();
        }
    }

    @Override
    public void showOpenScreen(ViewGroup container, BBADSplashActionListener listener) {
        AdManager.getInstance().showSplashAd(container, listener);
    }

    @Override
    public void releaseOpenScreen() {
        // Releasing stops SplashFlow directly rather than going through AdManager.
        SplashFlow.INSTANCE.stop();
    }

    @Override
    public void preloadOpenScreen(IADPollingRequestListener listener, int mode) {
        AdManager.getInstance().preloadOpenScreen(listener, mode);
    }

    @Override
    public boolean isOpenScreenReady() {
        return AdManager.getInstance().canShowAd();
    }

    @Override
    public boolean isMediaStartUpOpen() {
        return AdSwitches.isMediaStartUpOpen();
    }

    @Override
    public boolean isThirdAdStartupOpen() {
        // The third-party startup query reads the third-party splash switch.
        return AdSwitches.isThirdAdSplashOpen();
    }

    @Override
    public boolean isSplashSelfADClickAreaFull() {
        // A full click area maps to the splash full-screen click switch.
        return AdSwitches.isSplashFullScreenClickOpen();
    }
}
