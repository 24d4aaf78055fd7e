/*
 * Wraps LogUtil so that each level call (v, d, i, w, e) and most ad, game and SDK calls are
 * dropped unless BBHelper reports debug mode. The level methods forward the message and optional
 * tag unchanged. The ad family funnels into adLog, which uses combinationTags to put an ad-type
 * tag ahead of the caller's tags. gameCallBack turns a callback into a JSON log entry.
 */
package com.jalnoren.utils;

import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.base.proxy.LogUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class BBLogUtil {

    private static final String VERBOSE = "Verbose";
    private static final String DEBUG = "Debug";
    private static final String INFO = "Info";
    private static final String WARN = "Warn";
    private static final String ERROR = "Error";

    /**
     * 是否打印Log
     */
    public static boolean isShowLog() {
        // Logging follows the same flag as isDebug(), so turning debug off in BBHelper silences
        // every gated method here.
        return BBHelper.isDebug();
    }

    public static boolean isDebug() {
        return BBHelper.isDebug();
    }

    public static boolean isAutoDebug() {
        return BBHelper.isAutoDebugMode();
    }


    /**
     * Each level method returns before touching LogUtil when logging is off; the caller still
     * builds the message string, but it is never written.
     */
    public static void v(String msg) {
        if (!isShowLog()) {
            return;
        }

        LogUtil.v(msg);
    }

    public static void v(String tag, String msg) {
        if (!isShowLog()) {
            return;
        }

        LogUtil.v(tag, msg);
    }

    public static void d(String msg) {
        if (!isShowLog()) {
            return;
        }

        LogUtil.d(msg);
    }

    public static void d(String tag, String msg) {
        if (!isShowLog()) {
            return;
        }

        LogUtil.d(tag, msg);
    }

    public static void i(String msg) {
        if (!isShowLog()) {
            return;
        }

        LogUtil.i(msg);
    }

    public static void i(String tag, String msg) {
        if (!isShowLog()) {
            return;
        }

        LogUtil.i(tag, msg);
    }

    public static void w(String msg) {
        if (!isShowLog()) {
            return;
        }

        LogUtil.w(msg);
    }

    public static void w(String tag, String msg) {
        if (!isShowLog()) {
            return;
        }

        LogUtil.w(tag, msg);
    }

    public static void e(String msg) {
        if (!isShowLog()) {
            return;
        }

        LogUtil.e(msg);
    }

    public static void e(String tag, String msg) {
        if (!isShowLog()) {
            return;
        }

        LogUtil.e(tag, msg);
    }

    public static void e(Throwable exception) {
        if (!isShowLog()) {
            return;
        }

        LogUtil.e(exception);
    }

    public static void ad(String msg) {
        // Tags with "AD" and then "AD_TAG", so the entry carries ["AD", "AD_TAG"].
        adLog(msg, "AD", "AD_TAG");
    }

    public static void ad(String msg, String... tags) {
        adLog(msg, "AD", tags);
    }

    public static void spAd(String msg) {
        // Routes through LogUtil.ad_Splash() instead of adLog, so no type tag is added and
        // isShowLog() is not consulted here.
        LogUtil.ad_Splash().log(msg);
    }

    public static void spAd(String msg, String... tags) {
        adLog(msg, "Splash", tags);
    }

    public static void inAd(String msg) {
        // Passes one empty tag, so the entry is tagged ["Interstitial", ""] rather than with the
        // type alone; the one-argument rvAd and baAd do the same.
        inAd(msg, "");
    }

    public static void inAd(String msg, String... tags) {
        adLog(msg, "Interstitial", tags);
    }

    public static void rvAd(String msg) {
        rvAd(msg, "");
    }

    public static void rvAd(String msg, String... tags) {
        adLog(msg, "RewardedVideo", tags);
    }

    public static void baAd(String msg) {
        baAd(msg, "");
    }

    public static void baAd(String msg, String... tags) {
        adLog(msg, "Banner", tags);
    }

    /**
     * Shared path for ad, inAd, rvAd, baAd and the tagged spAd overload. The ad type, then the
     * tags in the order given, reach LogUtil.ad(), and the isShowLog() check below covers all of them.
     */
    private static void adLog(String msg, String adType, String... tags) {
        if (!isShowLog()) {
            return;
        }

        LogUtil.ad().addTags(combinationTags(adType, tags)).log(msg);
    }

    public static void umeng(String msg, String... tags) {
        if (!isShowLog()) {
            return;
        }
    }

    public static void aiolos(String msg, String... tags) {
        if (!isShowLog()) {
            return;
        }
    }

    public static void gameCallBack(String callbackMethod, String callbackKey, String result) {
        if (!isShowLog()) {
            return;
        }

        // LinkedHashMap keeps insertion order, so LogUtil.json receives name, key, then callback
        // in that order.
        Map<String, String> infoMaps = new LinkedHashMap<>();
        infoMaps.put("name", callbackMethod);
        infoMaps.put("key", callbackKey);
        infoMaps.put("callback", result);
        LogUtil.json("GameCallback_TAG", infoMaps);
    }

    public static void sendSDKLog(String name, String phylum, String value) {
        if (!isShowLog()) {
            return;
        }

        // name becomes the tag on the SDK logger, and phylum and value go to log() in that order.
        LogUtil.sdk().addTags(name).log(phylum, value);
    }

    public static void gameLog(String value, String method, String gameName) {
        if (!isShowLog()) {
            return;
        }

        // The order differs from the signature: gameName is the tag, and method is passed ahead of
        // value.
        LogUtil.game().addTags(gameName).log(method, value);
    }

    /**
     * Builds a new array with baseTag at index 0 and the caller's tags shifted up by one; for
     * example ("Banner", ["x", "y"]) gives ["Banner", "x", "y"].
     */
    private static String[] combinationTags(String baseTag, String... tags) {
        String[] result;
        // A null varargs array arises only when a caller passes null explicitly; the entry then
        // carries just the base tag.
        if (tags != null) {
            result = new String[tags.length + 1];
            result[0] = baseTag;
            for (int i = 0; i < tags.length; i++) {
                result[i + 1] = tags[i];
            }
        } else {
            result = new String[1];
            result[0] = baseTag;
        }
        return result;
    }
}
