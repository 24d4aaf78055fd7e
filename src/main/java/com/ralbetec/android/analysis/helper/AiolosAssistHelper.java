/*
 * A static forwarding facade over the statistics module registered under the key
 * "analysis_aiolos". Every method fetches that module from the BBAnalysis singleton on each call,
 * checks that it is non-null and implements IBBAiolosAnalysis, then casts it and passes the
 * arguments on unchanged. The class has no fields, so nothing is cached, and a module registered
 * or replaced later is used by the next call. When the lookup fails, void methods do nothing and
 * getters return a fallback: an empty string, -1 or null, depending on the method. Call order,
 * such as onResume before onPause or startEvent before endEvent, is not enforced here and is left
 * to callers and the module.
 */
package com.ralbetec.android.analysis.helper;

import android.content.Context;

import com.ralbetec.android.analysis.BBAnalysis;
import com.ralbetec.android.analysis.interfaces.IBBAiolosAnalysis;
import com.ralbetec.android.analysis.interfaces.IBBAnalysis;
import com.ralbetec.android.analysis.interfaces.ICreateNewSessionIdCallback;
import com.ralbetec.android.analysis.interfaces.IEasyExitCallBack;
import com.ralbetec.android.analysis.mode.AnalysisModuleTypeMode;
import com.ralbetec.android.ipc.annotation.IPCAnnotation;

import java.util.Map;

/**
 * 描述：艾欧罗斯的辅助类
 */
public class AiolosAssistHelper {


    /**
     * If no module is registered under "analysis_aiolos" yet, the post-initialisation call is
     * dropped silently. It is not queued for later, so it only has an effect when made after the
     * module has been added to BBAnalysis.
     */
    public static void aftInit() {
        // The module is looked up again on every call rather than kept in a field, so this helper
        // never holds a stale reference. The same lookup, check and cast sequence repeats in every
        // method below.
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        // The instanceof test also stops a module of another type, registered under the same key,
        // from causing a ClassCastException on the cast that follows.
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            ((IBBAiolosAnalysis) bbAnalysis).aftInit();
        }
    }

    /**
     * Returns the module's session id, or an empty string rather than null when the module is
     * missing. A caller therefore cannot tell a missing module from a module that itself reports
     * an empty id.
     */
    public static String getCurrentSessionId() {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            return ((IBBAiolosAnalysis) bbAnalysis).getCurrentSessionId();
        }
        return "";
    }

    @IPCAnnotation
    public static String getDeviceInitInfo() {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            return ((IBBAiolosAnalysis) bbAnalysis).getDeviceInitInfo();
        }
        // The empty-string fallback matches getCurrentSessionId and getDeviceID, so callers can
        // treat the three ids the same way when the module is absent.
        return "";
    }

    @IPCAnnotation
    public static String getDeviceID() {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            return ((IBBAiolosAnalysis) bbAnalysis).getDeviceID();
        }
        return "";
    }

    /**
     * 提交pushToken
     * @param token
     * @param type  推送平台类型
     */
    public static void submitPushToken(String token, int type) {
        // Neither the token nor the platform type is checked here. A null token or an unknown type
        // value reaches the module exactly as given.
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            ((IBBAiolosAnalysis) bbAnalysis).submitPushToken(token, type);
        }
    }

    /**
     * uid is a primitive long, so it can never be null on this path. Zero or a negative value is
     * forwarded without any check.
     */
    public static void loginAction(long uid) {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            ((IBBAiolosAnalysis) bbAnalysis).loginAction(uid);
        }
    }

    /**
     * 更新用户标签
     *
     * @param uid      用户id
     * @param tag_name 用户标签名称
     * @param tag_val  用户标签值
     */
    public static void updateUserTag(long uid, String tag_name, Map<String, String> tag_val) {
        // tag_val may be null or empty, and tag_name may be null; the helper forwards all three
        // values without inspecting them.
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            ((IBBAiolosAnalysis) bbAnalysis).updateUserTag(uid, tag_name, tag_val);
        }
    }

    /**
     * 设置创建新会话id回调函数
     *
     * @param callback 回调
     */
    public static void setICreateNewSessionIdCallback(ICreateNewSessionIdCallback callback) {
        // If the module is missing, the callback is discarded, not stored for later. Registering
        // it before the module exists therefore has no effect, and the call has to be repeated
        // once the module is present.
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            ((IBBAiolosAnalysis) bbAnalysis).setICreateNewSessionIdCallback(callback);
        }
    }

    /**
     * The three ids go on in the fixed order oaid, udid, vaid. All three are Strings, so swapped
     * arguments at a call site still compile and are forwarded as passed.
     */
    public static void setMsaData(String oaid, String udid, String vaid) {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            ((IBBAiolosAnalysis) bbAnalysis).setMsaData(oaid, udid, vaid);
        }
    }

    /**
     * When the module is missing, this helper never invokes easyExitCallBack. A caller that waits
     * for the callback before continuing must also cover the case where it never arrives.
     */
    public static void exitAiolos(IEasyExitCallBack easyExitCallBack) {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            ((IBBAiolosAnalysis) bbAnalysis).exitAiolos(easyExitCallBack);
        }
    }

    /**
     * Falls back to an empty string. Pair it with getPushTokenPlatform, which uses -1 instead, to
     * tell "no module" apart when both values are read together.
     */
    public static String getPushToken() {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            return ((IBBAiolosAnalysis) bbAnalysis).getPushToken();
        }
        return "";
    }

    public static int getPushTokenPlatform() {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            return ((IBBAiolosAnalysis) bbAnalysis).getPushTokenPlatform();
        }
        // -1 is the no-module value. Check for it before using the result as a platform type,
        // since it is returned without any call into the module.
        return -1;
    }


    /**
     * 上报华为推广信息
     *
     * @param param_data_hw_click
     * @param param_data_hw_device_id
     * @param param_data_hw_message_id
     */
    public static void hwPromoteInfo(String param_data_hw_click, String param_data_hw_device_id,
                                     String param_data_hw_message_id) {
        // The three Huawei values are forwarded in declaration order, unchanged and unchecked.
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            ((IBBAiolosAnalysis) bbAnalysis).hwPromoteInfo(param_data_hw_click,
                    param_data_hw_device_id,
                    param_data_hw_message_id);
        }
    }


    /**
     * 事件打点 无标签，无参数
     * @param eventId  事件id
     */
    public static void eventPot( String eventId, AnalysisModuleTypeMode... moduleNames) {
        // moduleNames is varargs: a call with no module names passes an empty array, and it is
        // null only if the caller passes null explicitly. The array is forwarded to the module as
        // received.
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            ((IBBAiolosAnalysis) bbAnalysis).eventPot(eventId,moduleNames);
        }
    }

    /**
     * 事件打点 无参数，单标签
     * @param eventId  事件id
     * @param label    标签
     */
    public static void eventPot( String eventId, String label, AnalysisModuleTypeMode... moduleNames) {
        // Overload choice depends on how many Strings come before the varargs. For example,
        // eventPot(id, "a") selects this single-label form, while eventPot(id, "a", "b") selects
        // the category-and-label form.
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            ((IBBAiolosAnalysis) bbAnalysis).eventPot(eventId,label,moduleNames);
        }
    }

    /**
     * 事件打点 无参数，多标签
     * @param eventId  事件id
     * @param category 自定义类目
     * @param label    自定义标签
     */
    public static void eventPot( String eventId, String category , String label, AnalysisModuleTypeMode... moduleNames) {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            ((IBBAiolosAnalysis) bbAnalysis).eventPot(eventId,category,label,moduleNames);
        }
    }






    /**
     * 自定义事件(时间统计)
     * 无标签
     * @param eventId 事件id
     */
    public static void startEvent( String eventId) {
        // Start and end are separate calls matched only by eventId. This helper records no time
        // itself, so any duration tracking depends on the module, and on endEvent later reaching
        // that same module.
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            ((IBBAiolosAnalysis) bbAnalysis).startEvent(eventId);
        }
    }

    /**
     * 自定义事件(时间统计)
     * 单标签
     * @param eventId 事件id
     * @param label 标签
     */
    public static void startEvent( String eventId, String label) {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            ((IBBAiolosAnalysis) bbAnalysis).startEvent(eventId,label);
        }
    }


    /**
     *自定义事件(时间统计)
     * 多标签
     * @param eventId  事件id
     * @param category 自定义类目
     * @param label    自定义标签
     */
    public static void startEvent( String eventId, String category , String label) {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            ((IBBAiolosAnalysis) bbAnalysis).startEvent(eventId,category,label);
        }
    }

    /**
     * 关闭事件
     * @param eventId 事件id
     */
    public static void endEvent( String eventId) {
        // endEvent takes only eventId, with no category or label, whichever startEvent overload
        // opened the event. Two open events sharing one id cannot be told apart here.
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            ((IBBAiolosAnalysis) bbAnalysis).endEvent(eventId);
        }
    }

    /**
     * 浏览统计接口
     *
     * @param eventId
     * @param category
     */
    public static void startTrack( String eventId, String category) {
        // startTrack has four overloads, differing in whether a label String or a Map of
        // parameters follows eventId or category.
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            ((IBBAiolosAnalysis) bbAnalysis).startTrack(eventId,category);
        }
    }

    /**
     * 浏览统计接口
     *
     * @param eventId
     * @param category
     * @param label
     */
    public static void startTrack( String eventId, String category , String label) {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            ((IBBAiolosAnalysis) bbAnalysis).startTrack(eventId,category,label);
        }
    }


    /**
     * 无标签，多参数
     * @param eventId
     * @param param
     */
    public static void startTrack( String eventId , Map<String,String> param) {
        // A call such as startTrack(id, null) does not compile, because null matches both this Map
        // overload and the (String, String) overload. A typed variable or a cast is needed.
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            ((IBBAiolosAnalysis) bbAnalysis).startTrack(eventId,param);
        }
    }

    /**
     * 单标签，多参数
     * @param eventId
     * @param category  标签
     * @param param  多参数
     */
    public static void startTrack( String eventId, String category , Map<String,String> param) {
        // The same ambiguity applies to startTrack(id, category, null), which matches both this
        // overload and the (String, String, String) one.
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            ((IBBAiolosAnalysis) bbAnalysis).startTrack(eventId,category,param);
        }
    }


    /**
     * 设置cs
     * @param category key
     * @param label    value
     */
    public static void setCS( String category, String label) {
        // setCS and setTag take the same two Strings but reach different module methods, so they
        // are not interchangeable at call sites.
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            ((IBBAiolosAnalysis) bbAnalysis).setCS(category,label);
        }
    }

    /**
     * enterModule and exitModule are forwarded independently. Nothing here checks that an
     * exitModule matches an earlier enterModule with the same name.
     */
    public static void enterModule(String name) {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            ((IBBAiolosAnalysis) bbAnalysis).enterModule(name);
        }
    }

    public static void exitModule(String name) {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            ((IBBAiolosAnalysis) bbAnalysis).exitModule(name);
        }
    }
    /**
     * 打点
     * @param category
     * @param label
     */
    public static void setTag(String category, String label) {
        // Unlike the eventPot overloads, this call takes no module-name list.
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            ((IBBAiolosAnalysis) bbAnalysis).setTag(category,label);
        }
    }

    /**
     * Both values are forwarded as received. This helper does no encoding or decoding of
     * encodeImei.
     */
    public static void setTofKey(String madeuserid, String encodeImei) {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            ((IBBAiolosAnalysis) bbAnalysis).setTofKey(madeuserid,encodeImei);
        }
    }

    public static void setGoogleAppInstanceId(String googleAppInstanceId) {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            ((IBBAiolosAnalysis) bbAnalysis).setGoogleAppInstanceId(googleAppInstanceId);
        }
    }

    /**
     * 页面或请求激活时调用(页面单标签)
     * @param pageName  页面名称
     */
    public static void viewActivating( String pageName) {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            ((IBBAiolosAnalysis) bbAnalysis).viewActivating(pageName);
        }
    }

    /**
     * 页面或请求激活时调用(带多标签)
     * @param pageName  页面名称
     * @param label     参数值串
     */
    public static void viewActivating( String pageName, String label) {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            ((IBBAiolosAnalysis) bbAnalysis).viewActivating(pageName,label);
        }
    }

    /**
     * Unlike the id getters near the top, which fall back to an empty string, this getter returns
     * null when the module is missing, as do getOaid, getMac and getImei. Callers must null-check
     * before use.
     */
    public static String getAndroidid() {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            return ((IBBAiolosAnalysis) bbAnalysis).getAndroidid();
        }
        return null;
    }

    public static String getOaid() {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            return ((IBBAiolosAnalysis) bbAnalysis).getOaid();
        }
        return null;
    }

    public static String getMac() {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            return ((IBBAiolosAnalysis) bbAnalysis).getMac();
        }
        return null;
    }

    /**
     * 未找到统计模块时返回null
     */
    public static String getImei() {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            return ((IBBAiolosAnalysis) bbAnalysis).getImei();
        }
        return null;
    }

    /**
     * 已废弃
     */
    @Deprecated
    public static void onStart(Context context) {
        // onStart(null) does not compile, because it matches both this Context overload and
        // onStart(String) further down. The same holds for onStop, so a typed argument is
        // required.
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            ((IBBAiolosAnalysis) bbAnalysis).onStart(context);
        }
    }

    /**
     * 在Activity的onResume中调用
     */
    public static void onResume(Context context) {
        // The Context is passed straight through; this helper keeps no reference to it after the
        // call returns.
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            ((IBBAiolosAnalysis) bbAnalysis).onResume(context);
        }
    }

    /**
     * 在Activity的onPause中调用
     */
    public static void onPause(Context context) {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            ((IBBAiolosAnalysis) bbAnalysis).onPause(context);
        }
    }
    /**
     * 已废弃
     */
    @Deprecated
    public static void onStop(Context context) {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            ((IBBAiolosAnalysis) bbAnalysis).onStop(context);
        }
    }

    /**
     * 返回当前服务器时间的字符串
     */
    public static String getCurServerTime() {
        // Because the fallback is an empty string, a caller that parses the server time must check
        // for an empty result before parsing.
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            return ((IBBAiolosAnalysis) bbAnalysis).getCurServerTime();
        }
        return "";
    }


    /**
     * 获取基础编码
     * @return 未找到统计模块时返回-1
     */
    public static int getBaseCodeNumber(String codeName) {
        // A module that itself returns -1 looks the same to the caller as a missing module, since
        // both give -1.
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            return ((IBBAiolosAnalysis) bbAnalysis).getBaseCodeNumber(codeName);
        }
        return -1;
    }

    /**
     * 获取自定义编码
     *
     * @return 未找到统计模块时返回-1
     */
    public static int getEventCodeNumber(String category, String label, String purchase) {
        // All three Strings are forwarded unchecked, and the same -1 fallback as getBaseCodeNumber
        // applies.
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            return ((IBBAiolosAnalysis) bbAnalysis).getEventCodeNumber(category,label,purchase);
        }
        return -1;
    }

    /**
     * 设置编码的创建时间
     *
     * @param createDate
     */
    public static void setCodeNumberCreateDate(String createDate) {
        // The date string is forwarded without parsing. Whatever format is used here has to be the
        // same one passed later to deleteCodeNumberWithDifferentCreateDate, because that call also
        // receives raw text.
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            ((IBBAiolosAnalysis) bbAnalysis).setCodeNumberCreateDate(createDate);
        }
    }

    /**
     * 删除创建时间跟指定时间不一致的编码
     *
     * @param createDate 指定时间
     */
    public static void deleteCodeNumberWithDifferentCreateDate(String createDate) {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            ((IBBAiolosAnalysis) bbAnalysis).deleteCodeNumberWithDifferentCreateDate(createDate);
        }
    }

    /** Activity 统计接口 **/

    public static void onCreate() {
        // Unlike onResume and onPause above, these four lifecycle calls take no Context, and
        // onStart and onStop receive the activity as a String.
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            ((IBBAiolosAnalysis) bbAnalysis).onCreate();
        }
    }
    public static void onStart(String activity) {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            ((IBBAiolosAnalysis) bbAnalysis).onStart(activity);
        }
    }
    public static void onStop(String activity) {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            ((IBBAiolosAnalysis) bbAnalysis).onStop(activity);
        }
    }
    /**
     * As with onCreate, nothing is forwarded when the module is missing.
     */
    public static void onDestroy() {
        IBBAnalysis bbAnalysis = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        if (bbAnalysis != null && bbAnalysis instanceof IBBAiolosAnalysis) {
            ((IBBAiolosAnalysis) bbAnalysis).onDestroy();
        }
    }

}
