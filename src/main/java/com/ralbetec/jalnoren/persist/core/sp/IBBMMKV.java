/*
 * Adds overloads keyed on the default value's type, so the compiler picks the byte array, string
 * set or Parcelable form from the second argument.
 */
package com.ralbetec.jalnoren.persist.core.sp;

import android.os.Parcelable;

import com.ralbetec.android.base.module.IPersistAvatars;
import com.ralbetec.jalnoren.base.interfaces.ISharePreference;

import java.util.Set;

/**
 * An MMKV store: the ISharePreference calls plus the types only MMKV keeps.
 */
public interface IBBMMKV extends ISharePreference {

    IPersistAvatars obtainPersist();

    byte[] get(String key, byte[] defValue);

    Set<String> get(String key, Set<String> defValue);

    /**
     * A null default needs a cast to choose among these overloads.
     */
    Parcelable get(String key, Parcelable defValue);

    boolean set(String key, byte[] value);

    boolean set(String key, Set<String> value);

    boolean set(String key, Parcelable value);
}
