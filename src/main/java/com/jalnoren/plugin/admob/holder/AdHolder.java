/*
 * Holds one shared NativeAdProvider in a lazily created singleton; getInstance builds it on the
 * first call, checking again inside a lock on the class, and getProvider returns null until
 * setProvider is called.
 */
package com.jalnoren.plugin.admob.holder;

import com.jalnoren.plugin.admob.provider.NativeAdProvider;

/**
 * Describe: 持有当前原生广告提供者的单例
 */
public class AdHolder {
    private NativeAdProvider provider;

    private AdHolder() {

    }

    private static AdHolder instance;

    public void setProvider(NativeAdProvider provider) {
        this.provider = provider;
    }

    public NativeAdProvider getProvider() {
        return provider;
    }

    public static AdHolder getInstance() {
        if (instance == null) {
            synchronized (AdHolder.class) {
                if (instance == null) {
                    instance = new AdHolder();
                }
            }
        }
        return instance;
    }
}
