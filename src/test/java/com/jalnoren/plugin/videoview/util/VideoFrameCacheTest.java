/*
 * Checks that a video written to the SD card as mov2.mp4 under
 * com.ralbetec.jalnoren/mov/<language> is taken up. After that, getVideoPath answers mov.mp4 in
 * that same folder, and the language's version time becomes its update time. A frame is then
 * registered for that path, and createCacheFrame is driven until its callback fires. The PNG named
 * by the file's MD5 must then exist under cacheframe in the external cache dir, and a cached
 * bitmap must be available.
 */
package com.jalnoren.plugin.videoview.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;

import com.jalnoren.app.App;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.SDCardUtil;
import com.jalnoren.utils.UIUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoFrameCacheTest {

    @Test
    public void newSdCardVideoIsChosenAndItsFirstFrameCached() throws Exception {
        shadowOf(App.get()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String language = UIUtil.getLanguage();
        File folder = new File(SDCardUtil.getSDPATH() + "com.ralbetec.jalnoren/mov/" + language);
        // mkdirs returns false when the folder already exists, so isDirectory covers a folder left
        // by an earlier run in the sandbox.
        assertTrue(folder.mkdirs() || folder.isDirectory());
        try (FileOutputStream out = new FileOutputStream(new File(folder, "mov2.mp4"))) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        VideoConfig.setVersionTime(language, "1700000000");

        String path = VideoFrameCache.getInstance().getVideoPath();
        assertEquals(new File(folder, "mov.mp4").getAbsolutePath(), path);
        // The version time set above is what getUpdateTime reads back, as a long, once
        // getVideoPath has run.
        assertEquals(1700000000L, VideoConfig.getUpdateTime(language));

        // Registers a bitmap at time 0 for this path, so the frame grab has a first frame to
        // return.
        ShadowMediaMetadataRetriever.addFrame(path, 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        CountDownLatch done = new CountDownLatch(1);
        VideoFrameCache.getInstance().createCacheFrame(done::countDown);
        // Up to 50 rounds of 100 ms main-looper idling plus a 100 ms latch wait, so work posted
        // back to the main thread can finish; the loop ends as soon as the callback counts down.
        for (int i = 0; i < 50 && done.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            done.await(100, TimeUnit.MILLISECONDS);
        }
        // The cache file is named by the content hash of the video, so it is recomputed here from
        // the same file.
        String md5 = BBFileUtil.getFileMD5(new File(path));
        assertTrue(new File(App.get().getExternalCacheDir(), "cacheframe/" + md5 + ".png").isFile());
        assertNotNull(VideoFrameCache.getInstance().getCacheBitmap());
    }
}
