package com.jalnoren.plugin.admanager.logic.banner

import com.jalnoren.bean.AdConfigItemBean
import java.util.concurrent.TimeUnit

/**
 * Holds counters for one ad config: clicks, failed requests, and requests within a time window.
 * Each handle method raises one counter and returns true only on the call where it equals its
 * limit, so a caller sees each limit once. handleShow clears clicks and failures but not the
 * request window. In test mode, init lowers every limit.
 */
class GrayBannerBean(var adConfigItemBean: AdConfigItemBean) {
    /** 点击次数  */
    private var clickTimes = 0

    /** 请求失败次数  */
    private var failRequestTimes = 0

    /** 请求总次数  */
    private var requestTimes = 0

    /** 请求间隔时间（分钟）  */
    var REQUEST_TIME_LIMIT: Long = 1

    /** 最大请求次数  */
    var MAX_REQUEST_TIMES = 20

    /** 最大失败请求次数  */
    var MAX_FAIL_REQUEST_TIMES = 10

    /** 最大点击次数  */
    var MAX_CLICK_TIMES = 20

    /** 第一次请求时间  */
    private var firstRequestTimes: Long = 0

    init {
        firstRequestTimes = System.currentTimeMillis()
        if (BannerManager.config.isTestMode) {
            REQUEST_TIME_LIMIT = 5
            MAX_REQUEST_TIMES = 5
            MAX_FAIL_REQUEST_TIMES = 3
            MAX_CLICK_TIMES = 3
        }
    }

    /** 点击次数++  */
    fun handleClickTimes(): Boolean {
        return ++clickTimes == MAX_CLICK_TIMES
    }

    /** 请求失败次数++  */
    fun handleFailRequestTimes(): Boolean {
        return ++failRequestTimes == MAX_FAIL_REQUEST_TIMES
    }

    /** 请求总次数++  */
    fun handleRequestTimes(): Boolean {
        val nowTimes = System.currentTimeMillis()
        // With a 1-minute limit, the 20th request within 60 000 ms of the window start returns
        // true; a request arriving later starts a new window at 1.
        if (nowTimes - firstRequestTimes > TimeUnit.MINUTES.toMillis(REQUEST_TIME_LIMIT)) {
            requestTimes = 1
            firstRequestTimes = nowTimes
        } else {
            requestTimes++
        }
        return requestTimes == MAX_REQUEST_TIMES
    }

    /** 正常展示广告或等同于正常展示广告，重置点击次数和失败次数，请求总次数不重置  */
    fun handleShow() {
        failRequestTimes = 0
        clickTimes = 0
    }


}
