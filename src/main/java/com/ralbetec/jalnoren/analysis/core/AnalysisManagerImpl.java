/*
 * Holds the one IAnalysis object, created eagerly when the class loads; the private constructor
 * blocks any other instance.
 */
package com.ralbetec.jalnoren.analysis.core;

import com.ralbetec.jalnoren.base.interfaces.IAnalysis;

/**
 * 统计管理sdk的实现，单例
 */
public class AnalysisManagerImpl implements IAnalysis {
    private static final AnalysisManagerImpl INSTANCE = new AnalysisManagerImpl();

    private AnalysisManagerImpl() {
    }

    public static AnalysisManagerImpl getInstance() {
        return INSTANCE;
    }
}
