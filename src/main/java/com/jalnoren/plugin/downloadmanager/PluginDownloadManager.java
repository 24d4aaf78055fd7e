/*
 * Downloads over OkHttp on a cached thread pool, keeping one BaseDownloadInfo per URL in a
 * concurrent map. The public start variants all funnel into start, which registers the task and
 * queues run. run connects, resumes with a Range header when a partial file exists, and writes
 * chunks while watching the shared downloadState, then optionally unzips and installs. Pause and
 * cancel only change downloadState, and the worker notices the change between chunks. Listener
 * callbacks come from the worker thread.
 */
package com.jalnoren.plugin.downloadmanager;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.listeners.DownloadListener;
import com.jalnoren.plugins.interfaces.IDownloadManager;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The download plug-in: downloads over HTTP, one task per URL. A paused task resumes where it
 * stopped (a Range request) unless restarted, a cancelled one is dropped, and a finished zip is
 * unpacked, a finished APK installed when asked.
 */
public class PluginDownloadManager extends BaseAppModule<IDownloadManager> implements IDownloadManager {
    /**
     * Keyed by URL. An entry leaves only through cancel, or is replaced by the next start of the
     * same URL.
     */
    private final Map<String, BaseDownloadInfo> tasks = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final OkHttpClient client = new OkHttpClient();

    public PluginDownloadManager(Context context) {
        super(context);
    }

    @Override
    protected IDownloadManager getModuleImpl() {
        return this;
    }

    @Override
    public String getModuleName() {
        return AppModuleName.DownloadManager;
    }

    @Override
    public BaseDownloadInfo getDownloadInfoByFilePath(String filePath) {
        for (BaseDownloadInfo info : tasks.values()) {
            if (TextUtils.equals(info.filePath, filePath)) {
                return info;
            }
        }
        return null;
    }

    @Override
    public BaseDownloadInfo getDownloadInfoByUrl(String url) {
        return url == null ? null : tasks.get(url);
    }

    @Override
    public void startDownload(String url, String title, String filePath, String iconUrl, boolean isApk, boolean restart, DownloadListener listener) {
        start(url, filePath, restart, null, false, listener);
    }

    @Override
    public void startDownloadApk(String url, String title, String filePath, String iconUrl, String packageName, boolean install, boolean isZip, boolean restart, String sourceId, DownloadListener listener) {
        start(url, filePath, restart, null, install, listener);
    }

    @Override
    public void startSimpleDownload(String url, String filePath, boolean restart, DownloadListener listener) {
        start(url, filePath, restart, null, false, listener);
    }

    @Override
    public void startDownloadZip(String url, String title, String filePath, String iconUrl, String unzipPath, boolean isZip, boolean restart, DownloadListener listener) {
        // unzipPath takes effect only when isZip is true; otherwise the downloaded zip is left as
        // it is.
        start(url, filePath, restart, isZip ? unzipPath : null, false, listener);
    }

    @Override
    public void pauseByUrl(String url) {
        pause(getDownloadInfoByUrl(url));
    }

    @Override
    public void pauseByFilePath(String filePath) {
        pause(getDownloadInfoByFilePath(filePath));
    }

    @Override
    public void cancelByUrl(String url, boolean deleteFile) {
        cancel(getDownloadInfoByUrl(url), deleteFile);
    }

    @Override
    public void cancelByFilePath(String filePath, boolean deleteFile) {
        cancel(getDownloadInfoByFilePath(filePath), deleteFile);
    }

    private void pause(BaseDownloadInfo info) {
        if (info == null) {
            return;
        }
        synchronized (info) {
            // States above STATE_DOWNLOADING are left alone. Locking on info pairs with run's
            // block, so a pause lands either before run's WAIT check, which stops the worker, or
            // after the switch to downloading, where the read loop sees it.
            if (info.downloadState <= BaseDownloadInfo.STATE_DOWNLOADING) {
                info.downloadState = BaseDownloadInfo.STATE_PAUSE;
            }
        }
    }

    private void cancel(BaseDownloadInfo info, boolean deleteFile) {
        if (info == null) {
            return;
        }
        // This is set without the lock. The worker sees it at its next chunk and returns quietly,
        // and run's catch block also skips the failure report for a cancelled task.
        info.downloadState = BaseDownloadInfo.STATE_CANCEL;
        tasks.remove(info.url);
        if (deleteFile) {
            new File(info.filePath).delete();
        }
    }

    private void start(String url, String filePath, boolean restart, String unzipPath, boolean install, DownloadListener listener) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)) {
            return;
        }
        BaseDownloadInfo running = tasks.get(url);
        // A second start for a URL whose task is still at or below STATE_DOWNLOADING is ignored,
        // including its listener. Otherwise a new info replaces the old entry.
        if (running != null && running.downloadState <= BaseDownloadInfo.STATE_DOWNLOADING) {
            return;
        }
        BaseDownloadInfo info = new BaseDownloadInfo();
        // The id is the URL's hash code as decimal text, so different URLs can share an id.
        info.id = String.valueOf(url.hashCode());
        info.url = url;
        info.filePath = filePath;
        tasks.put(url, info);
        File file = new File(filePath);
        if (restart) {
            // Deleting the partial file makes run see length 0 and skip the Range header, so
            // restart means downloading from byte zero.
            file.delete();
        }
        executor.execute(() -> run(info, file, unzipPath, install, listener));
    }

    private void run(BaseDownloadInfo info, File file, String unzipPath, boolean install, DownloadListener listener) {
        // This is the resume point. For example, a 3000-byte partial file sends "Range:
        // bytes=3000-".
        long from = file.length();
        Request.Builder request = new Request.Builder().url(info.url);
        if (from > 0) {
            request.header("Range", "bytes=" + from + "-");
        }
        synchronized (info) {
            // Any state other than STATE_WAIT here, such as an earlier pause or cancel, stops the
            // worker before it connects.
            if (info.downloadState != BaseDownloadInfo.STATE_WAIT) {
                return;
            }
            info.downloadState = BaseDownloadInfo.STATE_DOWNLOADING;
        }
        if (listener != null) {
            listener.onStart(info);
        }
        try (Response response = client.newCall(request.build()).execute()) {
            // A 416 means the requested range starts at or past the end. It is taken as a file
            // that is already complete and goes on to the finish steps.
            if (!response.isSuccessful() && response.code() != 416) {
                throw new IllegalStateException("HTTP " + response.code());
            }
            // Only a 206 means the range was honoured. A 200 sends the whole body, so the file is
            // rewritten from the start instead of appended to.
            boolean append = response.code() == 206;
            info.soFarBytes = append ? from : 0;
            long length = response.body().contentLength();
            // For example, a 206 with 7000 bytes remaining after 3000 gives 10000. A 416 keeps the
            // existing length, and a missing Content-Length gives -1.
            info.totalBytes = response.code() == 416 ? from : length < 0 ? -1 : info.soFarBytes + length;
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            if (response.code() != 416) {
                try (InputStream in = response.body().byteStream();
                     FileOutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        // This is checked once per 8 KB chunk, and the partial file stays on disk
                        // for a later resume.
                        if (info.downloadState != BaseDownloadInfo.STATE_DOWNLOADING) {
                            if (listener != null && info.downloadState == BaseDownloadInfo.STATE_PAUSE) {
                                listener.onPause(info);
                            }
                            return;
                        }
                        out.write(buffer, 0, read);
                        info.soFarBytes += read;
                        if (listener != null) {
                            listener.onDownloading(info);
                        }
                    }
                }
            }
            // The length on disk sets both counters, covering the 416 case where nothing was read.
            info.totalBytes = info.soFarBytes = file.length();
            // A failed unzip is reported as a download failure even though the file itself was
            // fully written.
            if (!TextUtils.isEmpty(unzipPath) && !PlatformSystem.unzip(file.getPath(), unzipPath)) {
                throw new IllegalStateException("unzip failed");
            }
            info.downloadState = BaseDownloadInfo.STATE_COMPLETED;
            if (listener != null) {
                listener.onCompleted(info);
            }
            if (install) {
                PlatformSystem.installApkFile(file.getPath());
            }
        } catch (Exception e) {
            // A cancelled task ends without a failed callback, even when the exception came after
            // the cancel.
            if (info.downloadState == BaseDownloadInfo.STATE_CANCEL) {
                return;
            }
            info.downloadState = BaseDownloadInfo.STATE_FAILED;
            // errorCode is always -1. The exception's message, or the text "null" when it has
            // none, is the only detail given.
            info.errorCode = -1;
            info.errorMessage = String.valueOf(e.getMessage());
            if (listener != null) {
                listener.onFailed(info, info.errorCode, info.errorMessage);
            }
        }
    }
}
