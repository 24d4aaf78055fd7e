/*
 * Picks one shutdown-ad config, preloads it through the plugin that its advertiser type resolves
 * to, and hands the resulting view to the caller. loadFromList selects and preloads the config and
 * must run first, because every other path reads currentBean. isShutdownAdReady combines the
 * plugin's readiness with the switch, network, paid-user, interval and daily-limit checks. The
 * interval and limit checks keep their state in SpUtil under keys built from the ad's app id and
 * unit id. Show callbacks record the time, the count and the date, and close callbacks preload the
 * next ad.
 */
package com.jalnoren.plugin.admanager.adcontrol;

import android.text.TextUtils;

import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.bean.AdShutdownBean;
import com.jalnoren.interfaces.IShutdownAdCallback;
import com.jalnoren.plugins.interfaces.IShutdownAd;
import com.jalnoren.plugins.pao.AccountPao;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.DateUtil;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.ThirdAdUtil;
import com.jalnoren.plugin.admanager.banner2.AdSwitches;
import com.ralbetec.jalnoren.base.proxy.AnalysisManager;

import java.util.List;

/**
 * 关机广告
 */
public class ShutdownAdHelper {
    
    private static final String TAG = "ShutdownAdHelper";
    /**
     * Stays null until loadFromList finds a plugin-valid, showable config; after that, ready
     * checks, preloads and callbacks all read it.
     */
    private static AdConfigItemBean currentBean;
    private static final int DEFAULT_INTERVAL = 300;//单位s
    /**
     * Refreshed by isShowLimitReached; sendShowCb stores showCount + 1, so the stored count is
     * only right if a ready check ran before the show.
     */
    private static int showCount = 0;
    /**
     * A config limit of -1 means no daily cap; it is also the default when no limit has been
     * stored yet.
     */
    private static final int NO_LIMIT = -1;

    // 点击
    private static String clickEvent;
    // 投放量
    private static String showEvent;
    // 加载失败
    private static String loadFailEvent;
    // umAd的key
    private static String umAdKeyEvent;

    static {
        clickEvent = "7af155eb-9cd5-4d5c-9241-af2e55f5ba91";
        showEvent = "0a3833fe-c135-4eb4-adff-8b12a7786161";
        loadFailEvent = "efbcf6d5-8f3a-4cdc-87e3-aed51726ec29";
        umAdKeyEvent = "faa5461e-578d-4781-a19d-670f96e6b39c";
    }

    /**
     * 关闭的时候可以进行一次预加载
     */
    private static void onAdClosed() {
        // Preloads the next ad only while the ad may still be shown, so a paid user or a closed
        // switch stops the preloading.
        if (!canShowAd(currentBean)) {
            return;
        }
        preloadAd();
    }

    /**
     * 初始化。赋值
     *
     * @param list 配置列表
     */
    public static void loadFromList(List<AdConfigItemBean> list) {
        if (null == list || list.isEmpty()) {
            return;
        }
        for (AdConfigItemBean bean : list) {
            if (null != bean) {
                // The plugin lookup repeats in every method: resolve a class name from the
                // advertiser type, then fetch the plugin, treating an exception as no plugin.
                String className = AdPluginResolver.resolvePluginName(bean.getAdvertiserType());
                IShutdownAd shutdownAd = null;
                try {
                    shutdownAd = PluginUtil.INSTANCE
                            .getPluginWithoutCheck(className);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null != shutdownAd) {
                    boolean checkValid = shutdownAd.checkShutdownAd(bean);
                    // Takes the first config that both passes the plugin's own check and passes
                    // canShowAd; later entries are skipped.
                    if (checkValid && canShowAd(bean)) {
                        currentBean = bean;
                        // Sets the ad position to "2" and builds the tag that the analytics events
                        // are reported under.
                        currentBean.setAdPosition("2");
                        // 拼接当前广告类型的key
                        currentBean.localAdTag = ThirdAdUtil.Companion.getThirdAdTag(currentBean);
                        preloadAd();
                        break;
                    }
                }
            }
        }
    }


    /**
     * 返回广告view给壳
     */
    public static AdShutdownBean getShutdownAdView() {
        // Expects currentBean to have been set by loadFromList; a missing plugin gives null rather
        // than a view.
        String className = AdPluginResolver.resolvePluginName(currentBean.getAdvertiserType());
        IShutdownAd shutdownAd = null;
        try {
            shutdownAd = PluginUtil.INSTANCE
                    .getPluginWithoutCheck(className);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == shutdownAd) {
            return null;
        }
        return shutdownAd
                .getShutdownAdView(currentBean, createAdCallback(currentBean));
    }

    /**
     * 是否可以展示关机广告
     * 1.开关打开
     * 2.网络满足三方广告要求
     * 3.现在不能是付费用户
     * 4.配置不为空
     *
     * @param configItemBean 广告配置
     * @return 是否可以展示
     */
    private static boolean canShowAd(AdConfigItemBean configItemBean) {
        // Order: video-patch switch, network fit for third-party ads, paid account, and finally a
        // non-null config; the first failure returns false.
        if (!AdSwitches.isVideoPatchOpen()) {
            BBLogUtil.ad("ShutdownAdHelper: isVideoPatchOpen false");
            return false;
        }
        if (!BusinessAdUtil.isRightNet4ThirdAd()) {
            BBLogUtil.ad("ShutdownAdHelper:  isRightNet4ThirdAd false");
            return false;
        }
        if (AccountPao.isPaid()) {
            BBLogUtil.ad("ShutdownAdHelper: isPaid true");
            return false;
        }
        return null != configItemBean;
    }

    /**
     * 广告是否可以显示了
     * 返回广告能不能显示
     */
    public static boolean isShutdownAdReady() {
        if (null == currentBean) {
            return false;
        }
        String className = AdPluginResolver.resolvePluginName(currentBean.getAdvertiserType());
        IShutdownAd shutdownAd = null;
        try {
            shutdownAd = PluginUtil.INSTANCE
                    .getPluginWithoutCheck(className);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == shutdownAd) {
            return false;
        }
        // The four checks each run and are logged, so every log shows which condition blocked the
        // show.
        boolean a = shutdownAd.isShutdownAdReady();
        BBLogUtil.e(TAG + "a = " + a);
        boolean b = canShowAd(currentBean);
        BBLogUtil.e(TAG + "b = " + b);
        boolean c = !isInShowInterval(currentBean);
        BBLogUtil.e(TAG + "c = " + c);
        boolean d = !isShowLimitReached(currentBean);
        BBLogUtil.e(TAG + "d = " + d);


        return a && b && c && d;
    }


    private static void preloadAd() {
        if (null == currentBean) {
            return;
        }
        String className = AdPluginResolver.resolvePluginName(currentBean.getAdvertiserType());
        IShutdownAd shutdownAd = null;
        try {
            shutdownAd = PluginUtil.INSTANCE
                    .getPluginWithoutCheck(className);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == shutdownAd) {
            return;
        }
        BBLogUtil.e(TAG, "preload");
        shutdownAd.preloadShutdownAd(currentBean, createAdCallback(currentBean));
    }

    /**
     * The callbacks capture the bean for analytics tags, but the SpUtil writes in sendShowCb use
     * whatever currentBean is when the callback fires.
     */
    private static IShutdownAdCallback createAdCallback(final AdConfigItemBean bean) {
        return new IShutdownAdCallback() {
            @Override
            public void loadFailure(String thirdType, String msg) {
                BBLogUtil.e(TAG, "loadFailure:" + thirdType + "," + msg);
                AnalysisManager.recordEvent(loadFailEvent, bean.localAdTag + "_" + msg);
            }

            @Override
            public void loadSuccess(String thirdType, String msg) {
                BBLogUtil.e("ShutdownAd", "loadSuccess:" + thirdType + "," + msg);
            }

            @Override
            public void sendClickCb(String thirdType, String msg) {
                BBLogUtil.e(TAG, "sendClickCb:" + thirdType + "," + msg);
                AnalysisManager.recordEvent(clickEvent, bean.localAdTag);
            }

            @Override
            public void sendCloseCb(String thirdType, String msg) {
                BBLogUtil.e(TAG, "sendCloseCb:" + thirdType + "," + msg);
                onAdClosed();
            }

            @Override
            public void sendShowCb(String thirdType, String msg) {
                BBLogUtil.e(TAG, "sendShowCb:" + thirdType + "," + msg);
                AnalysisManager.recordEvent(showEvent, bean.localAdTag);
                long curTime = System.currentTimeMillis();
                // These three writes feed the interval and daily-limit checks: the last show time,
                // the new count and today's date.
                SpUtil.putLong(getShowIntervalKey(currentBean), curTime);
                SpUtil.putInt(getShowTimeKey(currentBean), showCount + 1);
                SpUtil.putString(getShowDateKey(currentBean), DateUtil.getCurDate());
            }

            @Override
            public void sendUmAdKey(String thirdType, String msg) {
                BBLogUtil.e(TAG, "sendUmAdKey:" + thirdType + "," + msg);
                AnalysisManager.recordEvent(umAdKeyEvent, bean.localAdTag);
            }
        };
    }


    /**
     * 是否还在展示间隔内
     */
    private static boolean isInShowInterval(AdConfigItemBean curBean) {
        if (null == curBean) {
            return true;
        }
        // A negative configured interval falls back to 300 s; for example, 60 gives 60000 ms, and
        // -1 gives 300000 ms.
        long intervalTime = DEFAULT_INTERVAL * 1000;
        long showInterval = curBean.getShowIntervalInt() * 1000;
        if (showInterval >= 0) {
            intervalTime = showInterval;
        }
        String intervalKey = getShowIntervalKey(curBean);
        long lastShowTime = SpUtil.getLong(intervalKey, 0);
        long curTime = System.currentTimeMillis();
        // With no stored time, the check stores the current time and reports the ad as outside the
        // interval.
        if (0 == lastShowTime) {
            SpUtil.putLong(intervalKey, curTime);
            return false;
        } else {
            BBLogUtil.e(TAG, "curTime  = " + curTime);
            BBLogUtil.e(TAG, "lastShowTime  = " + lastShowTime);
            // The absolute difference also blocks a show when the clock is earlier than the stored
            // time by less than the interval.
            return Math.abs(curTime - lastShowTime) < intervalTime;
        }
    }

    /**
     * 展示次数达到上限
     */
    private static boolean isShowLimitReached(AdConfigItemBean curBean) {
        if (null == curBean) {
            return true;
        }
        int showLimit = curBean.getShowLimit();
        if (NO_LIMIT == showLimit) {//代表不限制展示次数
            return false;
        } else {
            String limitKey = getLimitKey(curBean);
            String showTimeKey = getShowTimeKey(curBean);
            String showDateKey = getShowDateKey(curBean);
            String curDate = DateUtil.getCurDate();
            int localShowLimit = SpUtil.getInt(limitKey, NO_LIMIT);
            // A changed server limit (for example, 3 changed to 5) resets the count, stores
            // today's date and the new limit, and allows the show.
            if (showLimit != localShowLimit) {
                //每次展示存在本地的展示次数 与当前限定的次数不一样，那么就以server为准。
                //初始化数据
                showCount = 0;
                SpUtil.remove(showTimeKey);
                SpUtil.putString(showDateKey, curDate);
                SpUtil.putInt(limitKey, showLimit);
                return false;
            } else {//本地限定次数与server一致 则需要去判断 日期是不是同一天 不是同一天 则需要恢复展示次数从头开始。
                String localDate = SpUtil.getString(showDateKey, "");
                // On a new day, the count starts again from zero and the show is allowed.
                if (!TextUtils.equals(curDate, localDate)) {
                    //不是同一天 则展示总次数从头开始计数
                    showCount = 0;
                    SpUtil.remove(showTimeKey);
                    return false;
                } else {
                    showCount = SpUtil.getInt(showTimeKey, 0);
                    BBLogUtil.e(TAG, "curShowTime  = " + showCount);
                    BBLogUtil.e(TAG, "localShowLimit  = " + localShowLimit);
                    // For example, with a limit of 3 and a stored count of 3 today, the limit is
                    // reached and the ready check fails.
                    return showCount >= localShowLimit;
                }
            }
        }
    }

    /**
     * Each of the four keys is scoped by app id and unit id, so each ad unit keeps its own
     * interval, count, date and limit.
     */
    private static String getShowIntervalKey(AdConfigItemBean curBean) {
        return curBean.getAdAppId() + "_" + curBean.getAdUnitId() + "_show_interval";
    }

    private static String getLimitKey(AdConfigItemBean curBean) {
        return curBean.getAdAppId() + "_" + curBean.getAdUnitId() + "_limit";
    }

    private static String getShowTimeKey(AdConfigItemBean curBean) {
        return curBean.getAdAppId() + "_" + curBean.getAdUnitId() + "_show_time";
    }

    private static String getShowDateKey(AdConfigItemBean curBean) {
        return curBean.getAdAppId() + "_" + curBean.getAdUnitId() + "_show_date";
    }


}
