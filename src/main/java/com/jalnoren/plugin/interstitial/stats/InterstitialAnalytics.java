/*
 * Static helpers that send interstitial ad lifecycle events (request, load, impression, show,
 * click, close, error) to the AiolosAnalysisManager singleton, each under its own event id field.
 * Callers pass an ad class name and a charge flag. The class name "JalnorenInterstitial" is
 * reported under a fixed own-ad label instead of the name. Request, show, close and error send the
 * class name alone when the charge flag is empty, and add it as a second parameter otherwise. The
 * short recordClose, recordClick and recordShow methods forward to the fuller ones, and the class
 * keeps no state apart from the id fields.
 */
package com.jalnoren.plugin.interstitial.stats;

import android.text.TextUtils;

import com.ralbetec.jalnoren.analysis.proxy.AiolosAnalysisManager;

/**
 * @Description 插屏数据统计
 */
public class InterstitialAnalytics {

    // 展示
    private static String showEventId = "c632a96a-9191-42ae-acde-3d490a46a7d4";
    // 准备完毕
    private static String loadEventId = "adff7a2f-ab02-419f-87d4-64cd58f43d73";
    // 失败
    private static String errorEventId = "74017f15-6a73-4ebe-b2ba-b41ff3be23bc";
    /**
     * Public constant holding the same id value as errorEventId, which lets code outside this
     * class name the failure event.
     */
    public static final String EVENT_LOAD_FAILURE = "74017f15-6a73-4ebe-b2ba-b41ff3be23bc";
    // 请求
    private static String requestEventId = "da1fd06d-67aa-4497-9020-99f2575ec1be";
    // 点击
    private static String clickEventId = "F3D514494_7F8A_F4AC_043C_A9FDD110DCA2";
    // 实际展示
    private static String impressionEventId = "ccd28a19-798e-442f-a9d4-ff6c86b2a204";
    // 插屏路由来源
    public static String pageEventId = "f06150b6-f632-4d1d-962c-275f22ea50a4";
    // 关闭
    private static String closeEventId = "df454908-32d9-42af-86d8-8fca5c091e23";

    /**
     * 广告展示
     */
    public static void recordAdImpression(int number, String className, String isCharge) {
        // 仅在 number 为 0 时记录准备完毕
        if (number == 0) {
            if (isSelfAd(className)) {
                AiolosAnalysisManager.getInstance()
                        .recordEvent(InterstitialAnalytics.loadEventId, "自有广告");
            } else {
                // Third-party ads send the class name plus a combined value: className "Foo" with
                // isCharge "1" is sent as "Foo" and "Foo_1".
                AiolosAnalysisManager.getInstance()
                        .recordEvent(InterstitialAnalytics.loadEventId, className, className + "_" + isCharge);
            }
        }

        // The impression event is sent on every call, whatever number is, with the same own-ad
        // versus third-party split as the load event above.
        if (isSelfAd(className)) {
            AiolosAnalysisManager.getInstance()
                    .recordEvent(InterstitialAnalytics.impressionEventId, "自有广告");
        } else {
            AiolosAnalysisManager.getInstance()
                    .recordEvent(InterstitialAnalytics.impressionEventId, className, className + "_" + isCharge);
        }

    }

    /**
     * 广告请求
     */
    public static void recordAdRequest(String className, String isCharge) {
        // Rewriting className here makes both branches below report own ads under the one fixed
        // label.
        if (isSelfAd(className)) {
            className = "自有广告";
        }
        // TextUtils.isEmpty treats null and "" alike, so either one sends the event with the class
        // name only.
        if (TextUtils.isEmpty(isCharge)) {
            AiolosAnalysisManager.getInstance().recordEvent(InterstitialAnalytics.requestEventId, className);
        } else {
            AiolosAnalysisManager.getInstance().recordEvent(InterstitialAnalytics.requestEventId, className, isCharge);
        }
    }

    /**
     * 广告显示
     */
    public static void recordAdShow(String className, String isCharge) {
        // Same label mapping and empty-charge branching as recordAdRequest, sent under the show
        // event id.
        if (isSelfAd(className)) {
            className = "自有广告";
        }
        if (TextUtils.isEmpty(isCharge)) {
            AiolosAnalysisManager.getInstance().recordEvent(InterstitialAnalytics.showEventId, className);
        } else {
            AiolosAnalysisManager.getInstance().recordEvent(InterstitialAnalytics.showEventId, className, isCharge);
        }
    }

    /**
     * 广告关闭
     */
    public static void recordAdClose(String className, String isCharge) {
        // Same label mapping and empty-charge branching as recordAdRequest, sent under the close
        // event id.
        if (isSelfAd(className)) {
            className = "自有广告";
        }
        if (TextUtils.isEmpty(isCharge)) {
            AiolosAnalysisManager.getInstance().recordEvent(InterstitialAnalytics.closeEventId, className);
        } else {
            AiolosAnalysisManager.getInstance().recordEvent(InterstitialAnalytics.closeEventId, className, isCharge);
        }
    }

    /**
     * 广告请求失败
     */
    public static void recordAdError(String className, String isCharge) {
        // Same label mapping and empty-charge branching as recordAdRequest, sent under the error
        // event id.
        if (isSelfAd(className)) {
            className = "自有广告";
        }
        if (TextUtils.isEmpty(isCharge)) {
            AiolosAnalysisManager.getInstance().recordEvent(InterstitialAnalytics.errorEventId, className);
        } else {
            AiolosAnalysisManager.getInstance().recordEvent(InterstitialAnalytics.errorEventId, className, isCharge);
        }
    }

    /**
     * 是否自有广告
     */
    private static boolean isSelfAd(String className) {
        // TextUtils.equals accepts null, so a null className counts as a third-party ad.
        return TextUtils.equals(className, "JalnorenInterstitial");
    }

    /**
     * 广告点击
     */
    public static void recordAdClick(String className, String isCharge, String type) {
        // 针对原生广告
        if ("5".equals(type)) {
            // Type "5" is checked before className, so the native label wins even when className
            // names the own ad.
            AiolosAnalysisManager.getInstance().recordEvent(
                    InterstitialAnalytics.clickEventId,
                    "原生广告",
                    isCharge);
        } else {
            // Clicks never carry the class name itself, only one of three fixed labels, and the
            // charge flag is passed as given, even when empty.
            if (isSelfAd(className)) {
                AiolosAnalysisManager.getInstance().recordEvent(
                        InterstitialAnalytics.clickEventId,
                        "自有广告",
                        isCharge);
            } else {
                AiolosAnalysisManager.getInstance().recordEvent(
                        InterstitialAnalytics.clickEventId,
                        "插屏广告",
                        isCharge);
            }
        }

    }

    public static void recordClose(String className, String isCharge) {
        recordAdClose(className, isCharge);
    }

    /**
     * Passes a null type, so the native branch is never taken and the label depends on className
     * alone.
     */
    public static void recordClick(String className, String isCharge) {
        recordAdClick(className, isCharge, null);
    }

    public static void recordShow(String className, String isCharge) {
        recordAdShow(className, isCharge);
    }

    /**
     * 广告显示（按广告形式）：原生（"5"）记在原生标签下，其余同 recordAdShow
     */
    public static void recordShowFormat(String className, String isCharge, String format) {
        // With format "5" the show event is sent under the native-ad label together with the
        // charge flag.
        if ("5".equals(format)) {
            AiolosAnalysisManager.getInstance().recordEvent(InterstitialAnalytics.showEventId, "原生广告", isCharge);
        }
    }

    /**
     * 准备完毕
     */
    public static void recordLoadSuccess(String className, String isCharge) {
        // Sends className and isCharge unchanged, without the own-ad relabeling or the
        // empty-charge check that the other methods apply.
        AiolosAnalysisManager.getInstance().recordEvent(InterstitialAnalytics.loadEventId, className, isCharge);
    }
}
