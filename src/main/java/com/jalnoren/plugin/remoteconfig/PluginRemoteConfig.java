/*
 * Exposes Firebase Remote Config as an app module. The typed getters delegate to the
 * RemoteConfigHelper singleton, and callers register per-key callbacks that learn whether the
 * fetch succeeded. initSDK() initializes the helper, starts a fetch and installs one listener that
 * passes each result to every registered callback on ThreadManager. A callback added after a
 * successful fetch is run at once with true.
 */
package com.jalnoren.plugin.remoteconfig;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.managers.ThreadManager;
import com.jalnoren.plugins.interfaces.IFireBaseRemoteConfig;
import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：Google firebase 数据请求模块
 */
public class PluginRemoteConfig extends BaseAppModule<IFireBaseRemoteConfig> implements IFireBaseRemoteConfig {

    /**
     * Holds one callback per key and is created on the first add; adding under an existing key
     * replaces the earlier callback.
     */
    Map<String, FirebaseRemoteConfigCallback> callbacks;

    public PluginRemoteConfig(Context context) {
        super(context);
    }

    @Override
    public void addRemoteConfigCallback(String key, FirebaseRemoteConfigCallback callback) {
        // Empty keys and null callbacks are ignored without registering anything.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (callback == null) {
            return;
        }
        if (callbacks == null) {
            callbacks = new HashMap<>();
        }
        callbacks.put(key, callback);
        //远程配置文件已经获取，直接执行回调
        if (RemoteConfigHelper.getInstance().isFetched()) {
            ThreadManager.getInstance().run(new Runnable() {
                @Override
                public void run() {
                    callback.onCallback(true);
                }
            });
        }
    }

    @Override
    protected boolean autoRegister() {
        // Only the main process registers the module automatically.
        return BBHelper.isMainProcess();
    }


    @Override
    public Boolean getBooleanConfig(String key) {
        // These getters return null until the helper has been initialized.
        return RemoteConfigHelper.getInstance().getBoolean(key);
    }

    @Override
    public Double getDoubleConfig(String key) {
        return RemoteConfigHelper.getInstance().getDouble(key);
    }

    @Override
    public Long getLongConfig(String key) {
        return RemoteConfigHelper.getInstance().getLong(key);
    }

    @Override
    public String getModuleName() {
        return AppModuleName.RemoteConfig;
    }

    @Override
    protected IFireBaseRemoteConfig getModuleImpl() {
        return this;
    }

    @Override
    public String getStringConfig(String key) {
        return RemoteConfigHelper.getInstance().getString(key);
    }

    @Override
    public void initSDK() {
        super.initSDK();
        try {
            //仅在主进程中初始化
            if (App.get().isMainProcess()) {
                RemoteConfigHelper.getInstance().init();
                RemoteConfigHelper.getInstance().fetchConfig();
                RemoteConfigHelper.getInstance().setCallback(new RemoteConfigListener() {
                    @Override
                    public void onFetchCompleted(final boolean fetched) {
                        ThreadManager.getInstance().run(new Runnable() {
                            @Override
                            public void run() {
                                // Each callback runs in its own try block, so one callback that
                                // throws does not stop the rest.
                                if (callbacks != null && callbacks.size() > 0) {
                                    for (FirebaseRemoteConfigCallback callback : callbacks.values()) {
                                        try {
                                            callback.onCallback(fetched);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeRemoteConfigCallback(String key) {
        // Removing an unknown key, or removing before any add, does nothing.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (callbacks == null) {
            return;
        }
        callbacks.remove(key);
    }

    @Override
    public String desc() {
        return "Firebase RemoteConfig 组件";
    }
}
