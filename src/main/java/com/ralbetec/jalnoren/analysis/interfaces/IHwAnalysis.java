package com.ralbetec.jalnoren.analysis.interfaces;

/**
 * 华为统计模块的接口，模块注册为"hwAnalysis"
 */
public interface IHwAnalysis {
}
