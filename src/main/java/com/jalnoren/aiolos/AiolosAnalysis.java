/*
 * Receives the analytics interface calls and forwards each to one of the SDK's singletons. Events
 * and timers go to EventCacheManager, flows to FlowTracker, key-values and tags to EventReporter,
 * pages to PageReporter and lifecycle changes to LifecycleReporter. Device, push and login data go
 * to InitReporter. install creates and registers the instance, and aftInit then starts AiolosCore
 * with the channel, debug flag and app version; components that read AiolosCore's context need
 * that start to have run. Pause and resume also pass through AiolosCore so that a new session can
 * be announced.
 */
package com.jalnoren.aiolos;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.jalnoren.aiolos.cache.EventCacheManager;
import com.jalnoren.aiolos.cache.EventReporter;
import com.jalnoren.aiolos.cache.FlowTracker;
import com.jalnoren.aiolos.cache.InitReporter;
import com.jalnoren.aiolos.cache.LifecycleReporter;
import com.jalnoren.aiolos.cache.PageReporter;
import com.jalnoren.aiolos.data.CodeNumberStore;
import com.jalnoren.aiolos.data.DataStore;
import com.jalnoren.aiolos.device.DeviceIds;
import com.jalnoren.aiolos.http.HttpClient;
import com.jalnoren.aiolos.interfaces.OnFinishCallback;
import com.jalnoren.aiolos.net.LoginActionImpl;
import com.ralbetec.android.analysis.BBAnalysis;
import com.ralbetec.android.analysis.interfaces.ICreateNewSessionIdCallback;
import com.ralbetec.android.analysis.interfaces.IEasyExitCallBack;
import com.ralbetec.android.analysis.mode.AnalysisModuleTypeMode;
import com.ralbetec.jalnoren.analysis.interfaces.IAiolosAnalysis;
import com.ralbetec.jalnoren.base.BBModule;
import com.ralbetec.jalnoren.base.ModuleManager;

import java.util.Map;

/**
 * 艾欧罗斯统计模块：把IBBAiolosAnalysis接到本SDK上。
 * 注册为BBAnalysis的"analysis_aiolos"和ModuleManager的"aiolosAnalysis"。
 */
public class AiolosAnalysis implements IAiolosAnalysis {

    public static final String ANALYSIS_KEY = "analysis_aiolos";
    public static final String MODULE_KEY = "aiolosAnalysis";
    /**
     * The fixed event id under which enterModule and exitModule time a module, with the module
     * name in the first argument slot.
     */
    private static final String MODULE_EVENT = "module";

    private final Context context;
    private final String channel;
    private final boolean debug;
    /**
     * Null until setICreateNewSessionIdCallback is called; onResume checks it before use.
     */
    private ICreateNewSessionIdCallback sessionIdCallback;

    public AiolosAnalysis(Context context, String channel, boolean debug) {
        // Keeps the application context, so holding this object does not keep an activity alive.
        this.context = context.getApplicationContext();
        this.channel = channel;
        this.debug = debug;
    }

    /**
     * Registers a new module under both names, replacing any earlier one.
     */
    public static AiolosAnalysis install(Context context, String channel, boolean debug) {
        // Registration with BBAnalysis comes first, then the ModuleManager entry wraps the same
        // instance, so both names resolve to one object.
        final AiolosAnalysis analysis = new AiolosAnalysis(context, channel, debug);
        BBAnalysis.getInstance().register(ANALYSIS_KEY, analysis);
        ModuleManager.replaceModule(MODULE_KEY, new BBModule<IAiolosAnalysis>() {
            @Override
            protected IAiolosAnalysis getModuleImpl() {
                return analysis;
            }

            @Override
            public String getModuleName() {
                return "艾欧罗斯统计";
            }

            @Override
            public int getVersionCode() {
                return 1;
            }

            @Override
            public String getVersionName() {
                return "1.0";
            }

            @Override
            public String desc() {
                return "Aiolos analytics SDK";
            }

            @Override
            public String[] listDependencies() {
                return new String[0];
            }

            @Override
            public void release() {
            }
        });
        return analysis;
    }

    @Override
    public void aftInit() {
        // Falls back to an empty version name when the package lookup throws; AiolosCore.init also
        // maps a null versionName to an empty string.
        String versionName = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // AiolosCore.init sets the context that AccountCache, AppConfig and MiscReporter read, so
        // this must run before any of them.
        AiolosCore.getInstance().init(context, channel, versionName, debug);
    }

    @Override
    public String getCurrentSessionId() {
        // An empty string before aftInit; afterwards a 32-character hex id that changes whenever
        // onResume starts a new session.
        return AiolosCore.getInstance().getSessionId();
    }

    @Override
    public String getDeviceInitInfo() {
        return DataStore.getInstance().getCacheData();
    }

    @Override
    public String getDeviceID() {
        // Reads the static field directly, which stays empty until something assigns it.
        return AiolosConfig.deviceId;
    }

    @Override
    public void setICreateNewSessionIdCallback(ICreateNewSessionIdCallback callback) {
        this.sessionIdCallback = callback;
    }

    @Override
    public void setMsaData(String oaid, String udid, String vaid) {
        // The three MSA ids are passed through unchanged together with the application context.
        InitReporter.getInstance().setOaidInfo(context, oaid, udid, vaid);
    }

    /**
     * The callback fires once, after the device report and the event upload have both ended.
     */
    @Override
    public void exitAiolos(final IEasyExitCallBack easyExitCallBack) {
        AiolosCore.getInstance().exit(new OnFinishCallback() {
            @Override
            public void onFinish(String source) {
                // A null callback is allowed; the exit still runs and simply reports to no one.
                if (easyExitCallBack != null) {
                    easyExitCallBack.onExit();
                }
            }
        });
    }

    /**
     * The three promotion parameters are kept in order as the promote info of the next init report.
     */
    @Override
    public void hwPromoteInfo(String param_data_hw_click, String param_data_hw_device_id,
                              String param_data_hw_message_id) {
        InitReporter.getInstance().setPromoteInfo(param_data_hw_click, param_data_hw_device_id,
                param_data_hw_message_id);
    }

    @Override
    public void submitPushToken(String token, int type) {
        InitReporter.getInstance().reportPushToken(token, type);
    }

    @Override
    public String getPushToken() {
        return InitReporter.getInstance().getPushTokenReporter().getToken();
    }

    @Override
    public int getPushTokenPlatform() {
        return InitReporter.getInstance().getPushTokenReporter().getTokenType();
    }

    /**
     * Records the login of uid, keeping the stored signature and membership fields.
     */
    @Override
    public void loginAction(long uid) {
        // Reads the stored signature and membership fields first and passes them back unchanged,
        // so only the uid differs from what LoginActionImpl already held.
        LoginActionImpl login = InitReporter.getInstance().getLoginAction();
        InitReporter.getInstance().reportLogin(uid, login.getLoginSignature(), login.getVipType(),
                login.getVipStartTime(), login.getVipEndTime());
    }

    @Override
    public void updateUserTag(long uid, String tag_name, Map<String, String> tag_val) {
        InitReporter.getInstance().reportUserTag(uid, tag_name, tag_val);
    }

    @Override
    public void eventPot(String eventId, AnalysisModuleTypeMode... moduleNames) {
        // The moduleNames varargs are never read; every eventPot overload records into
        // EventCacheManager only.
        EventCacheManager.getInstance().recordSimpleEvent(eventId);
    }

    @Override
    public void eventPot(String eventId, String label, AnalysisModuleTypeMode... moduleNames) {
        // Here the single label goes in the first argument slot with null second, whereas the
        // three-argument overload puts category first and label second.
        EventCacheManager.getInstance().recordEventWithArgs(eventId, label, null);
    }

    @Override
    public void eventPot(String eventId, String category, String label, AnalysisModuleTypeMode... moduleNames) {
        EventCacheManager.getInstance().recordEventWithArgs(eventId, category, label);
    }

    @Override
    public void startEvent(String eventId) {
        // The timers follow the same layout as eventPot: one extra string fills the first slot,
        // two fill the first and second.
        EventCacheManager.getInstance().startDuration(eventId);
    }

    @Override
    public void startEvent(String eventId, String label) {
        EventCacheManager.getInstance().startDurationWithArgs(eventId, label, null);
    }

    @Override
    public void startEvent(String eventId, String category, String label) {
        EventCacheManager.getInstance().startDurationWithArgs(eventId, category, label);
    }

    /**
     * Ends the open timer whose key starts with eventId, with or without arguments.
     */
    @Override
    public void endEvent(String eventId) {
        EventCacheManager.getInstance().endDuration(eventId);
    }

    @Override
    public void startTrack(String eventId, String category) {
        // A missing category or label is passed to FlowTracker as null.
        FlowTracker.getInstance().recordTrack(eventId, category, null);
    }

    @Override
    public void startTrack(String eventId, String category, String label) {
        FlowTracker.getInstance().recordTrack(eventId, category, label);
    }

    @Override
    public void startTrack(String eventId, Map<String, String> param) {
        // The map-only form passes a null category.
        FlowTracker.getInstance().recordTrackWithMap(eventId, null, param);
    }

    @Override
    public void startTrack(String eventId, String category, Map<String, String> param) {
        FlowTracker.getInstance().recordTrackWithMap(eventId, category, param);
    }

    @Override
    public void setCS(String category, String label) {
        // category and label become a key and value in EventReporter's key-value record; setTofKey
        // uses the same call with its two ids.
        EventReporter.getInstance().recordKeyValue(category, label);
    }

    @Override
    public void enterModule(String name) {
        // exitModule must pass the same name so that endDurationWithArgs closes this timer rather
        // than another module's.
        EventCacheManager.getInstance().startDurationWithArgs(MODULE_EVENT, name, null);
    }

    @Override
    public void exitModule(String name) {
        EventCacheManager.getInstance().endDurationWithArgs(MODULE_EVENT, name, null);
    }

    @Override
    public void setTag(String category, String label) {
        // Unlike setCS, this goes to recordExtra instead of recordKeyValue.
        EventReporter.getInstance().recordExtra(category, label);
    }

    @Override
    public void setTofKey(String madeuserid, String encodeImei) {
        EventReporter.getInstance().recordKeyValue(madeuserid, encodeImei);
    }

    @Override
    public void setGoogleAppInstanceId(String googleAppInstanceId) {
        EventReporter.getInstance().recordKeyValue("googleAppInstanceId", googleAppInstanceId);
    }

    @Override
    public void viewActivating(String pageName) {
        // Without a label the page is added with null.
        PageReporter.getInstance().addPage(pageName, null);
    }

    @Override
    public void viewActivating(String pageName, String label) {
        PageReporter.getInstance().addPage(pageName, label);
    }

    @Override
    public String getAndroidid() {
        // Unlike getOaid, which returns the stored static field, these three getters query the
        // device on every call.
        return DeviceIds.getAndroidId(context);
    }

    @Override
    public String getOaid() {
        return AiolosConfig.oaid;
    }

    @Override
    public String getMac() {
        return DeviceIds.getMacAddress(context);
    }

    @Override
    public String getImei() {
        return DeviceIds.readImei(context);
    }

    @Override
    public void onStart(Context context) {
        // The parameter shadows the context field; only its simple class name is recorded.
        LifecycleReporter.getInstance().record("onStart", context.getClass().getSimpleName());
    }

    /**
     * Back in front; a new session after a long background is announced to the callback.
     */
    @Override
    public void onResume(Context context) {
        LifecycleReporter.getInstance().record("onResume", context.getClass().getSimpleName());
        // As the left operand, AiolosCore.onResume runs on every call. The callback gets the new
        // id only when that call started a new session and a callback is set.
        if (AiolosCore.getInstance().onResume() && sessionIdCallback != null) {
            sessionIdCallback.onCreateNewSessionId(AiolosCore.getInstance().getSessionId());
        }
    }

    @Override
    public void onPause(Context context) {
        // The lifecycle entry is recorded before AiolosCore.onPause flushes tracks and reports the
        // foreground seconds.
        LifecycleReporter.getInstance().record("onPause", context.getClass().getSimpleName());
        AiolosCore.getInstance().onPause();
    }

    @Override
    public void onStop(Context context) {
        LifecycleReporter.getInstance().record("onStop", context.getClass().getSimpleName());
    }

    @Override
    public void onCreate() {
        // No activity name is available here, so an empty name is recorded.
        LifecycleReporter.getInstance().record("onCreate", "");
    }

    @Override
    public void onStart(String activity) {
        LifecycleReporter.getInstance().record("onStart", activity);
    }

    @Override
    public void onStop(String activity) {
        LifecycleReporter.getInstance().record("onStop", activity);
    }

    @Override
    public void onDestroy() {
        LifecycleReporter.getInstance().record("onDestroy", "");
    }

    @Override
    public String getCurServerTime() {
        return String.valueOf(HttpClient.getInstance().getServerTime());
    }

    @Override
    public int getBaseCodeNumber(String codeName) {
        // The code-number calls pass straight through to CodeNumberStore with no checks here.
        return CodeNumberStore.getInstance().getBaseCodeNumber(codeName);
    }

    @Override
    public int getEventCodeNumber(String category, String label, String purchase) {
        return CodeNumberStore.getInstance().getEventCodeNumber(category, label, purchase);
    }

    @Override
    public void setCodeNumberCreateDate(String createDate) {
        CodeNumberStore.getInstance().setCreateDate(createDate);
    }

    @Override
    public void deleteCodeNumberWithDifferentCreateDate(String createDate) {
        CodeNumberStore.getInstance().deleteWithDifferentCreateDate(createDate);
    }
}
