/*
 * Rewarded-video listener; an implementation must supply the seven base callbacks plus these two.
 */
package com.jalnoren.ad;

/**
 * Events of a rewarded video; adds the award and the end of the video.
 */
public abstract class BBADRewordListener extends BBADListener {
    public abstract void onADRewordSucceed();

    public abstract void onVideoComplete();
}
