/*
 * Shared ISharePreference logic. Every read and write is forwarded to the IBaseSharePreference
 * that the subclass supplies through getSpImpl. Writes pass forceCommit, which defaults to
 * SpHelper.UseCommit. When that is false, useCommit hands back a lazily built SpProxy created with
 * true. String encryption is layered on top through EncryptHelper.
 */
package com.ralbetec.jalnoren.persist.core.sp;

import android.text.TextUtils;

import com.ralbetec.jalnoren.base.interfaces.ISharePreference;
import com.ralbetec.jalnoren.persist.core.encrypt.EncryptHelper;

import java.util.List;

abstract class BaseSp implements ISharePreference {
    /**
     * Cached commit-forcing proxy, built on the first useCommit call made while forceCommit is
     * false.
     */
    private BaseSp useCommitSp;

    @Override
    public void putString(String key, String value) {
        // Strings longer than 1024 characters are still stored; they only trigger a warning log
        // with the key and value.
        if(!TextUtils.isEmpty(value) && value.length() > 1024){
            SpHelper.log("BBSP","SharePreference","警告!!!!!警告!!!!!警告!!!!!","SP保存的单个字符串长度超过1024",key,value);
        }
        getSpImpl().set(key, value, forceCommit());
    }

    @Override
    public void putString(String key, String value,boolean useEncrypt) {
        // Skips the write when getSpImpl returns null.
        if (null == getSpImpl()) {
            return;
        }
        if (useEncrypt) {
            putString(key, EncryptHelper.encrypt(value));
        } else {
            putString(key, value);
        }
    }

    @Override
    public void putInt(String key, int value) {
        getSpImpl().set(key, value, forceCommit());
    }

    @Override
    public void putFloat(String key, float value) {
        getSpImpl().set(key, value, forceCommit());
    }

    @Override
    public void putBoolean(String key, boolean value) {
        getSpImpl().set(key, value, forceCommit());
    }

    @Override
    public void putLong(String key, long value) {
        getSpImpl().set(key, value, forceCommit());
    }

    @Override
    public String getString(String key, String defaultValue) {
        return getSpImpl().getString(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue, boolean useEncrypt) {
        if (useEncrypt) {
            // Decrypts whatever is returned, so when the key is absent the default also passes
            // through EncryptHelper.decrypt.
            return EncryptHelper.decrypt(getString(key, defaultValue));
        } else {
            return getString(key, defaultValue);
        }
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return getSpImpl().getInt(key, defaultValue);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return getSpImpl().getFloat(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return getSpImpl().getBoolean(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return getSpImpl().getLong(key, defaultValue);
    }

    @Override
    public boolean contains(String key) {
        return getSpImpl().contains(key);
    }

    @Override
    public boolean remove(String key) {
        return getSpImpl().remove(key, forceCommit());
    }

    @Override
    public boolean clearAll() {
        return getSpImpl().clear(forceCommit());
    }

    @Override
    public List<String> allKeys() {
        return getSpImpl().allKeys();
    }

    @Override
    public ISharePreference useCommit() {
        // When commits are already forced, the instance itself serves.
        if(forceCommit()){//已经是用的commit了
            return this;
        }else{
            return getUseCommitSp();
        }
    }

    /**
     * Overridable per store; every put, remove and clearAll passes this result to the
     * implementation.
     */
    protected boolean forceCommit() {
        return SpHelper.UseCommit();
    }

    abstract protected IBaseSharePreference getSpImpl();

    private BaseSp getUseCommitSp() {
        if (useCommitSp == null) {
            synchronized (this) {
                if (useCommitSp == null) {
                    useCommitSp = new SpProxy(this,true);
                } else {
                    return useCommitSp;
                }
            }
        } else {
            return useCommitSp;
        }
        return useCommitSp;
    }
}
