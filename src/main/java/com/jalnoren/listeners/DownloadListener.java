/*
 * Receives a download's lifecycle events, each with its BaseDownloadInfo; failure adds an error
 * type and message.
 */
package com.jalnoren.listeners;

import com.jalnoren.bean.BaseDownloadInfo;

/**
 * Hears one download's progress.
 */
public interface DownloadListener {
    void onStart(BaseDownloadInfo info);

    void onDownloading(BaseDownloadInfo info);

    void onCompleted(BaseDownloadInfo info);

    void onPause(BaseDownloadInfo info);

    void onFailed(BaseDownloadInfo info, int errorType, String errorMsg);
}
