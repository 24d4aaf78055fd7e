package com.jalnoren.app;

import com.jalnoren.utils.PathUtil;
import com.ralbetec.jalnoren.base.BBHelper;

/**
 * App-wide constants.
 */
public class C {

    /**
     * Storage roots, read once when first used (the App must have started).
     */
    public static class Path {
        /** The app's own storage root (its files folder). */
        public static String SELF_PATH = PathUtil.getSelfPath();
        /** The writable shared root (external storage when allowed), ending in a separator. */
        public static String PUBLIC_PATH = BBHelper.getCanWriteRootDir();
    }
}
