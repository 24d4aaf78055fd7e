/*
 * Builds an APK download for an OpenAppBean and hands it to DownloadManagerPao with installing
 * switched on.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.listeners.DownloadListener;

/**
 * Downloads an app's APK to the app's APK folder and installs it through the system.
 */
public class BaseDownloadManagerPao {

    public static void downloadApkForSystem(OpenAppBean bean, DownloadListener listener) {
        // Passes no icon, install true, isZip false, restart false and source id "10000". The bean
        // must not be null, because its fields are read directly, and without the download plug-in
        // nothing happens.
        DownloadManagerPao.startDownloadApk(bean.url, bean.appName, PlatformSystem.getApkPath(bean.appKey), null,
                bean.appKey, true, false, false, "10000", listener);
    }
}
