/*
 * Holds one banner's views and settings for the activity named in it; the banner managers fill it
 * in and read it back. addToActivity attaches the root to an activity's content at the position
 * chosen from screenType. hideAndClear hides the root and empties it, and setAdContent swaps the
 * ad view inside the content layout.
 */
package com.jalnoren.plugin.admanager.logic.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.jalnoren.plugin.admanager.R;
import com.jalnoren.plugin.admanager.banner2.BannerExposureHelper;
import com.jalnoren.plugin.admanager.banner2.BannerLayouts;
import com.ralbetec.jalnoren.analysis.proxy.AiolosAnalysisManager;

/**
 * @description 该类用于保存一个banner的状态数据，用于指定activity
 */
public class BannerState {

    /***activity名称***/
    public String activityName;
    /***屏幕类型***/
    public int screenType;
    /***根布局***/
    public RelativeLayout bannerRoot;
    /***关闭按钮***/
    public View closeButton;
    /***Vip按钮***/
    public View vipButton;
    /***自定义广告view***/
    public View adView;
    /***自定义广告返回的类型***/
    public String advertiserType;
    /***横屏B3容器***/
    public FrameLayout b3Container;

    /**
     * 加载到Activity上
     *
     * @param activity
     */
    public void addToActivity(Activity activity) {
        //如果传入的activity为空或者bannerRoot为空则不加载
        if (activity == null || bannerRoot == null) return;
        //如果bannerRoot已经添加过了只不需要做任何处理
        if (bannerRoot.getParent() != null) return;

        // Because a root that already has a parent returns early above, the show event below is
        // recorded only on the first attach; a root emptied by hideAndClear keeps its parent, so
        // it is never attached again.
        bannerRoot.bringToFront();
        activity.addContentView(bannerRoot, BannerLayouts.createLayoutParams(BannerExposureHelper.getPositionByType(screenType)));
        AiolosAnalysisManager.getInstance().calculateEvent("B2FE2671CAA3F0AD1329214F358234AE", "展示调用成功");
    }

    /**
     * 重置
     */
    public void hideAndClear() {
        //清空bannerRoot中所有child
        if (bannerRoot != null) {
            // GONE frees the banner's space, but the root is not removed from its parent here.
            bannerRoot.setVisibility(View.GONE);
            bannerRoot.removeAllViews();
            bannerRoot.destroyDrawingCache();
        }
    }


    /**
     * 是否是直客广告
     *
     * @return
     */
    public boolean isDirectSale() {
        // TextUtils.equals accepts null, so a state with no advertiser type is not direct sale.
        return TextUtils.equals(advertiserType, "99");
    }

    /**
     * 设置广告内容视图
     *
     * @param directAdTemplateView
     */
    public void setAdContent(View directAdTemplateView) {
        RelativeLayout contentRl = getAdContentLayout();
        if (contentRl != null) {
            contentRl.removeAllViews();
            contentRl.destroyDrawingCache();
            contentRl.addView(directAdTemplateView);
        }
    }

    public RelativeLayout adContentLayout;

    /**
     * 获取广告insertView的父container
     *
     * @return
     */
    public RelativeLayout getAdContentLayout() {
        // The content layout is found from the root only when it is not already cached, and it is
        // null while the root is missing.
        if (bannerRoot == null) return null;
        if (adContentLayout == null) {
            adContentLayout = (RelativeLayout) bannerRoot.findViewById(R.id.adContentRl);
        }
        return adContentLayout;
    }
}
