package com.jalnoren.utils;

import com.jalnoren.app.App;

/**
 * Build and app helpers.
 */
public class ApkUtil {

    /** Whether this is the international (Google Play) build: the BB_IS_GOOGLE meta-data. */
    public static boolean isInternationalApp() {
        return "true".equals(String.valueOf(App.getMetaData().get("BB_IS_GOOGLE")));
    }
}
