package com.jalnoren.plugins.interfaces;

import com.jalnoren.bean.GoogleDataBean;

/**
 * The "GoogleAd" plug-in: the international own-ad data and its image sequences.
 */
public interface IGoogleAd {
    void handleLocalData(String fromAdList);

    void onHandleGoogleData(GoogleDataBean bean, String fromAdList);
}
