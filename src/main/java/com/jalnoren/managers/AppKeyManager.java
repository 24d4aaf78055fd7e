/*
 * Resolves app keys by preferring a run-time value and falling back to the app's meta-data.
 */
package com.jalnoren.managers;

import android.text.TextUtils;

import com.jalnoren.app.App;

/**
 * The third-party app keys of the build.
 */
public class AppKeyManager {
    private static final AppKeyManager INSTANCE = new AppKeyManager();
    /** The WeChat app id, when set at run time. */
    public String mWxAppid;

    public static AppKeyManager get() {
        return INSTANCE;
    }

    /** The value when set, otherwise the app meta-data under metaKey (or ""). */
    public static String getValueWithMetadate(String value, String metaKey) {
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        Object meta = App.getMetaData().get(metaKey);
        // String.valueOf turns numeric meta-data into text too, e.g. an int 12345 becomes "12345";
        // a missing key gives "".
        return meta == null ? "" : String.valueOf(meta);
    }
}
