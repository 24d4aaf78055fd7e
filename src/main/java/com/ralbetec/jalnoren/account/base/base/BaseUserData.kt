/*
 * Describes the logged-in user's data, with the user-info bean type left to the implementation as
 * T. Only phone, userInfo and isLogin must be implemented. Every other field defaults to null,
 * accountId to 0, and each status check to false.
 */
package com.ralbetec.jalnoren.account.base.base

abstract class BaseUserData <T> {
    /** 用户ID */
    open val accountId: Long
        get() = 0

    /** 用户手机号 */
    abstract val phone: String?

    /** 用户基本信息bean */
    abstract val userInfo: T?

    /** 用户基本信息Json */
    open val userInfoJson: String?
        get() = null

    /** 登录返回json */
    open val loginInfoJson: String?
        get() = null

    /** 签名 */
    open val accountSign: String?
        get() = null

    /** 签名类型 */
    open val accountSignType: String?
        get() = null

    /** 会员过期时间 */
    open val membersPeriod: String?
        get() = null

    /** 是否登录 */
    abstract fun isLogin(): Boolean

    /** 是否支付过Vip */
    open fun isPayVip(): Boolean {
        return false
    }

    /** 是否是会员 */
    open fun isMembers(): Boolean {
        return false
    }

    /** 会员是否过期 */
    open fun isMembersOverdue(): Boolean {
        return false
    }

    /** 是否未设置密码 */
    open fun isNotSetPassword(): Boolean {
        return false
    }

    /** 给H5传递的全部基本信息Json */
    open val userInfoForWeb: String?
        get() = null

    /** 默认空对象 */
    object DEFAULT : BaseUserData<Any>() {
        /**
         * DEFAULT uses Any as T and reports a logged-out user with no phone or info.
         * AccountManager.userData reaches it through BaseAccount.DEFAULT and
         * BaseAccountModule.DEFAULT when no implementation is installed.
         */
        override val phone: String?
            get() = null
        override val userInfo: Any?
            get() = null

        override fun isLogin(): Boolean {
            return false
        }
    }
}
