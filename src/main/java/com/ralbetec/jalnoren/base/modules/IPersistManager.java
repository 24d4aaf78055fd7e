/*
 * The module contract for getting named key/value stores, backed by MMKV or SharedPreferences, and
 * object stores by path.
 */
package com.ralbetec.jalnoren.base.modules;

import com.ralbetec.jalnoren.base.interfaces.IObjectPersist;
import com.ralbetec.jalnoren.base.interfaces.ISharePreference;

/**
 * The persist module, registered as "PersistManager".
 */
public interface IPersistManager {

    /**
     * An MMKV store (interProcessType 1).
     */
    ISharePreference getSharePreference(String name, boolean isIpcSp);

    /**
     * @param interProcessType 1 MMKV, 0 SharedPreferences
     */
    ISharePreference getSharePreference(String name, boolean isIpcSp, int interProcessType);

    IObjectPersist getObjectPersist(String path);

    IObjectPersist getObjectPersistFromPath(String path);
}
