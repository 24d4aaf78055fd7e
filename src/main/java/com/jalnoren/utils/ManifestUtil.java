package com.jalnoren.utils;

import com.jalnoren.app.App;

/**
 * The manifest's meta-data.
 */
public class ManifestUtil {

    /**
     * A meta-data value as text ("" when absent). A value written with a leading letter so the
     * manifest keeps it as text (e.g. "t1700000000") is given without that letter.
     */
    public static String getValueWithSubString(String key) {
        Object value = App.get().METADATA.get(key);
        if (value == null) {
            return "";
        }
        String text = String.valueOf(value);
        return text.length() > 1 && Character.isLetter(text.charAt(0)) ? text.substring(1) : text;
    }
}
