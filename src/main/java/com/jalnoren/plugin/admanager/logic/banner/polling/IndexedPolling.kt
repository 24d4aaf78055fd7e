/*
 * Banner polling that keeps the response with the lowest localIndex. Each better response destroys
 * the one held before it and is passed to the listener. Polling completes and switches once
 * requestList is empty. finishPolling ends polling on demand: it reports failure when nothing is
 * held and logs the held response otherwise. Finish callbacks fire only while no response is held.
 */
package com.jalnoren.plugin.admanager.logic.banner.polling

import com.jalnoren.ad.BBADResponse
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.utils.BBLogUtil
import com.jalnoren.utils.CollectionUtil
import com.google.gson.Gson

/**
 * 根据广告的优先级（index）来判断
 *
 * 说明：广告回来后，根据优先级来判断是否替换当前的广告
 *
 */
class IndexedPolling(pollingName: String) :
    BannerAdState(pollingName) {

    override fun onFinished() {
        if (!isPollingFinished()) {
            // While a response is held, the finish callback is skipped.
            if (currentResponse == null) {
                finishCallback?.invoke()
            }
        }
    }

    override fun onNoFill(adConfigItemBean: AdConfigItemBean) {
        super.onNoFill(adConfigItemBean)
        if (!isPollingFinished()) {
            if (CollectionUtil.isEmpty(requestList)) {
                if (currentResponse == null) {
                    // 所有的都请求都结束了
                    completePolling()
                    finishCallback?.invoke()
                }
            }
        }
    }

    /**
     * 结束轮询
     */
    fun finishPolling() {
        // 不管当前有没有广告展示出来，都结束
        isFinished = true
        if (currentResponse == null) {
            pollingRequestListener?.onFail()
        } else {
            logFinalSuccess(pollingName, currentResponse)
        }
    }

    override fun onResponse(adConfigItemBean: AdConfigItemBean, bbADResponse: BBADResponse) {
        super.onResponse(adConfigItemBean, bbADResponse)
        if (isPollingFinished()) {// 轮询已经结束了
            bbADResponse.destroy()
        } else {
            if (currentResponse == null) {
                replaceResponse(adConfigItemBean, bbADResponse)
            } else {
                // Only a strictly lower index replaces the held response. When index 3 is held, a
                // response at 1 replaces it, while a response at 3 or 5 leaves the held one in
                // place.
                if (currentResponse?.localIndex!! > adConfigItemBean.localIndex) {
                    replaceResponse(adConfigItemBean, bbADResponse)
                }
            }
        }
        if (CollectionUtil.isEmpty(requestList)) {
            // 所有的都请求都结束了
            completePolling()
            switchPolling()
        }
    }

    override fun onError() {
        super.onError()
        if (!isPollingFinished()) {
            if (currentResponse == null) {
                requestNext()
            }
        }
        isFinished = true
    }

    private fun replaceResponse(adConfig: AdConfigItemBean, response: BBADResponse) {
        if (!isPollingFinished()) {
            currentResponse?.destroy()
            currentResponse = response
            // The config's index is stored on the response so that later comparisons read the
            // index it was accepted with.
            currentResponse?.localIndex = adConfig.localIndex
            currentResponse?.let { pollingRequestListener?.onSucceed(it) }
        }
    }

    private fun logFinalSuccess(pollingName: String, currentResponse: BBADResponse?) {
        // Serializes the whole held response with Gson into the log line, next to the adTag of its
        // listener.
        BBLogUtil.ad(
            "$pollingName 最终成功，取用 ${currentResponse?.getBbADListener()
                ?.adTag}，详细信息：${Gson().toJson(currentResponse, BBADResponse::class.java)}",
        )
    }
}
