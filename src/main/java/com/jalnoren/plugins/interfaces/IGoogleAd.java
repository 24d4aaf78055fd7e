package com.jalnoren.plugins.interfaces;

/**
 * What the international own-ad plug-in offers its facade.
 */
public interface IGoogleAd {
    String getADData(String slot);
}
