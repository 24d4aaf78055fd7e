/*
 * Each IUmengAnalysis method here only appends one entry to calls and returns, where the Umeng SDK
 * would queue events and upload them to its servers; a test calls install() first, then reads
 * calls to check which events and lifecycle hooks the app reported.
 */
package com.ralbetec.android.analysis.umeng;

import android.content.Context;

import com.ralbetec.android.analysis.BBAnalysis;
import com.ralbetec.android.analysis.mode.AnalysisModuleTypeMode;
import com.ralbetec.jalnoren.analysis.interfaces.IUmengAnalysis;
import com.ralbetec.jalnoren.base.BBModule;
import com.ralbetec.jalnoren.base.ModuleManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Umeng analytics SDK (an outside analytics service) behind the Umeng back end.
 * Registered as "analysis_umeng" (BBAnalysis) and "umengAnalysis" (ModuleManager); it sends
 * nothing and records each call it is given, in order: the method name, then its arguments.
 */
public class UmengAnalysisStandIn implements IUmengAnalysis {
    public final List<Object[]> calls = new CopyOnWriteArrayList<>();

    /**
     * Registers a fresh stand-in under both names, replacing any earlier one.
     */
    public static UmengAnalysisStandIn install() {
        final UmengAnalysisStandIn standIn = new UmengAnalysisStandIn();
        BBAnalysis.getInstance().register("analysis_umeng", standIn);
        ModuleManager.replaceModule("umengAnalysis", new BBModule<IUmengAnalysis>() {
            @Override
            protected IUmengAnalysis getModuleImpl() {
                return standIn;
            }

            @Override
            public String getModuleName() {
                return "友盟统计";
            }

            @Override
            public int getVersionCode() {
                return 1;
            }

            @Override
            public String getVersionName() {
                return "stand-in";
            }

            @Override
            public String desc() {
                return "Umeng analytics stand-in";
            }

            @Override
            public String[] listDependencies() {
                return new String[0];
            }

            @Override
            public void release() {
            }
        });
        return standIn;
    }

    private void record(Object... call) {
        calls.add(call);
    }

    @Override
    public void aftInit() {
        record("aftInit");
    }

    @Override
    public void eventPot(String eventId) {
        record("eventPot", eventId);
    }

    @Override
    public void eventPot(String eventId, String label) {
        record("eventPot", eventId, label);
    }

    @Override
    public void eventPot(String eventId, String category, String label) {
        record("eventPot", eventId, category, label);
    }

    @Override
    public void eventPot(String eventId, Map<String, String> params) {
        record("eventPot", eventId, params);
    }

    @Override
    public void eventPot(String eventId, String category, String label, int duration, AnalysisModuleTypeMode... moduleNames) {
        record("eventPot", eventId, category, label, duration, moduleNames);
    }

    @Override
    public void onResume(Context context) {
        record("onResume", context);
    }

    @Override
    public void onPause(Context context) {
        record("onPause", context);
    }

    @Override
    public void onPageStart(String pageName) {
        record("onPageStart", pageName);
    }

    @Override
    public void onPageEnd(String pageName) {
        record("onPageEnd", pageName);
    }

    @Override
    public void setDeveloper(boolean debugable) {
        record("setDeveloper", debugable);
    }

    @Override
    public void generateCustomLog(Throwable e, String adCode) {
        record("generateCustomLog", e, adCode);
    }

    @Override
    public void onKillProcess(Context context) {
        record("onKillProcess", context);
    }
}
