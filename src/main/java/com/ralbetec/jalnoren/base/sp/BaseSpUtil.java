/*
 * Subclasses choose the store name through getSpName and may switch to MMKV through userMMKV.
 * Every read and write calls getSp afresh, which asks ModuleManager for the module each time, so
 * nothing is cached between calls.
 */
package com.ralbetec.jalnoren.base.sp;

import com.ralbetec.jalnoren.base.ModuleManager;
import com.ralbetec.jalnoren.base.interfaces.ISharePreference;
import com.ralbetec.jalnoren.base.modules.IPersistManager;

import java.util.List;

/**
 * A named key/value store of the "PersistManager" module: an MMKV store when userMMKV() says so,
 * SharedPreferences otherwise. The store is looked up on use, so a subclass can be created before
 * the module is registered; without the module writes are dropped and reads give the default.
 */
public abstract class BaseSpUtil {

    public BaseSpUtil() {
    }

    protected abstract String getSpName();

    /**
     * True for an MMKV store (interProcessType 1), false for SharedPreferences (0).
     */
    protected boolean userMMKV() {
        return false;
    }

    protected ISharePreference getSp() {
        // A null module here makes putString do nothing, getString return its default and allKeys
        // return null.
        IPersistManager persistManager = ModuleManager.getModule("PersistManager", IPersistManager.class);
        if (persistManager == null) {
            return null;
        }
        // The second argument is always true here; the third is 1 when userMMKV returns true and 0
        // otherwise, so an override returning true asks for type 1.
        return persistManager.getSharePreference(getSpName(), true, userMMKV() ? 1 : 0);
    }

    public void putString(String key, String value) {
        ISharePreference sp = getSp();
        if (sp != null) {
            sp.putString(key, value);
        }
    }

    public String getString(String key, String defValue) {
        ISharePreference sp = getSp();
        // With no module, defValue comes back unchanged, null included.
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    /**
     * The keys of the store; null when it has none or cannot list them.
     */
    public List<String> allKeys() {
        ISharePreference sp = getSp();
        return sp == null ? null : sp.allKeys();
    }
}
