/*
 * Forwards analytics events from the verification screen to one replaceable AnalyticListener held
 * by a lazily created process-wide instance. Callers reach it through getInstance,
 * VerifyLauncher.launch installs the listener with setListener, and every dispatch method is a
 * null-checked pass-through, so events sent before a listener is set are dropped silently.
 */
package com.ralbetec.jalnoren.verify.analytics;

import com.ralbetec.jalnoren.verify.base.listener.AnalyticListener;

public class AnalyticsDispatcher {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile AnalyticsDispatcher instance = null;

    public AnalyticListener listener;

    public static AnalyticsDispatcher getInstance() {
        // The first unsynchronized check skips the lock once the instance exists; the second,
        // under the class lock, stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (AnalyticsDispatcher.class) {
                if (instance == null) {
                    instance = new AnalyticsDispatcher();
                }
            }
        }
        return instance;
    }

    public void setListener(AnalyticListener listener) {
        // Replacing the listener redirects all later dispatches; passing null turns every dispatch
        // into a no-op.
        this.listener = listener;
    }

    /**
     * 验证框界面激活
     */
    public void dispatchViewActivating(String eventParams) {
        // Read once into a local so the null check and the call use the same reference even if
        // setListener runs in between; the other dispatch methods repeat this pattern.
        AnalyticListener listener = this.listener;
        if (listener != null) {
            listener.viewActivating(eventParams);
        }
    }

    /**
     * 流量验证通过
     */
    public void dispatchTrafficVerifySuccess() {
        AnalyticListener listener = this.listener;
        if (listener != null) {
            listener.trafficVerifySuccess();
        }
    }

    /**
     * 验证框显示
     */
    public void dispatchVerifyShow(int kind, int number, int state) {
        AnalyticListener listener = this.listener;
        if (listener != null) {
            listener.onVerifyShow(kind, number, state);
        }
    }

    public void dispatchCancel(int kind, int number, int state) {
        AnalyticListener listener = this.listener;
        if (listener != null) {
            listener.onCancel(kind, number, state);
        }
    }

    public void dispatchLock(int kind, int number, int state) {
        AnalyticListener listener = this.listener;
        if (listener != null) {
            listener.onLock(kind, number, state);
        }
    }

    public void dispatchClickRight(int kind, int number, int state) {
        AnalyticListener listener = this.listener;
        if (listener != null) {
            listener.onClickRight(kind, number, state);
        }
    }

    /**
     * 验证框点击错误
     */
    public void dispatchClickError(int kind, int number, int state) {
        AnalyticListener listener = this.listener;
        if (listener != null) {
            listener.onClickError(kind, number, state);
        }
    }

    /**
     * 验证框验证成功
     */
    public void dispatchVerifySuccess(int kind, int number, int state) {
        AnalyticListener listener = this.listener;
        if (listener != null) {
            listener.onVerifySuccess(kind, number, state);
        }
    }

}
