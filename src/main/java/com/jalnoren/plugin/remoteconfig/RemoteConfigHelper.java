/*
 * Wraps one FirebaseRemoteConfig instance behind a singleton. init() must run first: it sets the
 * minimum fetch interval and the XML defaults. fetchConfig() then fetches and activates values,
 * copies a few common switches into CommonConfig on success and reports the outcome to a single
 * listener. Every getter prefixes keys through buildKey() and returns null while the instance has
 * not been created.
 */
package com.jalnoren.plugin.remoteconfig;

import com.jalnoren.app.App;
import com.jalnoren.bean.CommonConfig;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.JsonSyntaxException;
import com.ralbetec.jalnoren.base.proxy.LogUtil;

public class RemoteConfigHelper {
    public static final String TAG = "RemoteConfig";
    /**
     * Created eagerly when the class loads, so getInstance() never returns null.
     */
    private static RemoteConfigHelper INSTANCE = new RemoteConfigHelper();
    private static final String COMMON_CONFIG_NAMESPACE = "jalnoren_common";
    /**
     * Null until init(); each getter checks it first.
     */
    static FirebaseRemoteConfig remoteConfig;

    /**
     * Zero means unset and becomes 3600 seconds in init(); debug builds always use 60 seconds.
     */
    private int fetchIntervalSeconds;//缓存失效时间
    /**
     * Set only by a successful fetch; a failed fetch leaves it false.
     */
    private boolean fetchCompleted = false;//是否已获取数据
    private RemoteConfigListener callback;

    /**
     * 同步 bugly 开关
     */
    private void syncBuglySwitch() {
        try {
            // Called only after a successful fetch, so the instance exists and the returned
            // Boolean is not null when it is unboxed.
            boolean switchBugly = getBoolean("switch_bugly");
            CommonConfig.get().updateSwitchBugly(switchBugly);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步好评率开关
     */
    private void syncRateSwitch() {
        try {
            boolean switchRate = getBoolean("switch_rate");
            CommonConfig.get().updateSwitchRate(switchRate);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    public static RemoteConfigHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 是否已获取远程配置文件
     *
     * @return true 已获取
     */
    public boolean isFetched() {
        return fetchCompleted;
    }

    /**
     * 初始化
     */
    public void init() {

        //设置获取配置文件间隔时间
        if (fetchIntervalSeconds == 0) {
            // Example: a release build with no earlier value fetches at most every 3600 seconds,
            // while a debug build gets 60 even if a value was already set.
            fetchIntervalSeconds = 3600;
        }
        if (App.get().debug) {
            fetchIntervalSeconds = 60;
        }
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings
                .Builder().setMinimumFetchIntervalInSeconds(fetchIntervalSeconds).build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        //设置默认配置
        remoteConfig.setDefaultsAsync(R.xml.jalnoren_common_remote_config);
    }

    /**
     * 从 Server 获取配置文件
     */
    public void fetchConfig() {
        // Requires init() first, because before it the instance is null.
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            fetchCompleted = true;
                            // True when the activation changed the active values; it is only
                            // logged.
                            boolean updated = task.getResult();
                            //拉取远程配置成功、同步一些全局配置
                            syncCommonConfig();

                            LogUtil.printBorder().e(TAG, "remoteConfig 获取成功！：", "数据是否有更新：" + updated);
                            if (callback != null) {
                                callback.onFetchCompleted(true);
                            }
                        } else {
                            // A failure leaves fetchCompleted false, so setCallback() will not
                            // replay anything later.
                            LogUtil.e(TAG, "remoteConfig 获取失败！");
                            if (callback != null) {
                                callback.onFetchCompleted(false);
                            }
                        }
                    }
                });
    }

    /**
     * 同步常用配置
     */
    private void syncCommonConfig() {
        //同步插屏广告时间间隔
        syncInterstitialInterval();
        //同步好评率开关
        syncRateSwitch();
        //同步 bugly 开关
        syncBuglySwitch();

        //持久化保存全局配置
        CommonConfig.get().save();
    }

    /**
     * 获取 String 配置
     *
     * @param key key
     * @return 相应值
     */
    public String getString(String key) {
        // A null result here means init() has not run.
        if (remoteConfig == null) {
            return null;
        }
        return remoteConfig.getString(buildKey(key));
    }

    /**
     * 同步插屏广告时间间隔
     */
    private void syncInterstitialInterval() {
        try {
            long interval = getLong("interstitial_interval_seconds_show");
            //更新有效时间间隔
            CommonConfig.get().updateInterstitialInterval(interval);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取 double 配置
     *
     * @param key key
     * @return 相应值
     */
    public Double getDouble(String key) {
        if (remoteConfig == null) {
            return null;
        }
        return remoteConfig.getDouble(buildKey(key));
    }

    /**
     * 获取 long 配置
     *
     * @param key key
     * @return 相应值
     */
    public Long getLong(String key) {
        if (remoteConfig == null) {
            return null;
        }
        return remoteConfig.getLong(buildKey(key));
    }

    private String buildKey(String key) {
        // Keys are namespaced, for example "switch_rate" becomes "jalnoren_common_switch_rate", or
        // "jalnoren_common_switch_rate_test" in debug builds.
        String finalKey = COMMON_CONFIG_NAMESPACE + "_" + key;
        if (App.get().debug) {
            finalKey += "_test";
        }
        return finalKey;
    }

    /**
     * 获取 boolen 配置
     *
     * @param key key
     * @return 相应值
     */
    public Boolean getBoolean(String key) {
        if (remoteConfig == null) {
            return null;
        }
        return remoteConfig.getBoolean(buildKey(key));
    }

    public void setCallback(RemoteConfigListener callback) {
        this.callback = callback;
        // A listener set after a successful fetch is called immediately with true; null only clears
        // it. A failed fetch is not replayed.
        if (isFetched() && this.callback != null) {
            this.callback.onFetchCompleted(true);
        }
    }
}
