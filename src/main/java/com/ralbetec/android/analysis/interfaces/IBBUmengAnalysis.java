/*
 * Declares this module's contract: aftInit, event overloads ranging from an id alone to category,
 * label, duration and target modules, activity and page lifecycle hooks, a debug switch, error
 * logs and process-kill handling.
 */
package com.ralbetec.android.analysis.interfaces;

import android.content.Context;

import com.ralbetec.android.analysis.mode.AnalysisModuleTypeMode;

import java.util.Map;

/**
 * 友盟统计模块，注册为"analysis_umeng"
 */
public interface IBBUmengAnalysis extends IBBAnalysis {

    void aftInit();

    void eventPot(String eventId);

    void eventPot(String eventId, String label);

    void eventPot(String eventId, String category, String label);

    /**
     * This overload carries arbitrary string parameters, where the other overloads carry fixed
     * category and label fields.
     */
    void eventPot(String eventId, Map<String, String> params);

    void eventPot(String eventId, String category, String label, int duration, AnalysisModuleTypeMode... moduleNames);

    void onResume(Context context);

    void onPause(Context context);

    void onPageStart(String pageName);

    void onPageEnd(String pageName);

    void setDeveloper(boolean debugable);

    void generateCustomLog(Throwable e, String adCode);

    void onKillProcess(Context context);
}
