/*
 * Loads the first startup-screen ad, keeps it in a single shared object, and turns user taps on it
 * into tracking events, parent-verification dialogs and app or link opening. loadAdData must run
 * first, because every getter, path builder and click handler reads the currentAd it stores, and
 * it also clears parentVerified. A tap goes from handleClick to handleAdAction or trackClick, then
 * to startAdFlow or openAdWithVerify. From there the flow ends in trackAndOpenMarket or openAd.
 * The verifying flag is raised while a verification dialog is open and can be read by callers, and
 * pendingOpenApp carries the built open-app bean across the asynchronous verification callback.
 */
package com.jalnoren.plugin.startupview.ad

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import com.jalnoren.analytics.AiolosAnalytics
import com.jalnoren.app.App
import com.jalnoren.bean.ADMediaBean
import com.jalnoren.bean.AnalysisBean
import com.jalnoren.bean.MaterialBean
import com.jalnoren.bean.OpenAppBean
import com.jalnoren.channel.ChannelUtil
import com.jalnoren.listeners.VerifyListener
import com.jalnoren.managers.AppAdManager
import com.jalnoren.plugin.startupview.R
import com.jalnoren.plugin.startupview.countdown.AdStatisticsReporter
import com.jalnoren.plugins.pao.BBAdSystemPao
import com.jalnoren.plugins.pao.GoogleAdPao
import com.jalnoren.plugins.pao.VerifyPao
import com.jalnoren.umeng.UmengAnalytics
import com.jalnoren.utils.ApkUtil
import com.jalnoren.utils.BBLogUtil
import com.jalnoren.utils.BitmapUtil
import com.jalnoren.utils.BusinessAdUtil
import com.jalnoren.utils.BusinessMarketUtil
import com.jalnoren.utils.CollectionUtil
import com.jalnoren.utils.MarketUtil
import com.jalnoren.utils.NetUtil
import com.jalnoren.utils.TimeUtil
import com.jalnoren.utils.ToastUtil
import com.jalnoren.utils.UIUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import jonathanfinerty.once.Once
import java.util.concurrent.TimeUnit

/**
 * Startup Ad Manager
 *
 * Manages ad data loading, tracking, and user interactions.
 */
object StartupAdManager {

    private const val logTag = "PluginStartupView"

    /**
     * Only the first entry of the loaded list is kept; it stays null when the payload is empty or
     * the list has no items.
     */
    private var currentAd: ADMediaBean? = null
    /**
     * Set only after a successful verification in openAdWithVerify, so later opens of the same ad
     * skip the dialog; loadAdData resets it for each new load.
     */
    private var parentVerified = false
    /**
     * True from the moment a verification dialog is shown until either of its callbacks runs.
     */
    private var verifying = false
    /**
     * Built in startAdFlow before any verification starts, so that the success callback, which
     * runs later, can hand it to MarketUtil through trackAndOpenMarket.
     */
    private var pendingOpenApp: OpenAppBean? = null

    private const val f3MetaKey = "F3"

    fun getLogoBitmap(context: Context, logoPosition: String?): Bitmap? {
        // Only the exact value "CENTER" selects the centered logo; null or any other value falls
        // back to the left one.
        val logoName = if (logoPosition == "CENTER") "center" else "left"
        return BitmapUtil.getBitmapFromAssets(context, "res/img/f2_logo_$logoName.png")
    }

    fun hasCurrentAd(): Boolean = currentAd != null

    fun getCurrentAd(): ADMediaBean? = currentAd

    fun isSelfAd(): Boolean = BusinessAdUtil.isSelfAd(currentAd?.adType)
    fun isAd(): Boolean = BusinessAdUtil.isAd(currentAd?.adType)
    fun isThirdPartyAd(): Boolean = BusinessAdUtil.isThirdAd(currentAd?.adType)

    fun isShowMarkOn(): Boolean {
        return TextUtils.equals("1", currentAd?.showMark)
    }

    fun loadAdData() {
        parentVerified = false
        currentAd = null

        // International builds read the ad from the Google source, all others from the in-house ad
        // system.
        val jsonData = if (ApkUtil.isInternationalApp()) {
            GoogleAdPao.getADData("1")
        } else {
            BBAdSystemPao.getADData("1")
        }

        BBLogUtil.i(logTag, "getdata: $jsonData")

        if (!TextUtils.isEmpty(jsonData)) {
            // A lone JSON object is wrapped in brackets so that the same list parse handles both
            // shapes, e.g. {"a":1} becomes [{"a":1}].
            val data = if (jsonData.startsWith("{")) "[$jsonData]" else jsonData
            val adList =
                Gson().fromJson<List<ADMediaBean>>(data, object : TypeToken<List<ADMediaBean>>() {}.type)
            if (adList != null && adList.isNotEmpty()) {
                currentAd = adList[0]
            }
        }
    }

    fun recordShowTime() {
        currentAd?.let { ad ->
            val key = "${ad.mediaType}_1_${ad.ident}"
            BBAdSystemPao.writeShowTime(key, ad.updateTime, ad.showNum, ad.mediaType)
        }
    }

    fun getCopyrightText(): String {
        var nowYear = TimeUtil.getNowYear()
        if (nowYear < 2018) {
            nowYear++
        }
        return String.format(UIUtil.getString(R.string.copyright), nowYear)
    }

    fun isFirstPublishNonDomestic(): Boolean =
        ApkUtil.isFirstPublish() && !ApkUtil.isDomesticChannelInternationalApp()

    fun isDomesticOrHuawei(): Boolean =
        ChannelUtil.isHuawei4SDK() || ApkUtil.isDomesticChannelInternationalApp() || ApkUtil.isInternationalApp()

    fun isF3Enabled(): Boolean = App.get().METADATA.getBoolean(f3MetaKey, false)

    fun isWifiOrAdType(): Boolean {
        val adType = currentAd?.adType
        // Ad types "ad" and "thirdad" pass regardless of network; every other type, including no
        // ad at all, depends on Wi-Fi being active.
        return if (adType == "ad" || adType == "thirdad") true else NetUtil.isWiFiActive()
    }

    fun handleClick() {
        // Once acts as a one-second debounce: a second tap within one second of the last accepted
        // tap is ignored. The mark is set before the null check, so a tap with no ad still starts
        // the window.
        if (!Once.beenDone(TimeUnit.SECONDS, 1, clickOnceKey)) {
            Once.markDone(clickOnceKey)
            BBLogUtil.e(logTag, "click")
            if (currentAd == null) return
            // Third-party ads fall through both branches and get no click handling here.
            if (isAd()) {
                handleAdAction()
            } else if (!isThirdPartyAd()) {
                trackClick()
            }
        }
    }

    fun getFirstMaterial(): MaterialBean? {
        val materials = currentAd?.mvMaterialList ?: return null
        if (!CollectionUtil.isNoEmpty(materials)) return null
        return materials[0]
    }

    fun getVideoFirstFramePath(): String =
        getFirstMaterial()?.let { "${currentAd?.folderPath}/${it.videoFirstFrame}" } ?: ""

    fun getVideoPath(): String =
        getFirstMaterial()?.let { "${currentAd?.folderPath}/${it.video}" } ?: ""

    fun getAudioPath(): String =
        getFirstMaterial()?.let { "${currentAd?.folderPath}/${it.audio}" } ?: ""

    fun getImagePath(): String {
        val ad = currentAd ?: return ""
        return when {
            // Default ads point into the APK assets by URL, direct ads use the first material's
            // image for the current screen orientation, and any other type uses localImagePath as
            // given.
            BusinessAdUtil.isDefaultAd(ad.adType) ->
                "file:///android_asset/${ad.localImagePath}"
            BusinessAdUtil.isAd(ad.adType) -> {
                val material = getFirstMaterial()
                if (material != null) "${ad.folderPath}/${material.getADImageByScreenOrientation()}" else ""
            }
            else -> ad.localImagePath ?: ""
        }
    }

    fun setVerifying(value: Boolean) {
        verifying = value
    }

    fun isVerifying(): Boolean = verifying

    fun trackAndOpenMarket(ad: ADMediaBean) {
        // Tracking runs only for non-ad types; direct ads go straight to opening the pending bean.
        if (!BusinessAdUtil.isAd(ad.adType)) {
            val appKey = ad.appKey
            // The action label is chosen by install state in priority order: installed, then
            // downloaded, then an available download market, then plain download.
            val action = when {
                ApkUtil.isInstalled(appKey) -> "打开"
                ApkUtil.isDownloaded(appKey) -> "安装"
                BusinessMarketUtil.checkDownloadMarket() -> "跳转渠道"
                else -> "下载"
            }
            // The two labels that need the network stop here when offline, so no event is sent and
            // the market is not opened.
            if ((action == "跳转渠道" || action == "下载") && !NetUtil.isNetActive()) {
                return
            }
            val params = HashMap<String, String>()
            params[appKey] = action
            // Media type "5" adds an extra tcs entry that carries the pushId.
            if (ad.mediaType == "5") params["tcs"] = "自定义推荐_${ad.pushId}"
            AiolosAnalytics.get().startTrack("ZMT001", params)
            AiolosAnalytics.get().recordEvent("4FC79383-302E-96AD-CAF6-848FEADB6468", action)
        }
        MarketUtil.openRecommendApp(pendingOpenApp)
    }

    fun reportAnalytics(pageType: Int, mode: Int) {
        currentAd ?: return
        // Reports only when pageType is 2, and nothing is sent when no ad is loaded.
        if (pageType == 2) {
            val timeRange =
                when (HotLoadingLogic.backgroundTimeCategory) {
                    HotLoadingLogic.TimeRange.RANGE_OVER_1_HOUR -> "大于1小时"
                    HotLoadingLogic.TimeRange.RANGE_UNDER_5_MINUTES -> "5分钟内"
                    HotLoadingLogic.TimeRange.RANGE_UNDER_1_HOUR -> "5分钟-1小时"
                    else -> ""
                }
            val adType =
                when (mode) {
                    1 -> "默认开屏"
                    2 -> "直客广告"
                    3 -> "自媒体"
                    4 -> "第三方广告"
                    else -> "无"
                }
            AiolosAnalytics.get().recordEvent("M477DCA3F_49B2_3DA5_5248_E372D45BCD35", timeRange, adType)
        }
    }

    // ── Private helpers ──

    private fun handleAdAction() {
        // The open is reported before the null check, so it is counted even when no ad is loaded.
        AdStatisticsReporter.reportAdOpen(true)
        val ad = currentAd ?: return
        // Ads whose open type counts as no action do nothing on click; download actions share the
        // app-download flow, and all others open a link.
        if (!BusinessAdUtil.isNoAction(ad.openType)) {
            if (BusinessAdUtil.isDownloadAction(ad.openType)) {
                startAdFlow(ad)
            } else {
                openAdWithVerify(ad)
            }
        }
    }

    private fun trackClick() {
        AdStatisticsReporter.reportAdShow(true)

        if (currentAd?.mediaType == "5") {
            UmengAnalytics.get().sendEvent("9aa286b3c8174e299db3c6a739effe7b", currentAd!!.pushId)
        }
        AiolosAnalytics.get().recordEvent("EADB1E00-F54F-0A83-4C6E-4C1A400515AF", currentAd!!.appKey)
        // Default ads skip the oid click report; all other types send it with the ad's oid.
        if (!BusinessAdUtil.isDefaultAd(currentAd?.adType)) {
            AppAdManager.get().sendAiolos4OidDataWithClick("1", currentAd?.oid)
        }

        currentAd?.let { startAdFlow(it) }
    }

    private fun startAdFlow(ad: ADMediaBean) {
        // The offline toast shows only when the app also has neither been installed nor
        // downloaded, because those cases can be opened or installed without the network.
        if (!NetUtil.isNetActive()
            && !ApkUtil.isInstalled(ad.appKey)
            && !ApkUtil.isDownloaded(ad.appKey)
        ) {
            ToastUtil.showToastShort(UIUtil.getString(R.string.bb_network_error))
            return
        }

        pendingOpenApp = buildOpenAppBean()

        // When verification is required, opening waits for the dialog. Failure or cancel only
        // clears verifying, and success clears it and continues to trackAndOpenMarket.
        if (BusinessAdUtil.isHaveToParentVerify(ad.isParentVerify)) {
            verifying = true
            VerifyPao.showVerify(1, 8001, "1", object : VerifyListener {
                override fun verifyFailure(isCancel: Boolean) {
                    verifying = false
                }

                override fun verifySuccessful() {
                    verifying = false
                    trackAndOpenMarket(ad)
                }
            })
        } else {
            trackAndOpenMarket(ad)
        }
    }

    private fun openAdWithVerify(ad: ADMediaBean) {
        // Offline only shows a toast. Otherwise a required verification runs at most once per
        // loaded ad because of parentVerified, and success opens the ad directly.
        if (!NetUtil.isNetActive()) {
            ToastUtil.showToastShort(UIUtil.getString(R.string.bb_network_error))
        } else if (BusinessAdUtil.isHaveToParentVerify(ad.isParentVerify) && !parentVerified) {
            verifying = true
            VerifyPao.showVerify(1, 8101, "1", object : VerifyListener {
                override fun verifyFailure(isCancel: Boolean) {
                    verifying = false
                }

                override fun verifySuccessful() {
                    parentVerified = true
                    verifying = false
                    openAd()
                }
            })
        } else {
            openAd()
        }
    }

    private fun openAd() {
        currentAd?.let { ad ->
            AppAdManager.get().doActionWithParentVerified(
                "1",
                ad.openType,
                ad.appLink,
                ad.adID,
                ad.isSystemBrowser,
                "",
                "1" == ad.webIsLandscape,
                "1" == ad.webIsShareEntrance
            )
        }
    }

    private fun buildOpenAppBean(): OpenAppBean {
        val bean = OpenAppBean()
        // With no current ad, an empty bean is returned.
        currentAd?.let { ad ->
            bean.appKey = ad.appKey
            bean.appName = ad.appName
            bean.type = "1"
            bean.adType = ad.adType
            bean.url = ad.appLink
            bean.adId = ad.adID
            bean.adOpenMarketAnalysisKey = "b3b04d4765464b348d552580483853b4"
            bean.isDirectDownload = ad.isDirectDownload
            // The event set is picked by ad type: direct ads first, then pushes with media type
            // "5", and app downloads for everything else.
            bean.analysisBeanList =
                if (BusinessAdUtil.isAd(ad.adType)) {
                    buildAdAnalysisEvents()
                } else if (ad.mediaType == "5") {
                    buildPushAnalysisEvents()
                } else {
                    buildAppDownloadEvents()
                }
        }
        return bean
    }

    private fun buildAppDownloadEvents(): List<AnalysisBean> {
        val events = ArrayList<AnalysisBean>()
        val base = AnalysisBean()
        base.status = "1"
        base.apiTag = "2"
        base.str1 = "d716026a67684c4895e7ff0db8917512"
        // The second field holds a fixed label for default ads, another fixed label for all-age
        // self ads, and otherwise a label derived from mediaAge.
        base.str2 =
            if (BusinessAdUtil.isDefaultAd(currentAd!!.adType)) {
                "默认图"
            } else if (BusinessAdUtil.isAllAgeSelfAd(currentAd!!.mediaType)) {
                "通龄"
            } else {
                BusinessAdUtil.getStrFromMediaAge(currentAd!!.mediaAge)
            }
        base.str3 =
            if (BusinessAdUtil.isDefaultAd(currentAd!!.adType)) {
                // Default ads are identified by appKey, all other types by adID.
                currentAd!!.appKey
            } else {
                currentAd!!.adID
            }
        events.add(base)
        try {
            // Each clone copies apiTag, str2 and str3 from the base and overrides only status and
            // str1, which gives statuses 1 to 4. If cloning throws, the list returned is whatever
            // was added up to that point.
            val s2 = base.clone(); s2.status = "2"; s2.str1 = "418e3b49b3ba493dae094fa0d55e434c"; events.add(s2)
            val s3 = base.clone(); s3.status = "3"; s3.str1 = "0a61410f0f0e482192367048c552944d"; events.add(s3)
            val s4 = base.clone(); s4.status = "4"; s4.str1 = "b166bb0133864069b0e59fced80d472b"; events.add(s4)
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
        }
        return events
    }

    private fun buildAdAnalysisEvents(): List<AnalysisBean> {
        val events = ArrayList<AnalysisBean>()
        val base = AnalysisBean()
        base.status = "1"
        base.apiTag = "1"
        base.str1 = "D5DF1AE929D342BF75BA5DE593AE1624"
        base.str2 = currentAd!!.adID
        events.add(base)
        try {
            val s2 = base.clone(); s2.status = "2"; s2.str1 = "CEBB467BBF3665B9C0884C96883893B8"; events.add(s2)
            val s3 = base.clone(); s3.status = "3"; s3.str1 = "22862B4BB7CB9A61EA7E4CAFA57E849A"; events.add(s3)
            val s4 = base.clone(); s4.status = "4"; s4.str1 = "1AB17F2743BC86FA7DD09E56A7D1590B"; events.add(s4)
            // The second group repeats the four status events with apiTag "3". Each is cloned from
            // the matching first-group event, so s2b keeps status "2" and s2's str1, which gives
            // eight events in total.
            val s1b = base.clone(); s1b.apiTag = "3"; events.add(s1b)
            val s2b = s2.clone(); s2b.apiTag = "3"; events.add(s2b)
            val s3b = s3.clone(); s3b.apiTag = "3"; events.add(s3b)
            val s4b = s4.clone(); s4b.apiTag = "3"; events.add(s4b)
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
        }
        return events
    }

    private fun buildPushAnalysisEvents(): List<AnalysisBean> {
        val events = ArrayList<AnalysisBean>()
        val base = AnalysisBean()
        base.status = "1"
        base.apiTag = "1"
        base.str1 = "afae1258b339441da3a39709ac91716f"
        base.str2 = currentAd!!.pushId
        events.add(base)
        try {
            // Each of the four status events carries the pushId in str2.
            val s2 = base.clone(); s2.status = "2"; s2.str1 = "25f04e6056254b8fab75408ba436c005"; s2.str2 = currentAd!!.pushId; events.add(s2)
            val s3 = base.clone(); s3.status = "3"; s3.str1 = "f8106d0a96ed46748b6086ecd14fa0d0"; s3.str2 = currentAd!!.pushId; events.add(s3)
            val s4 = base.clone(); s4.status = "4"; s4.str1 = "9ad8fec477a7401993a3368314233608"; s4.str2 = currentAd!!.pushId; events.add(s4)
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
        }
        return events
    }
}

/**
 * Kept at top level, outside the object, and private to this file; it names the Once record that
 * handleClick uses to debounce taps.
 */
private const val clickOnceKey = "ONCE_PLUGIN_STARTUPRE_CLICK"
