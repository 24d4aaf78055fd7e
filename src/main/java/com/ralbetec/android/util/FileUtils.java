/*
 * Strips the last extension from a file name; a null file gives "".
 */
package com.ralbetec.android.util;

import java.io.File;

/**
 * File name helpers.
 */
public class FileUtils {

    /**
     * The file's name without its last extension: "a.b.txt" gives "a.b", "abc" gives "abc".
     */
    public static String getFileNameNoExtension(File file) {
        if (file == null) {
            return "";
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // dot <= 0 keeps a leading-dot name whole, so ".nomedia" stays ".nomedia" instead of
        // becoming empty.
        return dot <= 0 ? name : name.substring(0, dot);
    }
}
