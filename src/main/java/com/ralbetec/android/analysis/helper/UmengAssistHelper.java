/*
 * A static forwarding facade over the statistics module registered under the key "analysis_umeng".
 * Each method fetches the module from the BBAnalysis singleton on every call, checks that it is
 * non-null and implements IBBUmengAnalysis, then casts it and passes the arguments on. All methods
 * are void and the class keeps no state, so a missing module means each call simply does nothing.
 * The eventPot overloads take no module-name list, except that the duration form supplies an empty
 * one itself.
 */
package com.ralbetec.android.analysis.helper;

import android.content.Context;

import com.ralbetec.android.analysis.BBAnalysis;
import com.ralbetec.android.analysis.interfaces.IBBAnalysis;
import com.ralbetec.android.analysis.interfaces.IBBUmengAnalysis;
import com.ralbetec.android.analysis.mode.AnalysisModuleTypeMode;

import java.util.Map;

/**
 * 友盟的辅助类
 */
public class UmengAssistHelper {

    /**
     * Dropped silently if the module is not registered yet, so it only takes effect after the
     * module has been added to BBAnalysis.
     */
    public static void aftInit(){
        // The lookup is repeated on every call instead of being kept in a field, and the
        // instanceof check guards the cast against a module of another type under this key.
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_umeng");
        if (bbAnalysis != null && bbAnalysis instanceof IBBUmengAnalysis) {
            ((IBBUmengAnalysis) bbAnalysis).aftInit();
        }
    }
    /**
     * 事件打点 无标签，无参数
     * @param eventId  事件id
     */
    public static void eventPot( String eventId) {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_umeng");
        if (bbAnalysis != null && bbAnalysis instanceof IBBUmengAnalysis) {
            ((IBBUmengAnalysis) bbAnalysis).eventPot(eventId);
        }
    }

    /**
     * 事件打点 无参数，单标签
     * @param eventId  事件id
     * @param label    标签
     */
    public static void eventPot( String eventId, String label) {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_umeng");
        if (bbAnalysis != null && bbAnalysis instanceof IBBUmengAnalysis) {
            ((IBBUmengAnalysis) bbAnalysis).eventPot(eventId,label);
        }
    }

    /**
     * 事件打点 无参数，多标签
     * @param eventId  事件id
     * @param category 自定义类目
     * @param label    自定义标签
     */
    public static void eventPot( String eventId, String category , String label) {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_umeng");
        if (bbAnalysis != null && bbAnalysis instanceof IBBUmengAnalysis) {
            ((IBBUmengAnalysis) bbAnalysis).eventPot(eventId,category,label);
        }
    }
    /**
     * eventPot(id, null) does not compile, because null matches both this Map overload and the
     * (String, String) label overload. A typed argument is needed.
     */
    public static void eventPot( String eventId, Map<String,String> params) {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_umeng");
        if (bbAnalysis != null && bbAnalysis instanceof IBBUmengAnalysis) {
            ((IBBUmengAnalysis) bbAnalysis).eventPot(eventId,params);
        }
    }

    public static void eventPot( String eventId, String category , String label, int duration) {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_umeng");
        // The module's method takes trailing module names. An empty AnalysisModuleTypeMode array
        // is passed here, so no module names are given, and duration is forwarded as an int
        // without a range check.
        if (bbAnalysis != null && bbAnalysis instanceof IBBUmengAnalysis) {
            ((IBBUmengAnalysis) bbAnalysis).eventPot(eventId,category,label,duration,new AnalysisModuleTypeMode[0]);
        }
    }

    //在Activity的onResume中调用
    public static void onResume(Context context) {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_umeng");
        if (bbAnalysis != null && bbAnalysis instanceof IBBUmengAnalysis) {
            ((IBBUmengAnalysis) bbAnalysis).onResume(context);
        }
    }
    //在Activity的onPause中调用
    public static void onPause(Context context) {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_umeng");
        if (bbAnalysis != null && bbAnalysis instanceof IBBUmengAnalysis) {
            ((IBBUmengAnalysis) bbAnalysis).onPause(context);
        }
    }

    public static void onPageStart(String pageName) {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_umeng");
        if (bbAnalysis != null && bbAnalysis instanceof IBBUmengAnalysis) {
            ((IBBUmengAnalysis) bbAnalysis).onPageStart(pageName);
        }
    }

    public static void onPageEnd(String pageName) {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_umeng");
        if (bbAnalysis != null && bbAnalysis instanceof IBBUmengAnalysis) {
            ((IBBUmengAnalysis) bbAnalysis).onPageEnd(pageName);
        }
    }



    /**
     * The flag is forwarded as given. If the module is missing, the setting is lost and is not
     * applied when the module appears later.
     */
    public static void setDeveloper(boolean debugable) {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_umeng");
        if (bbAnalysis != null && bbAnalysis instanceof IBBUmengAnalysis) {
            ((IBBUmengAnalysis) bbAnalysis).setDeveloper(debugable);
        }
    }

    /**
     * With no module registered, the Throwable and adCode are discarded and nothing is logged by
     * this helper.
     */
    public static void generateCustomLog(Throwable e, String adCode) {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_umeng");
        if (bbAnalysis != null && bbAnalysis instanceof IBBUmengAnalysis) {
            ((IBBUmengAnalysis) bbAnalysis).generateCustomLog( e, adCode);
        }
    }

    /**
     * Passes the Context on. Like every method here, it does nothing when the module is missing.
     */
    public static void onKillProcess(Context context) {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_umeng");
        if (bbAnalysis != null && bbAnalysis instanceof IBBUmengAnalysis) {
            ((IBBUmengAnalysis) bbAnalysis).onKillProcess(context);
        }
    }

}
