/*
 * onSucceed carries the chosen BBADResponse; onFail carries no reason.
 */
package com.jalnoren.ad;

/**
 * The final result of one waterfall run: the best ad, or failure.
 */
public interface IADPollingRequestListener {
    void onSucceed(BBADResponse response);

    void onFail();
}
