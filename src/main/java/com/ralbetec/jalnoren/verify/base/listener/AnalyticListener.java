/*
 * Callbacks for the gate's events: six take three integers about the screen, one marks a traffic
 * verify success and one reports an activated view.
 */
package com.ralbetec.jalnoren.verify.base.listener;

/**
 * Receives the gate's analytics events from AnalyticsDispatcher.
 */
public interface AnalyticListener {

    void onVerifyShow(int kind, int number, int state);

    void onClickError(int kind, int number, int state);

    void onClickRight(int kind, int number, int state);

    void onVerifySuccess(int kind, int number, int state);

    void onCancel(int kind, int number, int state);

    void onLock(int kind, int number, int state);

    void trafficVerifySuccess();

    void viewActivating(String eventParams);
}
