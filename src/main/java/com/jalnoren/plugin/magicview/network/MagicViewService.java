package com.jalnoren.plugin.magicview.network;

import com.jalnoren.bean.BaseRespBean;
import com.jalnoren.plugin.magicview.bean.BusIconDataBean;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 描述：提供 MagicView 需要的 api
 */
public interface MagicViewService {

    /**
     * 上传故障反馈
     *
     * @param url              地址
     * @param equipId          设备ID
     * @param tel              手机号
     * @param equipName        设备名
     * @param contact          联系人
     * @param wrongType        故障类型
     * @param suggestDiscrib   故障描述
     * @param appName          应用名
     * @param version          应用版本
     * @param systemVersion    系统版本
     * @param date             故障时间
     * @return 上传结果
     */
    @FormUrlEncoded
    @POST
    Observable<Response<BaseRespBean>> submitFeedback(@Url String url,
                                                      @Field("equip_id") String equipId,
                                                      @Field("tel") String tel,
                                                      @Field("equip_name") String equipName,
                                                      @Field("contact") String contact,
                                                      @Field("wrong_type") String wrongType,
                                                      @Field("suggest_discrib") String suggestDiscrib,
                                                      @Field("app_name") String appName,
                                                      @Field("version") String version,
                                                      @Field("system_version") String systemVersion,
                                                      @Field("date") String date);

    /**
     * 获取图标数据
     *
     * @param url 地址
     */
    @GET
    Observable<Response<BusIconDataBean>> fetchIconData(@Url String url);
}
