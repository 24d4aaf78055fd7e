package com.ralbetec.jalnoren.account.base.interfaces;

/**
 * 修改手机号对话框的回调接口
 */
public interface IChangePhoneListener {
}
