package com.ralbetec.android.analysis.mode;

/**
 * 打点时指定由哪些统计模块接收事件
 */
public enum AnalysisModuleTypeMode {
}
