/*
 * Lazily builds two request interfaces through NetworkManager and hands out one shared instance of
 * each. The IP lookup is parsed into IpBean, while the algorithm and list requests come back as
 * raw strings from createString. Every request takes its full URL at call time, and the two list
 * requests add a type query parameter.
 */
package com.jalnoren.plugin.admanager.network;

import com.jalnoren.plugin.admanager.bean.IpBean;
import com.ralbetec.jalnoren.bbnetwork.NetworkManager;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The ad back end's data requests: the IP region, and the own-ad lists and algorithm data as text.
 */
public class AdRequestApi {
    private static IpApi ipApi;
    private static AdApi adApi;

    /**
     * Synchronized, so two first calls at the same moment still create only one instance.
     */
    public static synchronized IpApi getIpApi() {
        if (ipApi == null) {
            ipApi = NetworkManager.create(IpApi.class);
        }
        return ipApi;
    }

    public static synchronized AdApi getAdApi() {
        if (adApi == null) {
            adApi = NetworkManager.createString(AdApi.class);
        }
        return adApi;
    }

    public interface IpApi {
        @GET
        Observable<Response<IpBean>> fetchIp(@Url String url);
    }

    public interface AdApi {
        @GET
        Observable<Response<String>> fetchAlgorithmData(@Url String url);

        @GET
        Observable<Response<String>> fetchDomesticAdList(@Url String url, @Query("type") String type);

        @GET
        Observable<Response<String>> fetchGoogleAdList(@Url String url, @Query("type") String type);
    }
}
