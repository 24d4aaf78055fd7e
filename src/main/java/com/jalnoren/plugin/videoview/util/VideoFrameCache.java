/*
 * Produces a PNG of the start video's first frame. createCacheFrame runs on a ThreadManager thread
 * and resolves the video through getVideoPath. It names the cache file after the video's MD5 and
 * skips the work if that file exists or the per-version attempt limit is reached; otherwise it
 * extracts the frame with MediaMetadataRetriever. fromAssets, cachePath and completed are instance
 * state shared by these steps, and getCacheBitmap reads cachePath. The listener hears of
 * completion at most once per run.
 */
package com.jalnoren.plugin.videoview.util;

import android.Manifest;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.listeners.CreateCacheFrameListener;
import com.jalnoren.managers.ThreadManager;
import com.jalnoren.plugin.videoview.bean.CacheInfo;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.BitmapUtil;
import com.jalnoren.utils.SDCardUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.permissionsutils.PermissionUtil;

import java.io.File;
import java.io.InputStream;

public class VideoFrameCache {

    private static final String TAG = "处理缓存帧";

    private static final String SP_KEY_CREATE_TIME = "CREATE_CACHE_FRAME_TIME";
    private static final int MAX_CREATE_COUNT = 3;

    private static volatile VideoFrameCache instance;

    private boolean fromAssets;
    private String cachePath;

    private boolean completed;

    /** 生成缓存次数是否已达上限 */
    private boolean isFrameLimitReached() {
        // The count is stored under a key that includes the app version code, so it starts again
        // from 0 after an update; at 3 or more no new frame is extracted.
        return SpUtil.getInt(SP_KEY_CREATE_TIME + App.getAppInfo().getVersionCode(), 0) >= MAX_CREATE_COUNT;
    }

    /** 获取启动页视频路径 */
    public String getVideoPath() {
        String language = UIUtil.getLanguage();
        CacheInfo localCacheInfo = VideoConfig.selectStartVideo();
        // Without write permission the external-storage copy is ignored, and only the bundled
        // asset path or null can be returned.
        if (PermissionUtil.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //如果SDCard存在新视频，将此视频置为目标视频
            VideoConfig.moveTempVideo(language);
            String FILE_PATH = SDCardUtil.getSDPATH() + "com.ralbetec.jalnoren/mov/" + language;
            final String filePath = FILE_PATH + "/mov.mp4";
            long localTimeStamp = localCacheInfo != null ? localCacheInfo.updateTime : 0;
            long curTimeStamp = VideoConfig.getUpdateTime(language);
            BBLogUtil.e("VideoView", "curTimeStamp：" + curTimeStamp + ",localTimeStamp:" + localTimeStamp);
            // The external copy wins when it exists and its stored update time is not older than
            // the asset's. For example, stored 0 and asset 0 gives 0 >= 0, so the external copy is
            // chosen.
            if (SDCardUtil.checkFileExist(filePath) && curTimeStamp >= localTimeStamp) {
                return filePath;
            }
        }
        return localCacheInfo != null ? localCacheInfo.url : null;
    }

    /**
     * Double-checked locking; the volatile field keeps another thread from seeing a partly built
     * instance.
     */
    public static VideoFrameCache getInstance() {
        if (instance == null) {
            synchronized (VideoFrameCache.class) {
                if (instance == null) {
                    instance = new VideoFrameCache();
                }
            }
        }
        return instance;
    }

    /** 生成缓存帧 */
    public void createCacheFrame(final CreateCacheFrameListener listener) {
        // Resetting this lets the listener fire again for this run; notifyComplete sets it on the
        // first completion.
        completed = false;
        ThreadManager.getInstance().run(new Runnable() {
            @Override
            public void run() {
                try {
                    String path = getVideoPath();
                    if (TextUtils.isEmpty(path)) {
                        notifyComplete(listener);
                        return;
                    }
                    BBLogUtil.e(TAG, "获取md5开始");
                    String md5 = "";
                    // Asset paths from selectStartVideo begin with res, so this prefix chooses
                    // asset or file access here and again in extractFrame.
                    fromAssets = path.startsWith("res");
                    if (fromAssets) {
                        try (InputStream in = App.get().getAssets().open(path)) {
                            md5 = BBFileUtil.getInputStreamMD5(in);
                        }
                    } else {
                        File file = new File(path);
                        md5 = BBFileUtil.getFileMD5(file);

                    }
                    BBLogUtil.e(TAG, "获取md5结束");
                    if (TextUtils.isEmpty(md5)) {
                        notifyComplete(listener);
                        return;
                    }
                    // Naming the file by content hash gives a changed video a new PNG, while an
                    // unchanged video reuses the existing file.
                    cachePath = App.get().getExternalCacheDir() + "/cacheframe/" + md5 + ".png";
                    if (BBFileUtil.checkFile(cachePath)) {
                        notifyComplete(listener);
                        return;
                    }
                    if (isFrameLimitReached()) {
                        notifyComplete(listener);
                        return;
                    }
                    extractFrame(listener, path);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyComplete(listener);
                }

            }
        });
    }

    /** 多媒体解析器提取帧 */
    private void extractFrame(final CreateCacheFrameListener listener, String path) throws Exception {
        //超时后累计生成次数并回调完成
        UIUtil.postTaskDelay(new Runnable() {
            @Override
            public void run() {
                // When this delayed task runs, it adds one attempt, capped at MAX_CREATE_COUNT,
                // whether or not extraction already finished; notifyComplete then does nothing if
                // completion was already reported.
                String key = SP_KEY_CREATE_TIME + App.getAppInfo().getVersionCode();
                int count = SpUtil.getInt(key, 0);
                if (count < MAX_CREATE_COUNT) {
                    count++;
                    SpUtil.putInt(key, count);
                }
                notifyComplete(listener);
            }
        }, 3000);


        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            if (fromAssets) {
                BBLogUtil.e("assets = " + path);
                // The asset descriptor's offset and length are required, because the descriptor
                // covers more than this one asset. It may be closed once setDataSource returns.
                try (AssetFileDescriptor assetFileDescriptor = App.get().getAssets().openFd(path)) {
                    mmr.setDataSource(
                            assetFileDescriptor.getFileDescriptor(),
                            assetFileDescriptor.getStartOffset(),
                            assetFileDescriptor.getLength()
                    );
                }
            } else {
                BBLogUtil.e("sdcard = " + path);
                mmr.setDataSource(path);
            }
            // OPTION_CLOSEST_SYNC at time 0 returns the sync frame closest to the start, which is
            // written to cachePath as a PNG.
            BBFileUtil.savePNG(mmr.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC), cachePath);
        } finally {
            // Release runs even when setDataSource or saving throws; the exception then reaches
            // createCacheFrame's catch.
            mmr.release();
        }
        // If the delayed task already reported completion, this call does nothing.
        notifyComplete(listener);
    }

    private void notifyComplete(CreateCacheFrameListener listener) {
        // A null listener leaves completed false. Otherwise the first call wins, and later calls
        // from the timeout or the error path are ignored.
        if (listener != null && !completed) {
            completed = true;
            listener.onCreateComplete();
        }
    }

    /** 获取缓存图片 */
    public Bitmap getCacheBitmap() {
        Bitmap cacheBitmap = null;
        // cachePath stays empty until createCacheFrame reaches the step after the MD5, so earlier
        // calls return null.
        if (!TextUtils.isEmpty(cachePath)) {
            cacheBitmap = BitmapUtil.getBitmapFromPath(cachePath);
        }
        return cacheBitmap;
    }
}
