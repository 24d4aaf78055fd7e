/*
 * Builds one Retrofit service when the class loads and shares it through get(). The NetworkManager
 * instance named bb_market is given the RxJava 2 call adapter and the Gson converter and then its
 * defaults, and create is called last.
 */
package com.ralbetec.jalnoren.bbmarket.dl;

import com.ralbetec.jalnoren.bbmarket.bean.OppoDynamicTokenBean;
import com.ralbetec.jalnoren.bbnetwork.NetworkManager;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The market's network client (RxJava 2, Gson).
 */
public class MarketApiManager {

    private static final MarketApiManager instance = new MarketApiManager();

    private final MarketApiService service = NetworkManager.getInstance("bb_market")
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .useDefaultConfig()
            .create(MarketApiService.class);

    public static MarketApiManager get() {
        return instance;
    }

    /**
     * Only forwards to the service; nothing is sent until the returned Observable is subscribed,
     * and the Response wrapper gives the caller the HTTP status as well as the body.
     */
    public Observable<Response<OppoDynamicTokenBean>> requestDynamicToken(String url, String region, String lang, String pkg) {
        return service.requestDynamicToken(url, region, lang, pkg);
    }
}
