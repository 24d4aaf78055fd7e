/*
 * Hands out one shared UpdateApi instance. getService builds it with NetworkManager.create on the
 * first call, checks the static field again inside a lock on the class, and returns that same
 * object on later calls.
 */
package com.jalnoren.plugin.googleupdate.net;

import com.ralbetec.jalnoren.bbnetwork.NetworkManager;

/**
 * 更新服务持有者，懒加载单例
 */
public final class UpdateServiceHolder {

    private static UpdateApi service;

    private UpdateServiceHolder() {
    }

    public static final UpdateServiceHolder INSTANCE = new UpdateServiceHolder();

    public UpdateApi getService() {
        if (service == null) {
            synchronized (UpdateServiceHolder.class) {
                if (service == null) {
                    service = NetworkManager.create(UpdateApi.class);
                }
            }
        }
        return service;
    }

}
