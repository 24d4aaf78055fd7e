/*
 * Answers build and device questions with no shared state: the flag methods read the application's
 * meta-data through metaFlag, and the rest ask the package manager about packages, look for
 * installers in the writable root's apk folder, or start a launcher activity or a browser view.
 * Every method gives false or does nothing on empty input instead of throwing.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.ralbetec.jalnoren.base.BBHelper;

import java.io.File;
import java.util.List;

/**
 * 包与渠道相关的工具：构建类型（读应用的 meta-data）、应用是否安装/已下载、打开应用或浏览器
 */
public class ApkUtil {

    /**
     * A missing app, meta-data or key gives false, since String.valueOf(null) is "null"; a Boolean
     * true or the text "true" in any case gives true, and anything else, such as 1, gives false.
     */
    private static boolean metaFlag(String key) {
        App app = App.get();
        Bundle metaData = app == null ? null : app.getMetaData();
        return metaData != null && Boolean.parseBoolean(String.valueOf(metaData.get(key)));
    }

    /**
     * 国际版（Google 渠道）
     */
    public static boolean isInternationalApp() {
        return metaFlag("BB_IS_GOOGLE");
    }

    /**
     * 国内渠道发布的国际版
     */
    public static boolean isDomesticChannelInternationalApp() {
        return metaFlag("IS_DOMESTIC_CHANNEL_INTERNATIONAL");
    }

    public static boolean isLY() {
        return metaFlag("IS_LY");
    }

    public static boolean isSuperApp4U3D() {
        return metaFlag("IS_SUPER_APP_4U3D");
    }

    /**
     * 首发渠道
     */
    public static boolean isFirstPublish() {
        return metaFlag("IS_FIRST_PUBLISH");
    }

    public static boolean isDuerosApp() {
        App app = App.get();
        // A null app gives false, and equalsIgnoreCase gives false for a null channel.
        return app != null && "dueros".equalsIgnoreCase(app.channel);
    }

    public static boolean isTalk2kiki() {
        return TextUtils.equals("com.ralbetec.jalnoren.talk2kiki", BBHelper.getPackageName());
    }

    public static boolean isInstalled(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            // The call is made only to see whether it throws NameNotFoundException, which marks
            // the package as not installed or not visible.
            BBHelper.getAppContext().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 一批应用是否都已安装
     */
    public static boolean isInstalleds(List<String> pkgs) {
        // A null or empty list gives false, so having nothing to check never counts as all
        // installed; the first missing package ends the loop.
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

    /**
     * 应用的安装包是否已下载（apk 目录下的 appKey.apk）
     */
    public static boolean isDownloaded(String appKey) {
        if (TextUtils.isEmpty(appKey)) {
            return false;
        }
        // For example appKey "abc" is looked for as apk/abc.apk under the writable root; a folder
        // with that name gives false because isFile is used.
        return new File(BBHelper.getCanWriteRootDir(), "apk/" + appKey + ".apk").isFile();
    }

    /**
     * 一批应用的安装包是否都已下载
     */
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

    /**
     * 打开应用并带上参数（extra "params"）；未安装时什么也不做
     */
    public static void launchSuperAppWithParams(String appKey, String params) {
        Context context = BBHelper.getAppContext();
        // getLaunchIntentForPackage gives null for a package that is missing or has no launcher
        // activity, which turns a missing app into a silent return.
        Intent intent = TextUtils.isEmpty(appKey) ? null : context.getPackageManager().getLaunchIntentForPackage(appKey);
        if (intent == null) {
            return;
        }
        intent.putExtra("params", params);
        // The application context is not an activity, so NEW_TASK is needed for startActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 用系统浏览器打开链接，flag 为附加的 Intent flag（0 为无）
     */
    public static void openBrowser(String url, int flag) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The caller's flag is ORed onto NEW_TASK, so 0 leaves NEW_TASK alone; the catch covers a
        // url no app can handle.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | flag);
        try {
            BBHelper.getAppContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
