/*
 * BBModule registered by AnalysisHelper.init that serves the AnalysisManagerImpl singleton as its
 * IAnalysis implementation and declares no dependencies.
 */
package com.ralbetec.jalnoren.analysis;

import com.ralbetec.jalnoren.analysis.core.AnalysisManagerImpl;
import com.ralbetec.jalnoren.base.BBModule;
import com.ralbetec.jalnoren.base.interfaces.IAnalysis;

/**
 * Desc : 统计管理sdk
 */
public class AnalysisModule extends BBModule<IAnalysis> {
    @Override
    protected IAnalysis getModuleImpl() {
        return AnalysisManagerImpl.getInstance();
    }

    @Override
    public int getVersionCode() {
        // The version code comes from BuildConfig.sdkVersionCode while the version name below is a
        // fixed string, so changing one leaves the other as it was.
        return BuildConfig.sdkVersionCode;
    }

    @Override
    public String desc() {
        return null;
    }

    @Override
    public String getModuleName() {
        return "统计管理SDK";
    }

    @Override
    public String getVersionName() {
        return "2.1.1";
    }

    @Override
    public String[] listDependencies() {
        return new String[0];
    }

    @Override
    public void release() {

    }
}
