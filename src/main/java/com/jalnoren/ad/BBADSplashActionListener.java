/*
 * Stands alone rather than extending BBADListener, so the showing screen sees only click, dismiss,
 * error and skip.
 */
package com.jalnoren.ad;

/**
 * Splash-ad events from the waterfall to the screen that shows it.
 */
public abstract class BBADSplashActionListener {
    public abstract void onADClick();

    public abstract void onADDismiss();

    public abstract void onADError(String msg);

    public abstract void onADPass();
}
