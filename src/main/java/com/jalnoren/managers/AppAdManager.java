/*
 * Holds the own-ad entry points as one shared object: a one-time start, two OID event recorders
 * that skip empty ids, and a link opener.
 */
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
    private boolean started;

    public static AppAdManager get() {
        return INSTANCE;
    }

    /**
     * The own-ad start at the ad stack's start; once per process.
     */
    public void startUp() {
        // After the first call has set the flag, later calls return at once.
        if (started) {
            return;
        }
        started = true;
        BBLogUtil.ad("AppAdManager startUp");
    }

    public void sendAiolos4OidDataWithClick(String place, String oid) {
        // A null or empty oid records nothing; the exposure recorder below follows the same rule.
        if (!TextUtils.isEmpty(oid)) {
            AiolosAnalytics.get().recordEvent("AD_OID_CLICK", place, oid);
        }
    }

    public void sendAiolos4OidDataWithExposure(String place, String oid) {
        if (!TextUtils.isEmpty(oid)) {
            AiolosAnalytics.get().recordEvent("AD_OID_EXPOSURE", place, oid);
        }
    }

    public void doActionWithParentVerified(String place, String openType, String appLink, String adId,
                                           String isSystemBrowser, String extra, boolean webLandscape,
                                           boolean webShareEntrance) {
        // A null or empty appLink returns before anything is logged.
        if (TextUtils.isEmpty(appLink)) {
            return;
        }
        BBLogUtil.ad("ad " + adId + " at " + place + " opens " + appLink);
        try {
            // Starting from a non-activity context needs FLAG_ACTIVITY_NEW_TASK on Android.
            App.get().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLink))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            // A link no app can open throws ActivityNotFoundException, which is caught and logged
            // here, so the call returns normally.
            BBLogUtil.e(e);
        }
    }
}
