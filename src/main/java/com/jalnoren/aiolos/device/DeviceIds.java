/*
 * Reads device identifiers and environment values, each returning an empty string instead of
 * throwing when the service, permission or value is missing. getDeviceKey hashes the Android ID
 * together with manufacturer and model into 32 hex characters. The save methods store oaid, aaid
 * and vaid in the SpUtils preferences file.
 */
package com.jalnoren.aiolos.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jalnoren.aiolos.encryption.Md5Utils;

import java.util.Locale;

/**
 * 设备标识
 */
public class DeviceIds {

    /**
     * IMEI; without READ_PHONE_STATE, or from API 29 on, ordinary apps get none and "" is returned.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String readImei(Context context) {
        try {
            // The API level check comes first, so on API 29 and later the telephony service is
            // never queried.
            if (Build.VERSION.SDK_INT >= 29) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 外部设备标识：由Android ID和机型得出的摘要
     */
    public static String getDeviceKey(Context context) {
        String androidId = getAndroidId(context);
        // Without an Android ID no key is derived, so the result is empty rather than a hash of
        // manufacturer and model alone.
        if (TextUtils.isEmpty(androidId)) {
            return "";
        }
        return Md5Utils.md5(androidId + Build.MANUFACTURER + Build.MODEL, 32);
    }

    public static String getLocaleTag() {
        // Returns the BCP 47 form of the default locale, such as zh-CN.
        return Locale.getDefault().toLanguageTag();
    }

    /**
     * 进程还可使用的内存（字节）
     */
    public static long getAvailableMemory() {
        Runtime runtime = Runtime.getRuntime();
        // This is the heap the process may still use: the runtime limit minus the used heap, where
        // used heap is total minus free. With a 256 MB limit, 64 MB total and 16 MB free, used
        // heap is 48 MB and the result is 208 MB.
        return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
    }

    public static void saveOaid(Context context, String oaid) {
        // With a null context, SpUtils falls back to the AiolosCore context.
        SpUtils.putString(context, "aiolos_oaid", oaid);
    }

    public static void saveAaid(Context context, String aaid) {
        SpUtils.putString(context, "aiolos_aaid", aaid);
    }

    public static void saveVaid(Context context, String vaid) {
        SpUtils.putString(context, "aiolos_vaid", vaid);
    }
}
