package com.ralbetec.jalnoren.account.base.interfaces;

/**
 * 登出/注销账号对话框的回调接口
 */
public interface ILogoutListener {
}
