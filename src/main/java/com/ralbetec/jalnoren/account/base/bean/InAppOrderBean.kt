package com.ralbetec.jalnoren.account.base.bean

/**
 * 描述：内购订单
 */
data class InAppOrderBean(
    /**
     * 名称
     */
    val name: String?,
    /**
     * 当前支付的sku
     */
    val sku: String?,
    /**
     * 原先的sku
     */
    val osku: String?,
)
