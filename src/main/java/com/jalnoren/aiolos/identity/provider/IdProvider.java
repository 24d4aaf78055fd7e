/*
 * Returns the preset device id from AiolosConfig when it is non-empty. TextUtils.isEmpty treats
 * null and "" alike, so both give null.
 */
package com.jalnoren.aiolos.identity.provider;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.aiolos.AiolosConfig;

/**
 * 外部设备id：宿主预设的id优先。广告id需要Google Play服务，这里没有，
 * 所以没有预设时返回null，调用方改用随机id。
 */
public class IdProvider {

    public static String fetchId(Context context) {
        if (!TextUtils.isEmpty(AiolosConfig.presetDeviceId)) {
            return AiolosConfig.presetDeviceId;
        }
        return null;
    }
}
