/*
 * Declares everything callers can ask of this module: session and device identifiers, push tokens,
 * user tags, events, page and activity tracking, and server time and code numbers. Methods are
 * grouped under the section comments, and overloads differ only in how many labels or params go
 * with an event id.
 */
package com.ralbetec.android.analysis.interfaces;

import android.content.Context;

import com.ralbetec.android.analysis.mode.AnalysisModuleTypeMode;

import java.util.Map;

/**
 * 艾欧罗斯统计模块，注册为"analysis_aiolos"；AiolosAssistHelper的静态方法一一转发到这里
 */
public interface IBBAiolosAnalysis extends IBBAnalysis {

    /** 会话与设备 **/

    void aftInit();

    String getCurrentSessionId();

    String getDeviceInitInfo();

    String getDeviceID();

    /**
     * Registers the callback whose onCreateNewSessionId receives a newly created session id, which
     * supersedes any value read earlier from getCurrentSessionId.
     */
    void setICreateNewSessionIdCallback(ICreateNewSessionIdCallback callback);

    void setMsaData(String oaid, String udid, String vaid);

    /**
     * The exit is reported through IEasyExitCallBack.onExit rather than a return value, so code
     * that must wait for the exit continues inside the callback.
     */
    void exitAiolos(IEasyExitCallBack easyExitCallBack);

    void hwPromoteInfo(String param_data_hw_click, String param_data_hw_device_id,
                       String param_data_hw_message_id);

    /** 推送与用户 **/

    void submitPushToken(String token, int type);

    String getPushToken();

    int getPushTokenPlatform();

    void loginAction(long uid);

    void updateUserTag(long uid, String tag_name, Map<String, String> tag_val);

    /** 事件 **/

    void eventPot(String eventId, AnalysisModuleTypeMode... moduleNames);

    /**
     * The trailing varargs may be left out, so eventPot(id, label) compiles against this overload;
     * any AnalysisModuleTypeMode values given name the modules that receive the event.
     */
    void eventPot(String eventId, String label, AnalysisModuleTypeMode... moduleNames);

    void eventPot(String eventId, String category, String label, AnalysisModuleTypeMode... moduleNames);

    void startEvent(String eventId);

    void startEvent(String eventId, String label);

    void startEvent(String eventId, String category, String label);

    /**
     * Takes only the event id, so it can match an earlier startEvent by that id alone.
     */
    void endEvent(String eventId);

    /** 浏览 **/

    void startTrack(String eventId, String category);

    void startTrack(String eventId, String category, String label);

    void startTrack(String eventId, Map<String, String> param);

    void startTrack(String eventId, String category, Map<String, String> param);

    /** 标签与页面 **/

    void setCS(String category, String label);

    void enterModule(String name);

    void exitModule(String name);

    void setTag(String category, String label);

    void setTofKey(String madeuserid, String encodeImei);

    void setGoogleAppInstanceId(String googleAppInstanceId);

    void viewActivating(String pageName);

    void viewActivating(String pageName, String label);

    /** 设备标识 **/

    String getAndroidid();

    String getOaid();

    String getMac();

    String getImei();

    /** Activity 统计接口 **/

    void onStart(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onStop(Context context);

    void onCreate();

    /**
     * The String forms of onStart and onStop identify the activity by a name instead of a Context.
     */
    void onStart(String activity);

    void onStop(String activity);

    void onDestroy();

    /** 服务器时间与编码 **/

    String getCurServerTime();

    int getBaseCodeNumber(String codeName);

    int getEventCodeNumber(String category, String label, String purchase);

    void setCodeNumberCreateDate(String createDate);

    void deleteCodeNumberWithDifferentCreateDate(String createDate);
}
