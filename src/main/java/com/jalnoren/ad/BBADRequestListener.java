/*
 * Reports one request's outcome, either as a failure message or as a loaded BBADResponse.
 */
package com.jalnoren.ad;

/**
 * Result of one network request of a third-party ad.
 */
public interface BBADRequestListener {
    void onADRequestFail(String errorMsg);

    void onADRequestSucceed(BBADResponse response);
}
