/*
 * Links ad config rows to third-party networks. getAdImpl asks the "ThirdAdShower" plug-in for a
 * request object, getThirdAdTag names a row for logs, and getValidADList filters the rows of one
 * slot.
 */
package com.jalnoren.utils

import com.jalnoren.ad.BBADRequest
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.plugins.interfaces.IThirdAdShower

/**
 * Third-party ad helpers: the network implementation of a config, its log tag, and the usable
 * rows of a slot.
 */
class ThirdAdUtil {
    companion object {

        /**
         * The network request of the "ThirdAdShower" plug-in for this config; null without one.
         */
        @JvmStatic
        fun getAdImpl(bean: AdConfigItemBean): BBADRequest? {
            val shower: IThirdAdShower? = PluginUtil.getPlugin("ThirdAdShower")
            // Null when the plug-in is absent or its lookup fails, because getPlugin returns null
            // then, or when the plug-in has no request for this row.
            return shower?.getAdImpl(bean)
        }

        /**
         * "<advertiser name>_<app id>_<unit id>", the tag logs and analytics use for one row.
         */
        @JvmStatic
        fun getThirdAdTag(bean: AdConfigItemBean): String {
            return BusinessAdUtil.getCnStrWithAdvertiser(bean.advertiserType) + "_" + bean.adAppId + "_" + bean.adUnitId
        }

        /**
         * The non-null rows of slot [type] (rows without a position take it).
         */
        @JvmStatic
        fun getValidADList(tag: String, type: String, list: List<AdConfigItemBean>?): List<AdConfigItemBean> {
            val result = java.util.ArrayList<AdConfigItemBean>()
            list?.forEach { bean ->
                if (bean == null) {
                    return@forEach
                }
                if (bean.adPosition.isNullOrEmpty()) {
                    // This writes into the caller's bean, so the row keeps the position
                    // afterwards. For example, with type "splash", rows positioned "", "banner"
                    // and "splash" give two results, and the first is now marked "splash".
                    bean.adPosition = type
                }
                if (bean.adPosition == type) {
                    result.add(bean)
                }
            }
            BBLogUtil.ad("$tag 可用广告数：${result.size}")
            return result
        }
    }
}
