/*
 * The first getInstance call runs the constructor, which looks up the NetworkManager instance
 * keyed by the account domain's tag and configures it. setBaseUrl is called only in that
 * constructor, so the URL comes from the domain state at that moment.
 */
package com.ralbetec.jalnoren.baseservice.net;

import com.ralbetec.jalnoren.bbnetwork.INetwork;
import com.ralbetec.jalnoren.bbnetwork.NetworkManager;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The client of the account domain: "framework_account_rx_json" set up with RxJava 2 and Gson and
 * the domain's base URL of the current environment.
 */
public class AccountApiManager {
    /**
     * volatile makes the double-checked lock in getInstance work: a thread that reads it outside
     * the lock sees a fully built instance.
     */
    private static volatile AccountApiManager instance;

    private AccountApiManager() {
        INetwork network = NetworkManager.getInstance(BBNetWorkHelper.getDomain(BBNetWorkHelper.DomainType.Account).getTag());
        network.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .useDefaultConfig()
                .setBaseUrl(BBNetWorkHelper.getAccountBaseUrl());
    }

    public static AccountApiManager getInstance() {
        if (instance == null) {
            synchronized (AccountApiManager.class) {
                if (instance == null) {
                    instance = new AccountApiManager();
                }
            }
        }
        return instance;
    }
}
