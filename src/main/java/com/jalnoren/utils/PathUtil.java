/*
 * Gives the absolute path of the internal files folder of the context that BBHelper holds.
 */
package com.jalnoren.utils;

import com.ralbetec.jalnoren.base.BBHelper;

/**
 * Storage paths of the app.
 */
public class PathUtil {

    /**
     * The app's own storage root (its files folder).
     */
    public static String getSelfPath() {
        return BBHelper.getAppContext().getFilesDir().getAbsolutePath();
    }
}
