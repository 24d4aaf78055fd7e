package com.jalnoren.plugins.interfaces;

/**
 * What the own-ad ("BB ad system") plug-in offers its facade.
 */
public interface IBBAdSystem {
    void requestAdList(String kind);

    String getADData(String kind);

    String getDefaultData(String kind);

    void handleLocalData(String kind);

    boolean isInWebAdActivity();

    void writeShowTime(String key, String updateTime, String showNum, String mediaType);

    void requestParentCenterAd();
}
