/*
 * Registers the statistics module with ModuleManager and offers typed getters for the individual
 * analytics back ends. init adds the shared AnalysisModule under "SDK_AnalysisManager"; each
 * getter asks ModuleManager for a fixed name together with its interface class.
 */
package com.ralbetec.jalnoren.analysis;

import com.ralbetec.android.base.ModuleExistException;
import com.ralbetec.jalnoren.analysis.interfaces.IAiolosAnalysis;
import com.ralbetec.jalnoren.analysis.interfaces.IFirebaseAnalysis;
import com.ralbetec.jalnoren.analysis.interfaces.IGrowingIOAnalysis;
import com.ralbetec.jalnoren.analysis.interfaces.IHwAnalysis;
import com.ralbetec.jalnoren.analysis.interfaces.IUmengAnalysis;
import com.ralbetec.jalnoren.base.ModuleManager;

public class AnalysisHelper {

    /**
     * One module instance is created when the class loads and reused, so repeated init calls try
     * to register the same object.
     */
    static AnalysisModule module = new AnalysisModule();
    public static void init() {
        //初始化sdk
        try {
            ModuleManager.addModule("SDK_AnalysisManager", module);
        } catch (ModuleExistException e) {
            // A name already taken raises ModuleExistException, which is only printed here, so
            // calling init again does not fail.
            e.printStackTrace();
        }
    }

    /**
     * 获取内部统计接口
     * */
    public static IAiolosAnalysis getAiolosAnalysis() {
        // Each back end registers its own module under the name its getter looks up.
        return ModuleManager.getModule("aiolosAnalysis", IAiolosAnalysis.class);
    }

    /**
     * 获取友盟统计接口
     * */
    public static IUmengAnalysis getUmengAnalysis() {
        return ModuleManager.getModule("umengAnalysis", IUmengAnalysis.class);
    }

    /**
     * 获取谷歌统计接口
     * */
    public static IFirebaseAnalysis getFirebaseAnalysis() {
        return ModuleManager.getModule("firebaseAnalysis", IFirebaseAnalysis.class);
    }

    /**
     * 获取华为统计接口
     * */
    public static IHwAnalysis getHwAnalysis() {
        return ModuleManager.getModule("hwAnalysis", IHwAnalysis.class);
    }
    /**
     * 获取growingio统计接口
     * */
    public static IGrowingIOAnalysis getGrowingIOAnalysis() {
        return ModuleManager.getModule("growingioAnalysis", IGrowingIOAnalysis.class);
    }
}
