/*
 * Unlike the account and user clients, this one adds no call adapter or converter and uses the
 * unnamed default instance. getInstance creates it once, and the base URL is set only at that
 * time.
 */
package com.ralbetec.jalnoren.baseservice.net;

import com.ralbetec.jalnoren.bbnetwork.INetwork;
import com.ralbetec.jalnoren.bbnetwork.NetworkManager;

/**
 * The client of the common domain: the default instance (set up by NetworkManager.init) with
 * the domain's base URL of the current environment.
 */
public class CommonApiManager {
    /**
     * volatile so that the unlocked read in getInstance sees a fully built instance.
     */
    private static volatile CommonApiManager instance;

    private CommonApiManager() {
        // The default instance is set up by NetworkManager.init; it only gets the domain.
        INetwork network = NetworkManager.getInstance();
        network.setBaseUrl(BBNetWorkHelper.getCommonBaseUrl());
    }

    public static CommonApiManager getInstance() {
        if (instance == null) {
            synchronized (CommonApiManager.class) {
                if (instance == null) {
                    instance = new CommonApiManager();
                }
            }
        }
        return instance;
    }
}
