/*
 * Loads and shows splash ads. `mode` chooses the polling node and timeout used when `load` first
 * builds the `SplashListener`. The node's callbacks store the response and forward success or
 * failure to the external `listener`. On success, the ad is pre-rendered in a task posted through
 * `UIUtil` before that listener hears about it. `isOpenScreenReady` checks the active-day flag,
 * the stored response and the listener's advertiser check, and `showSplash` puts the ad's view
 * into a given container.
 */
package com.jalnoren.plugin.admanager.banner

import android.text.TextUtils
import android.view.ViewGroup
import com.jalnoren.ad.BBADResponse
import com.jalnoren.ad.BBADSplashActionListener
import com.jalnoren.ad.IADPollingRequestListener
import com.jalnoren.managers.ThreadManager
import com.jalnoren.plugins.pao.ThirdAdShowerPao
import com.jalnoren.utils.BBLogUtil
import com.jalnoren.utils.UIUtil
import com.jalnoren.plugin.admanager.logic.banner.polling.BannerAdState
import com.jalnoren.plugin.admanager.logic.banner.polling.DirectPolling
import com.jalnoren.plugin.admanager.logic.banner.polling.IndexedPolling
import com.jalnoren.plugin.admanager.logic.banner.listener.SplashListener
import com.ralbetec.jalnoren.base.proxy.AnalysisManager

/**
 * 开屏广告流程管理类
 */
object SplashFlow : BaseAdFlow() {
    /**
     * Set on success, and cleared at the start of each load and on final failure. Read by
     * `isOpenScreenReady` and `showSplash`.
     */
    private var splashResponse: BBADResponse? = null
    /**
     * 开屏广告内部固定TAG
     */
    const val splashTag = "「Splash瀑布流」"
    /**
     * 广告流程管理
     */
    private var splashFlow: SplashListener? = null
    /**
     * 所属广告加载模式
     */
    var mode = 1
    /**
     * 是否正在加载广告
     */
    private var isLoading = false
    /**
     * 开屏广告加载请求回调接口
     */
    var listener: IADPollingRequestListener? = null

    /**
     * 根据所属广告加载模式创建不同的对应实例
     */
    private fun createAdNode(tag: String): BannerAdState = when (mode) {
        // Mode 1 gives an indexed node and mode 2 a direct one. Any other value, for example 3,
        // falls back to indexed.
        1 -> IndexedPolling(tag)
        2 -> DirectPolling(tag)
        else -> IndexedPolling(tag)
    }

    /**
     * 针对不同广告加载模式计算超时时间
     */
    private fun computeTimeout(): Long = when (mode) {
        // Mode 1 and unknown modes get 10, and mode 2 gets 5. The value is passed to `initialize`
        // in `load`.
        1 -> 10
        2 -> 5
        else -> 10
    }.toLong()

    /**
     * 判断开屏广告是否准备就绪
     */
    fun isOpenScreenReady(): Boolean {
        //如果未达到活跃天数限制,不能展示开屏
        if (!AliveDayManager.splashCanShow) {
            BBLogUtil.ad("isOpenScreenReady，未达到活跃天数限制，不能展示开屏")
            return false
        }
        //如果没有请求到广告，返回false
        if (splashResponse == null) {
            BBLogUtil.ad("isOpenScreenReady，开屏是否准备就绪：false，未请求到广告")
            return false
        }
        var isReady = false
        val advertiserType = splashResponse!!.getAdvertiserType()
        val adTag = splashResponse!!.getBbADListener()?.getAdTag()
        // Both values are needed for the advertiser check, so if either is empty the method
        // returns false before the listener is asked.
        if (TextUtils.isEmpty(advertiserType) || TextUtils.isEmpty(adTag)) {
            BBLogUtil.ad("isOpenScreenReady，开屏是否准备就绪：false，advertiserType或者adTag为空")
            return false
        }
        // After `stop` this is null, so `isReady` stays false even while a response is still
        // stored.
        if (splashFlow != null) {
            //判断是否准备就绪
            isReady = splashFlow!!.isAdvertiserEnabled(advertiserType!!, adTag!!)
        }
        BBLogUtil.ad("isOpenScreenReady，开屏是否准备就绪：$isReady")
        return isReady
    }

    @JvmStatic
    fun clearState() {

    }

    /**
     * 加载开屏广告
     */
    override fun load() {
        if (isLoading) {
            return
        }
        // Only `stop` sets this back to false. Until then, a further `load` call returns at once,
        // even after a final failure.
        isLoading = true
        ThreadManager.getInstance().run {
            splashResponse = null
            //创建一个开屏广告实例，并为该流程注册广告监听器
            if (splashFlow == null) {
                val flow = SplashListener(splashTag)
                //创建一个轮询容器实例
                val node = createAdNode(flow.pollingName).apply {
                    //轮询请求广告成功/最终失败的回调监听
                    pollingRequestListener = object : IADPollingRequestListener {
                        //广告加载项最终失败回调
                        override fun onFail() {
                            splashResponse = null
                            BBLogUtil.ad("${pollingName} 最终失败")
                            SplashFlow.listener?.onFail()
                        }

                        //广告加载项成功回调
                        override fun onSucceed(response: BBADResponse) {
                            splashResponse = response //当前可用广告
                            // Mode 1 logs a tentative pick with its local index. Mode 2 logs a
                            // final success through `logSuccess`, and other modes log nothing
                            // here.
                            when (mode) {
                                1 -> {
                                    BBLogUtil.ad("${pollingName} 暂时取用广告「${splashResponse?.getBbADListener()?.getAdTag()}」，优先级为${getResponse()?.getLocalIndex()}")
                                }

                                2 -> logSuccess(pollingName, response)
                            }
                            UIUtil.postTaskSafely({
                                splashResponse?.preRender()
                                // `let` passes the listener the response as it stands when the
                                // posted task runs, and skips the call if the response has been
                                // cleared.
                                splashResponse?.let { SplashFlow.listener?.onSucceed(it) }
                            })
                        }

                    }
                }
                val timeout = computeTimeout()

                // Runs only while no listener exists, so changing `mode` affects loading only
                // after `stop` discards the current flow.
                flow.initialize(getAdList(), node, timeout)
                splashFlow = flow
            }
            splashFlow?.run {
                start()
            }
            AnalysisManager.recordEvent("G59BB27D2_7591_5CF6_868D_37B8096F67C9", "Splash")
        }
    }

    /**
     * 展示开屏广告
     */
    fun showSplash(rootView: ViewGroup, actionListener: BBADSplashActionListener) {
        // Polling is ended before the stored response is used for display.
        splashFlow?.finishPolling()
        splashResponse?.let {
            //实际请求到的平台广告
            ThirdAdShowerPao.createSplashView(it)?.let { view ->
                splashFlow?.actionListener = actionListener
                // Replaces the container's children with the splash view. Nothing is changed if no
                // response is stored or no view is created.
                rootView.removeAllViews()
                rootView.addView(view)
            }
        }
    }

    /**
     * 停止
     */
    override fun stop() {
        isLoading = false
        // `splashResponse` is not cleared here, but `isOpenScreenReady` returns false once
        // `splashFlow` is null.
        splashFlow?.notifyLoadComplete()
        splashFlow = null
    }

}
