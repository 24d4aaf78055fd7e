/*
 * An ISharePreference backed by one MMKV instance opened in multi-process mode with a crypt key.
 * The constructor asks MMKVVersionHelper whether the file is already encrypted, re-keys older
 * files and records the upgrade. It can also import a SharedPreferences file of the same name
 * once. Typed puts and gets map straight onto MMKV encode and get/decode calls. The byte array,
 * string set and Parcelable accessors plus a lazily created PlatformMMKVImpl wrapper serve the
 * platform module.
 */
package com.ralbetec.jalnoren.persist.core.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;

import com.ralbetec.android.base.module.IPersistAvatars;
import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.base.interfaces.ISharePreference;
import com.ralbetec.jalnoren.persist.core.PersistHelper;
import com.ralbetec.jalnoren.persist.core.encrypt.EncryptHelper;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class BBMMKVImpl implements IBBMMKV {
    MMKV mmkv;
    /**
     * Created on the first obtainPersist call and reused for this store afterwards.
     */
    PlatformMMKVImpl platformMMKV;

    /**
     * Marker written after an import; while it is present, later constructions of this id skip the
     * import.
     */
    private final String IMPORT_KEY = "importFromSharedPreferences";
    private final String mmkvCryptKey = "MMKV_CRYPT_KEY";

    public BBMMKVImpl(String mmkvId,boolean isIpc) {
        int version = MMKVVersionHelper.getInstance().getVersion(mmkvId);

        // Version 1 or higher means the file was already re-keyed, so it is opened with the crypt
        // key directly.
        if (version >= 1) {
            mmkv = MMKV.mmkvWithID(mmkvId, MMKV.MULTI_PROCESS_MODE, mmkvCryptKey);
        } else {
            // 旧版本未加密，打开后再设置加密key
            mmkv = MMKV.mmkvWithID(mmkvId, MMKV.MULTI_PROCESS_MODE);
            // reKey encrypts the data that was opened without a key. updateVersion then records
            // the new version, so later opens of this id take the branch above.
            mmkv.reKey(mmkvCryptKey);
            MMKVVersionHelper.getInstance().updateVersion(mmkvId);
        }
        // Runs only when the global import flag is on and the marker is absent. After importing,
        // the SharedPreferences file is cleared and the marker is stored as the current time in
        // milliseconds.
        if (PersistHelper.importSPToMMKV() && !mmkv.contains(IMPORT_KEY)) {
            SharedPreferences sharedPreferences = BBHelper.getAppContext().getSharedPreferences(mmkvId, Context.MODE_PRIVATE);
            mmkv.importFromSharedPreferences(sharedPreferences);
            sharedPreferences.edit().clear().apply();
            mmkv.encode(IMPORT_KEY, System.currentTimeMillis());
        }
    }

    private boolean isSpExist(String spName) {
        String filePath = "/data/data/" + BBHelper.getPackageName() + "/shared_prefs/" + spName + ".xml";
        File f = new File(filePath);
        return f.exists();
    }

    @Override
    public void putString(String key, String value) {
        mmkv.encode(key, value);
    }

    @Override
    public void putString(String key, String value, boolean useEncrypt) {

        // Stores EncryptHelper's output, so read it back with getString(key, def, true) to
        // decrypt.
        if (useEncrypt) {
            putString(key, EncryptHelper.encrypt(value));
        } else {
            putString(key, value);
        }

    }

    @Override
    public void putInt(String key, int value) {
        mmkv.encode(key, value);
    }

    @Override
    public void putFloat(String key, float value) {
        mmkv.encode(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mmkv.encode(key, value);
    }

    @Override
    public void putLong(String key, long value) {
        mmkv.encode(key, value);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return mmkv.getString(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue, boolean useEncrypt) {
        if (useEncrypt) {
            return EncryptHelper.decrypt(getString(key, defaultValue));
        } else {
            return getString(key, defaultValue);
        }
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return mmkv.getInt(key, defaultValue);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return mmkv.getFloat(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return mmkv.getBoolean(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return mmkv.getLong(key, defaultValue);
    }

    @Override
    public boolean contains(String key) {
        return mmkv.contains(key);
    }

    @Override
    public boolean remove(String key) {
        // Reports true whether or not the key existed.
        mmkv.remove(key);
        return true;
    }

    @Override
    public boolean clearAll() {
        mmkv.clearAll();
        return true;
    }

    @Override
    public List<String> allKeys() {
        String[] allKeys = mmkv.allKeys();
        // Null or empty key arrays become null rather than an empty list, so callers must
        // null-check.
        if (null == allKeys || allKeys.length == 0) return null;
        return Arrays.asList(allKeys);
    }

    @Override
    public IPersistAvatars obtainPersist() {
        // Builds the wrapper once under this instance's lock; later calls return the same object.
        if (null == platformMMKV) {
            synchronized (this) {
                if (null == platformMMKV) {
                    platformMMKV = new PlatformMMKVImpl(this);
                } else {
                    return platformMMKV;
                }
            }
        } else {
            return platformMMKV;
        }
        return platformMMKV;
    }

    @Override
    public byte[] get(String key, byte[] defValue) {
        return mmkv.decodeBytes(key, defValue);
    }

    @Override
    public Set<String> get(String key, Set<String> defValue) {
        return mmkv.decodeStringSet(key, defValue);
    }

    @Override
    public Parcelable get(String key, Parcelable defValue) {
        // MMKV needs the concrete class to rebuild a Parcelable, so it is taken from defValue; a
        // null default passes a null class.
        return mmkv.decodeParcelable(key, defValue == null ? null : (Class<Parcelable>) defValue.getClass(), defValue);
    }

    @Override
    public boolean set(String key, byte[] value) {
        return mmkv.encode(key, value);
    }

    @Override
    public boolean set(String key, Set<String> value) {
        return mmkv.encode(key, value);
    }

    @Override
    public boolean set(String key, Parcelable value) {
        return mmkv.encode(key, value);
    }

    @Override
    public ISharePreference useCommit() {
        // MMKV writes have no separate commit mode, so no commit-forcing wrapper is built.
        return this;
    }
}
