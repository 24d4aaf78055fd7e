/*
 * Builds paths on the public external storage root, and checks or deletes files there through
 * java.io.File.
 */
package com.jalnoren.utils;

import android.os.Environment;

import java.io.File;

/**
 * The public external storage.
 */
public class SDCardUtil {

    /**
     * The external storage root, with a trailing "/".
     */
    public static String getSDPATH() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    public static boolean checkFileExist(String path) {
        return new File(path).exists();
    }

    public static void deleteFile4SDCard(String path) {
        File file = new File(path);
        // A missing path is not an error. Only an existing file or folder that delete refuses,
        // such as a non-empty folder, is logged.
        if (file.exists() && !file.delete()) {
            BBLogUtil.e("cannot delete " + path);
        }
    }
}
