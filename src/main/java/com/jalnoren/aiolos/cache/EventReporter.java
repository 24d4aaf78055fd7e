/*
 * Turns foreground durations into cached usage events, uploads the whole event cache in one POST,
 * and passes app state changes to registered listeners. reportUseDuration and
 * reportUseDurationWithCallback add the duration to a total kept in SharedPreferences, fill the
 * EventData holder, append an event through EventCacheManager and then call sendReport. sendReport
 * checks the network and the initial data; uploadEvents then uses the uploading flag so that only
 * one request runs at a time. A response with status "1" clears the event, misc, account, flow and
 * lifecycle caches. The stored total is handed to the duration listener and reset on the next
 * start or return to foreground.
 */
package com.jalnoren.aiolos.cache;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.aiolos.Aiolos;
import com.jalnoren.aiolos.AiolosCore;
import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.cache.record.EventSender;
import com.jalnoren.aiolos.data.DataStore;
import com.jalnoren.aiolos.device.AppUsageUtils;
import com.jalnoren.aiolos.device.Logger;
import com.jalnoren.aiolos.device.NetworkUtil;
import com.jalnoren.aiolos.device.SpUtils;
import com.jalnoren.aiolos.device.TimeUtil;
import com.jalnoren.aiolos.http.ResponseParser;
import com.jalnoren.aiolos.interfaces.IGetAppLastUseDurationListener;
import com.jalnoren.aiolos.interfaces.OnFinishCallback;
import com.jalnoren.aiolos.interfaces.StateListener;
import com.jalnoren.aiolos.monitor.ErrorReporter;
import com.jalnoren.aiolos.pojo.AppBean;
import com.jalnoren.aiolos.pojo.DataBean;
import com.jalnoren.aiolos.pojo.DevBean;
import com.jalnoren.aiolos.pojo.EventBean;
import com.google.gson.Gson;
import com.ralbetec.jalnoren.safe.SafeBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class EventReporter {

    /**
     * Set by init and cleared by the first onAppStart, so the start handling runs once after each
     * init.
     */
    private boolean initialized;
    private Context context;
    private EventData eventData;
    private IGetAppLastUseDurationListener durationListener;
    /**
     * Set only by enableWithContext; it gates the "base_u_n" flag written by recordBaseUsage.
     */
    private boolean baseUsageEnabled;
    /**
     * Preferences key holding the seconds summed over report calls until flushLastUseDuration
     * resets it to zero.
     */
    private String lastUseDurationKey = "aiolos_last_use_duration";
    /**
     * Keyed by the listener's class name, so adding a second listener of the same class replaces
     * the first.
     */
    private Map<String, StateListener> listeners = new HashMap<>();
    /**
     * Set on the first reportSafeInfo call, so safe info is recorded at most once for this
     * instance.
     */
    private boolean safeReported = false;
    /**
     * Read without the lock in sendReport and cleared from the HTTP callback, hence volatile.
     */
    private volatile boolean uploading;
    /**
     * Holds the callback from the last reportUseDurationWithCallback; every later notifyCallback
     * uses it while the mode is 3.
     */
    private OnFinishCallback callback;
    /**
     * Last mode passed to sendReport, except that a mode-2 call while an upload runs leaves it.
     * Only mode 3 lets notifyCallback reach the callback.
     */
    private int reportMode;

    private static final EventReporter instance = new EventReporter();

    private EventReporter() {
    }

    /**
     * Builds a type "10" event from the current eventData, appends it to the cache, then merges
     * and writes the cache to file. Errors from merging or writing are printed and do not stop the
     * caller.
     */
    private void reportUseEvent() {
        if (eventData != null) {
            EventBean eventBean = new EventBean();
            eventBean.setEventid(eventData.getEventId());
            // The report methods store a start time in this field, not a length; the length goes in
            // Extra. Example: current time 1000000 and duration 30 give value 999970 and extra 30.
            eventBean.setEventValue(eventData.getStartTime() + "");
            eventBean.setEventSessionid(eventData.getSessionId());
            eventBean.setEventExtra(eventData.getForegroundDuration() + "");
            eventBean.setEventType("10");
            eventBean.setAppversion(AiolosConfig.appVersion);
            EventCacheManager.getInstance().addEventBean(eventBean);
            try {
                EventCacheManager.getInstance().mergeCalculateEvents();
                EventCacheManager.getInstance().flushEventsToFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 上报events
     */
    private synchronized void uploadEvents() {
        // A call during a running upload returns without notifying; the running upload's
        // finishReport does the notifying instead.
        if (uploading) {
            Logger.info("事件报道:正在提交");
            return;
        }
        uploading = true;
        List<String> events = EventCacheManager.getInstance().getCachedEvents();
        // With a null or empty cache nothing is posted, the flag is released and the callback is
        // notified.
        if (events != null && events.size() > 0) {
            // App and device descriptions are rebuilt for every batch, so each upload carries
            // current values.
            AppBean appBean = AppConfig.getInstance().buildAppBean();
            DevBean devBean = DeviceInfoCollector.getInstance().getDevBean();
            DataBean dataBean = new DataBean();
            dataBean.setApp(appBean);
            dataBean.setDev(devBean);
            dataBean.setEvents(events);
            String dataEncode = EventSender.encode(context, dataBean);
            Map<String, String> map = new HashMap<>();
            map.put("data", dataEncode);
            ResponseParser.getInstance().post("https://collect.analytics.example/event", map, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    ErrorReporter.reportError("1004", e.getMessage());
                    finishReport();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful()) {
                            String result = response.body().string();
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("status");
                            // Only status "1" clears the caches. Any other status, an HTTP error
                            // or a parse failure leaves the cached events in place for a later
                            // upload.
                            if ("1".equals(status)) {
                                EventCacheManager.getInstance().clearCacheFileNow();
                                MiscReporter.getInstance().clearMisc();
                                AccountCache.getInstance().deleteCacheFile();
                                //清空上报成功的内容以及文件统计
                                FlowTracker.getInstance().clearTrackFile();
                                //清空生命周期
                                LifecycleReporter.getInstance().clearLifecycle();
                                // The page report is started only after the caches have been
                                // cleared.
                                PageReporter.getInstance().reportPage();
                                Logger.info("【acme-aiolos】upload success!");
                                ErrorReporter.reportInfo("成功");
                            } else {
                                ErrorReporter.reportError("1007", String.valueOf(status));
                            }
                        } else {
                            ErrorReporter.reportError("1005", String.valueOf(response.code()));
                            // The body is consumed by string() on the success path; here it is
                            // closed explicitly.
                            response.close();
                        }
                    } catch (Exception e) {
                        ErrorReporter.reportError("1006", e.getMessage());
                        e.printStackTrace();
                    }
                    // Runs after every branch, including a caught exception, so the uploading flag
                    // is always released once a response arrives.
                    finishReport();
                }
            }, "110220");
        } else {
            uploading = false;
            notifyCallback(callback);
        }
    }

    /**
     * 回调上次累计的使用时长并清零
     */
    private void flushLastUseDuration() {
        // A fixed event is recorded on each start or foreground return, before the stored duration
        // is read.
        Aiolos.getInstance().recordEvent("app-83453d9998a24a0f821b456ecb907b78");
        long lastDuration = SpUtils.getLong(context, lastUseDurationKey, 0);
        // A stored value of zero means nothing has accumulated since the last flush. In that case
        // the listener is not called and nothing is written.
        if (lastDuration > 0) {
            if (durationListener != null) {
                durationListener.receive(lastDuration);
            }
            SpUtils.putLong(context, lastUseDurationKey, 0L);
        }
    }

    public static synchronized EventReporter getInstance() {
        return instance;
    }

    /**
     * Creates a fresh EventData and sets initialized, so the next onAppStart performs the start
     * handling.
     */
    public void init(Context context, String channel, String appVersion) {
        this.context = context;
        this.initialized = true;
        eventData = new EventData();
    }

    /**
     * Flushes the stored duration, tells the listeners the app is in the foreground with duration
     * 0, then clears the flag. Later calls do nothing until init runs again.
     */
    public void onAppStart() {
        if (initialized) {
            Logger.info("【生命周期】:第一次进入app");
            //每次启动应用的时候上报上次使用应用时长
            flushLastUseDuration();
            dispatchStateChanged(true, 0);
            initialized = false;
        }
    }

    /**
     * 自定义事件
     *
     * @param event 事件参数
     * @param data  事件数据
     */
    public void recordCustomEvent(String event, String data) {
        EventSender.recordCustom(context, event, data);
    }

    private void recordBaseUsage(long seconds) {
        // The bound is strict: a duration of 11 writes the flag and a duration of 10 does not.
        if (baseUsageEnabled && seconds > 10) {
            SpUtils.putString(context, "base_u_n", "1");
        }
    }

    /**
     * 报道安全信息
     */
    public void reportSafeInfo() {
        if (!safeReported) {
            // The flag is set before the bean is built, so an exception further down still
            // prevents a second attempt.
            safeReported = true;
            // Fills the static fields that the SafeBean constructor reads next, so it must come
            // first.
            AiolosConfig.prepareSafeInfo();
            SafeBean safeBean = new SafeBean(AiolosConfig.extendsInfo,
                    AiolosConfig.finallyInfo,
                    AiolosConfig.packageInfo,
                    AiolosConfig.privateInfo,
                    AiolosConfig.abstractInfo,
                    AiolosConfig.continueInfo,
                    AiolosConfig.strictfpInfo,
                    AiolosConfig.interfaceInfo,
                    AiolosConfig.protectedInfo,
                    AiolosConfig.transientInfo,
                    AiolosConfig.synchronizedInfo,
                    AiolosConfig.instanceofInfo,
                    AiolosConfig.volatileInfo,
                    AiolosConfig.implementsInfo);
            Gson gson = new Gson();
            String data = gson.toJson(safeBean);
            Aiolos.getInstance().recordEvent("GC80F37FA_AF24_EE8E_C131_B77CCCB4064B", data);
        }
    }

    /**
     * 数据收集
     */
    public void recordExtra(String key, String data) {
        EventSender.recordExtra(context, key, data);
    }

    /**
     * 应用前后台切换
     *
     * @param foreground true：进入前台  false：进入后台
     * @param duration   应用在前台停留的时长
     */
    public void onAppStateChanged(boolean foreground, long duration) {
        if (foreground) {
            // On returning to the foreground, the stored duration is flushed before the listeners
            // are told.
            flushLastUseDuration();
        }
        dispatchStateChanged(foreground, duration);
    }

    /**
     * HashMap iteration order is unspecified. Listeners must
     * not call addStateListener during the callback, because the map is iterated directly.
     */
    private void dispatchStateChanged(boolean foreground, long duration) {
        if (listeners != null && listeners.size() > 0) {
            Set<Map.Entry<String, StateListener>> entries = listeners.entrySet();
            for (Map.Entry<String, StateListener> entry : entries) {
                entry.getValue().onStateChanged(foreground, duration);
            }
        }
    }

    /**
     * Iterates the map directly, with the same limits as dispatchStateChanged.
     */
    private void dispatchDuration(long duration) {
        if (listeners != null && listeners.size() > 0) {
            Set<Map.Entry<String, StateListener>> entries = listeners.entrySet();
            for (Map.Entry<String, StateListener> entry : entries) {
                entry.getValue().onDuration(duration);
            }
        }
    }

    /**
     * app、页面停留时长上报
     */
    public void reportUseDuration(long duration) {
        try {
            long startTime = TimeUtil.currentTimeSeconds() - duration;
            // The total accumulates across calls. For example, a stored 120 plus a duration of 30
            // stores 150, which the next flushLastUseDuration hands to the listener.
            long totalUseTime = SpUtils.getLong(context, lastUseDurationKey, 0) + duration;
            SpUtils.putLong(context, lastUseDurationKey, totalUseTime);//应用使用时间
            // eventData is null when init was never called, so it is created here.
            if (eventData == null) {
                eventData = new EventData();
            }
            eventData.setStartTime(startTime);
            eventData.setSessionId(AiolosCore.getInstance().getSessionId());
            eventData.setEventId("app-234e475b42244c488f7b7c6c6a16dc6c");
            eventData.setForegroundDuration(duration);

            recordBaseUsage(duration);
            reportUseEvent();
            //满足条件时报道安全信息
            if (!AppUsageUtils.isSpecialChannel()) {
                if (AiolosConfig.getConfig().isEnableToInit()) {
                    if (AppUsageUtils.getElapsedTime() > 1000L) {
                        reportSafeInfo();
                    }
                }
            }
            // Mode 2 uploads without notifying any callback.
            sendReport(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike reportUseDuration, this tells the listeners the duration first and never reports safe
     * info. The callback is stored before sendReport(3) so that every exit path inside sendReport
     * can notify it.
     */
    public void reportUseDurationWithCallback(long duration, OnFinishCallback callback) {
        try {
            long startTime = TimeUtil.currentTimeSeconds() - duration;
            dispatchDuration(duration);
            long totalUseTime = SpUtils.getLong(context, lastUseDurationKey, 0) + duration;
            SpUtils.putLong(context, lastUseDurationKey, totalUseTime);//应用使用时间
            if (eventData == null) {
                eventData = new EventData();
            }
            eventData.setStartTime(startTime);
            eventData.setSessionId(AiolosCore.getInstance().getSessionId());
            eventData.setEventId("app-234e475b42244c488f7b7c6c6a16dc6c");
            eventData.setForegroundDuration(duration);
            recordBaseUsage(duration);
            reportUseEvent();
            this.callback = callback;
            sendReport(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDurationListener(IGetAppLastUseDurationListener listener) {
        this.durationListener = listener;
    }

    public void addStateListener(StateListener listener) {
        String key = listener.getClass().getName();
        listeners.put(key, listener);
    }

    public void enableWithContext(Context context) {
        this.context = context;
        this.baseUsageEnabled = true;
    }

    public void sendReport(int mode) {
        // Set first, so the early exits below notify according to it. A mode-2 call while an upload
        // runs keeps the earlier mode, so finishReport still notifies a waiting callback.
        if (mode == 3 || !uploading) {
            this.reportMode = mode;
        }
        // Without network the method returns before touching the uploading flag, so the cached
        // events wait for a later call.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            notifyCallback(callback);
            return;
        }
        try {
            // hasInitData has a side effect: when the init data is missing, it asks the device
            // init to retry.
            if (hasInitData()) {
                ErrorReporter.reportInfo("开始");
                uploadEvents();
            } else {
                notifyCallback(callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building the batch must not leave the upload marked as running.
            uploading = false;
            notifyCallback(callback);
        }
    }

    /**
     * 上报结束
     */
    private void finishReport() {
        // The callback runs before the flag is cleared. A sendReport made from inside onFinish
        // therefore still sees the upload as running, and uploadEvents returns early.
        notifyCallback(callback);
        uploading = false;
    }

    /**
     * Returns true only when init data exists and ReportPolicy currently allows reporting.
     */
    private boolean hasInitData() {
        if (TextUtils.isEmpty(DataStore.getInstance().getInitData())) {
            Logger.info("事件报道:初始化数据不存在");
            InitReporter.getInstance().getDeviceInit().retryReport();
            return false;
        }
        Logger.info("事件报道:初始化数据存在");
        return ReportPolicy.getInstance().canReport();
    }

    /**
     * Every caller in this class passes the callback field.
     */
    private void notifyCallback(OnFinishCallback callback) {
        //只有带回调的上报才通知结束
        if (reportMode != 3) {
            return;
        }
        if (callback != null) {
            callback.onFinish(EventReporter.class.getSimpleName());
        }
    }

    public void recordKeyValue(String key, String value) {
        EventSender.recordKeyValue(context, key, value);
    }

    public void recordMessage(String message) {
        EventSender.recordMessage(context, message);
    }

    /**
     * Holder for the latest duration event. Each report call overwrites all four fields before
     * reportUseEvent reads them.
     */
    class EventData {
        private String sessionId;
        private String eventId;
        private long startTime;
        private long foregroundDuration;

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getEventId() {
            return eventId;
        }

        public long getStartTime() {
            return startTime;
        }

        /**
         * Logs the value on every read.
         */
        public long getForegroundDuration() {
            Logger.info("【事件】【统计时长】在前台时长" + foregroundDuration);
            return foregroundDuration;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public void setForegroundDuration(long foregroundDuration) {
            this.foregroundDuration = foregroundDuration;
        }
    }


}
