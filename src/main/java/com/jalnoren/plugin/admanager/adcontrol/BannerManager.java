/*
 * Keeps one process-wide registry of banner views, keyed by a banner key the caller chooses, and
 * passes show, hide, pause, resume and close requests to a presenter object. showBanner must run
 * before hide, pause, resume or close can reach a presenter. It builds a PluginBannerManager in
 * the international build and an AdBannerManager otherwise, and hands it this same bannerViews
 * map, so the presenter and this class share that state. The filtering methods prepare config
 * lists before showing, tagging each kept item in place with a position code and a banner type.
 * canShowBanner gates the flow with switch, payment, build-flavour and ad-availability checks.
 */
package com.jalnoren.plugin.admanager.adcontrol;

import android.text.TextUtils;
import android.view.View;

import com.jalnoren.app.App;
import com.jalnoren.base.BaseBaseBanner;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.plugins.interfaces.IAdRequest;
import com.jalnoren.plugins.interfaces.IBanner;
import com.jalnoren.plugins.pao.AccountPao;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.plugins.pao.BannerManagerPao;
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.CollectionUtil;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.utils.ThirdAdUtil;
import com.jalnoren.utils.UIUtil;
import com.google.gson.Gson;
import com.ralbetec.jalnoren.analysis.proxy.AiolosAnalysisManager;
import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.jalnoren.plugin.admanager.banner.AdManager;
import com.jalnoren.plugin.admanager.banner.AliveDayManager;
import com.jalnoren.plugin.admanager.banner2.AdSwitches;
import com.jalnoren.plugin.admanager.logic.banner.AdBannerManager;
import com.jalnoren.plugin.admanager.logic.banner.BannerState;
import com.jalnoren.plugin.admanager.logic.banner.BaseBannerManager;
import com.jalnoren.plugin.admanager.logic.banner.PluginBannerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * banner的各种管理类，处理过滤无用banner，清空banner，创建banner，展示banner
 */
public class BannerManager {


    /**
     * The presenter built in showBanner receives this same map instance. Here, entries are removed
     * on close in every build, but on hide and clear only in the non-international build.
     */
    private Map<String, BannerState> bannerViews = new HashMap<>();
    /**
     * Null until the first showBanner call with a non-empty list, and replaced on every such call,
     * so later hide, pause, resume and close calls act only on the most recent presenter.
     */
    private BaseBannerManager bannerShow;

    /**
     * 恢复
     */
    public void resumeBanner(String bannerKey) {
        // Resumes the stored view first when it is a BaseBaseBanner, then lets the presenter
        // resume its own state. When the registry is empty nothing happens, not even the presenter
        // call.
        if (bannerViews != null && bannerViews.size() > 0) {
            BannerState bannerState = bannerViews.get(bannerKey);
            if (bannerState != null) {
                View activityView = bannerState.adView;
                if (activityView != null && activityView instanceof BaseBaseBanner) {
                    BaseBaseBanner baseBaseBannerLayout = (BaseBaseBanner) activityView;
                    baseBaseBannerLayout.onResume();
                }
            }

            if (null != bannerShow) {
                bannerShow.resumeBanner(bannerKey);
            }
        }
    }

    /**
     * 隐藏Banner广告条
     */
    public void hideBanner(final String bannerKey) {
        // Posted through UIUtil rather than run inline. In the international build the entry stays
        // in bannerViews after hiding, so a later pause or resume can still find its view.
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                if (null != bannerShow) {
                    bannerShow.hideBanner(bannerKey);
                }
                if (!ApkUtil.isInternationalApp()) {
                    bannerViews.remove(bannerKey);
                }

            }
        });
    }

    /**
     * Private so that getInstance is the only way to obtain the instance.
     */
    private BannerManager() {
    }

    public static BannerManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 过滤无用banner
     */
    public List<AdConfigItemBean> filterBanners(List<AdConfigItemBean> list) {
        // Null input returns null, while an empty list returns an empty list. Every non-null item
        // is changed in place: its position becomes "17" even if it is then dropped. CustomBanner
        // items are kept only when that plugin is loaded and accepts the item. Every other item is
        // kept when ThirdAdUtil finds an implementation for it, and is then marked banner type 0.
        // Example: a null item, a CustomBanner item with no plugin loaded, and a third-party item
        // with an implementation give a list of one; the null item is skipped silently.
        BBLogUtil.ad("检查banner列表开始");
        if (list == null) {
            BBLogUtil.ad("banner列表为空");
            return null;
        }
        BBLogUtil.ad("banner列表共" + list.size() + "个");
        List<AdConfigItemBean> finalList = new ArrayList<>();
        for (AdConfigItemBean adConfigItemBean : list) {
            if (adConfigItemBean != null) {
                adConfigItemBean.setAdPosition("17");
                String pluginName = AdPluginResolver.getPluginName(adConfigItemBean.getAdvertiserType());
                //自定义banner
                if (TextUtils.equals(pluginName, "CustomBanner")) {
                    //查询对应插件
                    IBanner plugin = PluginUtil.INSTANCE.getPlugin(pluginName);
                    //自定义banner插件存在的情况下才能添加
                    if (plugin != null && plugin.checkBanner(adConfigItemBean)) {
                        finalList.add(adConfigItemBean);
                    } else {
                        BBLogUtil.ad("有个banner无对应广告：直客 CustomBanner");
                    }
                } else {
                    // A rejected non-custom item gets no log line of its own; only the closing
                    // count reflects it.
                    if (ThirdAdUtil.Companion.getAdImpl(adConfigItemBean) != null) {
                        adConfigItemBean.setBannerType(0);
                        finalList.add(adConfigItemBean);
                    }
                }
            }
        }
        BBLogUtil.ad("检查banner列表结束，可用banner有" + finalList.size() + "个");
        return finalList;
    }

    /**
     * 暂停Banner
     */
    public void pauseBanner(String bannerKey) {
        if (bannerViews != null && bannerViews.size() > 0) {
            BannerState bannerState = bannerViews.get(bannerKey);
            if (bannerState != null) {
                View activityView = bannerState.adView;
                if (activityView != null && activityView instanceof BaseBaseBanner) {
                    BaseBaseBanner baseBaseBannerLayout = (BaseBaseBanner) activityView;
                    baseBaseBannerLayout.onPause();
                }
            }

            if (null != bannerShow) {
                bannerShow.pauseBanner(bannerKey);
            }
        }
    }

    /**
     * 清除所有banner
     */
    public void clearBanners() {
        // Asks the presenter to hide every registered key, then empties the registry only outside
        // the international build, matching hideBanner.
        UIUtil.postTaskSafely(() -> {
            Set<String> keys = bannerViews.keySet();
            for (String key : keys) {
                if (null != bannerShow) {
                    bannerShow.hideBanner(key);
                }
            }
            if (!ApkUtil.isInternationalApp()) {
                bannerViews.clear();
            }
        });
    }

    /**
     * 创建新的广告配置对象，bannerB2List为空时返回null
     */
    public AdConfigItemBean createBannerConfig(List<AdConfigItemBean> bannerB1List, List<AdConfigItemBean> bannerB2List) {
        // A null or empty B2 list returns null even when B1 has items. A null or empty B1 list
        // only yields an empty B1 sublist, because filterConfigs returns an empty list for it.
        if (CollectionUtil.isEmpty(bannerB2List)) {
            BBLogUtil.ad("bannerB2 list is null");
            return null;
        }
        // The wrapper is marked banner type 1. The items in its two sublists are tagged with
        // positions "30" and "31" by filterConfigs.
        AdConfigItemBean bannerConfigItemBean = new AdConfigItemBean();
        bannerConfigItemBean.setBannerType(1);
        bannerConfigItemBean.setBannerB1ConfigList(filterConfigs("30", bannerB1List));
        bannerConfigItemBean.setBannerB2ConfigList(filterConfigs("31", bannerB2List));

        return bannerConfigItemBean;
    }

    /**
     * 过滤广告，保留插件支持的配置并设置广告位
     */
    public ArrayList<AdConfigItemBean> filterConfigs(String adPosition, List<AdConfigItemBean> originConfigs) {
        // Always returns a new list that is never null. The input items themselves are changed,
        // not copies.
        ArrayList<AdConfigItemBean> finalList = new ArrayList<>();

        if (originConfigs == null || originConfigs.isEmpty()) {
            return finalList;
        }

        for (AdConfigItemBean adConfigItemBean : originConfigs) {
            if (adConfigItemBean != null) {
                // Each non-null item first gets position "17". Only when its plugin is loaded and
                // reports support is it retagged with type 1 and the caller's adPosition, so
                // rejected items keep "17".
                adConfigItemBean.setAdPosition("17");
                String pluginName = AdPluginResolver.getPluginName(adConfigItemBean.getAdvertiserType());
                IAdRequest plugin = PluginUtil.INSTANCE.getPlugin(pluginName);
                if (plugin != null && plugin.isAdSupport(adConfigItemBean)) {
                    adConfigItemBean.setBannerType(1);
                    adConfigItemBean.setAdPosition(adPosition);
                    finalList.add(adConfigItemBean);
                }
            }
        }
        return finalList;
    }

    /**
     * 展示Banner广告条
     */
    public void showBanner(List<AdConfigItemBean> list, int type, String bannerKey) {
        // A null or empty list only logs and sends an analytics event, and the previous presenter,
        // if any, stays in place.
        if (list == null || list.isEmpty()) {
            BBLogUtil.ad("banner show error:data error");
            AiolosAnalysisManager.getInstance().calculateEvent("B2FE2671CAA3F0AD1329214F358234AE", "展示异常(数据异常)");
        } else {
            // A new presenter is built on every call, chosen by build flavour, and given the
            // shared registry, so views it stores can be found by pause, resume and close here.
            if (ApkUtil.isInternationalApp()) {
                bannerShow = new PluginBannerManager(bannerViews);
            } else {
                bannerShow = new AdBannerManager(bannerViews);
            }
            bannerShow.showBanner(list, type, bannerKey);
        }
    }

    /**
     * 关闭bannerkey对应的那个banner
     */
    public void closeBanner(final String bannerKey) {

        // Unlike hideBanner, this removes the registry entry in every build flavour, after the
        // presenter removes the banner.
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                if (bannerShow != null) {
                    bannerShow.removeBanner(bannerKey);
                }
                bannerViews.remove(bannerKey);
            }
        });
    }

    /**
     * 检查当前是否可以展示banner上的内容
     *
     * @return 能展示返回true，不能展示返回false
     */
    public boolean canShowBanner() {
        //1.开关检查
        if (ApkUtil.isDomesticChannelInternationalApp()) {
            // The checks run in a fixed order and the first one that fails returns false.
            // Domestic-channel builds of the international app never show banners.
            LogUtil.ad().log("checkBanner:国内渠道非中文");
            return false;
        }
        if (AdSwitches.isBannerForbidden()) {
            return false;
        }

        if (AccountPao.isPaid()) {
            LogUtil.ad().log("checkBanner:已付费");
            return false;
        }

        // Passes when either the NO_BANNER_STATE metadata flag or the third-party game-banner
        // switch is on; the banner is blocked only when both are off.
        if (!(App.get().METADATA.getBoolean("NO_BANNER_STATE")
                || AdSwitches.isThirdAdGameBannerOpen())) {
            LogUtil.ad().log("checkBanner:总开关关闭");
            return false;
        }
        // The remaining checks split by build flavour. The international build needs no purchase
        // and a cached ad. The domestic build needs the active-day and network checks, then either
        // a direct-sale ad with a loaded plugin or a non-empty third-party A list.
        if (ApkUtil.isInternationalApp()) {
            //海外版检查
            //证明已经付费去广告了
            if (GooglePlayPurchasesPao.INSTANCE.isAllow()) {
                return false;
            }
            //检查有没有缓存广告
            if (!BannerManagerPao.INSTANCE.isInternationalAdLoad()) {
                LogUtil.ad().log("checkBanner:没有缓存广告");
                return false;
            }
        } else {
            //国内版检查
            //活跃天数限制
            if (!AliveDayManager.INSTANCE.getBannerCanShow()) {
                LogUtil.ad().log("checkBanner:未达到活跃天数限制，不能展示banner");
                return false;
            }
            //检查网络状态
            if (!BusinessAdUtil.isRightNet4ThirdAd()) {
                LogUtil.ad().log("checkBanner:网络状态不匹配");
                return false;
            }
            //3.检查直客是否有广告
            String mediaString = BBAdSystemPao.getADData("17");
            // Gson returns null for a null or empty string, so bean is null-checked before its ad
            // type is read.
            ADMediaBean bean = new Gson().fromJson(mediaString, ADMediaBean.class);
            if (bean != null
                    && BusinessAdUtil.isAd(bean.getAdType())
                    && BannerManagerPao.INSTANCE.getPlugin() != null) {
                // A direct-sale ad returns true at once, without looking at the third-party data.
                LogUtil.ad().log("checkBanner:有直客广告");
                return true;
            }
            //4.检查第三方是否有广告
            List<AdConfigItemBean> data = AdManager.getInstance().getBannerAList();
            if (data == null || data.isEmpty()) {
                LogUtil.ad().log("checkBanner:广告数据为空");
                return false;
            }
        }
        // Reached in the international build after the purchase and cache checks pass, or in the
        // domestic build when the third-party A list has items.
        LogUtil.ad().log("checkBanner:有广告");
        return true;
    }

    /**
     * Holder idiom: the JVM initialises this class, and so the single instance, on the first
     * getInstance call, without explicit locking.
     */
    private static final class InstanceHolder {
        final static BannerManager instance = new BannerManager();
    }
}
