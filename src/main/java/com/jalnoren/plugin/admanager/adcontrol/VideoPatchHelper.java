/*
 * Selects one video-patch (pre-roll) ad config, preloads it through the plugin resolved from its
 * advertiser type, and returns its view when the plugin reports it ready. getVideoPatchView,
 * preloadIfAllowed and isVideoPatchReady rely on loadFromList having set currentBean. Showing is
 * throttled by a Once tag, "AD_VIDEO_PATCH_PRE", whose window is the config's interval in seconds.
 * When no ad is ready, and after each close, the view path preloads again.
 */
package com.jalnoren.plugin.admanager.adcontrol;

import android.view.View;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IInterstitialCallback;
import com.jalnoren.plugins.interfaces.IVideoPatchPre;
import com.jalnoren.plugins.pao.AccountPao;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.utils.ThirdAdUtil;
import com.jalnoren.plugin.admanager.banner2.AdSwitches;

import java.util.List;
import java.util.concurrent.TimeUnit;

import jonathanfinerty.once.Once;

/**
 * 视频贴片
 */
public class VideoPatchHelper {
    /**
     * Null until loadFromList finds a config its plugin accepts; while null, the view and ready
     * methods return null and false.
     */
    private static AdConfigItemBean currentBean;

    // 点击
    private static String clickEvent;
    // 投放量
    private static String showEvent;
    // 加载失败
    private static String loadFailEvent;
    // umAd的key
    private static String umAdKeyEvent;

    static {
        clickEvent = "46708d1d-6732-455e-a70c-c274f8eeb424";
        showEvent = "90812c09-3a73-4f16-8623-e2378abc31d7";
        loadFailEvent = "54c1cc28-1bb0-48e1-be67-b527863f4278";
        umAdKeyEvent = "16e64539-4589-465b-99cb-7ab4e31b90b7";
    }

    public static View getVideoPatchView() {
        if (null == currentBean) {
            return null;
        }
        // The switch, network and paid-user checks here match preloadIfAllowed, but they are
        // repeated so that a failed check returns null before any plugin lookup.
        if (!AdSwitches.isVideoPatchPreOpen()) {
            BBLogUtil.ad("VideoPatch: isVideoPatchOpen false");
            return null;
        }
        if (!BusinessAdUtil.isRightNet4ThirdAd()) {
            BBLogUtil.ad("VideoPatch: isRightNet4ThirdAd false");
            return null;
        }
        if (AccountPao.isPaid()) {
            BBLogUtil.ad("VideoPatch: isPaid true");
            return null;
        }
        String className = AdPluginResolver.resolvePluginName(currentBean.getAdvertiserType());
        IVideoPatchPre videoPatch = null;
        try {
            videoPatch = PluginUtil.INSTANCE
                    .getPluginWithoutCheck(className);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == videoPatch) {
            return null;
        }
        if (videoPatch.isVideoPatchPreRead()) {
            // A negative interval skips throttling; for example, with an interval of 30, a second
            // view within 30 s of the last one returns null.
            if (currentBean.getShowIntervalInt() >= 0) {
                if (Once.beenDone(TimeUnit.SECONDS, currentBean.getShowIntervalInt(), "AD_VIDEO_PATCH_PRE")) {
                    return null;
                }
                // Marked only when a view is about to be returned, so the 30 s window starts at
                // that show.
                Once.markDone("AD_VIDEO_PATCH_PRE");
            }
            return videoPatch.getVideoPatchPreAdView(currentBean, createAdCallback(currentBean));
        } else {
            // Not ready yet, so a preload starts (if allowed) and this call returns null; a later
            // call may get the view.
            preloadIfAllowed();
        }
        return null;
    }

    private static void preloadIfAllowed(){
        if (!AdSwitches.isVideoPatchPreOpen()) {
            BBLogUtil.ad("VideoPatch: isVideoPatchOpen false");
            return;
        }
        if (!BusinessAdUtil.isRightNet4ThirdAd()) {
            BBLogUtil.ad("VideoPatch: isRightNet4ThirdAd false");
            return;
        }
        if (AccountPao.isPaid()) {
            BBLogUtil.ad("VideoPatch: isPaid true");
            return;
        }
        preloadVideoPatch();
    }

    public static boolean isVideoPatchReady() {
        if (null == currentBean) {
            return false;
        }
        // Checks the same throttle as getVideoPatchView but does not mark it, so asking does not
        // use up the window.
        if (currentBean.getShowIntervalInt() >= 0) {
            if (Once.beenDone(TimeUnit.SECONDS, currentBean.getShowIntervalInt(), "AD_VIDEO_PATCH_PRE")) {
                return false;
            }
        }
        String className = AdPluginResolver.resolvePluginName(currentBean.getAdvertiserType());
        IVideoPatchPre videoPatch = null;
        try {
            videoPatch = PluginUtil.INSTANCE
                    .getPluginWithoutCheck(className);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == videoPatch) {
            return false;
        }
        return videoPatch.isVideoPatchPreRead();
    }

    private static void preloadVideoPatch() {
        if (null == currentBean) {
            return;
        }
        String className = AdPluginResolver.resolvePluginName(currentBean.getAdvertiserType());
        IVideoPatchPre videoPatch = null;
        try {
            videoPatch = PluginUtil.INSTANCE
                    .getPluginWithoutCheck(className);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == videoPatch) {
            return;
        }
        videoPatch.preloadVideoPatchPre(currentBean, createAdCallback(currentBean));
    }

    /**
     * Takes the first non-null config whose plugin accepts it; unlike preloadIfAllowed, no switch,
     * network or paid-user check runs before this first preload.
     */
    public static void loadFromList(List<AdConfigItemBean> list) {
        if (null == list || list.isEmpty()) {
            return;
        }
        for (AdConfigItemBean bean : list) {
            if (null != bean) {
                String className = AdPluginResolver.resolvePluginName(bean.getAdvertiserType());
                IVideoPatchPre videoPatch = null;
                try {
                    videoPatch = PluginUtil.INSTANCE
                            .getPluginWithoutCheck(className);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null != videoPatch) {
                    boolean checkValid = videoPatch.checkVideoPatchPre(bean);
                    if (checkValid) {
                        currentBean = bean;
                        // Sets the ad position to "27" and builds the tag that the analytics
                        // events are reported under.
                        currentBean.setAdPosition("27");
                        // 拼接当前广告类型的key
                        currentBean.localAdTag = ThirdAdUtil.Companion.getThirdAdTag(currentBean);
                        preloadVideoPatch();
                        break;
                    }
                }
            }
        }
    }

    /**
     * The analytics events are tagged with the captured bean's local tag; a load failure also
     * appends the plugin's message.
     */
    private static IInterstitialCallback createAdCallback(final AdConfigItemBean bean) {
        return new IInterstitialCallback() {
            @Override
            public void loadFailure(String thirdType, String msg) {
                BBLogUtil.e("VideoPatch", "loadFailure:" + thirdType + "," + msg);
                AiolosAnalytics.get().recordEvent(loadFailEvent, bean.localAdTag + "_" + msg);
            }

            @Override
            public void loadSuccess(String thirdType, String msg) {
                BBLogUtil.e("VideoPatch", "loadSuccess:" + thirdType + "," + msg);
            }

            @Override
            public void sendClickCb(String thirdType, String msg) {
                BBLogUtil.e("VideoPatch", "sendClickCb:" + thirdType + "," + msg);
                AiolosAnalytics.get().recordEvent(clickEvent, bean.localAdTag);
            }

            @Override
            public void sendCloseCb(String thirdType, String msg) {
                BBLogUtil.e("VideoPatch", "sendCloseCb:" + thirdType + "," + msg);
                // Each close starts the next preload, but only when the switch, network and
                // paid-user checks pass.
                preloadIfAllowed();
            }

            @Override
            public void sendShowCb(String thirdType, String msg) {
                BBLogUtil.e("VideoPatch", "sendShowCb:" + thirdType + "," + msg);
                AiolosAnalytics.get().recordEvent(showEvent, bean.localAdTag);
            }

            @Override
            public void sendUmAdKey(String thirdType, String msg) {
                BBLogUtil.e("VideoPatch", "sendUmAdKey:" + thirdType + "," + msg);
                AiolosAnalytics.get().recordEvent(umAdKeyEvent, bean.localAdTag);
            }
        };
    }

}
