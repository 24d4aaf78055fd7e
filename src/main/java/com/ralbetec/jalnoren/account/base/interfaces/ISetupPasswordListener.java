package com.ralbetec.jalnoren.account.base.interfaces;

/**
 * 设置密码对话框的回调接口
 */
public interface ISetupPasswordListener {
}
