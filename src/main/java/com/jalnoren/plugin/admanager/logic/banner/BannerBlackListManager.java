/*
 * Delegates both reads to the BannerManager singleton and keeps no state of its own.
 */
package com.jalnoren.plugin.admanager.logic.banner;

import com.jalnoren.bean.AdConfigItemBean;

import java.util.List;

/**
 * The banner black-list as the waterfall reads it; the store is BannerManager's.
 */
public class BannerBlackListManager {
    private static final BannerBlackListManager INSTANCE = new BannerBlackListManager();

    public static BannerBlackListManager getInstance() {
        return INSTANCE;
    }

    public static List<BlackBannerBean> getBlackBannerList() {
        return BannerManager.getInstance().getBlackBannerList();
    }

    /**
     * Each call drains BannerManager's released list, so two readers split the released ads
     * between them.
     */
    public List<AdConfigItemBean> getReleasedAdList() {
        return BannerManager.getInstance().getReleasedAdList();
    }
}
