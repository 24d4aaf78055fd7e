package com.ralbetec.jalnoren.analysis.interfaces;

/**
 * growingio统计模块的接口，模块注册为"growingioAnalysis"
 */
public interface IGrowingIOAnalysis {
}
