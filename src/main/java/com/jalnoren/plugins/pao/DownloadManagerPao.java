package com.jalnoren.plugins.pao;

import android.text.TextUtils;

import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.listeners.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The facade of the download plug-in, written here only with the simple download the house
 * interstitial calls (P13 owns the whole facade): fetches the URL into the file on a background
 * thread (a finished file replaces an older one) and reports start, completion or failure.
 */
public class DownloadManagerPao {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void startSimpleDownload(String url, String filePath, boolean restart, DownloadListener listener) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)) {
            return;
        }
        BaseDownloadInfo info = new BaseDownloadInfo();
        info.id = String.valueOf(url.hashCode());
        info.url = url;
        info.filePath = filePath;
        EXECUTOR.execute(() -> run(info, new File(filePath), listener));
    }

    private static void run(BaseDownloadInfo info, File file, DownloadListener listener) {
        info.downloadState = BaseDownloadInfo.STATE_DOWNLOADING;
        listener.onStart(info);
        try (Response response = CLIENT.newCall(new Request.Builder().url(info.url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IllegalStateException("HTTP " + response.code());
            }
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            File part = new File(file.getPath() + ".part");
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    info.soFarBytes += read;
                }
            }
            file.delete();
            part.renameTo(file);
            info.totalBytes = file.length();
            info.downloadState = BaseDownloadInfo.STATE_COMPLETED;
            listener.onCompleted(info);
        } catch (Exception e) {
            info.downloadState = BaseDownloadInfo.STATE_FAILED;
            info.errorCode = -1;
            info.errorMessage = String.valueOf(e.getMessage());
            listener.onFailed(info, info.errorCode, info.errorMessage);
        }
    }
}
