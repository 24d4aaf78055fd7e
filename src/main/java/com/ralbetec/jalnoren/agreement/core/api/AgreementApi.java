/*
 * Retrofit service for the agreement back end, with each endpoint path passed per call through
 * @Url; results come back as RxJava Observables, wrapped in ApiResponse except for the raw fetch.
 */
package com.ralbetec.jalnoren.agreement.core.api;

import com.ralbetec.jalnoren.agreement.core.bean.AgreementData;
import com.ralbetec.jalnoren.agreement.core.bean.ApiResponse;
import com.ralbetec.jalnoren.agreement.core.bean.ProtocolInfo;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface AgreementApi {

    @POST
    Observable<ApiResponse<AgreementData>> postBody(@Url String path, @Body RequestBody options);

    /**
     * The type goes out as a String form field, not as the int type used by IAgreement.
     */
    @POST
    @FormUrlEncoded
    Observable<ApiResponse<AgreementData>> postForm(@Url String path, @Field("type") String type, @Field("platform_id") String platformId);

    @GET
    Observable<ResponseBody> fetchUrl(@Url String url);

    @POST
    Observable<ApiResponse<ProtocolInfo>> postConfig(@Url String path);
}
