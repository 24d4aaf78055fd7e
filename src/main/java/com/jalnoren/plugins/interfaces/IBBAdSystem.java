package com.jalnoren.plugins.interfaces;

/**
 * What the domestic own-ad plug-in offers its facade.
 */
public interface IBBAdSystem {
    String getADData(String slot);

    void handleLocalData(String fromAdList);

    boolean isInWebAdActivity();

    void writeShowTime(String key, String updateTime, String showNum, String mediaType);
}
