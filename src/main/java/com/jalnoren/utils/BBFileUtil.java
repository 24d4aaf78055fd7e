package com.jalnoren.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * File helpers.
 */
public class BBFileUtil {

    /** Whether the path is an existing file. */
    public static boolean checkFile(String path) {
        return path != null && new File(path).isFile();
    }

    /** The stream's MD5 in lower-case hex ("" on failure); the stream is closed. */
    public static String getInputStreamMD5(InputStream in) {
        try (InputStream stream = in) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            BBLogUtil.e(e);
            return "";
        }
    }

    public static String getFileMD5(File file) {
        try {
            return getInputStreamMD5(new FileInputStream(file));
        } catch (Exception e) {
            return "";
        }
    }

    /** Writes the bitmap as PNG to path, making its folder; a null bitmap writes nothing. */
    public static void savePNG(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            BBLogUtil.e(e);
        }
    }
}
