/*
 * Declares a Retrofit endpoint for checking for an app update. checkUpdate sends a form-encoded
 * POST to whatever URL the caller passes, with platform, app_key, version and channel as form
 * fields. It returns an RxJava Observable that emits the full Retrofit Response wrapping a
 * BaseNetBean of UpdateDataBean.
 */
package com.jalnoren.plugin.googleupdate.net;

import com.jalnoren.bean.BaseNetBean;
import com.jalnoren.plugin.googleupdate.bean.UpdateDataBean;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 升级 API 接口 @FormUrlEncoded 表示请求体是一个 Form 表单 @POST 表示请求是一个 Post 请求，请求地址由调用方传入
 */
public interface UpdateApi {

    @FormUrlEncoded
    @POST
    Observable<Response<BaseNetBean<UpdateDataBean>>> checkUpdate(@Url String url, @Field("platform") String platform, @Field("app_key") String appKey, @Field("version") String version, @Field("channel") String channel);

}
