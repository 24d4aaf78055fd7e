/*
 * Retrofit service that posts a form-encoded ad_type field to a URL the caller gives and emits the
 * whole response with a String body through an RxJava Observable.
 */
package com.jalnoren.plugin.babybusinterstitial.api;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface InterstitialApi {
    @FormUrlEncoded
    @POST
    Observable<Response<String>> postAdType(@Url String url, @Field("ad_type") String adType);
}
