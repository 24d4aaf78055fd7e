/*
 * Keeps one selected domestic interstitial configuration in the static currentConfig and drives
 * preloading and showing through the IDomesticInterstitial plugin that AdPluginResolver names for
 * that configuration's advertiser type. updateInterstitialConfigs must run first; until it picks a
 * configuration, every other entry point returns early. showInterstitial is gated by the global
 * switch, the network condition, the paid state and an interval stored with Once under
 * "AD_DOMESTIC_INTERSTITIAL"; when the plugin is not ready it starts a preload instead. The
 * callbacks record AiolosAnalytics events, and closing an ad starts the next preload.
 */
package com.jalnoren.plugin.admanager.adcontrol;

import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IInterstitialCallback;
import com.jalnoren.plugin.admanager.banner2.AdSwitches;
import com.jalnoren.plugins.interfaces.IDomesticInterstitial;
import com.jalnoren.plugins.pao.AccountPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.utils.ThirdAdUtil;
import com.jalnoren.utils.UIUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

import jonathanfinerty.once.Once;

public class DomesticInterstitialManager {


    /**
     * Event identifiers passed to AiolosAnalytics by the callbacks for non-TopOn advertisers; they
     * are never reassigned.
     */
    private static String umAdKeyEmptyEvent = "a4fc790b-072c-4d59-82c4-371cfeb638ab";
    private static String showEvent = "e3c97b40-ab3f-48e8-a3a4-f0b64f752c66";
    private static String loadFailEvent = "34a52927-2b48-4862-9a91-00db0cd6f1ea";
    private static String clickEvent = "6156b233-a979-4ec9-86dd-b20c99a43014";
    private static String umAdKeyEvent = "33cbd837-3bc9-4db7-bd38-c694d4d7db72";

    /**
     * Set only by updateInterstitialConfigs; null means no configuration has been accepted yet.
     * All static methods share it, and the posted show task reads it when it runs.
     */
    private static AdConfigItemBean currentConfig;


    //是否准备好插屏广告
    public static boolean isInterstitialReady() {
        if (currentConfig == null) {
            return false;
        }

        //防重复弹出
        if (currentConfig.getShowIntervalInt() >= 0 && !ApkUtil.isLY()) {
            if (Once.beenDone(TimeUnit.SECONDS, currentConfig.getShowIntervalInt(), "AD_DOMESTIC_INTERSTITIAL")) {
                return false;
            }
        }
        // A lookup that throws is treated the same as a missing plugin.
        IDomesticInterstitial iDomesticInterstitial = null;
        String pluginName = AdPluginResolver.getPluginName(currentConfig.getAdvertiserType());
        try {
            iDomesticInterstitial = PluginUtil.INSTANCE.getPluginWithoutCheck(pluginName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (iDomesticInterstitial == null) {
            return false;
        }
        return iDomesticInterstitial.isDomesticInterstitialReady();

    }


    /**
     * Applies the same switch, network and paid gates as showInterstitial before preloading; used
     * when show finds no ready ad and after an ad is closed.
     */
    private static void tryPreloadInterstitial(String fromAdList) {
        boolean isOpen = AdSwitches.isDomesticInterstitialOpen();
        if (!isOpen) {
            BBLogUtil.ad("Interstitial: isDomesticInterstitialOpen false");
            return;
        }
        //网络条件判断
        if (!(BusinessAdUtil.isRightNet4ThirdAd() || TextUtils.equals(fromAdList, "1"))) {
            BBLogUtil.ad("Interstitial: isRightNet4ThirdAd false");
            return;
        }
        //免广需求
        if (AccountPao.isPaid() && !ApkUtil.isLY()) {
            BBLogUtil.ad("Interstitial: isPaid true");
            return;
        }
        preloadInterstitial(fromAdList);
    }

    /**
     * Has no gates of its own, so the preload started by updateInterstitialConfigs runs regardless
     * of the switch, network or paid state.
     */
    private static void preloadInterstitial(String fromAdList) {
        if (currentConfig == null) {
            return;
        }
        IDomesticInterstitial iDomesticInterstitial = null;
        String pluginName = AdPluginResolver.getPluginName(currentConfig.getAdvertiserType());
        try {
            iDomesticInterstitial = PluginUtil.INSTANCE.getPluginWithoutCheck(pluginName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (iDomesticInterstitial == null) {
            return;
        }
        // The callback captures this source and configuration, so its events stay tagged with them
        // even if currentConfig changes later.
        IInterstitialCallback iInterstitialCallback = createInterstitialCallback(fromAdList, currentConfig);
        iDomesticInterstitial.preloadDomesticInterstitial(currentConfig, iInterstitialCallback);
    }

    public static void showInterstitial(String fromAdList) {
        if (currentConfig == null) {
            return;
        }

        //全局开关
        boolean isOpen = AdSwitches.isDomesticInterstitialOpen();
        if (!isOpen) {
            BBLogUtil.ad("Interstitial: isDomesticInterstitialOpen false");
            return;
        }
        //网络条件判断
        if (!(BusinessAdUtil.isRightNet4ThirdAd() || TextUtils.equals(fromAdList, "1"))) {
            BBLogUtil.ad("Interstitial: isRightNet4ThirdAd false");
            return;
        }
        //免广需求
        if (AccountPao.isPaid() && !ApkUtil.isLY()) {
            BBLogUtil.ad("Interstitial: isPaid true");
            return;
        }

        IDomesticInterstitial iDomesticInterstitial = null;
        String pluginName = AdPluginResolver.getPluginName(currentConfig.getAdvertiserType());
        try {
            iDomesticInterstitial = PluginUtil.INSTANCE.getPluginWithoutCheck(pluginName);
            if (iDomesticInterstitial == null) {
                return;
            }
            // Only a ready ad is shown; otherwise a gated preload is attempted and this call shows
            // nothing.
            if (iDomesticInterstitial.isDomesticInterstitialReady()) {
                if (currentConfig.getShowIntervalInt() >= 0 && !ApkUtil.isLY()) {
                    //防重复弹出
                    if (Once.beenDone(TimeUnit.SECONDS, currentConfig.getShowIntervalInt(), "AD_DOMESTIC_INTERSTITIAL")) {
                        return;
                    }
                    //设置间隔弹出
                    Once.markDone("AD_DOMESTIC_INTERSTITIAL");
                }
                IDomesticInterstitial finalIDomesticInterstitial = iDomesticInterstitial;
                // The task reads currentConfig when it runs, so an update between posting and
                // running changes which configuration is shown.
                UIUtil.postTaskSafely(new Runnable() {
                    @Override
                    public void run() {
                        finalIDomesticInterstitial.showDomesticInterstitial(currentConfig, null, createInterstitialCallback(fromAdList, currentConfig));
                    }
                });
            } else {
                //插屏预加载
                tryPreloadInterstitial(fromAdList);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when the screen is not vertical. It takes the first non-null configuration whose
     * plugin accepts it, sets position "21" and its local tag, preloads it with source "1", and
     * ignores the remaining entries. If none is accepted, the previous currentConfig stays in
     * place.
     */
    public static void updateInterstitialConfigs(List<AdConfigItemBean> configs) {
        //横屏配置才能走
        if (App.get().isScreenVertical) {
            return;
        }
        if (configs == null || configs.isEmpty()) {
            return;
        }

        for (AdConfigItemBean config : configs) {
            if (config != null) {
                IDomesticInterstitial iDomesticInterstitial = null;
                String pluginName = AdPluginResolver.getPluginName(config.getAdvertiserType());
                try {
                    iDomesticInterstitial = PluginUtil.INSTANCE.getPluginWithoutCheck(pluginName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (iDomesticInterstitial != null && iDomesticInterstitial.checkDomesticInterstitial(config)) {
                    currentConfig = config;
                    currentConfig.setAdPosition("21");
                    currentConfig.localAdTag = ThirdAdUtil.Companion.getThirdAdTag(currentConfig);
                    preloadInterstitial("1");
                    return;
                }
            }
        }

    }


    /**
     * TopOn callbacks use their own event identifiers and send the advertiser name; other
     * advertisers send the captured configuration's localAdTag. loadSuccess only logs.
     */
    private static IInterstitialCallback createInterstitialCallback(String fromAdList, AdConfigItemBean config) {
        return new IInterstitialCallback() {
            @Override
            public void loadFailure(String advertiser, String errorCode) {
                BBLogUtil.e(advertiser, errorCode);
                if (TextUtils.equals(advertiser, "TopOn")) {
                    AiolosAnalytics.get().recordEvent("1acb5f6c-bf6f-4225-90cf-8190bd4f8a56", advertiser, errorCode);
                } else {
                    // The failure event joins tag and code, e.g. tag "gdt" with code "40020" gives
                    // "gdt_40020".
                    AiolosAnalytics.get().recordEvent(loadFailEvent, config.localAdTag + "_" + errorCode);
                }

            }

            @Override
            public void loadSuccess(String advertiser, String caller) {
                BBLogUtil.e(advertiser, caller);

            }

            @Override
            public void sendClickCb(String advertiser, String caller) {
                BBLogUtil.e(advertiser, caller);
                if (TextUtils.equals(advertiser, "TopOn")) {
                    AiolosAnalytics.get().recordEvent("f0aa1983-78b0-4a55-8e6c-4eba42e86cbf", advertiser);
                } else {
                    AiolosAnalytics.get().recordEvent(clickEvent, config.localAdTag);
                }

            }

            @Override
            public void sendCloseCb(String advertiser, String caller) {
                BBLogUtil.e(advertiser, caller);
                // Closing starts the next preload, with the gates applied, so another ad can be
                // ready for the next showInterstitial call.
                tryPreloadInterstitial(fromAdList);
            }

            @Override
            public void sendShowCb(String advertiser, String caller) {
                BBLogUtil.e(advertiser, caller);
                if (TextUtils.equals(advertiser, "TopOn")) {
                    AiolosAnalytics.get().recordEvent("897d7f4f-afe7-4a19-bcc3-e5f1b153298d", advertiser);
                } else {
                    AiolosAnalytics.get().recordEvent(showEvent, config.localAdTag);
                }

            }

            @Override
            public void sendUmAdKey(String advertiser, String umAdkey) {
                BBLogUtil.e(advertiser, umAdkey);
                if (TextUtils.equals(advertiser, "TopOn")) {
                    AiolosAnalytics.get().recordEvent("3bc8325d-ca83-4ea6-8a4f-4ee46680c94f", advertiser);
                } else {
                    if (TextUtils.isEmpty(umAdkey)) {
                        AiolosAnalytics.get().recordEvent(umAdKeyEmptyEvent, config.localAdTag);
                    } else {
                        AiolosAnalytics.get().recordEvent(umAdKeyEvent, config.localAdTag);
                    }
                }
            }
        };
    }
}
