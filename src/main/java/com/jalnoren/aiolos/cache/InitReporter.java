/*
 * Decides once per process when to start device reporting, and afterwards chooses between a full
 * init report and an ordinary device report. init starts at once when cached init data or the
 * required identifier exists; otherwise it schedules initReport after DelayUtils' default delay.
 * setOaidInfo and setGaid can also call initReport, and its inited flag lets only the first caller
 * proceed. Reporter helpers are created lazily and kept, with the device reporter wired to the
 * user-active tracker as its callback. Promote info is held in memory until a context exists, then
 * saved to preferences.
 */
package com.jalnoren.aiolos.cache;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.aiolos.AiolosCore;
import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.data.DataStore;
import com.jalnoren.aiolos.device.AppUsageUtils;
import com.jalnoren.aiolos.device.DateUtils;
import com.jalnoren.aiolos.device.DelayUtils;
import com.jalnoren.aiolos.device.DeviceIds;
import com.jalnoren.aiolos.device.Logger;
import com.jalnoren.aiolos.device.NetworkUtil;
import com.jalnoren.aiolos.device.SpUtils;
import com.jalnoren.aiolos.interfaces.OnFinishCallback;
import com.jalnoren.aiolos.interfaces.OnPromoteReady;
import com.jalnoren.aiolos.interfaces.DelayedTask;
import com.jalnoren.aiolos.net.DeviceInit;
import com.jalnoren.aiolos.net.DeviceReporter;
import com.jalnoren.aiolos.net.LoginActionImpl;
import com.jalnoren.aiolos.net.PushTokenReporter;
import com.jalnoren.aiolos.net.UserTagReporter;
import com.jalnoren.aiolos.pojo.PromoteInfoBean;
import com.jalnoren.aiolos.pojo.UserActiveBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class InitReporter {

    private static final InitReporter instance = new InitReporter();
    private Context context;
    /**
     * inited guards initReport, while started guards init and tells setOaidInfo whether init has
     * already run.
     */
    private boolean inited = false;
    private boolean started;
    private DeviceInit deviceInit;
    private UserActiveTracker userActiveTracker;
    private PushTokenReporter pushTokenReporter;
    private LoginActionImpl loginAction;
    private UserTagReporter userTagReporter;
    private DeviceReporter deviceReporter;
    /**
     * JSON from setPromoteInfo made while no context was attached; applyPendingPromote saves it
     * once attachContext supplies one.
     */
    private String pendingPromoteInfo;

    private InitReporter() {
    }

    public static synchronized InitReporter getInstance() {
        return instance;
    }

    public void init() {
        if (started) {
            return;
        }
        // Set before any check, so a second init does nothing even when the first only scheduled a
        // delayed report.
        started = true;
        //检查初始化所需要的数据
        if (!TextUtils.isEmpty(DataStore.getInstance().getInitData())) {
            Logger.info("本地有数据，直接进行初始化报道");
            initReport();
            return;
        }

        if (hasNecessaryData()) {
            Logger.info("本地有数据，直接进行初始化报道");
            initReport();
            return;
        }

        Logger.info("无缓存数据或者必要数据为空，等待必要数据");
        // The delayed path calls initReport whether or not the required data has arrived by then.
        DelayUtils.runWithDefaultDelay(new DelayedTask() {
            @Override
            public void run() {
                initReport();
            }
        });

    }

    /**
     * If the promote-set flag is already true, the pending info is discarded. Otherwise it is
     * saved, but this method neither sets the flag nor clears the pending value.
     */
    private void applyPendingPromote() {
        if (!TextUtils.isEmpty(pendingPromoteInfo)) {
            Logger.info("未初始化sdk时先设置华为参数");
            if (hasHuaweiPromote()) {
                Logger.info("已经设置华为分包数据");
                pendingPromoteInfo = "";
                return;
            } else {
                saveHuaweiPromote(pendingPromoteInfo);
            }
        }
    }

    private void initReport() {
        if (inited) {
            return;
        }
        inited = true;
        //记录激活信息后进行初始化或设备报道
        getUserActiveTracker().startTracking();
        reportInitOrDevice();
    }

    private void reportInitOrDevice() {
        //是否允许进行初始化
        if (!AiolosConfig.getConfig().isEnableToInit()) {
            return;
        }
        boolean needInitReport = needsInitReport();
        if (needInitReport) {
            Logger.info("进行初始化报道");
            UserActiveBean userActiveBean = InitReporter.getInstance().getUserActiveTracker().buildUserActiveBean();
            InitReporter.getInstance().getDeviceInit().reportDeviceInit(userActiveBean);
        } else {
            Logger.info("进行设备报道");
            InitReporter.getInstance().getDeviceReporter().startReport();
        }
    }

    /**
     * Returns true when there is no cached data, no registration time, the registration was today,
     * there is no last report time, or the last report was not today. For example, registered
     * yesterday and last reported yesterday gives true, while last reported today gives false.
     */
    private boolean needsInitReport() {
        String initData = DataStore.getInstance().getInitData();
        if (TextUtils.isEmpty(initData)) {//如果没有缓存，则直接进行报道
            return true;
        }
        // A registration time missing from preferences is parsed from the "deviceRegister" field
        // of the init data and saved, so later calls skip the parsing. A non-numeric value makes
        // Long.parseLong throw, and nothing here catches it.
        long timestamp = SpUtils.getLong("AIOLOS_DEVICE_INIT_DATA_SAVE", 0);
        if (timestamp == 0) {//尝试从缓存的初始化数据中获取注册时间戳
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            Gson gson = new Gson();
            Map<String, String> map = gson.fromJson(initData, type);
            if (map != null && map.containsKey("deviceRegister")) {
                String deviceRegister = map.get("deviceRegister");
                if (deviceRegister != null) {
                    timestamp = Long.parseLong(deviceRegister);
                    SpUtils.putLong("AIOLOS_DEVICE_INIT_DATA_SAVE", timestamp);
                }
            }
        }
        if (timestamp == 0) {//都没获取到，直接进行初始化报道
            return true;
        }
        //注册日期是今天，则进行初始化报道
        String todayDate = DateUtils.formatDate(System.currentTimeMillis());
        String date = DateUtils.formatDate(timestamp);
        if (TextUtils.equals(todayDate, date)) {
            return true;
        }
        //今天还没有进行过初始化报道，则进行报道
        long lastRequestTime = SpUtils.getLong("AIOLOS_DEVICE_INIT_LAST_REPORT", 0);
        if (lastRequestTime == 0) {
            return true;
        }
        String lastRequestTimeStr = DateUtils.formatDate(lastRequestTime);
        return !TextUtils.equals(lastRequestTimeStr, todayDate);
    }


    private boolean hasNecessaryData() {
        //特殊渠道要求有deviceId，否则要求有oaid
        if (AppUsageUtils.isSpecialChannel()) {
            return !TextUtils.isEmpty(AiolosConfig.deviceId);
        } else {
            return !TextUtils.isEmpty(AiolosConfig.oaid);
        }
    }


    /**
     * 标记已经设置华为参数
     */
    public void markHuaweiPromoteSet() {
        SpUtils.putBoolean(AiolosCore.getInstance().getContext(), "IS_ALREADY_SET_HUAWEI_PROMOTE_INFO", true);
    }

    public UserActiveTracker getUserActiveTracker() {
        if (userActiveTracker == null) {
            userActiveTracker = new UserActiveTracker();
        }
        return userActiveTracker;
    }

    public DeviceReporter getDeviceReporter() {
        if (deviceReporter == null) {
            deviceReporter = new DeviceReporter();
            // The callback is wired only once, when the reporter is first created.
            deviceReporter.setCallback(getUserActiveTracker());
        }
        return deviceReporter;
    }

    public UserTagReporter getUserTagReporter() {
        if (userTagReporter == null) {
            userTagReporter = new UserTagReporter();
        }
        return userTagReporter;
    }

    public LoginActionImpl getLoginAction() {
        if (loginAction == null) {
            loginAction = new LoginActionImpl(AiolosCore.getInstance().getContext());
        }
        return loginAction;
    }

    public PushTokenReporter getPushTokenReporter() {
        if (pushTokenReporter == null) {
            pushTokenReporter = new PushTokenReporter(AiolosCore.getInstance().getContext());
        }
        return pushTokenReporter;
    }

    public DeviceInit getDeviceInit() {
        if (deviceInit == null) {
            deviceInit = new DeviceInit();
        }
        return deviceInit;
    }

    public boolean hasHuaweiPromote() {
        return SpUtils.getBoolean(AiolosCore.getInstance().getContext(), "IS_ALREADY_SET_HUAWEI_PROMOTE_INFO", false);
    }

    private void saveHuaweiPromote(String promoteInfo) {
        Logger.info("华为分包数据:" + promoteInfo);
        SpUtils.putString("HUAWEI_PROMOTE_INFO", promoteInfo);
    }

    public void attachContext(Context context) {
        this.context = context;
        applyPendingPromote();
    }

    public void onForegroundChanged(boolean isForeground, long duration) {
        if (isForeground) {
            getUserActiveTracker().startTracking();
        }
        // A duration above the retention value takes the init-or-device path, which may send a
        // full init report; otherwise only a device report is sent.
        if (duration > AppUsageUtils.getRetentionDays()) {
            reportInitOrDevice();
        } else {
            //进行普通的设备报道
            getDeviceReporter().startReport();
        }
    }

    public void onForegroundDuration(long duration) {
        //在前台时间小于1s获大于6小时，属于无效数据，不执行设备报道
        if (duration < 1 || duration > 6 * 3600) {
            Logger.info("在前台时间小于1s获大于6小时，属于无效数据，不执行设备报道");
            return;
        }
        getUserActiveTracker().setDuration(duration);
        getDeviceReporter().startReport();
    }

    public void onDurationWithCallback(long duration, OnFinishCallback callback) {
        if (duration < 1 || duration > 6 * 3600) {
            Logger.info("在前台时间小于1s获大于6小时，属于无效数据，直接退出");
            if (callback != null) {
                callback.onFinish(InitReporter.class.getSimpleName());
            }
            return;
        }
        // This replaces any earlier listener. For a valid duration, the callback fires only when
        // the tracker signals that promote data is ready.
        getUserActiveTracker().setPromoteReadyListener(new OnPromoteReady() {
            @Override
            public void onPromoteReady() {
                if (callback != null) {
                    callback.onFinish(InitReporter.class.getSimpleName());
                }
            }
        });
        getUserActiveTracker().setDuration(duration);
        getDeviceReporter().startReport();
    }

    public void reportLogin(long accountId, String loginSignature, int vipType, long vipStartTime, long vipEndTime) {
        getLoginAction().reportLogin(accountId, loginSignature, vipType, vipStartTime, vipEndTime);
    }

    public void reportPushToken(String token, int tokenType) {
        // Without network the token is dropped; this method does not retry it.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        getPushTokenReporter().reportToken(token, tokenType);
    }

    public void reportUserTag(long uid, String tagName, Map<String, String> tagValue) {
        // As with the push token, without network the tag is dropped and not retried here.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        getUserTagReporter().reportUserTag(uid, tagName, tagValue);
    }


    /**
     * 设置当前应用的OAID信息
     */
    public void setOaidInfo(Context context, String oaid, String aaid, String vaid) {
        if (context == null) {
            return;
        }
        // On a special channel the values are ignored entirely, because that path relies on
        // deviceId instead.
        if (AppUsageUtils.isSpecialChannel()) {
            return;
        }
        Logger.info("外部主动设置Msa数据,oaid=" + oaid);
        AiolosConfig.oaid = oaid;
        AiolosConfig.aaid = aaid;
        AiolosConfig.vaid = vaid;
        DeviceIds.saveOaid(context, oaid);
        DeviceIds.saveAaid(context, aaid);
        DeviceIds.saveVaid(context, vaid);
        //如果在OnCreate中已经进行了初始化，则立即进行报道，否则等待
        if (started) {
            Logger.info("已经在OnCreate进行初始化");
            initReport();
        } else {
            Logger.info("未在OnCreate进行初始化");
        }
    }

    public void setGaid(String gaid) {
        Logger.info("获取Gaid数据,gaid=" + gaid);
        // The gaid is only logged and not stored; the call just triggers initReport.
        initReport();
    }

    public void setPromoteInfo(String virtualChannel, String clickTime, String installCompleteTime) {
        //只设置一次华为推广参数
        if (context != null && hasHuaweiPromote()) {
            Logger.info("已经设置华为分包数据");
            return;
        }
        PromoteInfoBean bean = new PromoteInfoBean();
        bean.setVirtualChannel(virtualChannel);
        bean.setClickTime(clickTime);
        bean.setInstallCompleteTime(installCompleteTime);
        Gson gson = new Gson();
        String promoteInfo = gson.toJson(bean);
        if (context == null) {
            pendingPromoteInfo = promoteInfo;
        } else {
            saveHuaweiPromote(promoteInfo);
        }
    }


}
