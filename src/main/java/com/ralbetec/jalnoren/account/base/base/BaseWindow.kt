/*
 * Declares the account dialogs (logout, change password, set password, change phone), each taking
 * a Context, a Style and an optional listener. All methods are empty by default, so DEFAULT shows
 * nothing. @JvmOverloads gives Java callers a version without the listener.
 */
package com.ralbetec.jalnoren.account.base.base

import android.content.Context
import androidx.annotation.IntDef
import com.ralbetec.jalnoren.account.base.interfaces.IChangePhoneListener
import com.ralbetec.jalnoren.account.base.interfaces.ILogoutListener
import com.ralbetec.jalnoren.account.base.interfaces.IModifyPasswordListener
import com.ralbetec.jalnoren.account.base.interfaces.ISetupPasswordListener

abstract class BaseWindow {
    /**
     * 登出/注销账号
     * @param listener 登出的回调接口
     */
    @JvmOverloads
    open fun showLogoutDialog(context: Context, @Style style: Int, listener: ILogoutListener? = null) {
    }

    /**
     * 修改密码
     * @param listener 修改的回调接口
     */
    @JvmOverloads
    open fun showModifyPasswordDialog(context: Context, @Style style: Int, listener: IModifyPasswordListener? = null) {
    }

    /**
     * 设置密码
     * @param listener 设置的回调接口
     */
    @JvmOverloads
    open fun showSetupPasswordDialog(context: Context, @Style style: Int, listener: ISetupPasswordListener? = null) {
    }

    /**
     * 修改手机号
     * @param listener 修改的回调接口
     */
    @JvmOverloads
    open fun showChangePhoneDialog(context: Context, @Style style: Int, listener: IChangePhoneListener? = null) {
    }

    /**
     * Runtime-retained IntDef that lets lint check that style arguments are Normal (0) or Member
     * (1). Other ints still compile but get flagged.
     */
    @Retention(AnnotationRetention.RUNTIME)
    @IntDef(Style.Normal, Style.Member)
    annotation class Style {
        companion object {
            const val Normal = 0 //普通
            const val Member = 1 //会员
        }
    }

    object DEFAULT : BaseWindow()
}
