package com.ralbetec.jalnoren.account.base.interfaces;

/**
 * 修改密码对话框的回调接口
 */
public interface IModifyPasswordListener {
}
