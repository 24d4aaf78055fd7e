package com.ralbetec.jalnoren.bbmarket.interfaces;

/**
 * 获取oppo动态token的接口
 */
public interface IRequestOppoDynamicToken {
    //成功
    void success(String token);

    //失败
    void fail();
}
