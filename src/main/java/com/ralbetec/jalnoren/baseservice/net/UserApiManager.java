/*
 * Works like the account client but for the user domain. The first getInstance call looks up the
 * instance keyed by the user domain's tag, adds RxJava 2 and Gson, and sets the base URL once.
 */
package com.ralbetec.jalnoren.baseservice.net;

import com.ralbetec.jalnoren.bbnetwork.INetwork;
import com.ralbetec.jalnoren.bbnetwork.NetworkManager;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The client of the user domain: "framework_user_rx_json" set up with RxJava 2 and Gson and
 * the domain's base URL of the current environment.
 */
public class UserApiManager {
    /**
     * volatile so that the unlocked first check in getInstance sees either null or a fully built
     * instance.
     */
    private static volatile UserApiManager instance;

    private UserApiManager() {
        // The tag comes from the User domain registered with BBNetWorkHelper, so that domain must
        // be resolvable before the first getInstance call.
        INetwork network = NetworkManager.getInstance(BBNetWorkHelper.getDomain(BBNetWorkHelper.DomainType.User).getTag());
        network.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .useDefaultConfig()
                .setBaseUrl(BBNetWorkHelper.getUserBaseUrl());
    }

    public static UserApiManager getInstance() {
        if (instance == null) {
            synchronized (UserApiManager.class) {
                if (instance == null) {
                    instance = new UserApiManager();
                }
            }
        }
        return instance;
    }
}
