/*
 * Declares binding and unbinding of another account from an Activity, with a success callback and
 * a failure callback that carries a String.
 */
package com.ralbetec.jalnoren.account.base.base

import android.app.Activity

/**
 * 第三方账号操作
 */
abstract class BaseThirdAccount {
    /** 绑定第三方帐号。  */
    abstract fun bindThirdAccount(activity: Activity, funSuccess: () -> Unit, funFail: (String) -> Unit)

    /** 解绑定第三方帐号。  */
    abstract fun unBindThirdAccount(activity: Activity, funSuccess: () -> Unit, funFail: (String) -> Unit)

    /**
     * DEFAULT does nothing, so neither callback runs.
     */
    object DEFAULT : BaseThirdAccount() {
        override fun bindThirdAccount(activity: Activity, funSuccess: () -> Unit, funFail: (String) -> Unit) {
        }
        override fun unBindThirdAccount(activity: Activity, funSuccess: () -> Unit, funFail: (String) -> Unit) {
        }
    }
}
