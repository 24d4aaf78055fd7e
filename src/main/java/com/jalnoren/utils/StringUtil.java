/*
 * Extracts file names from URLs or paths by plain string cuts, with no URL parsing.
 */
package com.jalnoren.utils;

import android.text.TextUtils;

/**
 * String helpers.
 */
public class StringUtil {

    /**
     * The last path segment of a URL or path (without query); "" for an empty input.
     */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        // lastIndexOf gives -1 when there is no "/", so the whole string is kept. For example,
        // "a/b/c.apk?x=1" gives "c.apk", and "a/b/" gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
