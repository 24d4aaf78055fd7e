/*
 * Static entry point that keeps two pooled INetwork instances. One, keyed "platform", uses a Gson
 * converter; the other, keyed "framework_rx_scalars", uses a scalars converter; init gives both
 * the RxJava 1 and 2 call adapters and the default configuration. init should run before services
 * are created, because getInstance on a new key only builds an unconfigured NetworkImpl and pools
 * it. Debug state here is read from and written to CommonHeaders.
 */
package com.ralbetec.jalnoren.bbnetwork;

import com.ralbetec.jalnoren.bbnetwork.util.CommonHeaders;

import java.util.Map;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class NetworkManager {

    public static final String HEAD_STATIC_KEY = "bb-static-header";

    private static final String PLATFORM = "platform";
    private static final String RX_SCALARS = "framework_rx_scalars";

    public static <T> T create(Class<T> cls) {
        return getInstance(PLATFORM).create(cls);
    }

    public static <T> T createString(Class<T> cls) {
        return getInstance(RX_SCALARS).create(cls);
    }

    public static INetwork getInstance() {
        return getInstance(PLATFORM);
    }

    /**
     * Returns the pooled instance for the key, or creates and pools one, so later calls with the
     * same key share its configuration.
     */
    public static INetwork getInstance(String key) {
        INetwork task = NetWorkTaskPool.getInstance().get(key);
        if (task != null) {
            return task;
        } else {
            task = new NetworkImpl(key);
            NetWorkTaskPool.getInstance().add(key, task);
            return task;
        }
    }

    public static INetwork getStringInstance() {
        return getInstance(RX_SCALARS);
    }

    public static void init(InitCallback initCallback) {
        // The callback is stored first because useDefaultConfig reads it back from CommonHeaders
        // to choose the SSL certificates.
        CommonHeaders.setCallback(initCallback);
        INetwork instance = getInstance(PLATFORM);
        instance.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .useDefaultConfig();

        INetwork instanceString = getInstance(RX_SCALARS);
        instanceString.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .useDefaultConfig();
    }

    public static void init(InitCommonHeaderCallback initCallback) {
        // The anonymous adapter keeps the default getTrustManager, which returns null, so this
        // path always falls back to the no-argument SSL factory.
        init(new InitCallback() {
            @Override
            public void setCommonHeaderInfo(Map<String, Object> commonHeadMap) {
                initCallback.setCommonHeaderInfo(commonHeadMap);
            }
        });
    }

    public static boolean isDebug() {
        return CommonHeaders.isDebug();
    }


    public static void setDebug(boolean debug) {
        CommonHeaders.setDebug(debug);
    }

}
