package com.ralbetec.android.analysis.interfaces;

/**
 * 创建新会话id的回调
 */
public interface ICreateNewSessionIdCallback {
    /**
     * 统计模块创建了新的会话id
     *
     * @param sessionId 新的会话id
     */
    void onCreateNewSessionId(String sessionId);
}
