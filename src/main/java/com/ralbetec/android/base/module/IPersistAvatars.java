/*
 * Each store operation has overloads chosen by the compile-time type of value or defValue, and
 * obtainPersist opens another store by name.
 */
package com.ralbetec.android.base.module;

import android.os.Parcelable;

import java.util.Set;

/**
 * A typed key/value store of the platform. get returns defValue when the key is missing; set
 * returns whether the value was taken.
 */
public interface IPersistAvatars {

    IPersistAvatars obtainPersist(String name);

    String[] allKeys();

    void delete(String key);

    void clear();

    boolean has(String key);

    /**
     * A plain null defValue matches the byte[], String, Set and Parcelable forms at once, so it
     * needs a cast to compile.
     */
    byte[] get(String key, byte[] defValue);

    String get(String key, String defValue);

    Set<String> get(String key, Set<String> defValue);

    float get(String key, float defValue);

    double get(String key, double defValue);

    long get(String key, long defValue);

    /**
     * The literal decides the overload: get(key, 0) calls this int form, get(key, 0L) the long
     * form, and get(key, 0f) the float form.
     */
    int get(String key, int defValue);

    Parcelable get(String key, Parcelable defValue);

    boolean get(String key, boolean defValue);

    boolean set(String key, byte[] value);

    boolean set(String key, String value);

    boolean set(String key, Set<String> value);

    boolean set(String key, float value);

    boolean set(String key, double value);

    boolean set(String key, long value);

    boolean set(String key, int value);

    boolean set(String key, Parcelable value);

    boolean set(String key, boolean value);
}
