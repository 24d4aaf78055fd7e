package com.ralbetec.jalnoren.account.base.base

/**
 * 内购订单相关信息
 */
abstract class BaseInAppOrderData {

    /** 默认空对象：没有内购订单 */
    object DEFAULT : BaseInAppOrderData()
}
