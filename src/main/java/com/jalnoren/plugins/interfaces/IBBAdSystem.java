/*
 * Declares the own-ad calls that BBAdSystemPao forwards to the BBAdSystem module. Ad data is keyed
 * by a kind string and returned as a string, which BBAdSystemPao replaces with "" when the module
 * is absent.
 */
package com.jalnoren.plugins.interfaces;

import com.jalnoren.bean.AdDetailBean;
import com.jalnoren.bean.DomesticDataBean;

import java.util.List;

/**
 * What the own-ad ("BB ad system") plug-in offers its facade.
 */
public interface IBBAdSystem {
    void requestAdList(String kind);

    String getADData(String kind);

    String getDefaultData(String kind);

    void handleLocalData(String kind);

    void onHandleData(DomesticDataBean bean, String fromAdList);

    void onHandleAlgorithmData(List<AdDetailBean> list);

    void handleLocalAlgorithmData();

    boolean isInWebAdActivity();

    void writeShowTime(String key, String updateTime, String showNum, String mediaType);

    void requestParentCenterAd();
}
