/*
 * Forwards download calls to the plug-in PluginUtil returns for AppModuleName.DownloadManager,
 * looked up on every call. The last two methods work without the plug-in: they build a file path
 * from a URL and then start a simple download, which is itself dropped when the plug-in is
 * missing. So a path can be computed even when no download will happen.
 */
package com.jalnoren.plugins.pao;

import android.net.Uri;
import android.text.TextUtils;

import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.listeners.DownloadListener;
import com.jalnoren.plugins.interfaces.IDownloadManager;
import com.jalnoren.utils.PluginUtil;

import java.io.File;

/**
 * The facade of the download plug-in. Without the plug-in nothing is downloaded and there is no
 * download info (null).
 */
public class DownloadManagerPao {
    /**
     * A null result means the module is absent; each method below checks for it.
     */
    private static IDownloadManager getPlugin() {
        return PluginUtil.INSTANCE.getPlugin(AppModuleName.DownloadManager);
    }

    public static BaseDownloadInfo getDownloadInfoByFilePath(String filePath) {
        IDownloadManager plugin = getPlugin();
        // Null comes back both without a plug-in and when the plug-in finds nothing, so callers
        // must handle null either way.
        return plugin == null ? null : plugin.getDownloadInfoByFilePath(filePath);
    }

    public static BaseDownloadInfo getDownloadInfoByUrl(String url) {
        IDownloadManager plugin = getPlugin();
        return plugin == null ? null : plugin.getDownloadInfoByUrl(url);
    }

    public static void startDownload(String url, String title, String filePath, String iconUrl, boolean isApk, boolean restart, DownloadListener listener) {
        IDownloadManager plugin = getPlugin();
        if (plugin != null) {
            plugin.startDownload(url, title, filePath, iconUrl, isApk, restart, listener);
        }
    }

    public static void startDownloadApk(String url, String title, String filePath, String iconUrl, String packageName, boolean install, boolean isZip, boolean restart, String sourceId, DownloadListener listener) {
        IDownloadManager plugin = getPlugin();
        if (plugin != null) {
            plugin.startDownloadApk(url, title, filePath, iconUrl, packageName, install, isZip, restart, sourceId, listener);
        }
    }

    public static void startSimpleDownload(String url, String filePath, boolean restart, DownloadListener listener) {
        IDownloadManager plugin = getPlugin();
        if (plugin != null) {
            plugin.startSimpleDownload(url, filePath, restart, listener);
        }
    }

    public static void startDownloadZip(String url, String title, String filePath, String iconUrl, String unzipPath, boolean isZip, boolean restart, DownloadListener listener) {
        IDownloadManager plugin = getPlugin();
        if (plugin != null) {
            plugin.startDownloadZip(url, title, filePath, iconUrl, unzipPath, isZip, restart, listener);
        }
    }

    public static void pauseByUrl(String url) {
        IDownloadManager plugin = getPlugin();
        if (plugin != null) {
            plugin.pauseByUrl(url);
        }
    }

    public static void pauseByFilePath(String filePath) {
        IDownloadManager plugin = getPlugin();
        if (plugin != null) {
            plugin.pauseByFilePath(filePath);
        }
    }

    public static void cancelByUrl(String url, boolean deleteFile) {
        IDownloadManager plugin = getPlugin();
        if (plugin != null) {
            plugin.cancelByUrl(url, deleteFile);
        }
    }

    public static void cancelByFilePath(String filePath, boolean deleteFile) {
        IDownloadManager plugin = getPlugin();
        if (plugin != null) {
            plugin.cancelByFilePath(filePath, deleteFile);
        }
    }

    /**
     * Downloads any file into the folder savePath, named after the URL's last segment with the
     * suffix.
     */
    public static void startDownloadFromServer(String url, String savePath, String suffixName, DownloadListener listener) {
        // Passes no file name, so the name comes from the URL, and always uses restart false.
        startSimpleDownload(url, getFilePath(url, suffixName, null, savePath), false, listener);
    }

    /** dirName/fileName + suffix; without a file name, the URL's last path segment. */
    public static String getFilePath(String url, String suffix, String fileName, String dirName) {
        // An empty or null fileName falls back to the URL's last path segment. For a URL whose
        // path ends in /files/pic.png, the name is "pic.png", and any query string is not part of
        // it.
        String name = TextUtils.isEmpty(fileName) ? Uri.parse(url).getLastPathSegment() : fileName;
        if (TextUtils.isEmpty(name)) {
            // When the URL has no path segment, the URL's hashCode becomes the name; it can be
            // negative, for example "-12345".
            name = String.valueOf(url.hashCode());
        }
        // The suffix is appended only once: with suffix ".png", "pic.png" stays as it is while
        // "pic" becomes "pic.png", and "-12345" with ".zip" becomes "-12345.zip".
        if (!TextUtils.isEmpty(suffix) && !name.endsWith(suffix)) {
            name += suffix;
        }
        // java.io.File joins the directory and the name; with a null dirName, the result is just
        // the name.
        return new File(dirName, name).getPath();
    }
}
