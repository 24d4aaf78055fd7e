/*
 * A banner listener whose events name the advertiser and an id; the failure and exposure events
 * also pass a type string.
 */
package com.jalnoren.listeners;

/**
 * Load, exposure, click and close events of the international banner.
 */
public interface BBAdListener {
    void onAdRequest(String advertiser, String id);

    void onAdLoaded(String advertiser, String id);

    void onAdFailedToLoad(String advertiser, String unitId, String type);

    void onAdExplore(String advertiser, String id, String type);

    void onAdClicked(String advertiser, String id);

    void onAdClose(String advertiser, String id);
}
