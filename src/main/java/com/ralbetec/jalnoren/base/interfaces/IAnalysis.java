package com.ralbetec.jalnoren.base.interfaces;

/**
 * 统计管理sdk的接口
 */
public interface IAnalysis {
}
