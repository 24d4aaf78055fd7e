/*
 * Routes the opening of an app: an installed app is launched, otherwise checkDownloadMarket
 * chooses between the channel's market through MarketManager and MarketUtil.openRecommendApp.
 * Everything goes through App.get(), so the App instance must exist.
 */
package com.jalnoren.utils;

import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.bean.OpenAppBean;
import com.ralbetec.jalnoren.bbmarket.MarketManager;
import com.ralbetec.jalnoren.bbmarket.util.ChannelUtil;

/**
 * Opening apps through the channel's market.
 */
public class BusinessMarketUtil {

    /**
     * Whether the channel's market is on the device, so apps are got there instead of downloaded.
     */
    public static boolean checkDownloadMarket() {
        // ChannelUtil reduces the full channel string to the channel before the market lookup.
        return MarketManager.getInstance().isMarketExistWithChannel(ChannelUtil.getChannelWithFullChannelStr(App.get().channel));
    }

    /**
     * Opens the app's page in the channel's market, or, without that market, its download page or
     * store page.
     */
    public static void openMarketOrTip(OpenAppBean bean) {
        if (checkDownloadMarket()) {
            MarketManager.getInstance().openDownloadMarket(bean.appKey);
        } else {
            MarketUtil.openRecommendApp(bean);
        }
    }

    /**
     * Launches the app when it is installed; otherwise opens it in the market, which on mobile data
     * only happens when the bean allows traffic.
     */
    public static void openApp(OpenAppBean bean) {
        Intent intent = App.get().getPackageManager().getLaunchIntentForPackage(bean.appKey);
        if (intent != null) {
            App.get().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (bean.isNetUseTrafficToOpenMarket || !NetUtil.isUseTraffic()) {
            openMarketOrTip(bean);
        }
    }
}
