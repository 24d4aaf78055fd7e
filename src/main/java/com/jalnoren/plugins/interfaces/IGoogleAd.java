package com.jalnoren.plugins.interfaces;

import com.jalnoren.bean.GoogleDataBean;

/**
 * The "GoogleAd" plug-in: the international own-ad data and its image sequences.
 */
public interface IGoogleAd {
    void handleLocalData(String fromAdList);

    void onHandleGoogleData(GoogleDataBean bean, String fromAdList);

    void onHandleGoogleData(String json);

    String getSeqId(String appKey, String localPath, String type);

    void updateSeq(String appKey, String type);

    void preLoad(String type, String appKey);

    String getImage(String appKey, String type);

    String getSeqPath(String key);
}
