/*
 * Copies a local image into the public Pictures folder and has the media scanner index it. Without
 * App.writeSDCard it asks the current activity for the storage permission. It keeps the path, plus
 * any callback, in the shared instance until onRequestPermissionsResult saves or refuses the image
 * and reports once. Online images are first downloaded on a new thread into the cache folder.
 */
package com.jalnoren.managers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.route.RouteCallback;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.utils.BBLogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Saves images to the gallery (the public Pictures folder). Without the storage permission it asks
 * for it first and saves the image once the permission is granted.
 */
public class SaveImageToAlbumManager {
    public static final int REQUEST_CODE = 7010;
    private static final SaveImageToAlbumManager INSTANCE = new SaveImageToAlbumManager();
    /** The image waiting for the storage permission. */
    private String pendingPath;
    /** Told the outcome of the image waiting for the permission. */
    private RouteCallback pendingCallback;

    public static SaveImageToAlbumManager get() {
        return INSTANCE;
    }

    /**
     * Saves the local image now, or after the storage permission is granted. Returns the saved
     * file, or null when it is not saved (yet).
     */
    public synchronized File saveImageToAlbum(String path) {
        if (App.writeSDCard) {
            return save(path);
        }
        Activity activity = App.get().getCurAct();
        // With no current activity nothing is asked or kept, and the caller gets null as for a
        // failure.
        if (activity == null) {
            return null;
        }
        pendingPath = path;
        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
        return null;
    }

    /**
     * Saves the local image like saveImageToAlbum and tells the callback the outcome: success with
     * the saved file's path, or failure (also when the permission is refused).
     */
    public synchronized void saveImageToAlbumWithLocal(String path, RouteCallback callback) {
        // Cleared before the save so no earlier callback stays attached to this image's wait.
        pendingCallback = null;
        File saved = saveImageToAlbum(path);
        // A matching pendingPath means the image now waits for the permission, so the callback is
        // kept for onRequestPermissionsResult; otherwise the outcome is already known and is
        // reported now.
        if (path.equals(pendingPath)) {
            pendingCallback = callback;
        } else {
            report(callback, saved);
        }
    }

    /**
     * Downloads the image (in the background) into the app's cache, then saves it like
     * saveImageToAlbumWithLocal; a failed download is a failure.
     */
    public void saveImageToAlbumWithOnline(final String url, final RouteCallback callback) {
        new Thread(() -> {
            // The file is named by the URL's last path segment, so ".../img/cat.png" gives cat.png
            // in the cache folder, or "image" when the URL has no path; downloads with the same
            // name overwrite each other.
            File file = new File(App.get().getCacheDir(), Uri.parse(url).getLastPathSegment() == null
                    ? "image" : Uri.parse(url).getLastPathSegment());
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                 OutputStream out = new FileOutputStream(file)) {
                // A non-2xx status or a missing body becomes an exception, so the catch reports it
                // as a failure.
                if (!response.isSuccessful() || response.body() == null) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                out.write(response.body().bytes());
            } catch (Exception e) {
                BBLogUtil.e(e);
                report(callback, null);
                return;
            }
            // Runs on the download thread, so the synchronized save and any callback happen there
            // too, not on the main thread.
            saveImageToAlbumWithLocal(file.getAbsolutePath(), callback);
        }).start();
    }

    private static void report(RouteCallback callback, File saved) {
        if (callback != null) {
            callback.onResult(saved != null ? RouteResult.success(saved.getAbsolutePath()) : RouteResult.failure());
        }
    }

    public synchronized void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingPath == null) {
            return;
        }
        String path = pendingPath;
        // Cleared before saving so a second result for the same request does nothing.
        pendingPath = null;
        File saved = null;
        // Only the first entry is read, as this manager requests a single permission; an empty
        // array, as from a cancelled request, counts as refused.
        if (grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saved = save(path);
        }
        report(pendingCallback, saved);
        pendingCallback = null;
    }

    private File save(String path) {
        File source = new File(path);
        File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The copy keeps the source's file name, so an image of the same name already in Pictures
        // is overwritten.
        File target = new File(album, source.getName());
        album.mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            BBLogUtil.e(e);
            e.printStackTrace();
            return null;
        }
        // The scan makes the gallery list the new file; it runs only after a complete copy.
        MediaScannerConnection.scanFile(App.get(), new String[]{target.getAbsolutePath()}, null, null);
        return target;
    }
}
