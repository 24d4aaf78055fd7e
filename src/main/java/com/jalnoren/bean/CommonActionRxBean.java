/*
 * Bundles an int action code with a map of string values for posting under TAG.
 */
package com.jalnoren.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * An action posted on the RxBus under {@link #TAG}: its code and its string values.
 */
public class CommonActionRxBean {
    /**
     * Public and not final, so any code can reassign the tag.
     */
    public static String TAG = "CommonActionRxBean";

    private int action;
    /**
     * A HashMap: setting the same key again replaces its value, and null keys and values are
     * accepted.
     */
    private final Map<String, String> stringValues = new HashMap<>();

    public void setAction(int action) {
        this.action = action;
    }

    public void setStringValue(String key, String value) {
        stringValues.put(key, value);
    }
}
