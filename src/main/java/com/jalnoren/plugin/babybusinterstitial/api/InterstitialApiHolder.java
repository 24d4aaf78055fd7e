/*
 * Uses double-checked locking. The volatile field lets later callers skip the lock once the API
 * exists, and the second null check inside the lock stops two first callers from each building
 * one.
 */
package com.jalnoren.plugin.babybusinterstitial.api;

import com.ralbetec.jalnoren.bbnetwork.NetworkManager;

/**
 * The house-ad API, built once with String bodies.
 */
public class InterstitialApiHolder {
    private static volatile InterstitialApi api;

    public static InterstitialApi getApi() {
        if (api == null) {
            synchronized (InterstitialApiHolder.class) {
                if (api == null) {
                    api = NetworkManager.createString(InterstitialApi.class);
                }
            }
        }
        return api;
    }
}
