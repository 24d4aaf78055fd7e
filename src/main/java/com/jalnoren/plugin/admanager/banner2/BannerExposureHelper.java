/*
 * Shows or hides a banner's close and VIP buttons, and reports exposure events to two analytics
 * libraries whenever a button is shown. The by-name methods resolve an activity name to a live
 * Activity through App. They then look up the BannerState in a map keyed by that Activity's
 * toString(), so the map must be filled with the same keys. getPositionByType picks a
 * BannerLayouts constant, falling back to the screen orientation recorded on App.
 */
package com.jalnoren.plugin.admanager.banner2;

import android.app.Activity;
import android.view.View;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.plugin.admanager.logic.banner.BannerState;
import com.jalnoren.umeng.UmengAnalytics;
import com.ralbetec.jalnoren.analysis.proxy.AiolosAnalysisManager;

import java.util.Map;

/**
 * All members are static and the class keeps no state of its own. Every call works on the
 * BannerState or map it is given.
 */
public class BannerExposureHelper {

    /**
     * 隐藏关闭按钮和VIP按钮
     *
     * @param bannerState Banner状态
     */
    public static void hideViews(BannerState bannerState) {
        if (bannerState == null) {
            return;
        }
        if (bannerState.closeButton != null) {
            bannerState.closeButton.setVisibility(View.INVISIBLE);
        }
        // The VIP button is changed only while it is VISIBLE, so a button that is GONE stays GONE
        // instead of becoming INVISIBLE.
        if (bannerState.vipButton != null && bannerState.vipButton.getVisibility() == View.VISIBLE) {
            bannerState.vipButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示关闭按钮和VIP按钮，并上报曝光
     *
     * @param bannerState Banner状态
     */
    public static void showViews(BannerState bannerState) {
        if (bannerState == null) {
            return;
        }
        // The exposure event goes to both analytics services each time this runs with a close
        // button present. Repeated calls therefore report repeated exposures.
        if (bannerState.closeButton != null) {
            // 上报曝光
            UmengAnalytics.get().sendEvent(AdConstants.BannerEventKeys.exposureEventId, "曝光");
            AiolosAnalysisManager.getInstance().calculateEvent(AdConstants.BannerEventKeys.exposureEventId, "曝光");
            bannerState.closeButton.setVisibility(View.VISIBLE);
        }
        // The VIP button reports its own event id before it is shown. requestLayout then asks for
        // a new layout pass after the visibility change.
        if (bannerState.vipButton != null) {
            // 关闭广告按钮曝光
            UmengAnalytics.get().sendEvent("C5CE7DCB06DEE952B1B4F1789F8B1D55", "关闭广告按钮曝光");
            AiolosAnalytics.get().recordEvent("C5CE7DCB06DEE952B1B4F1789F8B1D55", "关闭广告按钮曝光");
            bannerState.vipButton.setVisibility(View.VISIBLE);
            bannerState.vipButton.requestLayout();
        }
    }

    /**
     * 根据Activity名显示Banner
     *
     * @param bannerHashMap Activity与Banner状态的映射
     * @param activityName  广告所在Activity名
     */
    public static void showBannerByName(Map<String, BannerState> bannerHashMap, String activityName) {
        // A null result, from an unknown activity or a missing map entry, makes showViews return
        // without doing anything.
        BannerState bannerState = findBannerByActivity(bannerHashMap, activityName);
        showViews(bannerState);
    }

    /**
     * 根据Activity名隐藏Banner
     *
     * @param bannerHashMap Activity与Banner状态的映射
     * @param activityName  广告所在Activity名
     */
    public static void hideBannerByName(Map<String, BannerState> bannerHashMap, String activityName) {
        BannerState bannerState = findBannerByActivity(bannerHashMap, activityName);
        hideViews(bannerState);
    }

    /**
     * 获取竖屏Banner位置
     *
     * @return 位置常量
     */
    private static int getVerticalPosition() {
        // Both orientation helpers return topCenter, so getPositionByType yields the same value
        // for every type.
        return BannerLayouts.topCenter;
    }

    /**
     * 根据类型获取Banner位置
     *
     * @param type 1: 垂直，2: 水平，其他: 按当前屏幕方向
     * @return 位置常量
     */
    public static int getPositionByType(int type) {
        int result;
        // For example, type 2 takes the horizontal position, type 1 the vertical one, and 0 or any
        // other value defers to the current screen orientation.
        if (type == 2) {
            // 水平
            result = getHorizontalPosition();
        } else if (type == 1) {
            // 垂直
            result = getVerticalPosition();
        } else {
            result = getScreenPosition();
        }
        return result;
    }

    /**
     * 获取横屏Banner位置
     *
     * @return 位置常量
     */
    private static int getHorizontalPosition() {
        return BannerLayouts.topCenter;
    }

    /**
     * 按当前屏幕方向获取Banner位置
     *
     * @return 位置常量
     */
    private static int getScreenPosition() {
        int result;
        // isScreenVertical is read on each call, so the result follows whatever orientation App
        // last recorded.
        if (App.get().isScreenVertical) {
            // 垂直页面
            result = getVerticalPosition();
        } else {
            // 水平页面
            result = getHorizontalPosition();
        }
        return result;
    }

    /**
     * 根据Activity匹配Banner
     *
     * @param bannerHashMap Activity与Banner状态的映射
     * @param activityName  Activity名
     * @return Banner
     */
    public static BannerState findBannerByActivity(Map<String, BannerState> bannerHashMap, String activityName) {
        BannerState bannerState = null;
        // The map is keyed by Activity.toString(), not by activityName, so entries must be stored
        // under that string. If no Activity matches, null is returned and the map is never read.
        // If an Activity does match and the map is null, get throws NullPointerException.
        Activity activity = App.get().getActivityByString(activityName);
        if (activity != null) {
            bannerState = bannerHashMap.get(activity.toString());
        }
        return bannerState;
    }

}
