/*
 * Backs the store with a private SharedPreferences file fetched by name on every call, each write
 * being a one-entry edit that save finishes synchronously or in the background.
 */
package com.ralbetec.jalnoren.persist.core.sp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * IBaseSharePreference over the app's SharedPreferences file spName. Writes commit when withCommit
 * is true and apply otherwise.
 */
public class SpImpl implements IBaseSharePreference {
    private final String spName;

    public SpImpl(String spName) {
        this.spName = spName;
    }

    private SharedPreferences sp() {
        // Looked up on each call rather than held; the platform caches SharedPreferences per name,
        // so repeated lookups return the same instance.
        return SpHelper.getAppContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    private boolean save(SharedPreferences.Editor editor, boolean withCommit) {
        if (withCommit) {
            // commit blocks until the file is written and returns whether it succeeded.
            return editor.commit();
        }
        editor.apply();
        // apply cannot report failure, so background writes always report true.
        return true;
    }

    @Override
    public void set(String name, Boolean value, boolean withCommit) {
        // One edit per value: setting several names issues several separate writes, not one atomic
        // edit.
        save(sp().edit().putBoolean(name, value), withCommit);
    }

    @Override
    public void set(String name, String value, boolean withCommit) {
        save(sp().edit().putString(name, value), withCommit);
    }

    @Override
    public void set(String name, Integer value, boolean withCommit) {
        save(sp().edit().putInt(name, value), withCommit);
    }

    @Override
    public void set(String name, Long value, boolean withCommit) {
        save(sp().edit().putLong(name, value), withCommit);
    }

    @Override
    public void set(String name, Float value, boolean withCommit) {
        save(sp().edit().putFloat(name, value), withCommit);
    }

    @Override
    public String getString(String name, String defValue) {
        return sp().getString(name, defValue);
    }

    @Override
    public int getInt(String name, int defValue) {
        return sp().getInt(name, defValue);
    }

    @Override
    public float getFloat(String name, float defValue) {
        return sp().getFloat(name, defValue);
    }

    @Override
    public boolean getBoolean(String name, boolean defValue) {
        return sp().getBoolean(name, defValue);
    }

    @Override
    public long getLong(String name, long defValue) {
        return sp().getLong(name, defValue);
    }

    @Override
    public boolean contains(String key) {
        return sp().contains(key);
    }

    @Override
    public List<String> allKeys() {
        // The copy is independent of the store, so later writes leave the returned list unchanged.
        return new ArrayList<>(sp().getAll().keySet());
    }

    @Override
    public boolean remove(String key, boolean withCommit) {
        return save(sp().edit().remove(key), withCommit);
    }

    @Override
    public boolean clear(boolean withCommit) {
        // Removes every entry of this file only, leaving other named files untouched.
        return save(sp().edit().clear(), withCommit);
    }
}
