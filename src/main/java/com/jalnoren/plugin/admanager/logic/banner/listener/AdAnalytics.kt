/*
 * Records ad analytics events through AiolosAnalysisManager. The outer companion reports the
 * network type when a request starts and reports the fill duration of a config item. One nested
 * class per ad kind holds that kind's event ID constants and a report helper.
 * recordRequestDuration picks its event ID from these nested classes by the item's adPosition, so
 * the constants are shared across the file. Reports go through calculateEvent or recordEvent, and
 * each helper builds its label from the tag, an underscore, then the message in parentheses.
 */
package com.jalnoren.plugin.admanager.logic.banner.listener

import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.utils.NetUtil
import com.ralbetec.jalnoren.analysis.proxy.AiolosAnalysisManager

/**
 * 通用广告埋点工具类
 * 用于统一记录各种广告事件，便于分析和追踪
 */
class AdAnalytics {
    
    /**
     * 广告状态标签注解
     * 用于定义广告事件的不同状态
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class AdStatusLabels {
        /**
         * Holds the status label values. The annotation has SOURCE retention and is dropped at
         * compile time, so only these constants are usable at runtime.
         */
        companion object AdStatusLabelsValues {
            /** 成功状态 */
            const val SUCCESS = "成功"
            /** waterfall 中止 */
            const val WATERFALL_STOP = "waterfall中止"
            /** 失败状态 */
            const val FAIL = "失败"
            /** 展示移除中止 */
            const val DISPLAY_REMOVE_STOP = "展示移除中止"
        }
    }

    
    /**
     * 广告请求耗时跟踪器
     * 记录各类广告的请求耗时
     */
    companion object AdRequestTracker {
        /**
         * reportNetworkType always sends under this ID, because no ad kind is passed to it.
         */
        const val splashEventId = "32cf5b5adad94b928704063a82542c53"
        const val rewardEventId = "457820ae-0a37-4df5-ba2e-9449b5a60968"
        const val interstitialEventId = "G59BB27D2_7591_5CF6_868D_37B8096F67C9"
        const val bannerEventId = "e3843365-62ca-44e5-a2f7-56c1efacabde"
        const val nativeEventId = "b5068b780f3e41eb8f2b506fded040d5"

        /**
         * The start of an ad config request: reports the network type it starts on.
         */
        @JvmStatic
        fun onRequestStart() {
            reportNetworkType()
        }

        fun recordRequestDuration(
            adAdConfigItemBean: AdConfigItemBean,
            fillUseTimetype: String,
        ) {
            // A timestamp of zero or below returns before anything is reported, so the duration
            // getter is not called for this item.
            if (adAdConfigItemBean.localRequestTimestamp <= 0) {
                return
            }
            val position: String
            // Maps the position code to an event ID from the nested classes. For example, "31"
            // goes to SecondaryBannerEvents.eventIdE, while an unlisted code such as "5" sends the
            // literal "Other" as the event ID.
            position = when (adAdConfigItemBean.adPosition) {
                "1" -> {
                    SplashEvents.eventIdG
                }

                "17" -> {
                    BannerEvents.eventIdG
                }

                "23" -> {
                    RewardVideoEvents.eventIdF
                }

                "30", "31", "32" -> {
                    SecondaryBannerEvents.eventIdE
                }

                else -> {
                    "Other"
                }
            }
            // 要记录的数据
            AiolosAnalysisManager.getInstance().recordEvent(
                position,
                adAdConfigItemBean.localAdTag,
                fillUseTimetype + "_" + adAdConfigItemBean.getRequestTimeDurationAndReset(),
            )
        }

        fun reportNetworkType() {
            // Wi-Fi is checked first, so WIFI is sent even when traffic is also in use. MobNet is
            // sent only when Wi-Fi is off and isUseTraffic is true; otherwise the label is NoNet.
            AiolosAnalysisManager.getInstance().calculateEvent(
                splashEventId, if (NetUtil.isWiFiActive()) {
                    "WIFI"
                } else {
                    if (NetUtil.isUseTraffic()) {
                        "MobNet"
                    } else {
                        "NoNet"
                    }
                },
            )
        }
    }

    /**
     * 广告事件 ID 常量
     */
    class SplashEvents {
        companion object SplashReporter {
            const val eventIdA = "46c09d3456634dc7b271e13888773c74"
            const val eventIdB = "17cf83c05dcc47de92c4d1bac5a9b25f"
            const val eventIdC = "bf7f6864520a4e2aa3fd375f219de6d4"
            const val eventIdD = "05e70cec994746888e18121f89f4ae91"
            const val eventIdE = "1968682b7a144dc8a3c93d43451f22a8"
            const val eventIdF = "56a1c41a-c30f-497a-98bc-08223ec23a09"
            const val eventIdG = "M376128EE_5E24_1D71_535A_0DF1E9FB25CA"

            fun report(name: String, msg: String) {
                // Sends under eventIdF with the label "name_(msg)". For example, name "init" and
                // msg "timeout" give "init_(timeout)".
                AiolosAnalysisManager.getInstance().calculateEvent(eventIdF, "${name}_($msg)")
            }
        }
    }

    /**
     * 广告事件 ID 常量
     */
    class SecondaryBannerEvents {
        companion object SecondaryBannerReporter {
            const val eventIdA = "c739207825eb4dc19463f5a2008a1fc5"
            const val eventIdB = "02e47f8cce6f48cfb19ab98f1c46d538"
            const val eventIdC = "49186dd119ff44668fd9300988dd95db"
            const val eventIdD = "e8eb0cbddd834d24b56f55bcc3788273"
            const val eventIdE = "G0A35EEE2_A9BE_5633_D816_B58C69630248"

            fun report(adTag: String, errorMsg: String) {
                // Reports under eventIdD, not eventIdE, which is the ID recordRequestDuration uses
                // for positions 30, 31 and 32.
                AiolosAnalysisManager.getInstance().calculateEvent(eventIdD, "${adTag}_($errorMsg)")
            }
        }
    }

    /**
     * 广告事件 ID 常量
     */
    class RewardVideoEvents {
        companion object RewardVideoReporter {
            const val eventIdA = "013fdf5f-6a1d-46b5-88c8-07abc3e06cc8"
            const val eventIdB = "e9d96601-d442-4ec1-aad0-57e8f4d5cddc"
            const val eventIdC = "91f2d66a-6f18-413a-805f-b14e1ef70a67"
            const val eventIdD = "a408d4d8-e5ae-444d-951c-467115dbe728"
            const val eventIdE = "749421bb-dd52-489a-90cc-e25bc8385a3d"
            const val eventIdF = "H45C0A662_BCDA_8A82_9011_F9A7D08CF6B8"

            fun report(adTag: String, errorMsg: String) {
                // Unlike the other reporters, this goes through recordEvent with only the ID and
                // the label.
                AiolosAnalysisManager.getInstance().recordEvent(eventIdB, "${adTag}_($errorMsg)")
            }
        }
    }

    /**
     * 广告事件 ID 常量
     */
    class BannerEvents {
        companion object BannerReporter {
            const val eventIdA = "0cdcfa1a-07f3-46e5-8f5a-3049a809ef39"
            const val eventIdB = "46dc6b94-3c90-4ceb-b801-d4066171a324"
            const val eventIdC = "Z62C48BA3_F5CA_BF6D_3BBE_B174884A5F93"
            const val eventIdD = "806af54829494ebcaaef781f811ede3f"
            const val eventIdE = "B2FE2671CAA3F0AD1329214F358234AE"
            const val eventIdF = "LEED6CF08_5183_44F5_95FE_DD682320FB3A"
            const val eventIdG = "WCBAC7FEE_DC34_308B_532B_00D3E39D6FDA"

            fun report(adTag: String, errorMsg: String) {
                // Reports under eventIdD, while eventIdG is the ID recordRequestDuration uses for
                // position 17.
                AiolosAnalysisManager.getInstance().calculateEvent(eventIdD, "${adTag}_($errorMsg)")
            }
        }
    }
}
