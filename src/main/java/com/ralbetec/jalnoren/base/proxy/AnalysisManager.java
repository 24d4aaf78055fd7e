package com.ralbetec.jalnoren.base.proxy;

import com.ralbetec.jalnoren.analysis.proxy.AiolosAnalysisManager;

/**
 * Static analytics proxy.
 */
public class AnalysisManager {

    public static AiolosAnalysisManager aiolos() {
        return AiolosAnalysisManager.getInstance();
    }
}
