/*
 * An exit-ad listener with the same six advertiser-and-message methods as the interstitial one,
 * kept as a separate type.
 */
package com.jalnoren.interfaces;

/**
 * Events of the exit ("shutdown") ad.
 */
public interface IShutdownAdCallback {
    void loadFailure(String advertiser, String msg);

    void loadSuccess(String advertiser, String msg);

    void sendClickCb(String advertiser, String msg);

    void sendCloseCb(String advertiser, String msg);

    void sendShowCb(String advertiser, String msg);

    void sendUmAdKey(String advertiser, String msg);
}
