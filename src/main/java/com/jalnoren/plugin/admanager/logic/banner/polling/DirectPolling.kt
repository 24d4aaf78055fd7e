/*
 * Banner polling that shows the first ad that comes back. The first response while polling is
 * unfinished goes to the listener and completes polling, and later responses are destroyed. Any
 * response switches polling once requestList is empty.
 */
package com.jalnoren.plugin.admanager.logic.banner.polling

import com.jalnoren.ad.BBADResponse
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.utils.CollectionUtil

/**
 * 直接轮询
 *
 * 说明：广告一回来就展示出来
 *
 */
class DirectPolling(pollingName: String) :
    BannerAdState(pollingName) {

    override fun onFinished() {
        if (!isPollingFinished()) {
            finishCallback?.invoke()
        }
    }

    override fun onNoFill(adConfigItemBean: AdConfigItemBean) {
        super.onNoFill(adConfigItemBean)
        if (!isPollingFinished()) {
            // Polling completes and the finish callback fires only when no request is left in the
            // list.
            if (CollectionUtil.isEmpty(requestList)) {
                completePolling()
                finishCallback?.invoke()
            }
        }
    }

    override fun onResponse(adConfigItemBean: AdConfigItemBean, bbADResponse: BBADResponse) {
        super.onResponse(adConfigItemBean, bbADResponse)
        if (isPollingFinished()) {// 轮询已经结束了
            bbADResponse.destroy()
        } else {
            isFinished = true
            currentResponse = bbADResponse
            pollingRequestListener?.onSucceed(bbADResponse)
            completePolling()
        }
        // This check runs after both branches, so the last response switches polling even when
        // that response was destroyed.
        if (CollectionUtil.isEmpty(requestList)) {
            switchPolling()
        }
    }

    override fun onError() {
        super.onError()
        if (!isPollingFinished()) {
            requestNext()
        }
        isFinished = true
    }
}
