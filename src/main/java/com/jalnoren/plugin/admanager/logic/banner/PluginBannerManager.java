/*
 * Shows banners whose view comes from the business plugin through BannerManagerPao, one per
 * activity name in the shared map. The first showBanner for an activity inflates a root, adds the
 * plugin view, attaches the root to the activity and stores the state; later calls only make the
 * existing root visible. hideBanner keeps the entry and the attached root and just makes it
 * invisible, so show and hide can alternate without rebuilding.
 */
package com.jalnoren.plugin.admanager.logic.banner;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalnoren.app.App;
import com.jalnoren.base.BaseBaseBanner;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.plugin.admanager.R;
import com.jalnoren.plugin.admanager.banner2.BannerExposureHelper;
import com.jalnoren.plugin.admanager.banner2.BannerLayouts;
import com.jalnoren.plugins.pao.BannerManagerPao;
import com.jalnoren.utils.BBLogUtil;

import java.util.List;
import java.util.Map;

/**
 * @description 插件Banner的管理
 */
public class PluginBannerManager extends BaseBannerManager {

    public PluginBannerManager(Map<String, BannerState> banners) {
        super(banners);
    }

    @Override
    public void showBanner(List<AdConfigItemBean> adList, int orientation, String activityName) {
        BannerState bannerState = banners.get(activityName);
        if (bannerState == null) {//创建作业目标
            createAndAddBanner(orientation, activityName);
        } else {
            // A plugin banner is marked shown on every repeat call, but its root becomes visible
            // only once getAdIsLoaded is true; a state without an adView is made visible directly.
            View adView = bannerState.adView;
            if (adView != null) {
                if (adView instanceof BaseBaseBanner) {
                    ((BaseBaseBanner) adView).setAdIsShow(true);
                    if (((BaseBaseBanner) adView).getAdIsLoaded()) {
                        bannerState.bannerRoot.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                bannerState.bannerRoot.setVisibility(View.VISIBLE);
            }
            //重复添加，不做处理
            BBLogUtil.ad("banner show error:added");
        }
    }

    @Override
    public void hideBanner(String activityName) {
        // The helper runs before the map lookup, so it is called even for an activity with no
        // entry.
        BannerExposureHelper.hideBannerByName(banners, activityName);

        BannerState state = banners.get(activityName);
        if (state == null) {
            return;
        }

        hideAdView(state);
    }

    /**
     * 隐藏adView
     *
     * @param bannerState
     */
    private void hideAdView(BannerState bannerState) {
        if (bannerState == null || bannerState.bannerRoot == null) {
            return;
        }
        if (bannerState.adView != null && bannerState.adView instanceof BaseBaseBanner) {
            ((BaseBaseBanner) bannerState.adView).setAdIsShow(false);
        }
        // INVISIBLE keeps the root attached and laid out, which lets showBanner reveal it again by
        // setting VISIBLE.
        bannerState.bannerRoot.setVisibility(View.INVISIBLE);
    }


    /**
     * @param orientation
     * @param activityName
     */
    private void createAndAddBanner(int orientation, String activityName) {
        //获取当前activity
        Activity activity = App.get().getActivityByString(activityName);
        // Both early returns here happen before the map is written, so the next showBanner retries
        // from scratch.
        if (activity == null) {
            BBLogUtil.ad("banner show error:activity error");
            return;
        }
        //创建Banner状态
        BannerState bannerState = new BannerState();
        //获取并添加业务插件返回的广告
        View pluginAdView = createPluginBanner(bannerState);
        if (pluginAdView == null) {
            BBLogUtil.ad("banner show error:adview is Empty");
            return;
        }

        //展示
        bannerState.bannerRoot = (RelativeLayout) View.inflate(App.get(), R.layout.view_banner_int, null);
        BaseBaseBanner adView = null;
        if (pluginAdView instanceof BaseBaseBanner) {
            adView = (BaseBaseBanner) pluginAdView;
            ((BaseBaseBanner) pluginAdView).setActivityName(activityName);
            // An ad that has not loaded yet is attached invisibly, and showBanner reveals it later
            // once getAdIsLoaded is true.
            if (((BaseBaseBanner) pluginAdView).getAdIsLoaded()) {
                bannerState.bannerRoot.setVisibility(View.VISIBLE);
            } else {
                bannerState.bannerRoot.setVisibility(View.INVISIBLE);
            }
            bannerState.adView = adView;
        }
        RelativeLayout contentRl = (RelativeLayout) bannerState.bannerRoot.findViewById(R.id.admanager_fl_content);
        contentRl.addView(pluginAdView);
        bannerState.bannerRoot.bringToFront();
        int position = BannerExposureHelper.getPositionByType(orientation);
        activity.addContentView(bannerState.bannerRoot, BannerLayouts.createLayoutParams(position));
        // explore is called only after the root is in the activity, and the state is stored last,
        // so this method puts a state into the map only after its root is attached.
        if (adView != null) {
            adView.explore();
        }
        banners.put(activityName, bannerState);
    }


    private View createPluginBanner(BannerState bannerState) {
        // The listener receives the state before its root or adView is set.
        BannerAdListener listener = new BannerAdListener(bannerState);

        return BannerManagerPao.INSTANCE.createBannerView(listener);
    }


}
