/*
 * Runs banner ad requests in layers over a list of ad configs, with each layer sending up to a set
 * number of requests at once. initialize() stores a BannerAdState and reads the per-layer count
 * and interval from the first config. It also gives the state a callback to requestAds(), so the
 * state can start each following layer. start() clears old state and sends the first layer.
 * Replies come back through real ad implementations or, in direct mode, through countdown timers,
 * and go to the state via onResponse or onNoFill. initialize() must run before any other method,
 * because handleStrategy is lateinit and reading it earlier throws
 * UninitializedPropertyAccessException.
 */
package com.jalnoren.plugin.admanager.logic.banner.listener

import android.view.View
import android.view.ViewGroup
import com.jalnoren.ad.BBADListener
import com.jalnoren.ad.BBADRequestListener
import com.jalnoren.ad.BBADResponse
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.bean.MaterialInfoBean
import com.jalnoren.plugin.admanager.AdManagerConfig
import com.jalnoren.plugin.admanager.logic.banner.polling.BannerAdState
import com.jalnoren.plugin.admanager.logic.banner.polling.IndexedPolling
import com.jalnoren.utils.BBLogUtil
import com.jalnoren.utils.BusinessAdUtil
import com.jalnoren.utils.CollectionUtil
import com.jalnoren.utils.CountTimeHelp
import com.jalnoren.utils.ThirdAdUtil

/**
 * Banner广告请求基类
 * 封装Banner广告的核心请求逻辑，包括并发请求、轮询控制、响应处理和回调管理
 *
 * 调用方式：
 * - 子类继承此类，实现isAdvertiserEnabled()、prepareRequest()和createListener()方法
 * - 通过initialize()初始化请求列表和处理策略
 * - 调用start()开始广告请求流程
 *
 * 实现方式：
 * - 实现局部轮询逻辑，支持可配置的并发请求数和请求间隔
 * - 提供响应处理、物料信息构建和失败处理的通用逻辑
 * - 通过BannerAdState实现请求控制和回调处理
 */
abstract class BannerAdRequest(private val pollingName: String) {

    // 广告请求列表，包含所有可用的广告配置信息
    protected var requestList: List<AdConfigItemBean> = ArrayList()

    // 并发请求数量，控制同时发起的广告请求数量
    var concurrentRequestCount: Int = DEFAULT_REQUEST_COUNT

    // 广告状态行为控制器，负责具体的轮询逻辑
    protected lateinit var handleStrategy: BannerAdState

    // 请求标签
    var tag: String = ""

    // 物料信息，存储广告的详细信息（由子类使用）
    protected var materialInfo: MaterialInfoBean? = null

    // 层加载时间，控制每层请求的间隔时间
    var layerLoadTime: Long = DEFAULT_LOAD_INTERVAL

    /**
     * 创建空响应实例，并用广告配置初始化
     *
     * @param requestBean 广告配置Bean
     * @return 创建的BBADResponse实例
     */
    private fun buildResponse(requestBean: AdConfigItemBean): BBADResponse {
        // Direct mode uses this to make a response with no ad behind it, filled only from the
        // config, so the state gets the same kind of object as a real success.
        return PlaceholderResponse().apply { initData(requestBean) }
    }

    /**
     * 准备请求时的回调方法，由子类实现
     * 在每次请求前执行必要的初始化操作，如设置特定的广告参数
     *
     * @param requestBean 即将请求的广告配置
     */
    abstract fun prepareRequest(requestBean: AdConfigItemBean)

    /**
     * 判断广告是否可以继续请求
     * 由子类实现具体的判断逻辑
     *
     * @param advertiserCode 广告商代码
     * @param adTag 广告标签
     * @return true表示可以继续请求，false表示不再请求并通知无广告
     */
    abstract fun isAdvertiserEnabled(advertiserCode: String, adTag: String?): Boolean

    /**
     * 解析并发请求数量配置
     * 从广告配置中获取并发请求数，如果解析失败则使用默认值
     *
     * @param requestBean 广告配置Bean
     */
    private fun parseRequestNum(requestBean: AdConfigItemBean) {
        // A missing value, a non-numeric value such as "abc", or a value of zero or below such as
        // "-3" all become DEFAULT_REQUEST_COUNT (2), so each layer requests at least one ad.
        concurrentRequestCount = try {
            requestBean.requestNum?.let { it.toInt() } ?: DEFAULT_REQUEST_COUNT
        } catch (e: NumberFormatException) {
            DEFAULT_REQUEST_COUNT
        }
        if (concurrentRequestCount <= 0) {
            concurrentRequestCount = DEFAULT_REQUEST_COUNT
        }
    }

    /**
     * 解析请求间隔配置
     * 从广告配置中获取层间请求间隔，如果解析失败则使用默认值
     *
     * @param requestBean 广告配置Bean
     */
    private fun parseRequestInterval(requestBean: AdConfigItemBean) {
        // Uses the same fallback as the request count. start() logs this value as seconds, and
        // initialize() passes it to the state as the layer load time.
        layerLoadTime = try {
            requestBean.requestInterval?.toLong() ?: DEFAULT_LOAD_INTERVAL
        } catch (e: NumberFormatException) {
            DEFAULT_LOAD_INTERVAL
        }
        if (layerLoadTime <= 0) {
            layerLoadTime = DEFAULT_LOAD_INTERVAL
        }
    }

    /**
     * 执行广告请求方法
     * 核心的轮询请求逻辑，负责控制并发请求和渐进式加载
     */
    protected fun requestAds() {
        // 检查请求列表是否为空
        if (CollectionUtil.isEmpty(requestList)) {
            // With nothing to request, the state is told at once that there is no ad.
            handleStrategy.onNoAd()
            return
        }

        // 如果已经在请求中，则直接返回
        if (handleStrategy.isLoading()) {
            // These two guards stop a second layer from starting while one is loading or after the
            // state has finished.
            return
        }

        // 如果已经请求完成，则直接返回
        if (handleStrategy.isFinished()) {
            return
        }

        // 如果广告商被禁用，则通知无广告
        val advertiserCode = requestList[0].advertiserType
        // Only the first config's advertiser is checked, and that result decides for the whole
        // list.
        if (!isAdvertiserEnabled(advertiserCode, ThirdAdUtil.getThirdAdTag(requestList[0]))) {
            handleStrategy.onNoAd()
            return
        }

        // 检查是否还有更多可用的广告
        if (handleStrategy.getCurrentIndex() < -1 ||
            handleStrategy.getCurrentIndex() + 1 >= requestList.size
        ) {
            // No configs are left after the current index. No-ad is reported only if nothing
            // loaded in earlier layers; otherwise the loaded ads stand.
            if (CollectionUtil.isEmpty(handleStrategy.getLoadedList())) {
                handleStrategy.onNoAd()
            }
            return
        }

        // 更新当前索引，准备请求新一批广告
        handleStrategy.setCurrentIndex(handleStrategy.getCurrentIndex() + 1)

        // 发起并发请求
        var requestIndex = handleStrategy.getCurrentIndex()
        // Example: size 5, current index -1, count 2. The index becomes 0, items 0 and 1 are
        // taken, and the index ends at 1, so the next layer starts at 2. If item 1 is blacklisted,
        // items 0 and 2 are taken and the index ends at 2.
        val localList: MutableList<AdConfigItemBean> = ArrayList()

        // 遍历可用的广告，最多请求concurrentRequestCount个
        while (requestIndex < requestList.size && localList.size < concurrentRequestCount) {
            // Blacklisted or null entries do not count toward the limit, so the scan goes past
            // them to fill the layer.
            val itemBean: AdConfigItemBean? = requestList[requestIndex]

            // 跳过空配置
            if (itemBean != null) {
                // 检查广告是否在黑名单中
                if (itemBean.localIsInBlack) {
                    BBLogUtil.ad("$pollingName 在黑名单中, ${ThirdAdUtil.getThirdAdTag(itemBean)}")
                } else if (AdManagerConfig.isDirectMode || ThirdAdUtil.getAdImpl(itemBean) != null) {
                    // 在直接模式下或有对应广告实现时，添加到请求列表
                    itemBean.localIndex = requestIndex
                    // localIndex records this config's position in requestList.
                    localList.add(itemBean)

                    // 记录首个发起请求的索引
                    if (handleStrategy.getFirstLoadedIndex() == -1) {
                        // Only the first config ever sent is recorded while the value is still -1;
                        // later layers keep it.
                        handleStrategy.setFirstLoadedIndex(requestIndex)
                    }
                    // The current index follows the last accepted config, not the last one
                    // scanned.
                    handleStrategy.setCurrentIndex(requestIndex)
                } else {
                    BBLogUtil.ad("$pollingName  无对应广告实现： ${itemBean.localAdTag} ")
                }
            }
            // This also moves past skipped entries, so the loop ends at the list end even when few
            // configs are accepted.
            requestIndex++
        }

        // 检查是否有可请求的广告
        if (CollectionUtil.isEmpty(localList)) {
            // 如果第一个加载的索引不为-1且有已加载的广告列表，则返回
            if (handleStrategy.getFirstLoadedIndex() == -1 ||
                CollectionUtil.isEmpty(handleStrategy.getLoadedList())
            ) {
                // A layer with no sendable configs reports no-ad only when nothing was ever sent
                // or nothing has loaded.
                handleStrategy.onNoAd()
            }
            return
        }

        // 通知处理策略开始加载
        handleStrategy.startLoading(localList)
        // Level counts the layers sent; the log line below shows it starting from 1.
        handleStrategy.setLevel(handleStrategy.getLevel() + 1)

        // 记录日志
        BBLogUtil.ad(
            "$pollingName 第${handleStrategy.getLevel()}层请求广告个数：" +
                    localList.size
        )
        handleStrategy.onRequestStart()

        // 对每个广告进行请求
        for (requestBean in localList) {
            // Subclass setup runs before the listener is made, so createListener sees the prepared
            // config.
            prepareRequest(requestBean)
            val bbadListener = createListener(requestBean)
            bbadListener.adTag = ThirdAdUtil.getThirdAdTag(requestBean)
            // The tag is copied back to the config so the logs and callbacks below can name it.
            requestBean.localAdTag = bbadListener.adTag

            // 在直接模式下，使用倒计时模拟请求
            if (AdManagerConfig.isDirectMode) {
                // Direct mode makes no real call; a timer decides the result from the config's own
                // flags.
                requestWithCountdown(requestBean, bbadListener)
                continue
            }

            // 获取广告实现并发起请求
            val adImpl = ThirdAdUtil.getAdImpl(requestBean)
            // Checked again here even though the loop above filtered on it, so a null
            // implementation is logged and skipped, not dereferenced.
            if (adImpl == null) {
                BBLogUtil.ad("$pollingName  无对应广告实现： ${requestBean.localAdTag} ")
                continue
            }

            // 发起广告请求
            adImpl.onAdRequest(requestBean, object : BBADRequestListener {
                // The listener hears about the error before the state records the no-fill.
                override fun onADRequestFail(errorMsg: String) {
                    BBLogUtil.ad("$pollingName onADRequestFail， ${requestBean.localAdTag}，msg is $errorMsg")
                    bbadListener.onADError(errorMsg)
                    handleStrategy.onNoFill(requestBean)
                }

                override fun onADRequestSucceed(bbADResponse: BBADResponse) {
                    BBLogUtil.ad("$pollingName onADRequestSucceed, ${requestBean.localAdTag}")
                    // The listener is attached before the state gets the response, so anything the
                    // state does with the response already has it wired.
                    bbADResponse.setBbADListener(bbadListener)
                    bbadListener.onADRequestSucceed()
                    handleStrategy.onResponse(requestBean, bbADResponse)
                }
            }, bbadListener)
        }
    }

    /**
     * 创建广告监听器
     * 由子类实现，用于创建特定类型的广告监听器
     *
     * @param requestBean 广告配置Bean
     * @return 创建的广告监听器
     */
    abstract fun createListener(requestBean: AdConfigItemBean): BBADListener

    /**
     * 重置状态，清空所有请求相关数据
     */
    protected fun resetState() {
        // Also drops the cached material info, so buildMaterialInfo() rebuilds it from the next
        // response.
        handleStrategy.clearState()
        materialInfo = null
    }

    /**
     * 构建物料信息
     * 尚未构建时，将广告响应数据转换为物料信息对象
     */
    fun buildMaterialInfo() {
        if (materialInfo == null) {
            // With no response yet, materialInfo stays null, so a later call can still build it.
            val response = handleStrategy.getResponse() ?: return
            materialInfo = MaterialInfoBean(
                response.title,
                response.describe,
                response.iconUrl,
                response.imageUrl,
                BusinessAdUtil.getCnStrWithAdvertiser(response.advertiserType),
                response.appId,
                response.unitId,
                response.adPosition
            )
        }
    }

    /**
     * 开始广告请求流程
     * 初始化状态并启动广告请求
     */
    fun start() {
        // 检查请求列表是否为空
        if (CollectionUtil.isEmpty(requestList)) {
            return
        }

        // 记录请求开始日志
        BBLogUtil.ad(
            "$pollingName 开始请求广告，可请求广告数：${requestList.size}个, 并发请求" +
                    "数：${concurrentRequestCount}个, 层级加载时间：${layerLoadTime}秒"
        )

        // 重置状态并发起请求
        resetState()
        // Old state is cleared and released before onStart, so the new run starts from empty
        // state.
        release()
        handleStrategy.onStart()
        requestAds()
    }

    /**
     * 释放处理策略
     */
    fun release() {
        // This is called inside start() too, not only by outside callers.
        handleStrategy.onRelease()
    }

    /**
     * 初始化方法
     * 设置请求列表、配置参数和处理策略
     *
     * @param requestList 广告配置列表，为空时不做任何处理
     * @param handleStrategy 广告状态行为控制器
     * @param loadInterval 加载间隔时间，默认10
     */
    fun initialize(
        requestList: List<AdConfigItemBean>?,
        handleStrategy: BannerAdState,
        loadInterval: Long = 10
    ) {
        // 保存处理策略
        this.handleStrategy = handleStrategy
        // 检查请求列表是否为空
        if (CollectionUtil.isEmpty(requestList)) {
            // On an empty or null list only handleStrategy is assigned; start() then does nothing.
            return
        }

        // 更新请求列表
        if (requestList != null) {
            // Only a non-empty list replaces the stored one; otherwise the earlier list stays.
            this.requestList = requestList
        }

        // 配置请求参数
        val requestBean = this.requestList[0]
        // Both the count and the interval come from the first config only.
        parseRequestNum(requestBean)
        parseRequestInterval(requestBean)
        handleStrategy.setLoadInterval(loadInterval)
        handleStrategy.setLayerLoadTime(layerLoadTime)
        // The state calls this to send the next layer, which goes through all the guards in
        // requestAds() again.
        handleStrategy.setRequestAction({ this.requestAds() })
    }

    /**
     * 通知加载完成
     */
    fun notifyLoadComplete() {
        // Only forwards to the state, which owns what completion means.
        handleStrategy.onLoadComplete()
    }

    /**
     * 若处理策略为IndexedPolling，则结束其轮询
     */
    fun finishPolling() {
        // handleStrategy is a mutable lateinit property, so Kotlin cannot smart-cast it and an
        // explicit cast is needed.
        if (handleStrategy is IndexedPolling) {
            (handleStrategy as IndexedPolling).finishPolling()
        }
    }

    /**
     * 空响应类，直接模式下用于创建BBADResponse实例
     */
    class PlaceholderResponse internal constructor() : BBADResponse() {
        /**
         * All overrides do nothing, because no third-party ad sits behind this response.
         */
        override fun onThridHandleClick(view: View) {
        }

        override fun onExplore(rootView: ViewGroup, clickViews: List<View>) {
        }

        override fun destroy() {
        }
    }

    /**
     * 使用倒计时请求广告
     * 在直接模式下模拟广告请求过程
     *
     * @param requestBean 广告配置Bean
     * @param bbadListener 广告监听器
     */
    private fun requestWithCountdown(
        requestBean: AdConfigItemBean,
        bbadListener: BBADListener
    ) {
        // The listener is told a request began, matching what a real implementation would report.
        bbadListener.onADRequest()

        // 创建倒计时帮助类
        val countDownHelp = CountTimeHelp.newCountDownHelp((requestBean.localActionTime * 1000L).toLong())
        // localActionTime is treated as seconds (times 1000 for milliseconds), with ticks every
        // 100 ms that are ignored; only onFinish matters.
        countDownHelp?.setPeriod(100L)
        countDownHelp?.setOnCountListener(object : CountTimeHelp.OnCountListener {
            override fun onCount(
                millisUntilFinished: Long,
                countTime: Long,
                count: Long,
                secondsUntilFinished: Float
            ) {
                // 倒计时过程中不处理任何操作
            }

            override fun onFinish() {
                // The config's localIsSucceed flag picks between the success path and the no-fill
                // path.
                if (requestBean.localIsSucceed) {
                    BBLogUtil.ad("$pollingName onADRequestSucceed, ${requestBean.localAdTag}")
                    // Unlike the real path, only the state is told here; the listener gets no
                    // onADRequestSucceed call.
                    val response = buildResponse(requestBean)
                    response.setBbADListener(bbadListener)
                    handleStrategy.onResponse(requestBean, response)
                } else {
                    BBLogUtil.ad("$pollingName onADRequestFail， ${requestBean.localAdTag}")
                    handleStrategy.onNoFill(requestBean)
                }
            }
        })
        countDownHelp?.start()
    }

    /**
     * Fallback values used when the config omits, garbles or gives a non-positive count or
     * interval.
     */
    companion object {

        // 默认请求数量常量
        const val DEFAULT_REQUEST_COUNT = 2
        // 默认加载间隔时间常量
        const val DEFAULT_LOAD_INTERVAL = 2L
    }
}
