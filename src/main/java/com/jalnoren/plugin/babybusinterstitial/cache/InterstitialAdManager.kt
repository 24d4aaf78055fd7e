/*
 * Loads, caches and cycles through interstitial ad entries for the plugin. loadAd requests the
 * list once, and InterstitialDataObserver parses the reply on the main thread. mergeWithCache
 * keeps the local state of entries whose updateTime is unchanged, then checkCurrentAd moves the
 * shared cursor to the first usable entry. For that entry the icon is downloaded, then the image,
 * and loadSuccess fires; a failed download moves the cursor on through nextAd. showAd and
 * onAdClicked then act on whatever getCurrentBean returns, while the entry list is saved as JSON
 * through SpUtil under one key and files sit in per-entry seq folders.
 */
package com.jalnoren.plugin.babybusinterstitial.cache

import android.text.TextUtils
import com.jalnoren.app.App
import com.jalnoren.app.C
import com.jalnoren.bean.BaseDownloadInfo
import com.jalnoren.bean.BaseRespBean
import com.jalnoren.bean.OpenAppBean
import com.jalnoren.interfaces.IInterstitialCallback
import com.jalnoren.listeners.DownloadListener
import com.jalnoren.plugin.babybusinterstitial.activity.JalnorenInterstitialActivity
import com.jalnoren.plugin.babybusinterstitial.activity.JalnorenThirdInterstitialActivity
import com.jalnoren.plugin.babybusinterstitial.api.InterstitialApiHolder
import com.jalnoren.plugin.babybusinterstitial.bean.InterstitialDataBean
import com.jalnoren.plugin.babybusinterstitial.bean.InterstitialDetailBean
import com.jalnoren.plugins.pao.DownloadManagerPao
import com.jalnoren.plugins.pao.GoogleAdPao
import com.jalnoren.utils.ApkUtil
import com.jalnoren.utils.BBFileUtil
import com.jalnoren.utils.BBLogUtil
import com.jalnoren.utils.MarketUtil
import com.jalnoren.utils.SpUtil
import com.jalnoren.utils.StringUtil
import com.jalnoren.utils.UrlUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralbetec.jalnoren.analysis.proxy.AiolosAnalysisManager
import com.ralbetec.jalnoren.bbnetwork.BBResponseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import retrofit2.Response

object InterstitialAdManager {

    /**
     * Media entries followed by recommend entries from the last successful reply; null until the
     * first such reply is merged.
     */
    private var cachedDetails: ArrayList<InterstitialDetailBean>? = null
    /**
     * Cursor into cachedDetails. It can run past the end through incrementIndex or nextAd;
     * getCurrentBean then returns null and checkCurrentAd wraps it.
     */
    private var currentIndex = 0
    const val TAG = "JalnorenInterstitial"
    private const val SP_KEY_AD_DATA = "PLUGIN_JALNOREN_INTERSTITIAL_JSON_AD_DATA"
    /**
     * Set by the first accepted loadAd and cleared only on the failure paths in
     * InterstitialDataObserver, so after a successful load later loadAd calls reuse the list
     * without a new request.
     */
    private var isLoading = false
    /**
     * Receiver of every load, show, click and close event; replaced only when loadAd starts a new
     * request.
     */
    private var callback: IInterstitialCallback? = null
    /**
     * KeyChainCache keeps its data file under this folder, and mergeWithCache deletes the whole
     * folder when no saved JSON exists.
     */
    private val BASE_PATH = C.Path.SELF_PATH + "/JalnorenInterstitial/"

    /**
     * 从网络请求广告数据
     */
    private fun requestAdData() {
        InterstitialApiHolder.getApi()
            .postAdType(UrlUtil.getUrl4Json(), "3")
            .subscribeOn(Schedulers.io())
            // The reply moves the shared list and cursor and fires the callbacks on the main
            // thread, where showAd and loadAd run.
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(InterstitialDataObserver())
    }

    /**
     * 保存广告数据到 SP
     */
    private fun saveDetailsToPrefs() {
        SpUtil.putString(SP_KEY_AD_DATA, Gson().toJson(cachedDetails))
    }

    /**
     * 展示广告
     */
    fun showAd() {
        val detail = getCurrentBean()
        if (detail != null) {
            // An entry with an appKey that is not installed, or is marked push, gets the
            // app-promotion activity; otherwise an entry with an openUrl gets the third-party one.
            // An entry matching neither, or no current entry, shows nothing and sends no show
            // callback.
            if (!TextUtils.isEmpty(detail.appKey) &&
                (!ApkUtil.isInstalled(detail.appKey) || TextUtils.equals(detail.isPush, "1"))
            ) {
                callback?.sendShowCb(TAG, "")
                JalnorenInterstitialActivity.start()
            } else if (!TextUtils.isEmpty(detail.openUrl)) {
                callback?.sendShowCb(TAG, "")
                JalnorenThirdInterstitialActivity.start()
            }
        }
    }

    /**
     * 当前图是否已准备
     */
    fun isCurrentRead(): Boolean {
        // An out-of-range cursor reads as not ready.
        val detail = getCurrentBean()
        if (detail != null) {
            return detail.isRead
        }
        return false
    }

    /**
     * index +1
     */
    fun incrementIndex() {
        // Moves the cursor without checking the entry; the next loadAd call made while isLoading
        // is set runs checkCurrentAd to validate or wrap it.
        currentIndex++
    }

    /**
     * 检测当前数据
     */
    private fun checkCurrentAd() {
        // Skips beans that are capped, already installed or have no show app. The ready one gets
        // its icon and image downloaded. An empty list is a load failure.
        if (cachedDetails.isNullOrEmpty()) {
            callback?.loadFailure(TAG, "无广告")
            return
        }
        cachedDetails?.let {
            if (it.isNotEmpty()) {
                if (currentIndex < it.size) {
                    val bean = it[currentIndex]
                    // Example: list [A capped, B installed, C usable] with cursor 0. A and B each
                    // go through nextAd, which calls back into this method, and C starts its
                    // downloads at index 2.
                    if (bean.isUpperLimit || isAdInstalled(bean) || !bean.containsShowApp()) {
                        nextAd()
                    } else {
                        downloadIcon(bean)
                    }
                } else {
                    // Past the end: restarts at the first bean that was ready before reset() and
                    // readies it again. If none were ready, the whole round failed and the cursor
                    // returns to 0.
                    var mark = -1
                    for (i in it.indices) {
                        val detail = it[i]
                        if (detail.isRead) {
                            if (mark == -1) mark = i
                            detail.reset()
                        }
                    }
                    if (mark == -1) {
                        currentIndex = 0
                        BBLogUtil.ad("$TAG 所有图片下载失败")
                        callback?.loadFailure(TAG, "所有图片下载失败")
                    } else {
                        currentIndex = mark
                        checkCurrentAd()
                    }
                }
            }
        }
    }

    /**
     * 下一个数据
     */
    private fun nextAd() {
        // Also called by failed icon and image downloads, so a failed download moves on to the
        // next entry instead of reporting failure.
        currentIndex++
        checkCurrentAd()
    }

    /**
     * 获取基本路径
     */
    fun getBasePath(): String {
        return BASE_PATH
    }

    /**
     * 获取当前广告详情，末尾越界则返回 null
     */
    fun getCurrentBean(): InterstitialDetailBean? {
        cachedDetails?.let {
            if (it.isNotEmpty() && currentIndex < it.size) {
                return it[currentIndex]
            }
        }
        return null
    }

    /**
     * 获取对应类型中的对应广告的ID
     */
    fun getSeqIdFor(bean: InterstitialDetailBean): String {
        // Used by onAdClicked to tag the market event, which it skips when this returns an empty
        // id.
        return GoogleAdPao.getSeqId(bean.appKey, bean.localImagePath, "3")
    }

    /**
     * 广告是否已安装
     */
    private fun isAdInstalled(bean: InterstitialDetailBean): Boolean {
        // A push entry counts as installed only when it promotes the host app itself. A push for
        // another installed app is therefore still shown, while self-promotion is skipped.
        return ApkUtil.isInstalled(bean.appKey) &&
                (!TextUtils.equals(bean.isPush, "1") || TextUtils.equals(
                    bean.appKey,
                    App.get().packName
                ))
    }

    /**
     * 预加载广告
     */
    fun preloadAd(data: InterstitialDetailBean) {
        // Fetches the image for a given entry with no load callback. isRead stays false until the
        // download completes, and a failed download leaves it false. Unlike prepareBean, it does
        // not check for an empty appKey.
        GoogleAdPao.updateSeq(data.appKey, "3")
        GoogleAdPao.preLoad("3", data.appKey)
        // 下载图片
        data.let {
            val seqDir = getSeqDir(it)
            val image = GoogleAdPao.getImage(it.appKey, "3")
            val filePath = seqDir + File.separator + StringUtil.getFileName(image)
            val downLoadPath =
                UrlUtil.getUrl4ResourceUrl() + image
            if (!BBFileUtil.checkFile(filePath)) {
                it.isRead = false
                DownloadManagerPao.startSimpleDownload(
                    downLoadPath, filePath,
                    false,
                    InterstitialPreloadListener(it, seqDir, image)
                )
            } else {
                it.localImagePath = filePath
                it.isRead = true
            }
        }
    }

    /**
     * 预处理 Bean，确保图片已下载
     */
    private fun prepareBean(bean: InterstitialDetailBean) {
        // showAd uses openUrl for entries without an appKey, so they need no image and are ready
        // at once.
        if (TextUtils.isEmpty(bean.appKey)) {
            bean.isRead = true
            callback?.loadSuccess(TAG, bean.openUrl)
            return
        }
        val seqDir = getSeqDir(bean)
        // The image path comes from GoogleAdPao, not from the bean, so the local file is seqDir
        // plus the file name of that path.
        val image = GoogleAdPao.getImage(bean.appKey, "3")
        val filePath = seqDir + File.separator + StringUtil.getFileName(image)
        val downLoadPath =
            UrlUtil.getUrl4ResourceUrl() + image
        // An already downloaded file is reused. Otherwise the listener marks the entry ready,
        // saves the list and reports success, or moves on through nextAd on failure.
        if (!BBFileUtil.checkFile(filePath)) {
            DownloadManagerPao.startSimpleDownload(
                downLoadPath, filePath, false,
                InterstitialImageDownloadListener(
                    downLoadPath, bean, seqDir, image
                )
            )
        } else {
            bean.localImagePath = filePath
            bean.isRead = true
            callback?.loadSuccess(TAG, bean.openUrl)
        }
    }

    /**
     * 加载广告
     */
    fun loadAd(callback: IInterstitialCallback?) {
        // While a load is under way or has succeeded, the callback argument is ignored. A ready
        // current entry is reported again to the stored callback; otherwise the cursor is checked
        // again, which may start downloads or wrap.
        if (isLoading) {
            val bean = getCurrentBean()
            if (bean != null && bean.isRead) {
                this.callback?.loadSuccess(TAG, bean.openUrl)
            } else {
                checkCurrentAd()
            }
            return
        }

        // Refused before isLoading is set, so a later call can still start a load.
        if (App.get().isScreenVertical) {
            callback?.loadFailure(TAG, "unsupported")
            return
        }

        isLoading = true
        this.callback = callback
        // 友盟记录
        callback?.sendUmAdKey(TAG, "正常")
        // 读取缓存的 key
        KeyChainCache.loadCache()
        requestAdData()
    }

    /**
     * 点击广告
     *
     * @param bean 详情
     */
    fun onAdClicked(bean: InterstitialDetailBean, name: String?) {
        callback?.sendClickCb(TAG, name)
        // openUrl takes precedence: an entry with both an openUrl and an appKey opens the browser,
        // not the market.
        if (!TextUtils.isEmpty(bean.openUrl)) {
            AiolosAnalysisManager.getInstance()
                .recordEvent("KDF3DEC3C_CED9_54B6_954A_A04175FF8655", bean.openUrl)
            ApkUtil.openBrowser(bean.openUrl, 0)
        } else if (!TextUtils.isEmpty(bean.appKey)) {
            AiolosAnalysisManager.getInstance()
                .recordEvent("967bff41-66ea-4dba-957e-eb9c901b0326", "jalnoren")
            // 打开应用
            val seqId = getSeqIdFor(bean)
            val appKey = bean.appKey
            // appKey is non-empty here because of the branch test, which makes the non-null
            // assertion below hold.
            if (!TextUtils.isEmpty(seqId)) {
                AiolosAnalysisManager.getInstance()
                    .recordEvent("JE5033AA0_CBD6_F936_1F01_6D47907E6AD7", appKey!!, seqId)
            }
            val openAppBean = OpenAppBean(appKey)
            openAppBean.googleUTM = "插屏广告"
            MarketUtil.openRecommendApp(openAppBean)
        }
    }

    /**
     * 获取 seq 路径
     */
    private fun getSeqDir(data: InterstitialDetailBean): String {
        return GoogleAdPao.getSeqPath(
            if (!TextUtils.isEmpty(data.appKey)) data.appKey else data.ident
        )
    }

    /**
     * 关闭广告
     */
    fun onAdClosed(extra: String) {
        AiolosAnalysisManager.getInstance()
            .recordEvent("3e4e4525-d76e-493e-a166-6ac02f0ad65c", "jalnoren")
        callback?.sendCloseCb(TAG, extra)
    }

    /**
     * 将新数据与本地缓存合并
     */
    private fun mergeWithCache(newList: ArrayList<InterstitialDetailBean>) {
        // hasNew starts true, so a first run with no saved JSON always saves. With saved JSON it
        // turns true only when a saved appKey comes back with a different updateTime. An entry
        // with an appKey that was never saved does not set it.
        var hasNew = true
        val localJson = SpUtil.getString(SP_KEY_AD_DATA, "")
        if (TextUtils.isEmpty(localJson)) {
            BBFileUtil.removeDirectory(BASE_PATH)
        } else {
            val type = object : TypeToken<ArrayList<InterstitialDetailBean?>?>() {}.type
            val local = Gson().fromJson<ArrayList<InterstitialDetailBean>>(localJson, type)
            hasNew = false
            for (newBean in newList) {
                var matched: InterstitialDetailBean? = null
                for (saved in local) {
                    // Only the first saved entry with the same appKey is compared. Example: saved
                    // [A t1, B t1], new [A t1, B t2]. A copies its saved state and leaves the
                    // saved list; B sets hasNew and its old entry stays behind, so its folder is
                    // deleted below.
                    if (newBean.appKey != saved.appKey) {
                        continue
                    }
                    if (newBean.updateTime == saved.updateTime) {
                        newBean.cloneSaveData(saved)
                        matched = saved
                    } else {
                        hasNew = true
                    }
                    break
                }
                if (matched != null) {
                    // Removing the match keeps an unchanged entry's files out of the cleanup that
                    // follows.
                    local.remove(matched)
                }
            }
            // Anything left was dropped or changed on the server; its files are removed. A bean
            // with neither appKey nor ident has no folder of its own: its path is the seq root.
            local.forEach {
                it.reset()
                if (!TextUtils.isEmpty(it.appKey) || !TextUtils.isEmpty(it.ident)) {
                    BBFileUtil.removeDirectory(getSeqDir(it))
                }
            }
        }

        // The list is replaced without resetting currentIndex, so the cursor keeps its old
        // position in the new order.
        cachedDetails = newList
        if (hasNew) {
            saveDetailsToPrefs()
        }
        checkCurrentAd()
    }

    /**
     * Wipes the plugin folder, each seq folder named in the saved JSON, and the JSON itself. Gson
     * returns null for an empty string, which the safe call skips.
     */
    private fun clearStorage() {
        BBFileUtil.removeDirectory(BASE_PATH)
        val type = object : TypeToken<ArrayList<InterstitialDetailBean>?>() {}.type
        Gson().fromJson<ArrayList<InterstitialDetailBean>>(SpUtil.getString(SP_KEY_AD_DATA, ""), type)
            ?.forEach { BBFileUtil.removeDirectory(getSeqDir(it)) }
        SpUtil.putString(SP_KEY_AD_DATA, "")
    }

    /**
     * 先下载图标
     */
    private fun downloadIcon(bean: InterstitialDetailBean) {
        // The icon comes first and the image second; with no iconUrl, the icon step is skipped.
        if (TextUtils.isEmpty(bean.iconUrl)) {
            prepareBean(bean)
            return
        }
        val seqDir = getSeqDir(bean)
        // Unlike the image, the icon path comes from the bean and is resolved against the resource
        // host.
        val filePath = seqDir + File.separator + StringUtil.getFileName(bean.iconUrl)
        val downLoadIcon =
            UrlUtil.getUrl4ResourceUrl() + bean.iconUrl
        if (!BBFileUtil.checkFile(filePath)) {
            DownloadManagerPao.startSimpleDownload(
                downLoadIcon, filePath, false,
                InterstitialIconDownloadListener(downLoadIcon, bean)
            )
        } else {
            prepareBean(bean)
        }
    }

    /**
     * 数据获取回调
     */
    private class InterstitialDataObserver : BBResponseObserver<String>() {
        override fun onNext(response: Response<String>) {
            super.onNext(response)
            // An empty body changes nothing. A non-success reply wipes files and saved JSON. Both
            // report a load failure and clear isLoading, so the next loadAd requests again.
            if (!TextUtils.isEmpty(response.body())) {
                val body = response.body()
                val type = object : TypeToken<BaseRespBean<InterstitialDataBean?>?>() {}.type
                val data =
                    Gson().fromJson<BaseRespBean<InterstitialDataBean>>(body, type)
                if (data.isSuccess && data.data != null) {
                    GoogleAdPao.onHandleGoogleData(Gson().toJson(data.data))
                    val newList = ArrayList<InterstitialDetailBean>()
                    // Media entries are added before recommend entries, which fixes the order in
                    // which the cursor walks them.
                    data.data.media?.let { newList.addAll(it) }
                    data.data.recommend?.let { newList.addAll(it) }
                    mergeWithCache(newList)
                } else {
                    clearStorage()
                    callback?.loadFailure(TAG, data.status)
                    isLoading = false
                }
            } else if (response.isSuccessful) {
                callback?.loadFailure(TAG, "empty body")
                isLoading = false
            }
        }

        /**
         * Network errors clear isLoading, so the next loadAd retries the request.
         */
        override fun onFail(response: Response<String>?, e: Throwable) {
            super.onFail(response, e)
            BBLogUtil.e(TAG, e.message)
            callback?.loadFailure(TAG, e.message)
            isLoading = false
        }
    }

    /**
     * 预加载图片下载监听
     */
    private class InterstitialPreloadListener(
        private val bean: InterstitialDetailBean,
        private val dir: String?,
        private val image: String
    ) : DownloadListener {
        override fun onStart(downloadInfo: BaseDownloadInfo) {
        }

        override fun onDownloading(downloadInfo: BaseDownloadInfo) {
        }

        /**
         * Only completion matters for preloading; a pause or failure leaves the isRead false that
         * preloadAd set.
         */
        override fun onCompleted(downloadInfo: BaseDownloadInfo) {
            bean.localImagePath = dir + File.separator + StringUtil.getFileName(image)
            bean.isRead = true
        }

        override fun onPause(downloadInfo: BaseDownloadInfo) {
        }

        override fun onFailed(downloadInfo: BaseDownloadInfo, errorType: Int, errorMsg: String) {
        }
    }

    /**
     * 下载图标监听
     */
    private class InterstitialIconDownloadListener(
        private val url: String,
        private val bean: InterstitialDetailBean
    ) : DownloadListener {
        override fun onStart(downloadInfo: BaseDownloadInfo) {
        }

        override fun onDownloading(downloadInfo: BaseDownloadInfo) {
        }

        override fun onCompleted(downloadInfo: BaseDownloadInfo) {
            // The list is saved once the icon arrives, and then the image step follows.
            saveDetailsToPrefs()
            prepareBean(bean)
        }

        override fun onPause(downloadInfo: BaseDownloadInfo) {
        }

        override fun onFailed(downloadInfo: BaseDownloadInfo, errorType: Int, errorMsg: String) {
            BBLogUtil.ad("$TAG 下载失败：$url")
            nextAd()
        }
    }

    /**
     * 下载图片监听
     */
    private class InterstitialImageDownloadListener(
        private val url: String,
        private val bean: InterstitialDetailBean,
        private val dir: String?,
        private val image: String
    ) : DownloadListener {
        override fun onStart(downloadInfo: BaseDownloadInfo) {
        }

        override fun onDownloading(downloadInfo: BaseDownloadInfo) {
        }

        override fun onCompleted(downloadInfo: BaseDownloadInfo) {
            // Builds the same path that prepareBean checks, so a later prepareBean finds the file
            // and skips the download.
            bean.localImagePath = dir + File.separator + StringUtil.getFileName(image)
            bean.isRead = true
            saveDetailsToPrefs()
            callback?.loadSuccess(TAG, bean.openUrl)
        }

        override fun onPause(downloadInfo: BaseDownloadInfo) {
        }

        override fun onFailed(downloadInfo: BaseDownloadInfo, errorType: Int, errorMsg: String) {
            BBLogUtil.ad("$TAG 下载失败：$url")
            nextAd()
        }
    }
}
