/*
 * A splash listener must implement the seven base callbacks plus onADPass.
 */
package com.jalnoren.ad;

/**
 * Events of a splash ad; adds the skip.
 */
public abstract class BBADSplashListener extends BBADListener {
    public abstract void onADPass();
}
