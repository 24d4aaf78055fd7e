/*
 * Fans out account events to all registered listeners. The singleton extends the listener type
 * itself, so code that raises an event calls the matching method on this object. Each override
 * then forwards the same arguments to the listeners added through addAccountListener, in the order
 * they were added.
 */
package com.ralbetec.jalnoren.account.base

import com.ralbetec.jalnoren.account.base.base.BaseUserData
import com.ralbetec.jalnoren.account.base.bean.BabyInfoBean
import com.ralbetec.jalnoren.account.base.interfaces.IAccountListener

object AccountCallback : IAccountListener() {
    /**
     * A listener added twice is notified twice per event, and removeAccountListener takes out one
     * occurrence per call.
     */
    private var accountListeners: MutableList<IAccountListener> = ArrayList()

    override fun onInitAccountData() {
        accountListeners.forEach {
            it.onInitAccountData()
        }
    }

    override fun loginStateChange(oraginalStateLogin: Boolean, isLogin: Boolean) {
        accountListeners.forEach {
            it.loginStateChange(oraginalStateLogin, isLogin)
        }
    }

    override fun onChangeUserData(userData: BaseUserData<*>?) {
        accountListeners.forEach {
            it.onChangeUserData(userData)
        }
    }

    override fun onChangeBabyInfo(babyInfoBean: BabyInfoBean?) {
        accountListeners.forEach {
            it.onChangeBabyInfo(babyInfoBean)
        }
    }

    override fun onChangeConfig() {
        accountListeners.forEach {
            it.onChangeConfig()
        }
    }

    override fun onChangeInAppOrder() {
        accountListeners.forEach {
            it.onChangeInAppOrder()
        }
    }

    fun addAccountListener(listener: IAccountListener) {
        accountListeners.add(listener)
    }
    fun removeAccountListener(listener: IAccountListener) {
        accountListeners.remove(listener)
    }
}
