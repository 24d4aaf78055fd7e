/*
 * Shared helpers for the camera, crop and album plug-ins. file gives a fresh target under
 * files/camera, and uri turns it into a content URI of the app's FileProvider for another app to
 * write. activity yields the main activity that launches each request, and answer sends each late
 * result to the game through the system2 callback.
 */
package com.jalnoren.plugin.camera;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.utils.GameCallbackManager;

import java.io.File;

/**
 * The files the camera and crop plug-ins hand to other apps (files/camera), the content URIs they
 * are handed as (the app's FileProvider), and the late answers to the game's system2 commands.
 */
public class CameraFiles {
    public static final String AUTHORITY = "com.jalnoren.app.fileprovider";

    /**
     * Any earlier file of this name is deleted, so an old picture or crop can never pass a
     * caller's later length() > 0 check as new output. mkdirs does nothing when the folder already
     * exists.
     */
    static File file(String name) {
        File dir = new File(App.get().getFilesDir(), "camera");
        dir.mkdirs();
        File file = new File(dir, name);
        file.delete();
        return file;
    }

    /** The content URI of a file under the app's files or cache folders; null for another file. */
    public static Uri uri(File file) {
        try {
            return FileProvider.getUriForFile(App.get(), AUTHORITY, file);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static Activity activity() {
        return App.get().mainActivity;
    }

    /** A late answer to a system2 command, as the dispatcher gives one to a Cocos game. */
    static void answer(String command, RouteResult result) {
        GameCallbackManager.gameCallback("system2", command, result.toJson());
    }

    static boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // An empty array counts as denied, because the loop on its own would let it through as
        // granted.
        return grantResults.length > 0;
    }
}
