/*
 * The read/write contract of the persist module's stores. Typed getters fall back to the caller's
 * default when a key is absent.
 */
package com.ralbetec.jalnoren.base.interfaces;

import java.util.List;

/**
 * A named key/value store. useEncrypt hides the stored string; useCommit gives the view whose
 * writes are committed at once.
 */
public interface ISharePreference {

    void putString(String key, String value);

    void putString(String key, String value, boolean useEncrypt);

    void putInt(String key, int value);

    void putFloat(String key, float value);

    void putBoolean(String key, boolean value);

    void putLong(String key, long value);

    String getString(String key, String defaultValue);

    /**
     * Read with the same useEncrypt flag the value was written with.
     */
    String getString(String key, String defaultValue, boolean useEncrypt);

    int getInt(String key, int defaultValue);

    float getFloat(String key, float defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    long getLong(String key, long defaultValue);

    boolean contains(String key);

    boolean remove(String key);

    boolean clearAll();

    List<String> allKeys();

    ISharePreference useCommit();
}
