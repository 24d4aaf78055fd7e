/*
 * Tracks how many separate calendar days the app has been active and decides, for each ad kind
 * (splash, banner, reward), whether ads may show yet. updateAliveDay loads the stored count into
 * aliveDayCount and raises it once for each new date. Each check method compares that count with
 * an ad-free day count. The count comes from the server config, or from the value last stored
 * under that ad's key when the request failed. Checks read aliveDayCount as it stands, so they
 * should follow updateAliveDay; until then the count is 0 and any positive ad-free setting hides
 * the ad.
 */
package com.jalnoren.plugin.admanager.banner

import android.text.TextUtils
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.utils.BBLogUtil
import com.jalnoren.utils.CollectionUtil
import com.jalnoren.utils.SpUtil
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 活跃天数管理类。
 */
object AliveDayManager {

    const val ALIVE_DAY_LOG_TAG = "USER_ALIVE_DAY_MANAGER"
    const val LAST_ALIVE_DATE_KEY = "SP_KEY_USER_ALIVE_DAY_LAST_DATE"
    const val ALIVE_DAY_NUMBER_KEY = "SP_KEY_USER_ALIVE_DAY_NUMBER"
    const val DONOT_SHOW_REWORD_DAYS_KEY = "SP_KEY_DONOT_SHOW_REWORD_DAYS"
    const val DONOT_SHOW_BANNER_DAYS_KEY = "SP_KEY_DONOT_SHOW_BANNER_DAYS"
    const val DONOT_SHOW_SPLASH_DAYS_KEY = "SP_KEY_DONOT_SHOW_SPLASH_DAYS"

    /** 用户活跃天数 */
    var aliveDayCount: Int = 0
    /** Splash是否可以展示 */
    var splashCanShow: Boolean = true
    /** banner是否可以展示 */
    var bannerCanShow: Boolean = true
    /** 激励视频广告是否可以展示 */
    var rewardCanShow: Boolean = true

    /**
     * 更新活跃天数
     */
    fun updateAliveDay() {
        val nowDate = Date()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        val nowDateStr = dateFormat.format(nowDate)
        val lastDateStr: String? = SpUtil.getString(LAST_ALIVE_DATE_KEY, "")
        // The count is reloaded from storage on every call, so it counts days on which this method
        // ran, not consecutive days; a gap of a week still adds only 1.
        aliveDayCount = SpUtil.getInt(ALIVE_DAY_NUMBER_KEY, 0)
        BBLogUtil.ad("上次活跃时间：$lastDateStr", ALIVE_DAY_LOG_TAG)
        BBLogUtil.ad("活跃天数：$aliveDayCount", ALIVE_DAY_LOG_TAG)
        // 今天与上次记录的活跃日期不同，活跃天数加一
        if (!TextUtils.equals(nowDateStr, lastDateStr)) {
            aliveDayCount += 1
            SpUtil.putString(LAST_ALIVE_DATE_KEY, nowDateStr)
            SpUtil.putInt(ALIVE_DAY_NUMBER_KEY, aliveDayCount)
            BBLogUtil.ad("新活跃天数：$aliveDayCount", ALIVE_DAY_LOG_TAG)
        }
    }

    fun checkSplashCanShow(configsList: List<AdConfigItemBean>?, isRequestSuccess: Boolean) {
        BBLogUtil.ad("splash是否可以展示，开始配置,接口请求状态：$isRequestSuccess", ALIVE_DAY_LOG_TAG)
        splashCanShow = shouldShowAd(configsList, DONOT_SHOW_SPLASH_DAYS_KEY, isRequestSuccess)
        BBLogUtil.ad("splash是否可以展示，配置结束：$splashCanShow", ALIVE_DAY_LOG_TAG)
    }

    fun checkBannerCanShow(
        configsList: List<AdConfigItemBean>?,
        isRequestSuccess: Boolean,
        tag: String
    ) {
        BBLogUtil.ad("banner是否可以展示，开始配置，当前是$tag,接口请求状态：$isRequestSuccess", ALIVE_DAY_LOG_TAG)
        // The tag only appears in the log and does not change the outcome, so every banner slot
        // shares one flag and one stored day count.
        bannerCanShow = shouldShowAd(configsList, DONOT_SHOW_BANNER_DAYS_KEY, isRequestSuccess)
        BBLogUtil.ad("banner是否可以展示，配置结束：$bannerCanShow", ALIVE_DAY_LOG_TAG)
    }

    fun checkRewardCanShow(configsList: List<AdConfigItemBean>?, isRequestSuccess: Boolean) {
        BBLogUtil.ad("激励视频是否可以展示，开始配置,接口请求状态：$isRequestSuccess", ALIVE_DAY_LOG_TAG)
        rewardCanShow = shouldShowAd(configsList, DONOT_SHOW_REWORD_DAYS_KEY, isRequestSuccess)
        BBLogUtil.ad("激励视频是否可以展示，配置结束：$rewardCanShow", ALIVE_DAY_LOG_TAG)
    }

    private fun shouldShowAd(
        configsList: List<AdConfigItemBean>?,
        spKey: String,
        isRequestSuccess: Boolean
    ): Boolean {
        fun parseAdfreeDays(): Int {
            var result = 0
            try {
                // Only the first config item is read; a null list, item or adfreeDay falls back to
                // 0.
                result = configsList?.get(0)?.adfreeDay?.toInt() ?: 0
            } catch (e: NumberFormatException) {
                // 配置格式错误时按0天处理
            }
            BBLogUtil.ad("服务端配置天数：$result", ALIVE_DAY_LOG_TAG)
            return result
        }

        var days = 0
        if (isRequestSuccess) {
            if (CollectionUtil.isEmpty(configsList)) {
                days = 0
            } else {
                days = parseAdfreeDays()
            }
        } else {
            // When the request failed, the last saved value for this ad kind is reused, so the
            // previous config keeps applying.
            days = SpUtil.getInt(spKey, 0)
        }
        if (days < 0) days = 0
        BBLogUtil.ad("最终服务端配置天数：$days", ALIVE_DAY_LOG_TAG)
        // Saving on every path keeps the fallback for the next failed request in step with the
        // value used now.
        SpUtil.putInt(spKey, days)
        // 未配置免广告天数，或活跃天数已超过免广告天数时可以展示
        return when {
            days == 0 -> true
            // The test is strictly greater: with 3 ad-free days, an alive count of 3 returns false
            // and 4 returns true.
            aliveDayCount > days -> true
            else -> false
        }
    }

    /**
     * SOURCE retention means the annotation is dropped at compile time; only the string constants
     * in its companion remain usable at run time.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class AdSlotType {
        companion object {
            const val SPLASH: String = "Splash"
            const val BANNER_A: String = "BannerA"
            const val BANNER_B1: String = "BannerB1"
            const val BANNER_B2: String = "BannerB2"
            const val BANNER_B3: String = "BannerB3"
        }
    }

}
