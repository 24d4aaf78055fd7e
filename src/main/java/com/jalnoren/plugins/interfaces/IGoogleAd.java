/*
 * Declares the international own-ad data calls. Data arrives either as a GoogleDataBean tagged
 * with its source list or as raw JSON. Images and sequence ids are looked up by app key and type,
 * and updateSeq moves a sequence on for the same pair.
 */
package com.jalnoren.plugins.interfaces;

import com.jalnoren.bean.GoogleDataBean;

/**
 * The "GoogleAd" plug-in: the international own-ad data and its image sequences. The type of a
 * sequence is the ad list type ("3" the interstitial set, any other the normal set).
 */
public interface IGoogleAd {
    void handleLocalData(String fromAdList);

    void onHandleGoogleData(GoogleDataBean bean, String fromAdList);

    String getImage(String appKey, String type);

    String getSeqId(String appKey, String localPath, String type);

    void updateSeq(String appKey, String type);

    String getSeqPath(String key);

    String getADData(String slot);

    void onHandleGoogleData(String json);

    void preLoad(String type, String appKey);
}
