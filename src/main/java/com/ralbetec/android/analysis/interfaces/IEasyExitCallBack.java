package com.ralbetec.android.analysis.interfaces;

/**
 * 艾欧罗斯退出完成的回调
 */
public interface IEasyExitCallBack {
    /**
     * 艾欧罗斯已完成退出（数据已保存/上报）
     */
    void onExit();
}
