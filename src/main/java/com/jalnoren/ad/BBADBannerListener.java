package com.jalnoren.ad;

/**
 * Events of a banner ad.
 */
public abstract class BBADBannerListener extends BBADListener {
}
