/*
 * Retrofit declarations for the campaign endpoints, each a form-encoded POST to a URL passed per
 * call, returning an RxJava Observable of the raw Response. The award list and the award claim
 * send the activity id, and the claim also sends the award id. Campaign info posts its lang
 * argument under the "type" field.
 */
package com.jalnoren.plugin.magicview.promotion.api;

import com.jalnoren.bean.BaseRespBean;
import com.jalnoren.plugin.magicview.campaign.bean.AwardBean;
import com.jalnoren.plugin.magicview.campaign.bean.CampaignResponseBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * description： 公告 网络请求相关 Api
 */
public interface CampaignApi {
    @FormUrlEncoded
    @POST
    Observable<Response<BaseRespBean<List<AwardBean>>>> getAwardList(@Url String url, @Field("activity_id") String activityId);

    @FormUrlEncoded
    @POST
    Observable<Response<BaseRespBean>> receiveAward(@Url String url, @Field("activity_id") String activityId, @Field("award_id") String awardId);

    @FormUrlEncoded
    @POST
    Observable<Response<CampaignResponseBean>> getCampaignInfo(@Url String url, @Field("type") String lang, @Field("user") String user);
}
