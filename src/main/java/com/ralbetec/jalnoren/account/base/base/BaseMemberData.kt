package com.ralbetec.jalnoren.account.base.base

/**
 * 会员相关信息，T 为会员信息bean
 */
abstract class BaseMemberData<T> {

    /** 默认空对象：没有会员信息 */
    object DEFAULT : BaseMemberData<Any>()
}
