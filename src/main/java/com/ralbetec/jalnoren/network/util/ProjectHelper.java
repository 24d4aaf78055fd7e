/*
 * Looks up the app's own ApplicationInfo with the meta-data flag and reads one key from its
 * Bundle.
 */
package com.ralbetec.jalnoren.network.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the app's manifest meta-data.
 */
public class ProjectHelper {

    /**
     * The value of the meta-data entry key under application, or null when it is absent or cannot
     * be read.
     */
    public static Object loadMetaData(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Bundle.get keeps the stored type, so callers cast it; an integer value in the
            // manifest comes back as an Integer, not a String.
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
