/*
 * Keeps one shared map from keys to analytics modules, which supports concurrent register and
 * lookup calls.
 */
package com.ralbetec.android.analysis;

import com.ralbetec.android.analysis.interfaces.IBBAnalysis;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 统计模块的注册表：每个统计后端以一个key注册（"analysis_aiolos"、"analysis_umeng"...），
 * 辅助类每次调用时按key查找。
 */
public class BBAnalysis {
    private static final BBAnalysis INSTANCE = new BBAnalysis();
    private final Map<String, IBBAnalysis> modules = new ConcurrentHashMap<>();

    public static BBAnalysis getInstance() {
        return INSTANCE;
    }

    /**
     * 注册统计模块，同一个key再次注册时替换旧的模块
     */
    public void register(String key, IBBAnalysis module) {
        // ConcurrentHashMap refuses nulls, so a null key or module throws NullPointerException
        // here, and so does a null key in unregister or getModuleInfo.
        modules.put(key, module);
    }

    /**
     * 移除统计模块
     */
    public void unregister(String key) {
        modules.remove(key);
    }

    /**
     * 获取统计模块，未注册时返回null
     */
    public IBBAnalysis getModuleInfo(String key) {
        return modules.get(key);
    }
}
