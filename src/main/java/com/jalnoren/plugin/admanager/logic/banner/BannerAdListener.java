/*
 * Listener that PluginBannerManager hands to BannerManagerPao.createBannerView, one per new
 * banner; it keeps that banner's BannerState in a public field, and each callback body is empty,
 * so ad events change no state here.
 */
package com.jalnoren.plugin.admanager.logic.banner;

import com.jalnoren.listeners.BBAdListener;

public class BannerAdListener implements BBAdListener {

    public BannerState bannerState;

    public BannerAdListener(BannerState bannerState) {
        this.bannerState = bannerState;
    }

    @Override
    public void onAdRequest(String position, String source) {

    }

    @Override
    public void onAdLoaded(String position, String source) {

    }

    @Override
    public void onAdFailedToLoad(String position, String source, String error) {

    }

    @Override
    public void onAdClicked(String position, String source) {

    }

    @Override
    public void onAdClose(String position, String source) {

    }

    @Override
    public void onAdExplore(String position, String source, String type) {

    }
}
