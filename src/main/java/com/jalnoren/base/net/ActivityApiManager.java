/*
 * Singleton giving full campaign API URLs through BBNetWorkHelper and creating Retrofit-style
 * service proxies through NetworkManager.
 */
package com.jalnoren.base.net;

import com.ralbetec.jalnoren.baseservice.net.BBNetWorkHelper;
import com.ralbetec.jalnoren.bbnetwork.NetworkManager;

/**
 * The campaign ("activity") API: its URLs on the common domain, and services on the shared client
 * (Gson, RxJava 1 and 2 call adapters).
 */
public class ActivityApiManager {
    private static final ActivityApiManager INSTANCE = new ActivityApiManager();

    public static ActivityApiManager getInstance() {
        return INSTANCE;
    }

    public String getFullUrl(String path) {
        return BBNetWorkHelper.getCommonUrl(path);
    }

    /**
     * Static, unlike getFullUrl, so callers may create services without getInstance().
     */
    public static <T> T createService(Class<T> service) {
        return NetworkManager.create(service);
    }
}
