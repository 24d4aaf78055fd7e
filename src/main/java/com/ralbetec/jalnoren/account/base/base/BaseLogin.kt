package com.ralbetec.jalnoren.account.base.base

/**
 * 登录功能入口（登录界面及登录操作）
 */
abstract class BaseLogin {

    /** 默认空对象：不做任何事 */
    object DEFAULT : BaseLogin()
}
