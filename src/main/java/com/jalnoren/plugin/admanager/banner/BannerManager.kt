/*
 * Runs a banner ad waterfall as a singleton whose shared fields are read and written from
 * ThreadManager tasks, UI-thread posts and poll callbacks. load merges the ad list with the B1, B2
 * and B3 lists, flags blacklisted entries, then LoadConfigRunnable picks a flow from the first
 * entry's bannerType: flow A on its own, or B2 first, followed by B1 and B3. A successful result
 * is posted to the UI thread, placed in bannerView, flipped in, and starts a 30 s countdown whose
 * end runs LoadConfigRunnable again. B3 content slides in only after both its response and the
 * flip have finished. stop resets all flags and drops every listener.
 */
package com.jalnoren.plugin.admanager.banner

import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import com.jalnoren.ad.BBADResponse
import com.jalnoren.ad.IADPollingRequestListener
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.managers.ThreadManager
import com.jalnoren.plugin.admanager.banner2.BannerExposureHelper
import com.jalnoren.plugin.admanager.logic.banner.BannerBlackListManager
import com.jalnoren.plugin.admanager.logic.banner.BannerState
import com.jalnoren.plugin.admanager.logic.banner.BlackBannerBean
import com.jalnoren.plugin.admanager.logic.banner.listener.BannerListener
import com.jalnoren.plugin.admanager.logic.banner.polling.DirectPolling
import com.jalnoren.plugins.pao.ThirdAdShowerPao
import com.jalnoren.utils.BBLogUtil
import com.jalnoren.utils.CollectionUtil
import com.jalnoren.utils.CountTimeHelp
import com.jalnoren.utils.ScreenUtil
import com.jalnoren.utils.ThirdAdUtil
import com.jalnoren.utils.UIUtil
import com.jalnoren.widgets.Rotate3dAnimation
import com.ralbetec.jalnoren.base.proxy.AnalysisManager

/**
 * Banner 广告轮流
 */
object BannerManager : BaseAdFlow() {

    const val BANNER_LOG_TAG = "「Banner瀑布流」"

    /** 请求超时 */
    const val REQUEST_TIMEOUT_MS = 30 * 1000L

    /** 请求失败后的重试时间间隔 */
    const val RETRY_INTERVAL_MS = 1000 * 30L

    /** banner 请求达到 3 次失败，则停止 banner 的启动 */
    private const val MAX_FAIL_COUNT = 3
    /**
     * Only handleLoadFailure increments this, and only Banner A's final failure calls it, so B1,
     * B2 and B3 failures never count toward the limit.
     */
    private var failCount = 0

    /** Banner A： 如果没有配置 B1、B2、B3 Banner，即启用该流程*/
    private var bannerA: BannerListener? = null

    /** Banner B1：启动第一批 Banner 直推、轮询请求 */
    private var bannerB1: BannerListener? = null

    /** Banner B2：启动第二批 Banner 直推、轮询请求 */
    private var bannerB2: BannerListener? = null

    /** Banner B3：展位异步显示 */
    private var bannerB3: BannerListener? = null

    /** 合并后的全部广告配置 */
    private var configList: MutableList<AdConfigItemBean>? = null

    /** B1 广告配置列表 */
    private var configB1: List<AdConfigItemBean>? = null

    /** B2 广告配置列表 */
    private var configB2: List<AdConfigItemBean>? = null

    /** B3 广告配置列表 */
    var configB3: List<AdConfigItemBean>? = null

    /** banner 请求返回值 */
    private var bannerResponse: BBADResponse? = null

    /** B3 请求返回值 */
    private var responseB3: BBADResponse? = null

    /** banner 展示布局 */
    var bannerView: BannerState? = null

    /** 展示 Banner 的页面，作为各瀑布流监听器的 tag */
    var activityName = ""

    /** 首次成功显示 banner 的回调 */
    var onShowCallback: (() -> Unit)? = null

    /** 是否 Banner 已经加载成功，使用该标签位置保证 Banner B3 加载的时序 */
    private var isBannerLoaded = false

    /**
     * 是否为第一次展示 Banner
     *
     * 第一次显示广告后置为 false；重置状态时恢复为 true
     */
    private var isFirstShow: Boolean = true

    /**
     * Created lazily by startCountdown and reused for both the failure wait and the display time.
     * Only resetState destroys it and sets it to null.
     */
    private var countDownHelper: CountTimeHelp? = null
    /**
     * While true, startCountdown sets up the timer but does not start it, and onReset starts it
     * later. Only onClose sets this, while onReset and resetState clear it.
     */
    private var isPaused = false

    /** 翻转动画是否已结束 */
    private var isAnimating = false

    /** 准备发起请求/初始化 */
    override fun load() {
        // setAdList must have stored a non-empty list first, or nothing is merged or requested.
        if (CollectionUtil.isEmpty(getAdList())) {
            return
        }
        // Merging, blacklist marking and queuing LoadConfigRunnable all happen in a ThreadManager
        // task, not on the caller's thread.
        ThreadManager.getInstance().run(MergeAndLoadRunnable)
    }

    /** 停止请求 */
    override fun stop() {
        // The reset runs as a ThreadManager task, in the same way as load.
        ThreadManager.getInstance().run(ResetRunnable)
    }

    /**
     * Each listener is told its load is complete and then dropped, so the next round builds new
     * listeners and DirectPolling objects with the current activityName. configB1 to configB3 and
     * the stored ad list stay, so load can rebuild from them.
     */
    private object ResetRunnable : Runnable {
        override fun run() {
            resetState()
            bannerA?.notifyLoadComplete()
            bannerB1?.notifyLoadComplete()
            bannerB2?.notifyLoadComplete()
            bannerB3?.notifyLoadComplete()
            bannerA = null
            bannerB1 = null
            bannerB2 = null
            bannerB3 = null
            configList?.clear()
        }
    }

    private object MergeAndLoadRunnable : Runnable {
        override fun run() {
            mergeConfigList()
            // 标记在黑名单中的广告
            configList?.let { markBlacklistedAds(it) }
            // 开始配置请求
            loadBannerConfig()
        }
    }

    /** 将广告位配置塞入 configList 列表*/
    private fun mergeConfigList() {
        // A null or empty list is replaced, while a non-empty one is kept and cleared, so callers
        // holding configList see the same instance refilled.
        if (CollectionUtil.isEmpty(configList)) {
            configList = ArrayList()
        }
        configList?.clear()
        // Order is the main list, then B1, B2 and B3, with duplicates kept. For example, 3 main
        // entries, 2 B1 entries and 1 B3 entry give 6 items. addAll stores the same element
        // objects, so flags set on configList are also seen through getAdList and configB1 to
        // configB3.
        getAdList()?.let { configList?.addAll(it) }
        configB1?.let { configList?.addAll(it) }
        configB2?.let { configList?.addAll(it) }
        configB3?.let { configList?.addAll(it) }
    }

    /** 标记在黑名单中的广告 */
    private fun markBlacklistedAds(adList: List<AdConfigItemBean>) {
        if (CollectionUtil.isEmpty(adList)) {
            return
        }
        val blackAdList: List<BlackBannerBean?>? = BannerBlackListManager.getBlackBannerList()
        if (CollectionUtil.isEmpty(blackAdList)) {
            return
        }
        // For each blacklist entry, only the first matching config is flagged because of the
        // break, so a later config that is equal to it stays unflagged.
        for (blackAd in blackAdList!!) {
            if (blackAd == null) continue

            for (adConfig in adList) {
                if (AdConfigItemBean.isEqual(blackAd.adConfigItemBean, adConfig)) {
                    adConfig.localIsInBlack = true
                    BBLogUtil.ad("冻结住它，广告在黑名单中：" + ThirdAdUtil.getThirdAdTag(adConfig))
                    break
                }
            }
        }
    }

    /** 将广告位配置进行缓存和解析 */
    override fun setAdList(list: List<AdConfigItemBean>) {
        // The check reads back the stored list through getAdList, so list.get(0) below only runs
        // when that list is non-empty.
        super.setAdList(list)
        if (CollectionUtil.isEmpty(getAdList())) {
            return
        }
        // 清空状态标志位
        resetState()

        // bannerType 为 1 时配置了 B1、B2
        val adConfig = list.get(0)
        // configB1 and configB2 are only assigned here, so with any other bannerType they keep
        // whatever an earlier call set. configB3 is reassigned every time.
        if (adConfig.getBannerType() == 1) {
            configB1 = adConfig.getBannerB1ConfigList()
            configB2 = adConfig.getBannerB2ConfigList()
        }
        // 取出 B3 配置
        configB3 = adConfig.getBannerB3ConfigList()
    }

    /** 重置所有状态标志位 */
    private fun resetState() {
        // Listeners, configs and configList are left alone here; ResetRunnable drops those.
        countDownHelper?.destory()
        countDownHelper = null

        isBannerLoaded = false
        isFirstShow = true

        bannerResponse = null
        responseB3 = null

        isPaused = false
        isAnimating = false
        failCount = 0
    }

    /** 加载 Banner 配置 */
    private object LoadConfigRunnable : Runnable {
        /**
         * Runs on the first load and again at every countdown end. Ads released from the blacklist
         * since the last round are unflagged before any request starts.
         */
        override fun run() {
            // 清除广告的黑名单标记
            configList?.let { clearBlacklistFlags(it) }
            val adList = getAdList() ?: return
            // Only the first entry's bannerType is read. Any value other than 0 or 1 starts no
            // request and no countdown, so the loop stops there.
            when (adList.get(0).getBannerType()) {
                0 -> {
                    loadBannerA(adList)
                }

                1 -> {
                    if (CollectionUtil.isEmpty(configB2)) {
                        // subList(1, size) skips the first entry. With a one-entry list it is
                        // empty, so loadBannerA returns and no countdown is scheduled.
                        loadBannerA(adList.subList(1, adList.size))
                    } else {
                        // B2 leads this flow. Its success starts B1 and B3, and its failure falls
                        // back to flow A.
                        showBannerB2()
                    }
                }
            }

        }
    }

    /** 清除本地标记位 */
    private fun clearBlacklistFlags(eleList: List<AdConfigItemBean>) {
        if (CollectionUtil.isEmpty(eleList)) {
            return
        }
        val releasedAdList: List<AdConfigItemBean?>? = BannerBlackListManager.getInstance().releasedAdList
        if (CollectionUtil.isEmpty(releasedAdList)) {
            return
        }
        // Works the same way as markBlacklistedAds but clears the flag, again only on the first
        // match for each released entry.
        for (ele in releasedAdList!!) {
            if (ele == null) continue

            for (target in eleList) {
                if (AdConfigItemBean.isEqual(ele, target)) {
                    target.localIsInBlack = false
                    BBLogUtil.ad("广告移除黑名单, ${ThirdAdUtil.getThirdAdTag(target)}")
                    break
                }
            }
        }
    }

    /** 1、Banner A：按广告列表请求并展示 Banner */
    fun loadBannerA(eleList: List<AdConfigItemBean>) {
        if (CollectionUtil.isEmpty(eleList)) {
            return
        }
        // The listener and its polling are built once and kept until ResetRunnable clears them.
        // Later calls reuse them and ignore the eleList passed in, because initialize only runs
        // here.
        if (bannerA == null) {
            bannerA = BannerListener("「BannerA瀑布流」")
            bannerA!!.tag = activityName
            val pollingRequestHelper = DirectPolling(bannerA!!.pollingName)
            pollingRequestHelper.pollingRequestListener = (BannerAPollListener(pollingRequestHelper))
            bannerA!!.initialize(eleList, pollingRequestHelper)
        }

        // start runs on every call, including each countdown-driven round, and the analytics event
        // is recorded each time.
        bannerA?.start()
        AnalysisManager.recordEvent("G59BB27D2_7591_5CF6_868D_37B8096F67C9", "Banner")
    }

    class BannerAPollListener(private val polling: DirectPolling) : IADPollingRequestListener {
        override fun onSucceed(response: BBADResponse) {
            logSuccess(polling.pollingName, response)
            // 显示 Banner，并开始请求 B3 Banner
            showBannerView(response)
            // Showing is only posted to the UI thread, so B3 is requested before the banner
            // appears. checkShowBannerB3 later holds B3 back until isBannerLoaded and the flip
            // allow it.
            showBannerB3()
        }

        override fun onFail() {
            BBLogUtil.ad("${polling.pollingName}最终失败")
            // This is the only caller of handleLoadFailure.
            handleLoadFailure()
        }
    }

    /** 2、展示 Banner 广告 */
    internal fun showBannerView(response: BBADResponse?, secondResponse: BBADResponse? = null) {
        // With no bannerView the response is not even stored, and nothing schedules a next round
        // from this path.
        if (bannerView == null) {
            return
        }
        if (response == null) return
        // Stored before posting, so B3 view creation and B1's combined view can use it as the main
        // response.
        this.bannerResponse = response
        UIUtil.postTaskSafely(ShowBannerViewRunnable(response, secondResponse))
    }

    class ShowBannerViewRunnable(
        private val response: BBADResponse,
        private val secondResponse: BBADResponse?,
    ) : Runnable {
        override fun run() {
            // Runs on the UI thread. If either value is null nothing changes and no countdown
            // starts.
            val contentView = ThirdAdShowerPao.createBannerView(response, secondResponse) ?: return
            val bannerView = bannerView ?: return

            // 先隐藏老布局
            BannerExposureHelper.hideViews(bannerView)
            // Any B3 ad from the previous round is hidden and removed, so checkShowBannerB3 sees
            // the container as not VISIBLE and can fill it again for this banner.
            val b3Container = bannerView.b3Container
            if (b3Container != null) {
                b3Container.visibility = View.INVISIBLE
                b3Container.removeAllViews()
                b3Container.destroyDrawingCache()
            }
            // 再赋值内容
            bannerView.setAdContent(contentView)
            // When this display countdown finishes, LoadConfigRunnable requests the next round.
            startCountdown(CountTimeState.DISPLAY_AD_SUCCESS)
            // isBannerLoaded is one of the gates in checkShowBannerB3.
            isBannerLoaded = true
            // A shown banner ends a run of failures, so only failures in a row are counted.
            failCount = 0
            if (isFirstShow) {
                onShowCallback?.invoke()
                isFirstShow = false
            }
            // 3D 翻转
            flipBannerIn()
        }
    }

    class BannerB1PollListener(private val polling: DirectPolling) : IADPollingRequestListener {
        override fun onSucceed(response: BBADResponse) {
            logSuccess(polling.pollingName, response)
            // bannerResponse holds the B2 result, so the B2 ad stays primary and the B1 ad is passed
            // as the second part.
            showBannerView(bannerResponse, response)
        }

        /**
         * The failure does not touch failCount. The stored B2 response is shown alone.
         */
        override fun onFail() {
            BBLogUtil.ad("${polling.pollingName}最终失败")
            // 只显示已缓存的广告
            showBannerView(bannerResponse, null)
        }

    }

    /** 3、Banner B3 逻辑 */
    private object ShowBannerB3Runnable : Runnable {
        override fun run() {
            // Runs on the UI thread. The B3 view is built together with the main banner's
            // response.
            if (responseB3 == null)
                return
            val contentView = ThirdAdShowerPao.createBannerB3View(responseB3!!, bannerResponse)
            if (contentView == null)
                return
            val bannerView = bannerView ?: return
            val b3Container = bannerView.b3Container ?: return
            // 预先将广告填充进布局，只是这时候先隐藏 B3 布局
            b3Container.visibility = View.INVISIBLE
            b3Container.removeAllViews()
            // Width and height of -1 mean MATCH_PARENT, so the B3 ad fills its container.
            b3Container.addView(contentView, -1, -1)
            // This makes the container VISIBLE, and checkShowBannerB3's visibility gate then stops
            // the content from being filled a second time.
            showAnimationIn()
        }
    }

    class BannerB3PollListener(private val polling: DirectPolling) : IADPollingRequestListener {
        override fun onSucceed(response: BBADResponse) {
            logSuccess(polling.pollingName, response)
            // The B3 result is shown only once checkShowBannerB3 passes all its conditions.
            responseB3 = response
            checkShowBannerB3()
        }

        override fun onFail() {
            BBLogUtil.ad("${polling.pollingName}，最终失败")
            // Cleared so a later flip end cannot show an old B3 response.
            responseB3 = null
        }

    }

    /** 检查是否可以展示 B3 的内容，如果 B1、B2 有一个未完成，就继续等待 */
    private fun checkShowBannerB3() {
        // 没有 B3 广告返回，无需显示
        if (responseB3 == null)
            return
        // 因为可能没有初始化完成或初始化失败，所以 BannerView 为空，也无需显示 B3 内容
        val bannerView = bannerView ?: return
        // 因为可能 B1 没有返回或者 B1 迟到了，所以 B3 也无需显示
        if (!isBannerLoaded)
            return
        // 因为 B1 的翻转动画还没有结束，所以 B3 也无需显示
        if (!isAnimating)
            return
        // 如果 B3 内容已经显示出来，就无需再次处理 B3 的内容
        val b3Container = bannerView.b3Container
        if (b3Container != null && b3Container.visibility == View.VISIBLE)
            return
        // This method runs both from B3 success and from the end of the flip, and whichever comes
        // second passes every gate. The work is posted because B3 success need not arrive on the
        // UI thread.
        UIUtil.postTaskSafely(ShowBannerB3Runnable)
    }

    /** 3D 翻转展示 Banner，B3 内容在 [ShowBannerB3Runnable] 中填充 */
    private fun flipBannerIn() {
        // isAnimating stays false for the whole flip, so a B3 response arriving mid-flip waits for
        // AnimationEndRunnable.
        isAnimating = false
        // Pivot at 185 dp by 25 dp. The banner turns from -90° (edge-on) to 0° (flat) over 1000
        // ms, linearly, and fillAfter keeps the final pose.
        val centerX = UIUtil.dip2Px(185)
        val centerY = UIUtil.dip2Px(25)
        val anim = Rotate3dAnimation(
            -90f, 0f,
            centerX.toFloat(), centerY.toFloat()
        )
        anim.duration = 1000
        anim.fillAfter = true
        anim.interpolator = LinearInterpolator()
        anim.setAnimationListener(RotateAnimationListener()
        )
        // With no bannerRoot the listener never fires, isAnimating stays false, and B3 is not
        // shown this round.
        bannerView?.bannerRoot?.startAnimation(anim)
    }

    /** 设置 3D 翻转动画的监听，用来完成 B3 的布局显示逻辑 */
    class RotateAnimationListener : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}

        override fun onAnimationEnd(animation: Animation) {
            // Waits 500 ms after the flip ends before marking it done and showing the views.
            UIUtil.postTaskDelay(AnimationEndRunnable, 500)
        }

        override fun onAnimationRepeat(animation: Animation) {}

        private object AnimationEndRunnable : Runnable {
            override fun run() {
                isAnimating = true
                BannerExposureHelper.showViews(bannerView)
                checkShowBannerB3()
            }

        }

    }

    /**
     * Called only after B2 succeeds. Without a B1 config, the B2 response is shown alone right
     * away.
     */
    private fun showBannerB1() {
        // 没有配置 Banner B1
        if (CollectionUtil.isEmpty(configB1)) {
            showBannerView(bannerResponse, null)
            return
        }
        // 配置了 Banner B1，就尝试请求广告
        if (bannerB1 == null) {
            bannerB1 = BannerListener("「BannerB1瀑布流」")
            bannerB1!!.tag = activityName
            val pollingRequestHelper = DirectPolling(bannerB1!!.pollingName)
            pollingRequestHelper.pollingRequestListener = (BannerB1PollListener(pollingRequestHelper))
            // configB1 is passed only when the listener is created. A later setAdList does not
            // reach an existing listener.
            bannerB1!!.initialize(configB1, pollingRequestHelper)
        }
        bannerB1?.start()
        AnalysisManager.recordEvent("G59BB27D2_7591_5CF6_868D_37B8096F67C9", "BannerB1")
    }

    private fun showBannerB2() {
        // 没有配置 Banner B2
        if (CollectionUtil.isEmpty(configB2)) {
            // LoadConfigRunnable only calls this when configB2 is non-empty, so this return guards
            // other callers.
            return
        }
        // 配置了 Banner B2，就尝试请求广告
        if (bannerB2 == null) {
            bannerB2 = BannerListener("「BannerB2瀑布流」")
            bannerB2!!.tag = activityName
            val pollingRequestHelper = DirectPolling(bannerB2!!.pollingName)
            pollingRequestHelper.pollingRequestListener = (BannerB2PollListener(pollingRequestHelper))
            bannerB2!!.initialize(configB2, pollingRequestHelper)
        }
        bannerB2?.start()
        AnalysisManager.recordEvent("G59BB27D2_7591_5CF6_868D_37B8096F67C9", "BannerB2")
    }

    class BannerB2PollListener(private val polling: DirectPolling) : IADPollingRequestListener {
        override fun onSucceed(response: BBADResponse) {
            logSuccess(polling.pollingName, response)
            // Stored before B1 starts, so BannerB1PollListener can pair its result with this one.
            bannerResponse = response
            // 开始请求 B1、B3 Banner 广告
            showBannerB1()
            showBannerB3()
        }

        override fun onFail() {
            BBLogUtil.ad("${polling.pollingName}，最终失败")
            val adList = getAdList()
            if (adList != null)
                // 兜底：用剩余的广告列表请求 Banner A
                loadBannerA(adList.subList(1, adList.size))
        }

    }

    private fun showBannerB3() {
        // B3 只在横屏时请求
        if (!ScreenUtil.isOrientationLandscape()) {
            return
        }
        if (CollectionUtil.isEmpty(configB3)) {
            return
        }
        if (bannerB3 == null) {
            bannerB3 = BannerListener("「BannerB3瀑布流」")
            bannerB3!!.tag = activityName
            val pollingRequestHelper = DirectPolling(bannerB3!!.pollingName)
            pollingRequestHelper.pollingRequestListener = (BannerB3PollListener(pollingRequestHelper))
            bannerB3!!.initialize(configB3, pollingRequestHelper)
        }
        bannerB3?.start()
        AnalysisManager.recordEvent("G59BB27D2_7591_5CF6_868D_37B8096F67C9", "BannerB3")
    }

    /** 滑入显示 B3 区域 */
    private fun showAnimationIn() {
        val b3Container = bannerView?.b3Container ?: return
        b3Container.setVisibility(View.VISIBLE)
        // Slides from one full container width to the left (-1.0 of its own width) to its normal
        // position over 250 ms, with no vertical movement.
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            -1.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
        )
        animation.setDuration(250)
        animation.setFillAfter(true)
        animation.interpolator = LinearInterpolator()
        b3Container.startAnimation(animation)
    }

    override fun onClose() {
        // Stops the current countdown. A countdown set up while paused is not started until
        // onReset.
        isPaused = true
        countDownHelper?.stop()
        BBLogUtil.ad(BANNER_LOG_TAG + "暂停请求")
    }

    override fun onReset() {
        isPaused = false
        // Starts the helper only if one exists. Before the first countdown this only clears the
        // pause flag.
        countDownHelper?.start()
        BBLogUtil.ad(BANNER_LOG_TAG + "继续请求")
    }

    /**
     * SOURCE retention means this annotation only marks startCountdown's parameter and has no
     * runtime effect.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class CountTimeState() {
        companion object {
            const val LOAD_AD_FAIL = 1//直推广告未回来，进行倒计时
            const val DISPLAY_AD_SUCCESS = 2//广告在展示后触发倒计时
        }
    }

    /** 错误处理，进入 30 s 的倒计时中 */
    private fun handleLoadFailure() {
        failCount++
        BBLogUtil.ad(BANNER_LOG_TAG + " 第" + failCount + "次失败")
        // Only the third failure in a row stops the flow. It clears the banners and starts no
        // countdown, so no new round begins until the state is reset. A shown banner and
        // resetState set failCount back to 0.
        if (failCount == MAX_FAIL_COUNT) {
            com.jalnoren.plugin.admanager.adcontrol.BannerManager.getInstance().clearBanners()
            return
        }
        // 直推广告未回来，进行倒计时
        startCountdown(CountTimeState.LOAD_AD_FAIL)
    }

    /** 进入倒计时 */
    private fun startCountdown(@CountTimeState type: Int) {
        // Both countdown types use REQUEST_TIMEOUT_MS, so the failure wait and the display time
        // are each 30 s.
        val timeoutMs: () -> Long = { REQUEST_TIMEOUT_MS }
        if (null == countDownHelper) {
            countDownHelper = CountTimeHelp.newCountDownHelp(timeoutMs())
        }
        // The listener is replaced on every call, so onFinish and the log label follow the most
        // recent type.
        countDownHelper?.setOnCountListener(object : CountTimeHelp.OnCountListener {
            override fun onCount(millisUntilFinish: Long, millisTotal: Long, millisLeft: Long, progress: Float) {
                // Milliseconds are cut down to whole seconds. For example, 25400 ms gives 25,
                // which is divisible by 5 and is logged, while 23900 ms gives 23 and is not.
                val time = millisUntilFinish / 1000
                if (time % 5 == 0L) {
                    when (type) {
                        CountTimeState.LOAD_AD_FAIL -> {
                            BBLogUtil.ad(BANNER_LOG_TAG + " 失败等待倒计时：" + time)
                        }

                        CountTimeState.DISPLAY_AD_SUCCESS -> {
                            BBLogUtil.ad(BANNER_LOG_TAG + " 广告展示倒计时：" + time)
                        }
                    }
                }
            }

            override fun onFinish() {
                // This closes the loop: display or failure, then 30 s, then a new
                // LoadConfigRunnable round.
                loadBannerConfig()
            }
        })
        // Set on every call, because a reused helper keeps whatever was set before.
        countDownHelper?.setMaxCountTime(timeoutMs.invoke())
        if (isPaused) {
            return
        }
        // Only the first call's duration comes from creation; later calls depend on the
        // setMaxCountTime above.
        countDownHelper?.start()
    }

    /** 异步加载广告配置并发起请求 */
    private fun loadBannerConfig() {
        // Queued on ThreadManager, so a countdown end does not run the config logic inside the
        // timer callback.
        ThreadManager.getInstance().run(LoadConfigRunnable)
    }
}
