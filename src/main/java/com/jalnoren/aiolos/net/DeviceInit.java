/*
 * Sends one registration record for a session to the device-init endpoint and saves the init data
 * the server returns into the DataStore cache. The requesting flag stops overlapping attempts, and
 * pendingBean keeps the last record built so that retryReport and the delayed retries can resend
 * it. Every failure path ends in retryDeviceInit. That method sets the tracker status to 0 and
 * either schedules another attempt after the default delay or, once retries are used up, stops.
 * Both a success and giving up start DeviceReporter when cached init data exists.
 */
package com.jalnoren.aiolos.net;

import android.text.TextUtils;

import com.jalnoren.aiolos.AiolosCore;
import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.action.DeviceAction;
import com.jalnoren.aiolos.cache.FlowTracker;
import com.jalnoren.aiolos.cache.InitReporter;
import com.jalnoren.aiolos.data.DataStore;
import com.jalnoren.aiolos.device.CryptoKeys;
import com.jalnoren.aiolos.device.DelayUtils;
import com.jalnoren.aiolos.device.Logger;
import com.jalnoren.aiolos.device.NetworkUtil;
import com.jalnoren.aiolos.device.ServerUrls;
import com.jalnoren.aiolos.device.SpUtils;
import com.jalnoren.aiolos.encryption.Encryptor;
import com.jalnoren.aiolos.http.HttpClient;
import com.jalnoren.aiolos.interfaces.DelayedTask;
import com.jalnoren.aiolos.monitor.ErrorReporter;
import com.jalnoren.aiolos.pojo.UploadBean;
import com.jalnoren.aiolos.pojo.UserActiveBean;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class DeviceInit implements DeviceAction {
    /**
     * Attempts left before giving up. It is reset to 3 on success or once used up, so the next
     * cycle starts with a full count.
     */
    private int retryCount = 3;
    /**
     * Set when an attempt starts and kept true through the retry delay. It is cleared on success,
     * on giving up, when offline, or just before a delayed retry resends. DeviceReporter reads it
     * through isRequesting to hold off its own upload.
     */
    private boolean requesting;
    /**
     * Stays null until reportDeviceInit first runs on this instance, so retryReport does nothing
     * before then.
     */
    private UserActiveBean pendingBean;
    /**
     * Records whether the current request carried stored promote info, so the async success
     * callback knows whether to delete the stored copy.
     */
    private boolean hasHuaweiPromote;

    @Override
    public void reportDeviceInit(UserActiveBean bean) {
        // A second call while an attempt or its retry delay is pending is dropped, not queued.
        if (requesting) {
            Logger.info("【设备初始化】:正在提交");
            return;
        }
        requesting = true;

        // Only the session ID and create date are copied. Update flag and both durations are
        // zeroed, so the request registers the session without carrying any activity time.
        UserActiveBean registerBean = new UserActiveBean();
        registerBean.setIsUpdate(0);
        registerBean.setSessionID(bean.getSessionID());
        registerBean.setCreateDate(bean.getCreateDate());
        registerBean.setSeconds(0);
        registerBean.setTotalSeconds(0);

        List<UserActiveBean> list = new ArrayList<>();
        list.add(registerBean);

        UploadBean uploadBean = new UploadBean();
        uploadBean.setList(list);

        // Reset on each call so the flag reflects only this request's payload, not an earlier one.
        hasHuaweiPromote = false;
        String huaweiPromoteInfo = SpUtils.getString("HUAWEI_PROMOTE_INFO", "");
        if (!TextUtils.isEmpty(huaweiPromoteInfo)) {
            uploadBean.setPromoteHuawei(huaweiPromoteInfo);
            hasHuaweiPromote = true;
        }

        String postJson = new Gson().toJson(uploadBean);
        // Stored before the network check, so an offline call still leaves a bean for retryReport
        // to resend later.
        pendingBean = registerBean;
        Logger.info("【设备初始化】:list = " + postJson);

        // The offline return clears the flag but schedules no retry and leaves retryCount
        // unchanged.
        if (!NetworkUtil.isNetworkAvailable(AiolosCore.getInstance().getContext())) {
            Logger.info("【设备初始化】:无网络");
            requesting = false;
            return;
        }

        HttpClient.getInstance().post(ServerUrls.getDeviceInitUrl(), postJson, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //服务端错误或者网络错误
                Logger.info("【设备初始化】:deviceInit onFailure = " + e.getMessage());
                ErrorReporter.report("dev_init_1004", e.getMessage());
                retryDeviceInit();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response != null &&
                            response.isSuccessful()) {
                        String responseData = response.body().string();
                        Logger.info("【设备初始化】:responseData：" + responseData);
                        // The body is decrypted with the AES seed only when request encoding is
                        // enabled. Otherwise it is parsed as plain JSON.
                        if (AiolosConfig.getConfig().isEnCodeRequestData()) {
                            responseData = Encryptor.decrypt(responseData, CryptoKeys.getAesSeed());
                        }
                        Logger.info("【设备初始化】:decodeStr：" + responseData);
                        JSONObject jsonObject = new JSONObject(responseData);
                        Logger.info("【设备初始化】:jsonObject：" + jsonObject.toString());
                        String resultCode = jsonObject.optString("resultCode");
                        // Only resultCode "0" counts as success. A missing key gives "" from
                        // optString and so takes the retry path.
                        if (resultCode.equalsIgnoreCase("0")) {
                            //设置过了华为分包信息，上报成功后删除本地信息
                            if (hasHuaweiPromote) {
                                SpUtils.remove("HUAWEI_PROMOTE_INFO");
                                InitReporter.getInstance().markHuaweiPromoteSet();
                                Logger.info("【设备初始化】:有设置过华为分包信息，上报成功删除本地信息");
                            }
                            FlowTracker.getInstance().setPostActed(AiolosCore.getInstance().getContext());
                            InitReporter.getInstance().getUserActiveTracker().setStatus(1);
                            // If data or initdata is absent, optJSONObject yields null and the
                            // chained toString throws. The catch below then turns that into a
                            // retry.
                            String initData = jsonObject.optJSONObject("data").
                                    optJSONObject("initdata").toString();
                            Logger.info(
                                    "【设备初始化】:获取设备初始化数据：" + initData);
                            //保存本次设备初始化请求到的数据
                            saveInitData(initData);
                            saveLastReportTime();
                            if (!TextUtils.isEmpty(initData)) {
                                DataStore.getInstance().saveCacheData(initData);
                            }
                            // On success the flag is cleared and the retries refilled here. On
                            // failure retryDeviceInit clears it.
                            requesting = false;
                            retryCount = 3;

                            // Reporting starts only when the cache ended up non-empty after the
                            // save above.
                            if (!TextUtils.isEmpty(DataStore.getInstance().getCacheData())) {
                                InitReporter.getInstance().getDeviceReporter().startReport();
                            }
                        } else {
                            ErrorReporter.report("dev_init_1007", String.valueOf(resultCode));
                            retryDeviceInit();
                        }
                    } else {
                        Logger.info(
                                "【设备初始化】:deviceInit onResponse !response.isSuccessful()" + response.message());
                        ErrorReporter.report("dev_init_1005", String.valueOf(response.code()));
                        response.close();
                        retryDeviceInit();
                    }
                } catch (Exception e) {
                    ErrorReporter.report("dev_init_1006", e.getMessage());
                    e.printStackTrace();
                    retryDeviceInit();
                }
            }
        });
    }

    private void saveInitData(String initData) {
        if (TextUtils.isEmpty(initData)) return;
        // The save time is written only when none is stored, so it keeps the first save's time
        // across later successes. The init data itself is stored through DataStore, not here.
        long beanSaveTime = SpUtils.getLong("AIOLOS_DEVICE_INIT_DATA_SAVE", 0);
        if (beanSaveTime == 0) {
            // 仅在首次保存时记录时间
            beanSaveTime = System.currentTimeMillis();
            SpUtils.putLong("AIOLOS_DEVICE_INIT_DATA_SAVE", beanSaveTime);
        }
    }

    /**
     * 保存上报成功的时候
     */
    private void saveLastReportTime() {
        SpUtils.putLong("AIOLOS_DEVICE_INIT_LAST_REPORT", System.currentTimeMillis());
    }

    /**
     * Resends the last registration bean. It is subject to the same in-flight guard as a fresh
     * call.
     */
    public void retryReport() {
        if (pendingBean == null) {
            return;
        }
        reportDeviceInit(pendingBean);
    }

    public boolean isRequesting() {
        return requesting;
    }

    private void retryDeviceInit() {
        // Status 0 is set on every failure, including the final one that gives up.
        InitReporter.getInstance().getUserActiveTracker().setStatus(0);
        // Trace with the starting value 3. The first failure schedules a retry, and the count
        // drops to 2, then 1, then 0 over three retries. A failure at 0 resets to 3 and stops,
        // giving four attempts per cycle.
        if (retryCount <= 0) {
            retryCount = 3;
            requesting = false;

            // After giving up, device reporting still runs on previously cached init data if any
            // exists.
            if (!TextUtils.isEmpty(DataStore.getInstance().getCacheData())) {
                InitReporter.getInstance().getDeviceReporter().startReport();
            }
            return;
        }

        DelayUtils.runWithDefaultDelay(new DelayedTask() {
            @Override
            public void run() {
                // The count drops only when the delayed retry actually runs. The flag is cleared
                // just before resending because reportDeviceInit would otherwise return at its own
                // in-flight guard.
                retryCount--;
                requesting = false;
                reportDeviceInit(pendingBean);
            }
        });
    }
}
