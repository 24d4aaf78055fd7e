/*
 * Works out how much external storage the game may still use while keeping a reserve free.
 */
package com.jalnoren.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * Storage space for game data.
 */
public class SdUtil {

    /** The free bytes of the external storage less the reserve, and 0 when less is free. */
    public static long getGameSDAvailableSizeByte(long reserveBytes) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        // The result is clamped at zero: 500 MB free with a 1 GB reserve gives 0, not a negative
        // size.
        return Math.max(0, stat.getAvailableBytes() - reserveBytes);
    }
}
