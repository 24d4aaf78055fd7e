/*
 * Turns banner ad callbacks into analytics events. Each event carries an "<advertiser>_<id>"
 * label, and a null advertiser or id appears as the text "null" through Kotlin string templates.
 * Request, explore and click events use the advertiser as their value, while load results use
 * fixed Chinese values.
 */
package com.jalnoren.plugin.bannermanager.manager

import com.jalnoren.analytics.AiolosAnalytics

object BannerAnalytics {

    //广告加载结果事件ID
    private const val successEventId = "31e4d726-5116-4e10-9745-540bc69999ca"

    //广告加载失败事件ID
    private const val failDetailEventId = "KFBF88C24_F0F6_0309_A6AC_609D53E0C0D0"

    //广告加载请求事件ID
    private const val requestEventId = "85892135-a2b6-48da-a01b-af59cf313ef4"

    //Banner广告展示事件ID
    private const val bannerEventId = "S8C9CE113_4403_4E67_9585_6DA4AB0C3B2B"

    //广告被点击事件ID
    private const val clickEventId = "2c8ef223-e018-4be3-b40f-36d61832f6f5"

    //广告展示事件ID
    private const val exploreEventId = "51a4b0b9-e21a-404b-91f8-de880fd2e663"



    fun recordExplore(advertiser:String?,id:String?){
        AiolosAnalytics.get().recordEvent(exploreEventId, advertiser, "${advertiser}_${id}")
    }

    fun recordClick(advertiser:String?,id:String?){
        AiolosAnalytics.get().recordEvent(clickEventId, advertiser, "${advertiser}_${id}")
    }

    /**
     * Success and failure share one result event and are told apart only by the 成功 or 失败 value.
     */
    fun recordSuccess(advertiser:String?,id:String?){
        AiolosAnalytics.get().recordEvent(successEventId, "成功", "${advertiser}_${id}")
    }

    fun recordRequest(advertiser: String?, id: String?) {
        AiolosAnalytics.get().recordEvent(requestEventId, advertiser, "${advertiser}_${id}")
    }

    fun recordBannerExplore(advertiser: String?, id: String?, type: String?) {
        // Type "5" is counted under the 原生广告 label; any other type, including null, goes under
        // Banner广告.
        if ("5" == type) {
            AiolosAnalytics.get().recordEvent(bannerEventId, "原生广告", "${advertiser}_${id}")
        } else {
            AiolosAnalytics.get().recordEvent(bannerEventId, "Banner广告", "${advertiser}_${id}")
        }
    }

    fun recordFailure(advertiser: String?, unitId: String, fillType: String?) {
        AiolosAnalytics.get().recordEvent(successEventId, "失败", "${advertiser}_${unitId}")
        // A failure also sends a detail event keyed by advertiser and unit, with the fill type as
        // its value.
        AiolosAnalytics.get().recordEvent(failDetailEventId, "${advertiser}_${unitId}","${fillType}")
    }


}
