/*
 * Single no-argument callback method that carries a readiness notification.
 */
package com.jalnoren.aiolos.interfaces;

/**
 * 设备报道完成后的通知
 */
public interface OnPromoteReady {
    void onPromoteReady();
}
