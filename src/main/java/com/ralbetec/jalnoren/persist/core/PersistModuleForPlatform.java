/*
 * Adapts the MMKV stores to the platform's IPersistAvatars contract.
 * PersistConfig.replacePlatformPersist installs it under the name that getModuleName returns.
 * obtainPersist is the data path: it resolves a store name, fetches the cross-process store from
 * BBSpManager and hands back that store's IPersistAvatars view. Data access therefore goes through
 * the object obtainPersist returns, not through this instance. A single shared instance is built
 * when the class loads.
 */
package com.ralbetec.jalnoren.persist.core;

import android.os.Parcelable;
import android.text.TextUtils;

import com.ralbetec.android.base.BaseModule;
import com.ralbetec.android.base.module.IPersistAvatars;
import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.base.interfaces.ISharePreference;
import com.ralbetec.jalnoren.persist.core.sp.BBMMKVImpl;
import com.ralbetec.jalnoren.persist.core.sp.BBSpManager;
import com.ralbetec.jalnoren.persist.core.sp.IBBMMKV;
import com.ralbetec.jalnoren.persist.core.sp.SpHelper;

import java.util.Set;

public class PersistModuleForPlatform extends BaseModule<IPersistAvatars> implements IPersistAvatars {

    /**
     * The constructor reads BBHelper.getAppContext when this field is initialized, on first use of
     * the class.
     */
    private static PersistModuleForPlatform INSTANCE = new PersistModuleForPlatform();

    public static PersistModuleForPlatform getInstance() {
        return INSTANCE;
    }

    public PersistModuleForPlatform() {
        super(BBHelper.getAppContext());
    }

    @Override
    public IPersistAvatars obtainPersist(String persistName) {
        // A null or empty name falls back to SpHelper.DEFAULT_SP_NAME, the same default
        // BBSpManager.getSp applies.
        if (TextUtils.isEmpty(persistName)) {
            persistName = SpHelper.DEFAULT_SP_NAME;
        }
        IBBMMKV mmkv = null;
        // With IPC requested and storage type 1, BBSpManager takes its IPC path and builds and
        // caches a multi-process BBMMKVImpl for this name.
        ISharePreference sharePreference = BBSpManager.getSp(persistName, true, 1);
        // The IPC cache is keyed by name only. If another caller already cached a non-MMKV IPCSp
        // under this name, this check fails and a BBMMKVImpl is built below.
        if (null != sharePreference && sharePreference instanceof IBBMMKV) {
            mmkv = (IBBMMKV) sharePreference;
        }

        if (null == mmkv) {
            // mmkv is a local variable, so every call that reaches here builds its own BBMMKVImpl,
            // and that object is not added to BBSpManager's cache.
            synchronized (PersistModuleForPlatform.class) {
                if (null == mmkv) {
                    mmkv = new BBMMKVImpl(persistName, true);
                }
            }
        }
        // Returns the store's lazily created PlatformMMKVImpl view.
        return mmkv.obtainPersist();
    }

    @Override
    public String[] allKeys() {
        return new String[0];
    }

    @Override
    public void delete(String key) {

    }

    @Override
    public void clear() {

    }

    @Override
    public byte[] get(String key, byte[] defValue) {
        return new byte[0];
    }

    @Override
    public String get(String key, String defValue) {
        return null;
    }

    @Override
    public Set<String> get(String key, Set<String> defValue) {
        return null;
    }

    @Override
    public float get(String key, float defValue) {
        return 0;
    }

    @Override
    public double get(String key, double defValue) {
        return 0;
    }

    @Override
    public long get(String key, long defValue) {
        return 0;
    }

    @Override
    public int get(String key, int defValue) {
        return 0;
    }

    @Override
    public Parcelable get(String key, Parcelable defValue) {
        return null;
    }

    @Override
    public boolean get(String key, boolean defValue) {
        return false;
    }

    @Override
    public boolean has(String key) {
        return false;
    }

    @Override
    public boolean set(String key, byte[] value) {
        return false;
    }

    @Override
    public boolean set(String key, String value) {
        return false;
    }

    @Override
    public boolean set(String key, Set<String> value) {
        return false;
    }

    @Override
    public boolean set(String key, float value) {
        return false;
    }

    @Override
    public boolean set(String key, double value) {
        return false;
    }

    @Override
    public boolean set(String key, long value) {
        return false;
    }

    @Override
    public boolean set(String key, int value) {
        return false;
    }

    @Override
    public boolean set(String key, Parcelable value) {
        return false;
    }

    @Override
    public boolean set(String key, boolean value) {
        return false;
    }

    @Override
    public IPersistAvatars getIModuleImpl() {
        return this;
    }

    @Override
    public String desc() {
        return null;
    }

    @Override
    public String getModuleName() {
        // Matches the key that PersistConfig.replacePlatformPersist replaces.
        return "persist_avatars";
    }

    @Override
    public int getModuleVersion() {
        return 0;
    }

    @Override
    public void release() {

    }

    @Override
    public String[] listDependencies() {
        return new String[0];
    }


}
