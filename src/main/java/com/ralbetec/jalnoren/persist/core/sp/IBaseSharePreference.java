/*
 * Gives BaseSp one typed contract for reading, writing, listing and removing entries, so the same
 * calls work against whichever backend it holds.
 */
package com.ralbetec.jalnoren.persist.core.sp;

import java.util.List;

/**
 * The backend behind BaseSp: a local SharedPreferences file (SpImpl) or the provider of the main
 * process (IPCSpImpl). withCommit writes at once instead of in the background.
 */
interface IBaseSharePreference {

    void set(String name, Boolean value, boolean withCommit);

    void set(String name, String value, boolean withCommit);

    void set(String name, Integer value, boolean withCommit);

    void set(String name, Long value, boolean withCommit);

    void set(String name, Float value, boolean withCommit);

    String getString(String name, String defValue);

    int getInt(String name, int defValue);

    float getFloat(String name, float defValue);

    boolean getBoolean(String name, boolean defValue);

    long getLong(String name, long defValue);

    boolean contains(String key);

    /**
     * A snapshot of the names currently stored.
     */
    List<String> allKeys();

    /**
     * The result reports whether the write was accepted; with background writes SpImpl reports
     * true.
     */
    boolean remove(String key, boolean withCommit);

    boolean clear(boolean withCommit);
}
