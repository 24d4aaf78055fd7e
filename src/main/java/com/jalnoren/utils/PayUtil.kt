/*
 * Reads pay switches through SpUtil. Each is on only when its stored text is exactly "1", so a
 * missing key, read as "0", means off, and a stored Integer 1 reads as "1", which means on.
 */
package com.jalnoren.utils

/**
 * The pay switches the ad switch request stores ("1" = on).
 */
object PayUtil {

    fun isPayOpen(): Boolean = SpUtil.getString("pay4ad_state2", "0") == "1"

    fun isAliPayOpen(): Boolean = SpUtil.getString("ali_pay_state", "0") == "1"

    fun isWeixinPayOpen(): Boolean = SpUtil.getString("weixin_pay_state", "0") == "1"

    fun isBaiduPayOpen(): Boolean = SpUtil.getString("baidu_pay_state", "0") == "1"
}
