/*
 * Opens a recommended app, choosing among its launch intent, a url, a market details link and
 * MarketManager's referrer path; isInstalled is the package check BusinessAdUtil uses.
 */
package com.jalnoren.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bean.OpenAppBean;
import com.ralbetec.jalnoren.bbmarket.MarketManager;

/**
 * Opening recommended apps.
 */
public class MarketUtil {

    /**
     * Launches the app when it is installed, otherwise opens its download url or its store page
     * (through the market module with the referrer source when googleUTM is set).
     */
    public static void openRecommendApp(OpenAppBean bean) {
        PackageManager pm = App.get().getPackageManager();
        Intent intent = TextUtils.isEmpty(bean.appKey) ? null : pm.getLaunchIntentForPackage(bean.appKey);
        // The referrer path is taken only when the app can't be launched and no url is given; a
        // url wins over googleUTM.
        if (intent == null && TextUtils.isEmpty(bean.url) && !TextUtils.isEmpty(bean.googleUTM)) {
            MarketManager.getInstance().openGoogleMarketWithUTM(bean.appKey, bean.googleUTM);
            return;
        }
        if (intent == null) {
            String target = !TextUtils.isEmpty(bean.url) ? bean.url : "market://details?id=" + bean.appKey;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        }
        try {
            App.get().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            BBLogUtil.e(e);
        }
    }

    static boolean isInstalled(String appKey) {
        try {
            App.get().getPackageManager().getPackageInfo(appKey, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
