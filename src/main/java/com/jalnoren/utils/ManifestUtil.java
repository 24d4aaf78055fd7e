/*
 * Reads one meta-data key through App.getMetaData and cuts its first character.
 */
package com.jalnoren.utils;

import com.jalnoren.app.App;

/**
 * Reads the application's meta-data. Long numbers and keys are written there behind a one-character
 * marker (e.g. "s1700000000000") so that Android keeps them as text instead of turning them into
 * int or float; the marker is cut off here.
 */
public class ManifestUtil {

    /**
     * The text stored under the key without its marker; "" when the key is absent.
     */
    public static String getValueWithSubString(String key) {
        Object value = App.getMetaData().get(key);
        String text = value == null ? "" : String.valueOf(value);
        // Exactly one character is cut, e.g. "x42" gives "42"; a one-character value gives "".
        return text.isEmpty() ? "" : text.substring(1);
    }
}
