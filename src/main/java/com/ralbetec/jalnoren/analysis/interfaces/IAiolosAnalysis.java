package com.ralbetec.jalnoren.analysis.interfaces;

import com.ralbetec.android.analysis.interfaces.IBBAiolosAnalysis;

/**
 * 内部统计（艾欧罗斯）模块的接口，模块注册为"aiolosAnalysis"
 */
public interface IAiolosAnalysis extends IBBAiolosAnalysis {
}
