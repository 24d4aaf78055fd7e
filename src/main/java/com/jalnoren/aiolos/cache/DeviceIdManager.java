/*
 * Resolves this install's device id and id type, keeps them through SpUtils under deviceIdKey and
 * deviceTypeKey, and publishes them to AiolosConfig.deviceId and deviceIdType. setContext must run
 * before init, because every read and write uses the stored context. init picks one of two paths
 * by channel. The synchronous path reads the stored id or creates one on the calling thread. The
 * asynchronous path publishes the stored values at once and, when none is stored and the provider
 * is enabled, fills them in later from a background thread.
 */
package com.jalnoren.aiolos.cache;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.device.AppUsageUtils;
import com.jalnoren.aiolos.device.DeviceIds;
import com.jalnoren.aiolos.device.SpUtils;
import com.jalnoren.aiolos.identity.provider.IdProvider;

import java.util.UUID;

/**
 * 设备ID管理器
 */
public class DeviceIdManager {

    private static final DeviceIdManager instance = new DeviceIdManager();

    private Context context;
    private String deviceIdKey = "dl_d";
    private String deviceTypeKey = "dl_t";
    private boolean initialized = false;

    private DeviceIdManager() {
    }

    public static synchronized DeviceIdManager getInstance() {
        return instance;
    }

    /**
     * True unless the shared id is exactly empty; on the async provider path it stays false until
     * the background thread publishes an id.
     */
    public boolean hasDeviceId() {
        return !"".equals(AiolosConfig.deviceId);
    }

    public void init() {
        if (initialized) {
            return;
        }
        // The flag is set before the work, so even when an exception is caught below the manager
        // counts as initialized and later init calls do nothing.
        initialized = true;
        try {
            if (AppUsageUtils.isSpecialChannel()) {
                createDeviceIdAsync();
            } else {
                createDeviceIdSync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setPresetDeviceId(String presetDeviceId) {
        // 仅特殊渠道才记录传入的id
        if (!AppUsageUtils.isSpecialChannel()) return;
        // An empty or null id is ignored, leaving any earlier preset in place.
        if (!TextUtils.isEmpty(presetDeviceId)) {
            AiolosConfig.presetDeviceId = presetDeviceId;
        }
    }

    public String getDeviceId() {
        // Returns "" when nothing has been stored yet, which both create paths take as the signal
        // to create an id.
        return SpUtils.getString(context, deviceIdKey, "");
    }

    public String getDeviceType() {
        return SpUtils.getString(context, deviceTypeKey, "");
    }

    private void createDeviceIdAsync() {
        // -----获取可以读取的id
        AiolosConfig.deviceId = getDeviceId();// 先从本地读取
        AiolosConfig.deviceIdType = getDeviceType(); // 获取类型
        if ("".equals(AiolosConfig.deviceId)) { // 仅仅在设备id为空的情况去执行
            if (AiolosConfig.idProviderEnabled) {  //开启时在子线程中通过IdProvider获取id
                // The thread reads context when it runs, so the context set before init is used
                // for the provider call and both saves.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String id = IdProvider.fetchId(context);
                            AiolosConfig.deviceIdType = "4";
                            // An empty provider result or an exception falls back to a random
                            // "bb-" UUID with type 1, so something is always stored. The shared id
                            // is set only once final.
                            if (TextUtils.isEmpty(id)) {
                                id = "bb-" + UUID.randomUUID().toString();
                                AiolosConfig.deviceIdType = "1";
                            }
                            AiolosConfig.deviceId = id;
                        } catch (Exception e) {
                            AiolosConfig.deviceId = "bb-" + UUID.randomUUID().toString();
                            AiolosConfig.deviceIdType = "1";
                        }

                        saveDeviceId(context, AiolosConfig.deviceId);
                        saveDeviceType(context, AiolosConfig.deviceIdType);
                        // Only this provider branch passes the final id to InitReporter; the
                        // random branch below and the sync path do not.
                        InitReporter.getInstance().setGaid(AiolosConfig.deviceId);
                    }
                }).start();
            } else {  //普通流程下进行加随机数的操作
                // Without the provider, the id is created, published and saved on the calling
                // thread before this method returns.
                AiolosConfig.deviceId = "bb-" + UUID.randomUUID().toString();
                AiolosConfig.deviceIdType = "1";
                saveDeviceId(context, AiolosConfig.deviceId);
                saveDeviceType(context, AiolosConfig.deviceIdType);
            }
        }
    }

    private void createDeviceIdSync() {
        // -----获取可以读取的id
        String id = getDeviceId();// 先从本地读取
        String deviceType = getDeviceType(); // 获取类型
        if (TextUtils.isEmpty(id)) { // 仅仅在设备id为空的情况去执行
            if (AiolosConfig.idProviderEnabled) {
                // The provider key is fetched on the calling thread, and an empty result has no
                // random fallback here: it is saved and published as is, so the next run reads it
                // as empty and tries again.
                id = DeviceIds.getDeviceKey(context);
                deviceType = "4";
            } else {
                id = "bb-" + UUID.randomUUID().toString();
                deviceType = "1";
            }
            saveDeviceId(context, id);
            saveDeviceType(context, deviceType);
        }

        // Published whether read or just created; a stored id skips the block above, so its stored
        // type is kept too.
        AiolosConfig.deviceId = id;
        AiolosConfig.deviceIdType = deviceType;
    }

    /**
     * 保存设备id
     */
    private void saveDeviceId(Context context, String deviceId) {
        SpUtils.putString(context, deviceIdKey, deviceId);
    }

    /**
     * 保存设备id类型
     *
     * @param deviceType 1:随机  4:外部获取
     */
    private void saveDeviceType(Context context, String deviceType) {
        SpUtils.putString(context, deviceTypeKey, deviceType);
    }
}
