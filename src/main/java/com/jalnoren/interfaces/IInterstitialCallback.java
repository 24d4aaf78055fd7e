/*
 * A listener for one interstitial unit's load, show, click and close events, each naming the
 * advertiser and carrying a message string.
 */
package com.jalnoren.interfaces;

/**
 * Events of one interstitial-style ad unit.
 */
public interface IInterstitialCallback {
    void loadFailure(String advertiser, String msg);

    void loadSuccess(String advertiser, String msg);

    void sendClickCb(String advertiser, String msg);

    void sendCloseCb(String advertiser, String msg);

    void sendShowCb(String advertiser, String msg);

    void sendUmAdKey(String advertiser, String msg);
}
