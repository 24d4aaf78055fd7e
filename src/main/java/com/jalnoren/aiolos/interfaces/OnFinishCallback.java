/*
 * Single callback that signals the end of a report run, with a string.
 */
package com.jalnoren.aiolos.interfaces;

/**
 * 上报结束回调，source为发出通知的类名
 */
public interface OnFinishCallback {
    void onFinish(String source);
}
