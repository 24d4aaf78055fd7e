/*
 * Shows, pauses, resumes, hides and closes one banner per activity name, keeping each banner's
 * BannerState in the map shared through BaseBannerManager. showBanner builds a state only when the
 * map has none for that name. It inflates the root layout and wires the close button, the VIP
 * button and the landscape B3 container. It then either places a view from the CustomBanner plugin
 * directly or hands the state to the BannerManager singleton, which attaches it through a show
 * callback. Pause, resume and hide look the state up first and then forward to BannerManager; only
 * the close-button path also removes the map entry.
 */
package com.jalnoren.plugin.admanager.logic.banner;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IBannerCallback;
import com.jalnoren.plugins.interfaces.IBanner;
import com.jalnoren.plugins.pao.PayPao;
import com.jalnoren.plugins.pao.VerifyPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.ClickUtils;
import com.jalnoren.utils.CollectionUtil;
import com.jalnoren.utils.PayUtil;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.utils.ScreenUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.plugin.admanager.R;
import com.jalnoren.plugin.admanager.banner.BannerManager;
import com.jalnoren.plugin.admanager.banner2.BannerExposureHelper;
import com.jalnoren.plugin.admanager.banner2.BannerUtils;
import com.ralbetec.jalnoren.analysis.proxy.AiolosAnalysisManager;
import com.superdo.magina.autolayout.util.LayoutUtil;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * @description AdSdk的Banner管理
 */
public class AdBannerManager extends BaseBannerManager {

    public AdBannerManager(Map<String, BannerState> banners) {
        super(banners);
    }

    @Override
    public void showBanner(List<AdConfigItemBean> adList, int orientation, String activityName) {
        // The map is keyed by activity name, so there is at most one banner per activity; a second
        // call while an entry exists, including one left by hideBanner, is only logged.
        BannerState bannerState = banners.get(activityName);
        if (bannerState == null) {//创建作业目标
            createBanner(adList, orientation, activityName);
        } else {
            //重复添加，不做处理
            BBLogUtil.ad("banner show error:added");
        }
    }

    @Override
    public void pauseBanner(String activityName) {
        //查找是否在展示此banner
        BannerState bannerState = BannerExposureHelper.findBannerByActivity(banners, activityName);
        if (bannerState == null) return;

        // Pausing calls BannerManager.onClose, but only while a banner exists for this activity.
        BannerManager.INSTANCE.onClose();
    }

    @Override
    public void resumeBanner(String activityName) {
        //查找是否在展示此banner
        BannerState bannerState = BannerExposureHelper.findBannerByActivity(banners, activityName);
        if (bannerState == null) return;

        // The resume call carries no activity name; the lookup above is the only check that this
        // activity has a banner.
        BannerManager.INSTANCE.onReset();
    }

    @Override
    public void hideBanner(String activityName) {
        //查找是否在展示此banner
        BannerState bannerState = BannerExposureHelper.findBannerByActivity(banners, activityName);
        if (bannerState == null) return;
        //隐藏banner
        bannerState.hideAndClear();
        BannerManager.INSTANCE.stop();
    }

    /**
     * 关闭广告
     *
     * @param activityName
     */
    private void closeBanner(String activityName) {
        hideBanner(activityName);
        // Removing the entry after hiding is what lets the next showBanner for this activity
        // create a fresh banner.
        banners.remove(activityName);
    }

    /**
     * 创建关闭按钮
     *
     * @param bannerState
     * @param activity
     */
    private View createCloseButton(BannerState bannerState, Activity activity) {
        // Returns null, meaning no close button, when the state, its root or the activity is
        // missing, when BannerUtils disables the button, or when the layout has no closeIv view.
        if (bannerState != null && bannerState.bannerRoot != null && activity != null) {
            if (!BannerUtils.isCloseButtonEnabled()) {
                BBLogUtil.ad("banner关闭按钮:关闭");
                return null;
            } else {
                BBLogUtil.ad("banner关闭按钮:开启");
            }
            //创建包含点击坐标区域的层
            View closeIv = bannerState.bannerRoot.findViewById(R.id.closeIv);
            if (closeIv == null) {
                return null;
            }
            closeIv.setOnClickListener(view -> onCloseClick(bannerState, view));
            return closeIv;
        }
        return null;
    }

    /**
     * 显示后备广告，並加入异常统计
     *
     * @param bannerState
     * @param activity
     */
    private void showFallbackBanner(BannerState bannerState, Activity activity) {
        if (bannerState == null || activity == null) return;

        //展示后备广告
        if (PluginUtil.INSTANCE.getPlugin("ThirdAdShower") == null) {
            BBLogUtil.ad("createBannerView，ThirdAdShower 插件不存在");
            AiolosAnalysisManager.getInstance().calculateEvent("B2FE2671CAA3F0AD1329214F358234AE", "展示异常(ThirdAdShower)");
            return;
        }

        //展示banner
        BannerManager.INSTANCE.setBannerView(bannerState);
        BannerManager.INSTANCE.setActivityName(bannerState.activityName);
        BannerManager.INSTANCE.setOnShowCallback(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                bannerState.addToActivity(activity);
                return null;
            }
        });
        BannerManager.INSTANCE.load();
    }


    /**
     * 创建banner
     *
     * @param adList
     * @param orientation
     * @param activityName
     */
    private void createBanner(List<AdConfigItemBean> adList, int orientation, String activityName) {
        //获取当前activity
        Activity activity = App.get().getActivityByString(activityName);
        // An unknown activity name stops here before any state is stored, so a later call can try
        // again.
        if (activity == null) {
            BBLogUtil.ad("banner show error:activity error");
            AiolosAnalysisManager.getInstance().calculateEvent("B2FE2671CAA3F0AD1329214F358234AE", "展示异常(activity error)");
            return;
        }
        // An empty ad list also returns before the put below; from that put onward the entry stays
        // even if no view is ever shown.
        if (CollectionUtil.isEmpty(adList)) return;
        //创建Banner状态
        BannerState bannerState = new BannerState();
        //存储关联状态
        banners.put(activityName, bannerState);
        //缓存广告列表
        BannerManager.INSTANCE.setAdList(adList);

        //获取第一个广告
        AdConfigItemBean adConfig = adList.get(0);
        // Only the first ad decides the advertiser type, and it must be set before the button and
        // B3 helpers below, because each of them checks isDirectSale.
        bannerState.advertiserType = adConfig.getAdvertiserType();

        //初始化banner状态
        bannerState.activityName = activityName;
        bannerState.screenType = orientation;
        //初始化根布局
        if (ApkUtil.isDuerosApp()) {//dueros渠道banner展示方式不同
            // The root must exist before the helper calls below, which return null when bannerRoot
            // is null.
            bannerState.bannerRoot = (RelativeLayout) View.inflate(App.get(), R.layout.view_banner_for_dueros, null);
        } else {
            bannerState.bannerRoot = (RelativeLayout) View.inflate(App.get(), R.layout.view_banner, null);
        }
        bannerState.adContentLayout = (RelativeLayout) bannerState.bannerRoot.findViewById(R.id.adContentRl);

        //获取关闭按钮
        bannerState.closeButton = createCloseButton(bannerState, activity);
        //获取vip按钮
        bannerState.vipButton = createVipButton(bannerState, activity);
        //获取b3容器
        bannerState.b3Container = createB3Container(bannerState);

        //是否是直客广告
        if (bannerState.isDirectSale()) {
            // A null view from the CustomBanner path falls back to the BannerManager flow; a
            // non-null view is placed in the content area and attached at once.
            View adView = createCustomBannerView(adConfig, bannerState);
            if (adView == null) {//创建失败，展示后备
                showFallbackBanner(bannerState, activity);
            } else {//创建成功
                bannerState.setAdContent(adView);
                bannerState.addToActivity(activity);
            }
        } else {//非直客广告
            //展示后备
            showFallbackBanner(bannerState, activity);
        }
    }

    /**
     * 响应关闭按钮点击
     *
     * @param bannerState
     * @param view
     */
    private void onCloseClick(BannerState bannerState, View view) {
        // A click that ClickUtils reports as a fast double click is dropped, so the close is not
        // recorded twice.
        if (ClickUtils.isFastDoubleClick(view)) {
            return;
        }

        //统计关闭点击
        UmengAnalytics.get().sendEvent("cc5d2f7ec6804f36b7c6f7bceb5c9f74", "点击");
        AiolosAnalytics.get().recordEvent("cc5d2f7ec6804f36b7c6f7bceb5c9f74", "点击");
        //关闭广告
        closeBanner(bannerState.activityName);
    }

    /**
     * 创建b3容器
     *
     * @param bannerState
     * @return
     */
    private FrameLayout createB3Container(BannerState bannerState) {
        // The container is returned only in landscape, only for banners that are not direct sale,
        // and only when BannerManager has a non-empty B3 configuration.
        if (bannerState == null || bannerState.bannerRoot == null) return null;
        //竖屏 ? 不展示B3 ：展示B3
        if (!ScreenUtil.isOrientationLandscape()) {
            return null;
        }
        if (bannerState.isDirectSale()) {//如果是直客广告，不显示B3
            return null;
        }
        if (CollectionUtil.isEmpty(BannerManager.INSTANCE.getConfigB3())) {//如果不存在B3，不展示容器
            return null;
        }
        return (FrameLayout) bannerState.bannerRoot.findViewById(R.id.bannerB3Fl);
    }

    private View createVipButton(BannerState bannerState, Activity activity) {
        // The VIP button needs every check to pass: a payment plugin exists, payment is open, the
        // app is not Talk2kiki, the banner is not direct sale, and the screen is not landscape
        // with B3 entries. That last rule mirrors createB3Container, so a banner never gets both
        // the VIP button and the B3 container.
        if (bannerState == null || bannerState.bannerRoot == null || activity == null) return null;
        //是否存在支付插件 ?  存在进入下一步判断 ： 不展示
        if (!PayPao.hasPayPlugin()) {
            BBLogUtil.ad("banner展示vip按钮？无支付插件");
            return null;
        }
        //是否可以购买 ? 可以往下走，不可以则不显示
        if (!PayUtil.INSTANCE.isPayOpen()) {
            BBLogUtil.ad("banner展示vip按钮？开关关闭");
            return null;
        }
        //是否是Talk2kiki？是，不用展示
        if (ApkUtil.isTalk2kiki()) {
            BBLogUtil.ad("banner展示vip按钮 ? 是 Talk2kiki，不展示");
            return null;
        }
        //是否是直客广告位，是则不显示
        if (bannerState.isDirectSale()) {
            BBLogUtil.ad("banner展示vip按钮 ? 是直客，不展示");
            return null;
        }
        //是否横屏 ? 横屏时需要判断是否展示b3而定 ： 竖屏直接展示
        if (ScreenUtil.isOrientationLandscape() && CollectionUtil.isNoEmpty(BannerManager.INSTANCE.getConfigB3())) {
            //横屏 && bannerB3列表不为空 --> 不展示vip按钮
            BBLogUtil.ad("banner展示vip按钮 ? bannerB3列表不为空，不展示");
            return null;
        }

        //根据屏幕调整vip按钮位置
        ImageView vipIv = (ImageView) bannerState.bannerRoot.findViewById(R.id.vipIv);
        // Banners that isVerticalScreen finds not vertical, and any banner on a tablet, get
        // ic_close_ad and the first sizing; vertical phone banners get ic_close_ad_v and the
        // second. For example, screenType 1 on a phone takes the vertical branch.
        if (!isVerticalScreen(bannerState.screenType) || UIUtil.isTablet()) {
            vipIv.setImageResource(R.mipmap.ic_close_ad);
            LayoutUtil.adapterView4RL(vipIv, 177f, 150f, 15f, 0f, 0f, 0f);
        } else {
            vipIv.setImageResource(R.mipmap.ic_close_ad_v);
            LayoutUtil.adapterView4RL(vipIv, 129f, 150f, 0f, 0f, 0f, 0f);
        }
        //vip按钮点击事件
        vipIv.setOnClickListener(view -> onCloseAdClick(bannerState, view));
        // Clicking this button does not close the banner; onCloseAdClick records the click and
        // opens the verify prompt.
        return vipIv;
    }

    private View createCustomBannerView(AdConfigItemBean adConfig, BannerState bannerState) {
        //从插件中获取IBanner的实现来展示自定义广告
        IBanner plugin = PluginUtil.INSTANCE.getPlugin("CustomBanner");
        // A missing CustomBanner plugin is logged with the advertiser type and returns null, which
        // makes createBanner fall back to showFallbackBanner.
        if (plugin == null) {
            BBLogUtil.ad("banner show error:CustomBanner=" + adConfig.getAdvertiserType());
            AiolosAnalysisManager.getInstance().calculateEvent("B2FE2671CAA3F0AD1329214F358234AE", "展示异常(CustomBanner=" + adConfig.getAdvertiserType() + ")");
            return null;
        }
        //从插件中获取控件
        return plugin.createBannerView(adConfig, new IBannerCallback() {
            @Override
            public void onCreate(String adName) {

            }

            @Override
            public void onRequest(String adName, AdConfigItemBean adConfig) {

            }

            // Of all these callbacks only this exposure one acts, passing the state to
            // BannerExposureHelper.showViews.
            @Override
            public void onExposureDG() {
                /** 曝光打点 **/
                BannerExposureHelper.showViews(bannerState);
            }

            @Override
            public void onErrorDG(String adName) {

            }

            @Override
            public void onExposure(String adName, AdConfigItemBean adConfig) {
            }

            @Override
            public void onLeaveApp(String adName) {
            }

            @Override
            public void onAdLoaded(String adName) {
            }

            @Override
            public void onClick(String adName, AdConfigItemBean adConfig) {
            }

            @Override
            public void onError(String adName, AdConfigItemBean adConfig) {
            }

            @Override
            public void onDismiss(String adName) {

            }

            @Override
            public void onError(String adName, String msg) {
            }
        });
    }

    /**
     * 是否是竖屏
     *
     * @param screenType
     * @return
     */
    private boolean isVerticalScreen(int screenType) {
        // 0 follows App's current isScreenVertical flag, 1 is always vertical, and any other
        // value, such as 2, counts as not vertical.
        if (screenType == 0) {
            return App.get().isScreenVertical;
        } else if (screenType == 1) {
            return true;
        }
        return false;
    }

    /**
     * 关闭广告点击事件
     *
     * @param bannerState
     * @param v
     */
    private static void onCloseAdClick(BannerState bannerState, View v) {
        //统计关闭
        UmengAnalytics.get().sendEvent("C5CE7DCB06DEE952B1B4F1789F8B1D55", "关闭广告按钮点击");
        // The verify prompt receives the banner's screenType, and the banner itself stays shown.
        AiolosAnalytics.get().recordEvent("C5CE7DCB06DEE952B1B4F1789F8B1D55", "关闭广告按钮点击");
        //显示vip弹出框
        VerifyPao.showVerify(7, 8410, "付费去广告", bannerState.screenType);
    }
}
