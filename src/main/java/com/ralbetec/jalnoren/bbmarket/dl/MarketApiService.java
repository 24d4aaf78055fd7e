/*
 * Declares the form-encoded POST for a dynamic store token. The full URL is passed on each call,
 * and region, language and package name are sent as form fields.
 */
package com.ralbetec.jalnoren.bbmarket.dl;

import com.ralbetec.jalnoren.bbmarket.bean.OppoDynamicTokenBean;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface MarketApiService {
    @FormUrlEncoded
    @POST
    Observable<Response<OppoDynamicTokenBean>> requestDynamicToken(@Url String url, @Field("region") String region,
                                                                   @Field("lang") String lang,
                                                                   @Field("pkg") String pkg);
}
