/*
 * Looks up the app's APK path by its appKey through PlatformSystem and hands an existing file to
 * the installer; without one it starts a download through the download plug-in instead.
 */
package com.jalnoren.managers;

import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.plugins.pao.BaseDownloadManagerPao;

import java.io.File;

/**
 * Installs an app's downloaded APK, downloading it first when it is not there yet.
 */
public class DownloadAndInstallApkManager {
    private static final DownloadAndInstallApkManager INSTANCE = new DownloadAndInstallApkManager();

    public static DownloadAndInstallApkManager get() {
        return INSTANCE;
    }

    public void installPublicApk(OpenAppBean bean) {
        String apk = PlatformSystem.getApkPath(bean.appKey);
        // A missing path or a folder both lead to the download.
        if (new File(apk).isFile()) {
            PlatformSystem.installApkFile(apk);
        } else {
            BaseDownloadManagerPao.downloadApkForSystem(bean, null);
        }
    }
}
