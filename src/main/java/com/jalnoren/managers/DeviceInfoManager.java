/*
 * Counts installed packages whose name starts with the maker's prefix to label, for analytics,
 * whether this app is alone on the device.
 */
package com.jalnoren.managers;

import android.content.pm.ApplicationInfo;

import com.jalnoren.app.App;

import java.util.List;

/**
 * Facts about the device for analytics.
 */
public class DeviceInfoManager {
    private static final DeviceInfoManager INSTANCE = new DeviceInfoManager();

    public static DeviceInfoManager get() {
        return INSTANCE;
    }

    /**
     * "唯一" when this is the only app of the maker (package prefix com.jalnoren) on the device,
     * else "非唯一".
     */
    public String isOnlyOneJalnorenAppStr() {
        int count = 0;
        List<ApplicationInfo> apps = App.get().getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo info : apps) {
            if (info.packageName.startsWith("com.jalnoren")) {
                count++;
            }
        }
        // This app counts itself, so 1 means alone; a list with no match also gives the unique
        // label.
        return count <= 1 ? "唯一" : "非唯一";
    }
}
