/*
 * Builds the device description attached to each event upload. It combines build properties,
 * values held in AiolosConfig, the screen size and the locale tag. A single eager instance keeps
 * the Context passed to init, and getDevBean reads the screen through that Context, so init must
 * run before getDevBean. Device identifiers are added only when the app is not on a special
 * channel; otherwise those fields stay unset on the bean.
 */
package com.jalnoren.aiolos.cache;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.device.AppUsageUtils;
import com.jalnoren.aiolos.device.DeviceIds;
import com.jalnoren.aiolos.pojo.DevBean;

public class DeviceInfoCollector {

    private Context context;

    private static final DeviceInfoCollector instance = new DeviceInfoCollector();

    private DeviceInfoCollector() {
    }

    /**
     * Reports the long side first so the value does not depend on orientation. For example, a
     * portrait 1080 by 2340 display gives "2340x1080", and so does the same display in landscape.
     */
    private String getResolution() {
        DisplayMetrics metric = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        int height = metric.heightPixels; // 屏幕高度（像素）
        if (width < height) {
            int temp = width;
            width = height;
            height = temp;
        }
        return width + "x" + height;
    }

    public static synchronized DeviceInfoCollector getInstance() {
        return instance;
    }

    public void init(Context context, String channel, String appVersion) {
        this.context = context;
    }

    public DevBean getDevBean() {
        // Brand and model are joined with an underscore, so the brand field holds both in one
        // string.
        String brand = android.os.Build.BRAND + "_" + Build.MODEL;
        String deviceId = AiolosConfig.deviceId;
        String bid = AiolosConfig.bid;
        String devType = AiolosConfig.devType;
        String systemType = AiolosConfig.systemType;
        String systemVersion = Build.VERSION.RELEASE;
        String resolution = getResolution();
        String language = DeviceIds.getLocaleTag();
        DevBean devBean = new DevBean();
        devBean.setDevid(deviceId);
        devBean.setBid(bid);
        devBean.setBrand(brand);
        devBean.setDevType(devType);
        devBean.setSystemType(systemType);
        devBean.setSystemVersion(systemVersion);
        devBean.setResolution(resolution);
        devBean.setLanguage(language);
        //非特殊渠道才附带设备标识
        if (!AppUsageUtils.isSpecialChannel()) {
            String imei = DeviceIds.readImei(context);
            String mac = DeviceIds.getMacAddress(context);
            String androidId = DeviceIds.getAndroidId(context);
            // The bitmap id is always written as an empty string on this path.
            devBean.setBitmapid("");
            devBean.setImei(imei);
            devBean.setMac(mac);
            devBean.setAndroidid(androidId);
            devBean.setOaid(AiolosConfig.oaid);
        }
        return devBean;
    }
}
