/*
 * Base for the banner managers: it owns the map from activity name to BannerState. Its show,
 * pause, resume and hide do nothing until a subclass overrides them, while removeBanner hides and
 * clears a banner but keeps its map entry.
 */
package com.jalnoren.plugin.admanager.logic.banner;

import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.plugin.admanager.banner2.BannerExposureHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 该类才用）banner的管理，完成banner的基本操作
 */
public class BaseBannerManager {
    /***当前显示的bannerMap***/
    protected Map<String, BannerState> banners;

    public BaseBannerManager(Map<String, BannerState> banners) {
        // A null map gets a fresh HashMap; otherwise the caller's map is kept as is, so managers
        // built on the same map see each other's banners.
        if (banners == null) {
            this.banners = new HashMap<>();
        } else {
            this.banners = banners;
        }
    }

    /**
     * 显示banner
     */
    public void showBanner(List<AdConfigItemBean> adList, int orientation, String activityName) {

    }

    public void pauseBanner(String activityName) {

    }

    public void resumeBanner(String activityName) {

    }


    /**
     * 隐藏banner广告
     */
    public void hideBanner(String activityName) {

    }

    /**
     * 移除banner
     *
     * @param activityName
     */
    public void removeBanner(String activityName) {
        //查找是否在展示此banner
        BannerState bannerState = BannerExposureHelper.findBannerByActivity(banners, activityName);
        if (bannerState == null) return;

        //隐藏banner
        BannerExposureHelper.hideBannerByName(banners, activityName);
        //清除view
        bannerState.hideAndClear();
    }
}
