package com.jalnoren.utils;

import android.content.Intent;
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
     * Launches the app when it is installed; otherwise opens it in the channel's market, or its
     * download url or store page.
     */
    public static void openRecommendApp(OpenAppBean bean) {
        if (bean == null) {
            return;
        }
        Intent intent = TextUtils.isEmpty(bean.appKey) ? null : App.get().getPackageManager().getLaunchIntentForPackage(bean.appKey);
        if (intent == null && BusinessMarketUtil.checkDownloadMarket()) {
            MarketManager.getInstance().openDownloadMarket(bean.appKey);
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
}
