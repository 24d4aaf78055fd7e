/*
 * Reports the switch request's outcome through exactly one of two calls; onFail carries a text
 * message.
 */
package com.jalnoren.plugin.admanager.callback;

/**
 * Result of the ad switch request.
 */
public interface AdSwitchCallback {
    void onSuccess();

    void onFail(String msg);
}
