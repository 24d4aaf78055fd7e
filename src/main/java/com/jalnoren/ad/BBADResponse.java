package com.jalnoren.ad;

/**
 * One loaded third-party ad, as the ad waterfall reports it.
 */
public abstract class BBADResponse {
}
