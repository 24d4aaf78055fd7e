package com.jalnoren.utils;

import com.jalnoren.app.App;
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
        return MarketManager.getInstance().isMarketExistWithChannel(ChannelUtil.getChannelWithFullChannelStr(App.get().channel));
    }
}
