package com.jalnoren.managers;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.utils.BBLogUtil;

/**
 * The app-level own-ad manager.
 */
public class AppAdManager {
    private static final AppAdManager INSTANCE = new AppAdManager();

    public static AppAdManager get() {
        return INSTANCE;
    }

    /**
     * Aiolos record of a click on an own ad with an order id, by ad place.
     */
    public void sendAiolos4OidDataWithClick(String place, String oid) {
        if (!TextUtils.isEmpty(oid)) {
            AiolosAnalytics.get().recordEvent("AD_OID_CLICK", place, oid);
        }
    }

    /**
     * Aiolos record of an exposure of an own ad with an order id, by ad place.
     */
    public void sendAiolos4OidDataWithExposure(String place, String oid) {
        if (!TextUtils.isEmpty(oid)) {
            AiolosAnalytics.get().recordEvent("AD_OID_EXPOSURE", place, oid);
        }
    }

    /**
     * Opens an ad's link once the parental gate passed: a deep link or web page in the browser.
     */
    public void doActionWithParentVerified(String place, String openType, String appLink, String adId,
                                           String isSystemBrowser, String extra, boolean webLandscape,
                                           boolean webShareEntrance) {
        if (TextUtils.isEmpty(appLink)) {
            return;
        }
        BBLogUtil.ad("ad " + adId + " at " + place + " opens " + appLink);
        try {
            App.get().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLink))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            BBLogUtil.e(e);
        }
    }
}
