/*
 * Declares the download calls DownloadManagerPao forwards. A download is identified either by its
 * URL or by its file path, and the pause, cancel and lookup calls come in one variant for each.
 * The start variants differ in the extra data they carry: a package name and install flag, an
 * unzip path, or nothing.
 */
package com.jalnoren.plugins.interfaces;

import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.listeners.DownloadListener;

/**
 * What the download plug-in offers its facade.
 */
public interface IDownloadManager {
    BaseDownloadInfo getDownloadInfoByFilePath(String filePath);

    BaseDownloadInfo getDownloadInfoByUrl(String url);

    void startDownload(String url, String title, String filePath, String iconUrl, boolean isApk, boolean restart, DownloadListener listener);

    /**
     * BaseDownloadManagerPao calls this with install true, isZip false, restart false and source
     * id "10000", taking the file path from PlatformSystem.getApkPath.
     */
    void startDownloadApk(String url, String title, String filePath, String iconUrl, String packageName, boolean install, boolean isZip, boolean restart, String sourceId, DownloadListener listener);

    void startSimpleDownload(String url, String filePath, boolean restart, DownloadListener listener);

    void startDownloadZip(String url, String title, String filePath, String iconUrl, String unzipPath, boolean isZip, boolean restart, DownloadListener listener);

    void pauseByUrl(String url);

    void pauseByFilePath(String filePath);

    void cancelByUrl(String url, boolean deleteFile);

    void cancelByFilePath(String filePath, boolean deleteFile);
}
