package com.ralbetec.jalnoren.analysis.interfaces;

import com.ralbetec.android.analysis.interfaces.IBBUmengAnalysis;

/**
 * 友盟统计模块的接口，模块注册为"umengAnalysis"
 */
public interface IUmengAnalysis extends IBBUmengAnalysis {
}
