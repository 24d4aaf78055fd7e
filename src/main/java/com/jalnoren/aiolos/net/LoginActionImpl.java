/*
 * Stores the logged-in account and VIP fields in shared preferences. When cached init data exists,
 * it fetches the login endpoint and merges the returned data map into that cache, with remote
 * values winning on shared keys. When offline, nothing is stored at all. When there is no cached
 * init data, the fields are stored but the fetch is replaced by a DeviceInit resend. Each setter
 * removes its preference key when given 0 or an empty string and otherwise writes the value. The
 * getters read the same keys with 0 or "" defaults.
 */
package com.jalnoren.aiolos.net;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.action.LoginAction;
import com.jalnoren.aiolos.cache.InitReporter;
import com.jalnoren.aiolos.data.DataStore;
import com.jalnoren.aiolos.device.Logger;
import com.jalnoren.aiolos.device.NetworkUtil;
import com.jalnoren.aiolos.device.ServerUrls;
import com.jalnoren.aiolos.device.SpUtils;
import com.jalnoren.aiolos.http.HttpClient;
import com.jalnoren.aiolos.http.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 登录时候数据处理
 */
public class LoginActionImpl implements LoginAction {

    /**
     * Used for the network check and for the preference calls that take a context.
     */
    private Context context;

    public LoginActionImpl(Context context) {
        this.context = context;
    }

    @Override
    public void reportLogin(long accountId, String loginSignature, int vipType,
                            long vipStartTime, long vipEndTime) {
        // The check comes before the setters, so an offline call discards the account details
        // instead of storing them.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        //设置账号信息
        setAccountId(accountId);
        setLoginSignature(loginSignature);
        setVipType(vipType);
        setVipStartTime(vipStartTime);
        setVipEndTime(vipEndTime);

        String cacheData = DataStore.getInstance().getCacheData();
        // Without cached init data there is nothing to merge into, so a device-init resend is
        // triggered instead of the login request.
        if (TextUtils.isEmpty(cacheData)) {
            InitReporter.getInstance().getDeviceInit().retryReport();
            return;
        }

        // A failed request is only logged. There is no retry here.
        HttpClient.getInstance().get(ServerUrls.getLoginUrl(), null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //服务端错误或者网络错误
                Logger.info("LoginActionImpl:数据" + "onError:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        JSONObject jsonObject =
                                ResponseParser.getInstance().parse("LoginActionImpl:", response);
                        String resultCode = jsonObject.optString("resultCode");
                        if (resultCode.equalsIgnoreCase("0")) {
                            // A missing data object makes optJSONObject return null, and the
                            // chained toString throws into the catch below, so the cache is left
                            // unchanged.
                            String dataJson = jsonObject.optJSONObject("data").toString();
                            if (TextUtils.isEmpty(dataJson)) return;
                            Map<String, String> remoteDataMap = new Gson()
                                    .fromJson(dataJson, new TypeToken<Map<String, String>>() {
                                    }.getType());
                            if (remoteDataMap.isEmpty()) return;
                            String cacheData = DataStore.getInstance().getCacheData();
                            // The cache is read again here because it may have changed since the
                            // request was sent.
                            if (TextUtils.isEmpty(cacheData)) return;
                            Map<String, String> localDataMap = new Gson()
                                    .fromJson(cacheData, new TypeToken<Map<String, String>>() {
                                    }.getType());
                            if (localDataMap != null &&
                                    !localDataMap.isEmpty()) {
                                // Local entries are copied first and remote second, so remote
                                // values replace local ones with the same key. Example: local
                                // {a:1} with remote {a:2, c:3} saves {a:2, c:3}.
                                Map<String, String> totalMap = new HashMap<>();
                                totalMap.putAll(localDataMap);
                                totalMap.putAll(remoteDataMap);
                                String resultMapJson = new Gson().toJson(totalMap);
                                DataStore.getInstance().saveCacheData(resultMapJson);
                            }
                        }
                    } else {
                        // Non-2xx responses are closed and otherwise ignored.
                        response.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setVipStartTime(long vipStartTime) {
        // Zero means no value, so the key is deleted and a later getVipStartTime returns its
        // default of 0.
        if (vipStartTime == 0) {
            SpUtils.remove("spf_key_vip_start_time");
        } else {
            SpUtils.putLong("spf_key_vip_start_time", vipStartTime);
        }
        Logger.info("LoginActionImpl:设置VipStartTime = " + vipStartTime);
    }

    @Override
    public String getLoginSignature() {
        return SpUtils.getString("spf_key_login_signature", "");
    }

    @Override
    public long getVipStartTime() {
        return SpUtils.getLong(context, "spf_key_vip_start_time", 0);
    }

    @Override
    public int getVipType() {
        return SpUtils.getInt(context, "spf_key_vip_type", 0);
    }

    @Override
    public void setVipEndTime(long vipEndTime) {
        if (vipEndTime == 0) {
            SpUtils.remove("spf_key_vip_end_time");
        } else {
            SpUtils.putLong("spf_key_vip_end_time", vipEndTime);
        }
        Logger.info("LoginActionImpl:设置VipEndTime = " + vipEndTime);
    }

    @Override
    public long getVipEndTime() {
        return SpUtils.getLong("spf_key_vip_end_time", 0);
    }

    @Override
    public long getAccountId() {
        return SpUtils.getLong(context, "spf_key_account_id", 0);
    }

    @Override
    public void setAccountId(long accountId) {
        // The static config field is updated even for zero, while the preference key is removed in
        // that case.
        AiolosConfig.accountId = accountId;
        if (accountId == 0) {
            SpUtils.remove("spf_key_account_id");
        } else {
            SpUtils.putLong(context, "spf_key_account_id", accountId);
        }
        Logger.info("LoginActionImpl:设置accountid = " + accountId);
    }

    @Override
    public void setLoginSignature(String loginSignature) {
        // A null or empty signature removes the key, so getLoginSignature then returns "".
        if (TextUtils.isEmpty(loginSignature)) {
            SpUtils.remove("spf_key_login_signature");
        } else {
            SpUtils.putString(context, "spf_key_login_signature", loginSignature);
        }
        // 签名不直接写入日志
        Logger.info("LoginActionImpl:设置loginSignature = "
                + (TextUtils.isEmpty(loginSignature) ? loginSignature : "******"));
    }

    @Override
    public void setVipType(int vipType) {
        // Zero removes the key, and getVipType then falls back to its default of 0.
        if (vipType == 0) {
            SpUtils.remove("spf_key_vip_type");
        } else {
            SpUtils.putInt(context, "spf_key_vip_type", vipType);
        }
        Logger.info("LoginActionImpl:设置vipType = " + vipType);
    }
}
