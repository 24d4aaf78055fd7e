package com.ralbetec.android.analysis.interfaces;

/**
 * 所有统计模块的基础接口，注册到BBAnalysis
 */
public interface IBBAnalysis {
}
