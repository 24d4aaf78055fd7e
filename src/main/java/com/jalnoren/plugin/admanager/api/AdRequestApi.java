package com.jalnoren.plugin.admanager.api;

import com.jalnoren.bean.AdConfigBean;
import com.jalnoren.plugin.admanager.bean.OpenTypeBean;
import com.ralbetec.jalnoren.bbnetwork.NetworkManager;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The ad back end's config requests: the ad switches and the waterfall configs.
 */
public interface AdRequestApi {

    static AdRequestApi getInstance() {
        return Holder.API;
    }

    @GET
    Observable<Response<OpenTypeBean>> requestAdSwitch(@Url String url, @Query("type") String type,
                                                       @Query("channel") String channel,
                                                       @Query("packName") String packName,
                                                       @Query("language") String language,
                                                       @Query("manufacturer") String manufacturer,
                                                       @Query("versionCode") String versionCode);

    @GET
    Observable<Response<AdConfigBean>> getAdConfig(@Url String url, @Query("packName") String packName,
                                                   @Query("country") String country,
                                                   @Query("versionCode") String versionCode,
                                                   @Query("platform") String platform,
                                                   @Query("ageTime") long ageTime);

    @GET
    Observable<Response<AdConfigBean>> getDomesticAdConfig(@Url String url, @Query("packName") String packName,
                                                           @Query("channel") String channel);

    final class Holder {
        static final AdRequestApi API = NetworkManager.create(AdRequestApi.class);
    }
}
