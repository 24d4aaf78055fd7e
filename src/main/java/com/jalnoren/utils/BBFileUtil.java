/*
 * Static file helpers with no shared state: an existence check, recursive removal, MD5 hashing
 * whose stream version getFileMD5 builds on, and PNG writing that makes parent folders first.
 * Failures are swallowed and give null or a silent return.
 */
package com.jalnoren.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * File checks, removal, MD5 and PNG saving.
 */
public class BBFileUtil {

    public static boolean checkFile(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Deletes the folder with all it holds (or a single file).
     */
    public static void removeDirectory(String path) {
        if (path != null) {
            delete(new File(path));
        }
    }

    /**
     * Depth first: children go before their folder, since a non-empty folder can't be deleted;
     * listFiles gives null for a plain file, which ends the recursion. The results of delete are
     * ignored.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * The stream's MD5 as lower-case hex (the stream is read to its end, not closed); null on error.
     */
    public static String getInputStreamMD5(InputStream in) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Formatter treats a Byte as unsigned for %x, and %02x pads values under 16, so
                // 0x0a gives "0a" and -1 gives "ff", 32 characters in all.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getFileMD5(File file) {
        // The stream is closed here because getInputStreamMD5 leaves it open; a missing file lands
        // in the catch and gives null.
        try (InputStream in = new FileInputStream(file)) {
            return getInputStreamMD5(in);
        } catch (Exception e) {
            return null;
        }
    }

    public static void savePNG(Bitmap bitmap, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
