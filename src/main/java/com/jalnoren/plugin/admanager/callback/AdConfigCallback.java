/*
 * Receives the domestic config from AdConfigRequester. Each run gets either all eight slot calls
 * in one pass, each with a non-null list that may be empty, or exactly one of onEmpty or onFail.
 */
package com.jalnoren.plugin.admanager.callback;

import com.jalnoren.bean.AdConfigItemBean;

import java.util.List;

/**
 * The domestic waterfall config, slot by slot; onEmpty or onFail end a run that had no configs.
 */
public interface AdConfigCallback {
    void onStartUpSuccess(List<AdConfigItemBean> data);

    void onBannerB3Success(List<AdConfigItemBean> data);

    /**
     * From AdConfigRequester, data holds slot "30" rows and bannerB2Data slot "31" rows.
     */
    void onBannerBSuccess(List<AdConfigItemBean> data, List<AdConfigItemBean> bannerB2Data);

    void onBannerSuccess(List<AdConfigItemBean> data);

    void onRewardConfigSuccess(List<AdConfigItemBean> data);

    void onInterstitialSuccess(List<AdConfigItemBean> data);

    void onVideoPatchSuccess(List<AdConfigItemBean> data);

    void onShutdownSuccess(List<AdConfigItemBean> data);

    void onEmpty();

    void onFail(String error);
}
