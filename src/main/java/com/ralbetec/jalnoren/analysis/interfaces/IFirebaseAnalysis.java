package com.ralbetec.jalnoren.analysis.interfaces;

/**
 * 谷歌统计模块的接口，模块注册为"firebaseAnalysis"
 */
public interface IFirebaseAnalysis {
}
