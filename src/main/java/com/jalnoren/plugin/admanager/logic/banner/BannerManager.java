/*
 * Keeps three lists under the singleton's lock: gray counters per ad, frozen ads with their freeze
 * time, and ads awaiting report as released. Clicks and requests find or create the ad's counter
 * through gray(); when it reports its limit, freeze() adds the ad to the black list once. Expiry
 * is lazy: an ad leaves the black list only when a getter runs after the period.
 */
package com.jalnoren.plugin.admanager.logic.banner;

import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.utils.BBLogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The banner black-list: counts clicks and requests per ad (GrayBannerBean) and freezes an ad
 * (BlackBannerBean) when a count reaches its limit; a frozen ad is released after the black-list
 * period.
 */
public class BannerManager {
    public static final Config config = new Config();
    private static final BannerManager INSTANCE = new BannerManager();
    /**
     * Example: an ad frozen at t = 0 is released by the first read at t >= 1,800,000 ms; earlier
     * reads keep it frozen.
     */
    private static final long BLACK_PERIOD_MS = TimeUnit.MINUTES.toMillis(30);

    private final List<GrayBannerBean> grayList = new ArrayList<>();
    private final List<BlackBannerBean> blackList = new ArrayList<>();
    private final List<AdConfigItemBean> releasedList = new ArrayList<>();

    public static BannerManager getInstance() {
        return INSTANCE;
    }

    public static class Config {
        /**
         * Lower limits over a longer window (see GrayBannerBean).
         */
        public boolean isTestMode;
    }

    /**
     * Clears counters, frozen and pending-release ads alike, so an ad frozen before init is never
     * reported as released.
     */
    public synchronized void init() {
        grayList.clear();
        blackList.clear();
        releasedList.clear();
    }

    /**
     * A click; true when the ad was frozen by it.
     */
    public synchronized boolean addInBlack(String adTag, AdConfigItemBean bean) {
        // gray() creates the counter on an ad's first event, so even the first click counts;
        // freeze can still return false when the ad is already frozen.
        if (gray(bean).handleClickTimes()) {
            return freeze(adTag, bean);
        }
        return false;
    }

    /**
     * A request; true when the ad was frozen by it.
     */
    public synchronized boolean checkInBlack(String adTag, AdConfigItemBean bean) {
        if (gray(bean).handleRequestTimes()) {
            return freeze(adTag, bean);
        }
        return false;
    }

    public synchronized void onRequestSucceed(AdConfigItemBean bean) {
        gray(bean).handleShow();
    }

    /**
     * The frozen ads (released ones move to the released list first).
     */
    public synchronized List<BlackBannerBean> getBlackBannerList() {
        long now = System.currentTimeMillis();
        Iterator<BlackBannerBean> iterator = blackList.iterator();
        while (iterator.hasNext()) {
            BlackBannerBean black = iterator.next();
            if (now - black.getAddTime() >= BLACK_PERIOD_MS) {
                iterator.remove();
                releasedList.add(black.getAdConfigItemBean());
            }
        }
        // Returns a copy, so callers can iterate it while other threads freeze or release ads.
        return new ArrayList<>(blackList);
    }

    /**
     * The ads released since the last call.
     */
    public synchronized List<AdConfigItemBean> getReleasedAdList() {
        // Runs the expiry sweep first so ads whose period just ended are included, then copies and
        // empties the list, so each released ad is returned once.
        getBlackBannerList();
        List<AdConfigItemBean> released = new ArrayList<>(releasedList);
        releasedList.clear();
        return released;
    }

    private boolean freeze(String adTag, AdConfigItemBean bean) {
        for (BlackBannerBean black : blackList) {
            // Matches by AdConfigItemBean.isEqual, not identity; an already frozen ad keeps its
            // first freeze time, so repeated hits do not extend its period.
            if (AdConfigItemBean.isEqual(black.getAdConfigItemBean(), bean)) {
                return false;
            }
        }
        blackList.add(new BlackBannerBean(System.currentTimeMillis(), bean));
        BBLogUtil.ad("广告加入黑名单, " + adTag);
        return true;
    }

    /**
     * Linear search by isEqual; only init removes counters, so the list grows with every distinct
     * ad seen.
     */
    private GrayBannerBean gray(AdConfigItemBean bean) {
        for (GrayBannerBean gray : grayList) {
            if (AdConfigItemBean.isEqual(gray.getAdConfigItemBean(), bean)) {
                return gray;
            }
        }
        GrayBannerBean gray = new GrayBannerBean(bean);
        grayList.add(gray);
        return gray;
    }
}
