/*
 * Declares the ad back end's form-post calls as a Retrofit interface, each taking its full address
 * through @Url, so no base path is involved. getInstance returns one proxy built by NetworkManager
 * inside the nested Holder. Every call returns an RxJava Observable of the raw Retrofit Response,
 * so status codes stay visible to the subscriber.
 */
package com.jalnoren.plugin.admanager.api;

import com.jalnoren.bean.AdConfigBean;
import com.jalnoren.plugin.admanager.bean.OpenTypeBean;
import com.ralbetec.jalnoren.bbnetwork.NetworkManager;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The ad back end's config requests: the ad switches and the waterfall configs (form posts).
 */
public interface AdRequestApi {

    static AdRequestApi getInstance() {
        return Holder.API;
    }

    @FormUrlEncoded
    @POST
    Observable<Response<OpenTypeBean>> requestAdSwitch(@Url String url, @Field("type") String type,
                                                       @Field("channel") String channel,
                                                       @Field("packName") String packName,
                                                       @Field("language") String language,
                                                       @Field("manufacturer") String manufacturer,
                                                       @Field("versionCode") String versionCode);

    @FormUrlEncoded
    @POST
    Observable<Response<AdConfigBean>> getAdConfig(@Url String url, @Field("packName") String packName,
                                                   @Field("country") String country,
                                                   @Field("versionCode") String versionCode,
                                                   @Field("platform") String platform,
                                                   @Field("ageTime") long ageTime);

    @FormUrlEncoded
    @POST
    Observable<Response<AdConfigBean>> getDomesticAdConfig(@Url String url, @Field("packName") String packName,
                                                           @Field("channel") String channel);

    final class Holder {
        /**
         * The JVM initialises Holder on first access only, which makes creating the proxy lazy and
         * thread-safe by the class-initialisation rules.
         */
        static final AdRequestApi API = NetworkManager.create(AdRequestApi.class);
    }
}
