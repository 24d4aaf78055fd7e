/*
 * Lazily creates one shared MagicViewService through NetworkManager, using double-checked locking
 * on a volatile field so that concurrent first calls build it only once.
 */
package com.jalnoren.plugin.magicview.network;

import com.ralbetec.jalnoren.bbnetwork.NetworkManager;

/**
 * 描述：提供 MagicViewService 的实例
 */
public class ApiProvider {

    private static volatile MagicViewService api;

    public static MagicViewService getApi() {
        if (api == null) {
            synchronized (MagicViewService.class) {
                if (api == null) {
                    api = NetworkManager.create(MagicViewService.class);
                }
            }
        }
        return api;
    }
}
