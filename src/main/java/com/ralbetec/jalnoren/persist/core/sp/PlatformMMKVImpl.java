/*
 * Adapts an IBBMMKV store to the IPersistAvatars interface by forwarding each typed get and set,
 * plus delete, clear and key listing. A null backing store is tolerated everywhere: getters return
 * the caller's default, setters return false, and delete and clear do nothing. Setters report true
 * whenever a store exists, without checking any result from the store itself.
 */
package com.ralbetec.jalnoren.persist.core.sp;

import android.os.Parcelable;

import com.ralbetec.android.base.module.IPersistAvatars;

import java.util.List;
import java.util.Set;

public class PlatformMMKVImpl implements IPersistAvatars {

    /**
     * Set once by the constructor and may be null, which every method checks before use.
     */
    IBBMMKV spImpl;

    public PlatformMMKVImpl(IBBMMKV spImpl) {
        this.spImpl = spImpl;
    }

    @Override
    public boolean has(String key) {

        if (spImpl != null) {
            return spImpl.contains(key);
        }
        return false;
    }

    @Override
    public String get(String key, String defValue) {
        if (spImpl != null) {
            return spImpl.getString(key, defValue);
        }
        return defValue;
    }


    @Override
    public int get(String key, int defValue) {

        if (spImpl != null) {
            return spImpl.getInt(key, defValue);
        }
        return defValue;
    }

    @Override
    public long get(String key, long defValue) {

        if (spImpl != null) {
            return spImpl.getLong(key, defValue);
        }
        return defValue;
    }

    @Override
    public float get(String key, float defValue) {
        if (spImpl != null) {
            return spImpl.getFloat(key, defValue);
        }
        return defValue;
    }

    @Override
    public boolean get(String key, boolean defValue) {
        if (spImpl != null) {
            return spImpl.getBoolean(key, defValue);
        }
        return defValue;
    }

    /**
     * Doubles are kept as floats: the default is narrowed for the lookup and the float result is
     * widened back, so a stored 0.1 reads as about 0.10000000149.
     */
    @Override
    public double get(String key, double defValue) {
        if (spImpl != null) {
            return spImpl.getFloat(key, (float) defValue);
        }
        return defValue;
    }

    @Override
    public byte[] get(String key, byte[] defValue) {
        if (spImpl != null) {
            return spImpl.get(key, defValue);
        }
        return defValue;
    }

    @Override
    public Set<String> get(String key, Set<String> defValue) {
        if (spImpl != null) {
            return spImpl.get(key, defValue);
        }
        return defValue;
    }

    @Override
    public Parcelable get(String key, Parcelable defValue) {
        if (spImpl != null) {
            return spImpl.get(key, defValue);
        }
        return defValue;
    }

    @Override
    public boolean set(String key, String value) {
        if (spImpl != null) {
            spImpl.putString(key, value);
            return true;
        }
        return false;
    }

    @Override
    public boolean set(String key, int value) {
        if (spImpl != null) {
            spImpl.putInt(key, value);
            return true;
        }
        return false;
    }

    @Override
    public boolean set(String key, float value) {
        if (spImpl != null) {
            spImpl.putFloat(key, value);
            return true;
        }
        return false;
    }

    @Override
    public boolean set(String key, boolean value) {
        if (spImpl != null) {
            spImpl.putBoolean(key, value);
            return true;
        }
        return false;
    }

    @Override
    public boolean set(String key, long value) {
        if (spImpl != null) {
            spImpl.putLong(key, value);
            return true;
        }
        return false;
    }

    /**
     * Narrowed to float before storing, so precision beyond about seven significant digits is
     * lost, and magnitudes beyond float range become infinity.
     */
    @Override
    public boolean set(String key, double value) {
        if (spImpl != null) {
            spImpl.putFloat(key, (float) value);
            return true;
        }
        return false;
    }

    @Override
    public boolean set(String key, byte[] value) {
        if (spImpl != null) {
            spImpl.set(key, value);
            return true;
        }
        return false;
    }

    @Override
    public boolean set(String key, Set<String> value) {
        if (spImpl != null) {
            spImpl.set(key, value);
            return true;
        }
        return false;
    }

    @Override
    public boolean set(String key, Parcelable value) {
        if (spImpl != null) {
            spImpl.set(key, value);
            return true;
        }
        return false;
    }

    @Override
    public void delete(String key) {
        if (spImpl != null) {
            spImpl.remove(key);
        }
    }

    @Override
    public void clear() {
        if (spImpl != null) {
            spImpl.clearAll();
        }
    }

    /**
     * Copies the store's key list into an array; a null store or a null list gives an empty array
     * rather than null.
     */
    @Override
    public String[] allKeys() {
        if (spImpl != null) {
            List<String> allKeys = spImpl.allKeys();
            if (allKeys != null) {
                return allKeys.toArray(new String[0]);
            }
        }
        return new String[0];
    }

    /**
     * Ignores name and returns this adapter, so every name maps to the same backing store.
     */
    @Override
    public IPersistAvatars obtainPersist(String name) {
        return this;
    }
}
