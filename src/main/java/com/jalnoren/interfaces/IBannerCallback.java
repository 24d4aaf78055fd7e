/*
 * A listener for banner view events, mostly keyed by an ad name string and often the config row;
 * the DG pair carries no name.
 */
package com.jalnoren.interfaces;

import com.jalnoren.bean.AdConfigItemBean;

/**
 * Events of the direct-sale banner view.
 */
public interface IBannerCallback {
    void onCreate(String adName);

    void onRequest(String adName, AdConfigItemBean bean);

    void onExposureDG();

    void onErrorDG(String msg);

    void onExposure(String adName, AdConfigItemBean bean);

    void onLeaveApp(String adName);

    void onAdLoaded(String adName);

    void onClick(String adName, AdConfigItemBean bean);

    void onError(String adName, AdConfigItemBean bean);

    void onDismiss(String adName);

    /**
     * Overloads onError with a message instead of a row; implementers must handle both.
     */
    void onError(String adName, String msg);
}
