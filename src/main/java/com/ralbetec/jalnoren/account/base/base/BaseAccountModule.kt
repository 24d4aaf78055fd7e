/*
 * Describes the account feature module: the login, user, member, baby, in-app order, dialog and
 * third-party account parts, plus the account data lifecycle (init, check, update, submit, logout,
 * clear). Only login, userData and the data operations are abstract. The other parts default to
 * their DEFAULT objects, and the remaining hooks do nothing or return false. Each no-argument
 * convenience method forwards to its callback overload with null callbacks, so subclasses only
 * implement the overload.
 */
package com.ralbetec.jalnoren.account.base.base

import com.ralbetec.jalnoren.account.base.interfaces.IUserUpdateStateListener

abstract class BaseAccountModule {

    /** SDK功能模块 */
    open val accountModule: BaseAccount?
        get() = null

    /**
     * 登录功能。
     * [BaseLogin]
     */
    abstract fun login(): BaseLogin

    /**
     * 用户信息
     */
    abstract val userData: BaseUserData<*>

    /** 会员相关信息 */
    open val memberData: BaseMemberData<*>
        get() = BaseMemberData.DEFAULT

    /** 宝宝激活相关信息 */
    open val babyData: BaseBabyData
        get() = BaseBabyData.DEFAULT

    /** 内购相关信息 */
    open val inAppOrderData: BaseInAppOrderData
        get() = BaseInAppOrderData.DEFAULT

    /** 所有对话框 */
    open val window: BaseWindow
        get() = BaseWindow.DEFAULT

    /** 其他账号绑定 */
    open val thirdAccount: BaseThirdAccount
        get() = BaseThirdAccount.DEFAULT

    /**
     * 初始化账号数据。
     */
    abstract fun initAccountData()

    /**
     * 检查账号相关数据
     */
    fun checkAccountData() {
        // Both callbacks arrive as null here, so implementations must handle being called with
        // neither a success nor a failure handler.
        checkAccountData(null, null)
    }

    /**
     * 检查账号相关数据
     * @param funSuccess 回调
     * @param funFail 回调
     */
    abstract fun checkAccountData(funSuccess: (() -> Unit)?, funFail: (() -> Unit)?)

    /**
     * 刷新账号信息
     */
    fun updateAccountData() {
        updateAccountData(null)
    }

    /**
     * 刷新账号信息
     * @param listener 回调
     */
    abstract fun updateAccountData(listener: IUserUpdateStateListener?)

    /**
     * 提交账号数据
     */
    abstract fun submitAccountData()

    /**
     * 退出账号
     */
    fun logout() {
        // Follows the same pattern as checkAccountData, except that the failure callback funFull
        // takes a String while checkAccountData's failure callback takes none.
        logout(null, null)
    }

    /**
     * 退出账号
     * @param funSuccess 回调
     * @param funFull    回调
     */
    abstract fun logout(funSuccess: (() -> Unit)?, funFull: ((String) -> Unit)?)

    /**
     *
     * 退出账号，清除数据
     * [.logout]
     */
    abstract fun clearAccountData()

    /**
     * 领取登录优惠券
     */
    fun loadGainCoupon() {
        loadGainCoupon(null, null)
    }

    /**
     * 领取登录优惠券
     */
    open fun loadGainCoupon(funSuccess: (() -> Unit)?, funFull: ((String) -> Unit)?) {

    }

    /**
     * 用户登录信息过期
     */
    open fun isLogHasExpired(cleanState: Boolean): Boolean {
        // The base behaviour reports the login as never expired and ignores cleanState.
        return false
    }

    /**
     * 是否是需要刷新用户信息
     */
    open fun isUpdateUserInfo(): Boolean {
        return false
    }

    /**
     * 设置是否需要刷新用户信息
     */
    open fun updateUserInfoVar(isUpdate: Boolean) {

    }

    /**
     * Empty module used by BaseAccount.DEFAULT. login and userData return their DEFAULT objects,
     * and every data operation does nothing, so no callback passed to it is ever invoked.
     */
    object DEFAULT : BaseAccountModule() {
        override fun login(): BaseLogin = BaseLogin.DEFAULT

        override val userData: BaseUserData<*>
            get() = BaseUserData.DEFAULT

        override fun initAccountData() {}

        override fun checkAccountData(funSuccess: (() -> Unit)?, funFail: (() -> Unit)?) {
        }

        override fun updateAccountData(listener: IUserUpdateStateListener?) {
        }

        override fun submitAccountData() {
        }

        override fun logout(funSuccess: (() -> Unit)?, funFull: ((String) -> Unit)?) {
        }

        override fun clearAccountData() {
        }
    }
}
