/*
 * Gives static, Java-callable access to the account component. One private AccountManager instance
 * holds the implementation, and every accessor resolves through instance, then accountModule, then
 * the requested part. When the template's impl is not a BaseAccount, instance falls back to
 * BaseAccount.DEFAULT, so callers get no-op modules instead of null.
 */
package com.ralbetec.jalnoren.account.base

import com.ralbetec.jalnoren.account.base.base.BaseAccount
import com.ralbetec.jalnoren.account.base.base.BaseAccountModule
import com.ralbetec.jalnoren.account.base.base.BaseBabyData
import com.ralbetec.jalnoren.account.base.base.BaseInAppOrderData
import com.ralbetec.jalnoren.account.base.base.BaseLogin
import com.ralbetec.jalnoren.account.base.base.BaseMemberData
import com.ralbetec.jalnoren.account.base.base.BaseUserData
import com.ralbetec.jalnoren.account.base.base.BaseWindow

class AccountManager : BaseManagerTemplate<BaseAccount>() {
    companion object {
        private val manager = AccountManager()
        /**
         * The getter is evaluated on every read, so if impl changes, the next call sees it. The
         * safe cast turns a null or wrongly typed impl into DEFAULT.
         */
        @JvmStatic
        val instance: BaseAccount
            get() = (manager as BaseManagerTemplate<*>).impl as? BaseAccount ?: BaseAccount.DEFAULT

        @JvmStatic
        val accountModule: BaseAccountModule
            get() = instance.accountModule

        /** [BaseAccountModule.login] */
        @JvmStatic
        fun login(): BaseLogin = accountModule.login()

        /** [BaseAccountModule.userData] */
        @JvmStatic
        val userData: BaseUserData<*>
            get() = accountModule.userData

        /** [BaseAccountModule.memberData] */
        @JvmStatic
        val memberData: BaseMemberData<*>
            get() = accountModule.memberData

        /** [BaseAccountModule.babyData] */
        @JvmStatic
        val babyData: BaseBabyData
            get() = accountModule.babyData

        /** [BaseAccountModule.inAppOrderData] */
        @JvmStatic
        val inAppOrderData: BaseInAppOrderData
            get() = accountModule.inAppOrderData

        /** [BaseAccountModule.window] */
        @JvmStatic
        val window: BaseWindow
            get() = accountModule.window
    }

    /**
     * Returns the same empty object that the instance getter uses as its fallback.
     */
    override fun getDefaultModule(): BaseAccount = BaseAccount.DEFAULT

    override fun getModuleName() = "SDK_AccountManager"
}
