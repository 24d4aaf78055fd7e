package com.jalnoren.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.ralbetec.jalnoren.base.BBHelper;

import java.io.File;
import java.util.List;

/**
 * Build and app helpers.
 */
public class ApkUtil {

    /** Whether this is the international (Google Play) build: the BB_IS_GOOGLE meta-data. */
    public static boolean isInternationalApp() {
        return "true".equals(String.valueOf(App.getMetaData().get("BB_IS_GOOGLE")));
    }

    /** Whether this is the international build published on a domestic channel. */
    public static boolean isDomesticChannelInternationalApp() {
        return "true".equals(String.valueOf(App.getMetaData().get("IS_DOMESTIC_CHANNEL_INTERNATIONAL")));
    }

    public static boolean isInstalled(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            BBHelper.getAppContext().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether all the apps are installed. */
    public static boolean isInstalleds(List<String> pkgs) {
        if (pkgs == null || pkgs.isEmpty()) {
            return false;
        }
        for (String pkg : pkgs) {
            if (!isInstalled(pkg)) {
                return false;
            }
        }
        return true;
    }

    /** Whether the app's APK is downloaded (apk/appKey.apk). */
    public static boolean isDownloaded(String appKey) {
        if (TextUtils.isEmpty(appKey)) {
            return false;
        }
        return new File(BBHelper.getCanWriteRootDir(), "apk/" + appKey + ".apk").isFile();
    }

    /** Whether all the apps' APKs are downloaded. */
    public static boolean isDownloadeds(List<String> appKeys) {
        if (appKeys == null || appKeys.isEmpty()) {
            return false;
        }
        for (String appKey : appKeys) {
            if (!isDownloaded(appKey)) {
                return false;
            }
        }
        return true;
    }

    /** Opens the app with the params (extra "params"); nothing when it is not installed. */
    public static void launchSuperAppWithParams(String appKey, String params) {
        Context context = BBHelper.getAppContext();
        Intent intent = TextUtils.isEmpty(appKey) ? null : context.getPackageManager().getLaunchIntentForPackage(appKey);
        if (intent == null) {
            return;
        }
        intent.putExtra("params", params);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
