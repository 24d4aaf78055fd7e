/*
 * Uploads locally stored user-activity records to the register endpoint, merged to one record per
 * session. It then merges the server's returned data map into the cached init data. startReport
 * defers to DeviceInit: with no cached init data it asks DeviceInit to resend, and while init is
 * in flight it signals done without uploading. The reporting flag allows one upload at a time.
 * Once it is set, every exit path goes through notifyReportDone, which fires the callback and
 * clears the flag. Records whose create date falls outside the window checked by
 * StringMasker.isWithinWindow are deleted instead of sent.
 */
package com.jalnoren.aiolos.net;

import android.text.TextUtils;

import com.jalnoren.aiolos.AiolosCore;
import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.action.ReportAction;
import com.jalnoren.aiolos.session.SessionMerger;
import com.jalnoren.aiolos.cache.InitReporter;
import com.jalnoren.aiolos.data.DataStore;
import com.jalnoren.aiolos.device.CryptoKeys;
import com.jalnoren.aiolos.device.Logger;
import com.jalnoren.aiolos.device.NetworkUtil;
import com.jalnoren.aiolos.device.ServerUrls;
import com.jalnoren.aiolos.device.StringMasker;
import com.jalnoren.aiolos.encryption.Encryptor;
import com.jalnoren.aiolos.http.HttpClient;
import com.jalnoren.aiolos.interfaces.ReportCallback;
import com.jalnoren.aiolos.monitor.ErrorReporter;
import com.jalnoren.aiolos.pojo.UploadBean;
import com.jalnoren.aiolos.pojo.UserActiveBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class DeviceReporter implements ReportAction {
    /**
     * Notified through onDone when a report pass finishes or is skipped because init is in flight.
     * It is not notified when cached data is missing or a pass is already running.
     */
    private ReportCallback callback;
    /**
     * True from the start of a pass until notifyReportDone runs, which may be inside the async
     * HTTP callback.
     */
    private boolean reporting;

    @Override
    public void setCallback(ReportCallback callback) {
        this.callback = callback;
    }

    @Override
    public void startReport() {
        // Without cached init data no upload is tried. Control goes back to DeviceInit, whose
        // success path calls startReport again.
        if (TextUtils.isEmpty(DataStore.getInstance().getCacheData())) {
            Logger.info("【设备报道】:缓存数据不存在，进行初始化请求");
            InitReporter.getInstance().getDeviceInit().retryReport();
            return;
        }
        // This path calls the callback directly and does not touch the reporting flag, which has
        // not been set yet.
        if (InitReporter.getInstance().getDeviceInit().isRequesting()) {
            Logger.info("【设备报道】:正在请求,下次再进行设备报道");
            if (callback != null) {
                callback.onDone();
            }
            return;
        }
        // A concurrent call returns without firing the callback, since the running pass will fire
        // it.
        if (reporting) {
            Logger.info("【设备报道】:正在提交");
            return;
        }
        reporting = true;

        // The guard and notify below must come after reporting is set, because notifyReportDone is
        // what clears it.
        List<UserActiveBean> userActiveBeans = DataStore.getInstance().getUserActiveBeans();
        if (userActiveBeans == null ||
                userActiveBeans.isEmpty()) {
            Logger.info("【设备报道】:数据库中不存在数据");
            notifyReportDone();
            return;
        }

        Logger.info("【设备报道】:数据库中存在数据：" + new Gson().toJson(userActiveBeans));
        List<UserActiveBean> newBeans = new ArrayList<>();
        List<UserActiveBean> oldBeans = new ArrayList<>();
        for (UserActiveBean userActiveBean : userActiveBeans) {
            // Records are split by create date. If none are in the window, newBeans is empty and
            // reportBeans ends the pass with no request.
            if (StringMasker.isWithinWindow(userActiveBean.getCreateDate())) {
                newBeans.add(userActiveBean);
            } else {
                oldBeans.add(userActiveBean);
            }
        }

        // 正常上报时间范围内的数据
        reportBeans(newBeans);

        // 超出时间范围的旧数据直接删除
        if (!oldBeans.isEmpty()) {
            if (AiolosConfig.debugEnabled) {
                Logger.info("【设备报道】:数据库存在旧数据：" + new Gson().toJson(oldBeans));
            }
            // Old records are removed as soon as reportBeans returns, usually before the
            // asynchronous upload has answered.
            DataStore.getInstance().removeBeans(oldBeans);
        }
    }

    private void reportBeans(List<UserActiveBean> beans) {
        if (!NetworkUtil.isNetworkAvailable(AiolosCore.getInstance().getContext())) {
            Logger.info("【设备报道】:无网络");
            notifyReportDone();
            return;
        }

        String uploadJson = this.buildUploadJson(beans);
        if (TextUtils.isEmpty(uploadJson)) {
            notifyReportDone();
            return;
        }

        HttpClient.getInstance().post(ServerUrls.getDeviceRegisterUrl(), uploadJson, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //服务端错误或者网络错误
                Logger.info("【设备报道】:DevRegister onFailure = " + e.getMessage());
                ErrorReporter.report("dev_register_1004", e.getMessage());
                notifyReportDone();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Every branch below falls through to notifyReportDone, so the pass always
                    // ends once a response arrives.
                    if (response.isSuccessful()) {
                        String responseData = response.body().string();
                        Logger.info("【设备报道】:responseData：" + responseData);
                        if (AiolosConfig.getConfig().isEnCodeRequestData()) {
                            responseData = Encryptor.decrypt(responseData, CryptoKeys.getAesSeed());
                        }
                        Logger.info("【设备报道】:decodeStr：" + responseData);
                        JSONObject jsonObject = new JSONObject(responseData);
                        String resultCode = jsonObject.optString("resultCode");
                        if (resultCode.equalsIgnoreCase("0")) {
                            if (beans != null) {
                                Logger.info("【设备报道】:删除开始");
                                long startTime = System.currentTimeMillis();
                                // The sent list is not passed in. The store's clearOldData decides
                                // which rows go, and this runs only for resultCode "0".
                                DataStore.getInstance().clearOldData();
                                if (AiolosConfig.debugEnabled) {
                                    List<UserActiveBean> tempBeanList =
                                            DataStore.getInstance().getUserActiveBeans();
                                    if (!tempBeanList.isEmpty()) {
                                        Logger.info("【设备报道】:tempBeanList = " +
                                                new Gson().toJson(tempBeanList));
                                    } else {
                                        Logger.info("【设备报道】:本地已无数据");
                                    }
                                    Logger.info("【设备报道】:删除结束，耗时：" +
                                            (System.currentTimeMillis() - startTime));
                                }
                            }
                            // The merge runs only after a "0" result, after local rows have been
                            // cleared.
                            mergeRemoteData(jsonObject);
                        } else {
                            // A non-zero result keeps local records, so the next pass resends
                            // them.
                            ErrorReporter.report("dev_register_1007", String.valueOf(resultCode));
                        }
                    } else {
                        // 非2xx错误
                        ErrorReporter.report("dev_register_1005", String.valueOf(response.code()));
                        response.close();
                    }
                    notifyReportDone();
                } catch (Exception e) {
                    ErrorReporter.report("dev_register_1006", e.getMessage());
                    e.printStackTrace();
                    notifyReportDone();
                }
            }
        });
    }

    private void notifyReportDone() {
        // The callback fires before the flag is cleared. A startReport called from inside onDone
        // therefore still sees reporting true and returns.
        if (callback != null) {
            callback.onDone();
        }
        reporting = false;
    }

    private void mergeRemoteData(JSONObject jsonObject) {
        // Nothing is merged when the response has no data object or it parses to an empty map.
        if (jsonObject.optJSONObject("data") == null) return;
        String dataJson = jsonObject.optJSONObject("data").toString();
        if (TextUtils.isEmpty(dataJson)) return;
        Map<String, String> remoteDataMap = new Gson()
                .fromJson(dataJson, new TypeToken<Map<String, String>>() {
                }.getType());
        if (remoteDataMap.isEmpty()) return;
        String cacheData = DataStore.getInstance().getCacheData();
        // The merge needs existing cached data. An empty or missing cache is left as is rather
        // than filled from the response.
        if (TextUtils.isEmpty(cacheData)) return;
        Map<String, String> localDataMap = new Gson()
                .fromJson(cacheData, new TypeToken<Map<String, String>>() {
                }.getType());
        Logger.info("【设备报道】:开始数据合并");
        if (localDataMap != null &&
                !localDataMap.isEmpty()) {
            Map<String, String> totalMap = new HashMap<>();
            // Remote values win on shared keys because they are added second. For example, local
            // {a:1, b:2} with remote {b:3} saves {a:1, b:3}.
            totalMap.putAll(localDataMap);
            totalMap.putAll(remoteDataMap);
            String resultMapJson = new Gson().toJson(totalMap);
            Logger.info("【设备报道】:合并结束，最终数据:" + resultMapJson);
            DataStore.getInstance().saveCacheData(resultMapJson);
        }
    }

    /**
     * 构建要上传的Json数据
     */
    private String buildUploadJson(List<UserActiveBean> beans) {
        // An empty result tells reportBeans to end the pass without a request.
        String uploadJson = "";
        if (beans != null &&
                !beans.isEmpty()) {
            // Records with the same session ID are combined first, so the upload holds one entry
            // per session.
            Map<String, UserActiveBean> beanMap = SessionMerger.mergeSessions(beans);
            if (!beanMap.isEmpty()) {
                // The list follows HashMap iteration order, not the order of the input records.
                List<UserActiveBean> newList = new ArrayList<>();
                for (Map.Entry<String, UserActiveBean> entry : beanMap.entrySet()) {
                    newList.add(entry.getValue());
                }
                UploadBean newBean = new UploadBean();
                newBean.setList(newList);
                uploadJson = new Gson().toJson(newBean);
                Logger.info("【设备报道】:最终上传数据 ：" +
                        uploadJson);
            }
        } else {
            Logger.info("【设备报道】:无数据上报");
        }
        return uploadJson;
    }
}
