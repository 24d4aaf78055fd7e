/*
 * Client side of a cross-process key-value store: each read, write, remove and clear is packed
 * into ContentValues under a "KEY_ACTION" verb and sent through ContentResolver.insert to the URI
 * from IPCSpHelper.getContentUri, where SpContentProvider carries it out. Writes go through
 * execute, which ignores the reply. Reads go through executeString, which pulls a string back out
 * of the returned Uri, and the typed getters then parse that string. Every path adds "KEY_SP_NAME"
 * with this instance's store name, so one provider can serve many stores. Failures are printed and
 * turned into the caller's default, false, or a silent no-op.
 */
package com.ralbetec.jalnoren.persist.core.sp;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import java.util.List;

class IPCSpImpl implements IBaseSharePreference {
    /**
     * Name of the store on the provider side, sent with every request as KEY_SP_NAME; nothing in
     * this class reassigns it after construction.
     */
    private String spName = null;

    public IPCSpImpl(String spName) {
        this.spName = spName;
    }

    /**
     * The provider reads KEY_VALUE back as a plain Object and picks the typed put from its runtime
     * type, so this overload lands in putBoolean. KEY_SAVE_USE_COMMIT selects the provider's
     * useCommit() path.
     */
    @Override
    public void set(String name, Boolean value, boolean withCommit) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("KEY_ACTION", "save");
            cv.put("KEY_NAME", name);
            cv.put("KEY_VALUE", value);
            cv.put("KEY_SAVE_USE_COMMIT", withCommit);
            execute(cv);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null value reaches the provider as null and fails every instanceof check there, so nothing
     * is written and the existing key is left as it was.
     */
    @Override
    public void set(String name, String value, boolean withCommit) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("KEY_ACTION", "save");
            cv.put("KEY_NAME", name);
            cv.put("KEY_VALUE", value);
            cv.put("KEY_SAVE_USE_COMMIT", withCommit);
            execute(cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void set(String name, Integer value, boolean withCommit) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("KEY_ACTION", "save");
            cv.put("KEY_NAME", name);
            cv.put("KEY_VALUE", value);
            cv.put("KEY_SAVE_USE_COMMIT", withCommit);
            execute(cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void set(String name, Long value, boolean withCommit) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("KEY_ACTION", "save");
            cv.put("KEY_NAME", name);
            cv.put("KEY_VALUE", value);
            cv.put("KEY_SAVE_USE_COMMIT", withCommit);
            execute(cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void set(String name, Float value, boolean withCommit) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("KEY_ACTION", "save");
            cv.put("KEY_NAME", name);
            cv.put("KEY_VALUE", value);
            cv.put("KEY_SAVE_USE_COMMIT", withCommit);
            execute(cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * KEY_TYPE tells the provider which typed getter to call. The provider checks contains first
     * and answers null for a missing key, which maps to defValue here, as does any exception.
     */
    @Override
    public String getString(String name, String defValue) {
        String result = null;
        try {
            ContentValues cv = new ContentValues();
            cv.put("KEY_ACTION", "get");
            cv.put("KEY_NAME", name);
            cv.put("KEY_TYPE", "string");
            result = executeString(cv);
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
        if (result == null) {
            return defValue;
        }
        return result;
    }

    /**
     * The provider renders the int by string concatenation, so 42 travels as "42" and
     * Integer.parseInt restores 42. A reply that does not parse throws NumberFormatException,
     * which is caught and becomes defValue.
     */
    @Override
    public int getInt(String name, int defValue) {
        String result = null;
        try {
            ContentValues cv = new ContentValues();
            cv.put("KEY_ACTION", "get");
            cv.put("KEY_NAME", name);
            cv.put("KEY_TYPE", "int");
            result = executeString(cv);
            if (result == null) {
                return defValue;
            }
            return Integer.parseInt(result);
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    /**
     * Float.parseFloat reverses the provider's concatenated text, so 1.5f travels as "1.5" and
     * returns as 1.5f.
     */
    @Override
    public float getFloat(String name, float defValue) {
        String result = null;
        try {
            ContentValues cv = new ContentValues();
            cv.put("KEY_ACTION", "get");
            cv.put("KEY_NAME", name);
            cv.put("KEY_TYPE", "float");
            result = executeString(cv);
            if (result == null) {
                return defValue;
            }
            return Float.parseFloat(result);
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    /**
     * Boolean.parseBoolean yields true only for "true", ignoring case, so any other non-null reply
     * reads as false rather than defValue.
     */
    @Override
    public boolean getBoolean(String name, boolean defValue) {
        String result = null;
        try {
            ContentValues cv = new ContentValues();
            cv.put("KEY_ACTION", "get");
            cv.put("KEY_NAME", name);
            cv.put("KEY_TYPE", "boolean");
            result = executeString(cv);
            if (result == null) {
                return defValue;
            }
            return Boolean.parseBoolean(result);
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    @Override
    public long getLong(String name, long defValue) {
        String result = null;
        try {
            ContentValues cv = new ContentValues();
            cv.put("KEY_ACTION", "get");
            cv.put("KEY_NAME", name);
            cv.put("KEY_TYPE", "long");
            result = executeString(cv);
            if (result == null) {
                return defValue;
            }
            return Long.parseLong(result);
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    /**
     * The provider answers with the text of a boolean, "true" or "false"; a null reply or an
     * exception reports the key as absent.
     */
    @Override
    public boolean contains(String key) {
        String result = null;
        try {
            ContentValues cv = new ContentValues();
            cv.put("KEY_ACTION", "contains");
            cv.put("KEY_NAME", key);
            result = executeString(cv);
            if (result == null) {
                return false;
            }
            return Boolean.parseBoolean(result);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * execute catches its own exceptions, so this returns true once execute returns, whatever the
     * provider did with the request.
     */
    @Override
    public boolean remove(String key, boolean withCommit) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("KEY_ACTION", "remove");
            cv.put("KEY_NAME", key);
            cv.put("KEY_SAVE_USE_COMMIT", withCommit);
            execute(cv);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * No KEY_NAME is sent; the provider exempts "clear" from its non-empty name check.
     */
    @Override
    public boolean clear(boolean withCommit) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("KEY_ACTION", "clear");
            cv.put("KEY_SAVE_USE_COMMIT", withCommit);
            execute(cv);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public List<String> allKeys() {
        return null;
    }

    /**
     * Resolves the provider URI on each call and inserts the request. A null cv becomes an empty
     * one that carries only the store name, and the provider drops it for lacking KEY_ACTION.
     */
    protected void execute(ContentValues cv) {
        try {
            ContentResolver resolver = SpHelper.getAppContext().getContentResolver();
            Uri uri = Uri.parse(IPCSpHelper.getContentUri());
            if (cv == null) {
                cv = new ContentValues();
            }
            // Put last, so it replaces any KEY_SP_NAME the caller already placed in cv.
            cv.put("KEY_SP_NAME", getSpName());
            resolver.insert(uri, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same round trip as execute, but the reply Uri is decoded with
     * IPCSpHelper.getCommonResultParameter, the counterpart of the getCommonResultUri call the
     * provider uses to encode "get" and "contains" results. Returns null on any exception.
     */
    protected String executeString(ContentValues cv) {
        try {
            ContentResolver resolver = SpHelper.getAppContext().getContentResolver();
            Uri uri = Uri.parse(IPCSpHelper.getContentUri());
            if (cv == null) {
                cv = new ContentValues();
            }
            cv.put("KEY_SP_NAME", getSpName());
            Uri result = resolver.insert(uri, cv);
            return IPCSpHelper.getCommonResultParameter(result);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same round trip, handing back the raw reply Uri, or null on failure.
     */
    protected Uri executeUri(ContentValues cv) {
        try {
            ContentResolver resolver = SpHelper.getAppContext().getContentResolver();
            Uri uri = Uri.parse(IPCSpHelper.getContentUri());
            if (cv == null) {
                cv = new ContentValues();
            }
            cv.put("KEY_SP_NAME", getSpName());
            return resolver.insert(uri, cv);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected String getSpName() {
        return spName;
    }
}
