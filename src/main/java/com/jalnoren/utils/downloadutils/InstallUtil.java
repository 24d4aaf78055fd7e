/*
 * Holds a single instance whose init prepares the "apk" folder under BBHelper's writable root.
 */
package com.jalnoren.utils.downloadutils;

import com.ralbetec.jalnoren.base.BBHelper;

import java.io.File;

/**
 * Keeps the folder downloaded installer packages go to.
 */
public class InstallUtil {
    private static final InstallUtil INSTANCE = new InstallUtil();

    public static InstallUtil get() {
        return INSTANCE;
    }

    /**
     * Makes the installer folder and clears unfinished downloads (".tmp") left by an earlier run.
     */
    public void init() {
        File apkDir = new File(BBHelper.getCanWriteRootDir(), "apk");
        if (!apkDir.exists()) {
            apkDir.mkdirs();
        }
        File[] files = apkDir.listFiles();
        // listFiles gives null when the folder could not be made or read, and then nothing is
        // cleared.
        if (files != null) {
            for (File file : files) {
                // Only names ending in ".tmp" are deleted, so finished packages stay. A download
                // that is writing a .tmp file while init runs would lose that file.
                if (file.getName().endsWith(".tmp")) {
                    file.delete();
                }
            }
        }
    }
}
