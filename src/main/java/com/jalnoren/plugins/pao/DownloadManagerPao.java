package com.jalnoren.plugins.pao;

import android.net.Uri;
import android.text.TextUtils;

import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.listeners.DownloadListener;
import com.jalnoren.plugins.interfaces.IDownloadManager;
import com.jalnoren.utils.PluginUtil;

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
 * The facade of the download plug-in. Without it the downloads run here over HTTP, one task per
 * URL: a paused task resumes where it stopped (a Range request) unless restarted, a cancelled one
 * is dropped, and a finished zip is unpacked, a finished APK installed when asked.
 */
public class DownloadManagerPao {
    private static final Map<String, BaseDownloadInfo> TASKS = new ConcurrentHashMap<>();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private static IDownloadManager getPlugin() {
        return PluginUtil.INSTANCE.getPlugin(AppModuleName.DownloadManager);
    }

    public static BaseDownloadInfo getDownloadInfoByFilePath(String filePath) {
        IDownloadManager plugin = getPlugin();
        if (plugin != null) {
            return plugin.getDownloadInfoByFilePath(filePath);
        }
        for (BaseDownloadInfo info : TASKS.values()) {
            if (TextUtils.equals(info.filePath, filePath)) {
                return info;
            }
        }
        return null;
    }

    public static BaseDownloadInfo getDownloadInfoByUrl(String url) {
        IDownloadManager plugin = getPlugin();
        if (plugin != null) {
            return plugin.getDownloadInfoByUrl(url);
        }
        return url == null ? null : TASKS.get(url);
    }

    public static void startDownload(String url, String title, String filePath, String iconUrl, boolean isApk, boolean restart, DownloadListener listener) {
        IDownloadManager plugin = getPlugin();
        if (plugin != null) {
            plugin.startDownload(url, title, filePath, iconUrl, isApk, restart, listener);
        } else {
            start(url, filePath, restart, null, false, listener);
        }
    }

    public static void startDownloadApk(String url, String title, String filePath, String iconUrl, String packageName, boolean install, boolean isZip, boolean restart, String sourceId, DownloadListener listener) {
        IDownloadManager plugin = getPlugin();
        if (plugin != null) {
            plugin.startDownloadApk(url, title, filePath, iconUrl, packageName, install, isZip, restart, sourceId, listener);
        } else {
            start(url, filePath, restart, null, install, listener);
        }
    }

    public static void startSimpleDownload(String url, String filePath, boolean restart, DownloadListener listener) {
        IDownloadManager plugin = getPlugin();
        if (plugin != null) {
            plugin.startSimpleDownload(url, filePath, restart, listener);
        } else {
            start(url, filePath, restart, null, false, listener);
        }
    }

    public static void startDownloadZip(String url, String title, String filePath, String iconUrl, String unzipPath, boolean isZip, boolean restart, DownloadListener listener) {
        IDownloadManager plugin = getPlugin();
        if (plugin != null) {
            plugin.startDownloadZip(url, title, filePath, iconUrl, unzipPath, isZip, restart, listener);
        } else {
            start(url, filePath, restart, unzipPath, false, listener);
        }
    }

    public static void pauseByUrl(String url) {
        IDownloadManager plugin = getPlugin();
        if (plugin != null) {
            plugin.pauseByUrl(url);
        } else {
            pause(getDownloadInfoByUrl(url));
        }
    }

    public static void pauseByFilePath(String filePath) {
        IDownloadManager plugin = getPlugin();
        if (plugin != null) {
            plugin.pauseByFilePath(filePath);
        } else {
            pause(getDownloadInfoByFilePath(filePath));
        }
    }

    public static void cancelByUrl(String url, boolean deleteFile) {
        IDownloadManager plugin = getPlugin();
        if (plugin != null) {
            plugin.cancelByUrl(url, deleteFile);
        } else {
            cancel(getDownloadInfoByUrl(url), deleteFile);
        }
    }

    public static void cancelByFilePath(String filePath, boolean deleteFile) {
        IDownloadManager plugin = getPlugin();
        if (plugin != null) {
            plugin.cancelByFilePath(filePath, deleteFile);
        } else {
            cancel(getDownloadInfoByFilePath(filePath), deleteFile);
        }
    }

    /**
     * Downloads any file into the folder savePath, named after the URL's last segment with the
     * suffix.
     */
    public static void startDownloadFromServer(String url, String savePath, String suffixName, DownloadListener listener) {
        startSimpleDownload(url, getFilePath(url, suffixName, null, savePath), false, listener);
    }

    /** dirName/fileName + suffix; without a file name, the URL's last path segment. */
    public static String getFilePath(String url, String suffix, String fileName, String dirName) {
        String name = TextUtils.isEmpty(fileName) ? Uri.parse(url).getLastPathSegment() : fileName;
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(url.hashCode());
        }
        if (!TextUtils.isEmpty(suffix) && !name.endsWith(suffix)) {
            name += suffix;
        }
        return new File(dirName, name).getPath();
    }

    private static void pause(BaseDownloadInfo info) {
        if (info == null) {
            return;
        }
        synchronized (info) {
            if (info.downloadState <= BaseDownloadInfo.STATE_DOWNLOADING) {
                info.downloadState = BaseDownloadInfo.STATE_PAUSE;
            }
        }
    }

    private static void cancel(BaseDownloadInfo info, boolean deleteFile) {
        if (info == null) {
            return;
        }
        info.downloadState = BaseDownloadInfo.STATE_CANCEL;
        TASKS.remove(info.url);
        if (deleteFile) {
            new File(info.filePath).delete();
        }
    }

    private static void start(String url, String filePath, boolean restart, String unzipPath, boolean install, DownloadListener listener) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)) {
            return;
        }
        BaseDownloadInfo running = TASKS.get(url);
        if (running != null && running.downloadState <= BaseDownloadInfo.STATE_DOWNLOADING) {
            return;
        }
        BaseDownloadInfo info = new BaseDownloadInfo();
        info.id = String.valueOf(url.hashCode());
        info.url = url;
        info.filePath = filePath;
        TASKS.put(url, info);
        File file = new File(filePath);
        if (restart) {
            file.delete();
        }
        EXECUTOR.execute(() -> run(info, file, unzipPath, install, listener));
    }

    private static void run(BaseDownloadInfo info, File file, String unzipPath, boolean install, DownloadListener listener) {
        long from = file.length();
        Request.Builder request = new Request.Builder().url(info.url);
        if (from > 0) {
            request.header("Range", "bytes=" + from + "-");
        }
        synchronized (info) {
            if (info.downloadState != BaseDownloadInfo.STATE_WAIT) {
                return;
            }
            info.downloadState = BaseDownloadInfo.STATE_DOWNLOADING;
        }
        if (listener != null) {
            listener.onStart(info);
        }
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            if (!response.isSuccessful() && response.code() != 416) {
                throw new IllegalStateException("HTTP " + response.code());
            }
            boolean append = response.code() == 206;
            info.soFarBytes = append ? from : 0;
            long length = response.body().contentLength();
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
            info.totalBytes = info.soFarBytes = file.length();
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
            if (info.downloadState == BaseDownloadInfo.STATE_CANCEL) {
                return;
            }
            info.downloadState = BaseDownloadInfo.STATE_FAILED;
            info.errorCode = -1;
            info.errorMessage = String.valueOf(e.getMessage());
            if (listener != null) {
                listener.onFailed(info, info.errorCode, info.errorMessage);
            }
        }
    }
}
