/*
 * Server side of the cross-process store: every request arrives through insert, and its
 * ContentValues name an action and a store, plus a key, value, type and commit flag as the action
 * needs. The private insert dispatches on the action to save, get, contains, remove or clear. Each
 * of these fetches the store through getSP and acts on it in this process. Only get and contains
 * reply, wrapping their result string with IPCSpHelper.getCommonResultUri; every other path
 * returns null, and query, getType and delete do nothing.
 */
package com.ralbetec.jalnoren.persist.core.sp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.ralbetec.jalnoren.base.interfaces.ISharePreference;

public class SpContentProvider extends ContentProvider {

    public SpContentProvider() {

    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Catches everything thrown during dispatch, so a malformed request gives the caller a null
     * Uri instead of an exception.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        try {
            return insert(getContext(), values);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Routes updates through the same dispatch as insert, discards any reply and reports 0 rows.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        insert(uri, values);
        return 0;
    }

    private Uri insert(Context context, ContentValues values) {

        String action = values.getAsString("KEY_ACTION");
        String spName = values.getAsString("KEY_SP_NAME");
        // Read as a Boolean object; if the sender omitted it, unboxing for save, remove or clear
        // throws, and the public insert catches that.
        Boolean withCommit = values.getAsBoolean("KEY_SAVE_USE_COMMIT");
        String name = values.getAsString("KEY_NAME");
        String type = values.getAsString("KEY_TYPE");
        Object value = values.get("KEY_VALUE");

        // Rejects a missing action, and a missing key for any action except clear, which works on
        // the whole store; for example {KEY_ACTION=remove} without KEY_NAME returns null and
        // changes nothing.
        if (TextUtils.isEmpty(action) || (TextUtils.isEmpty(name) && !"clear".equals(action))) {
            return null;
        }

        if ("save".equals(action)) {
            save(context, spName, name, value, withCommit);
        } else if ("get".equals(action)) {
            String result = get(context, spName, name, type);
            return IPCSpHelper.getCommonResultUri(result);
        } else if ("contains".equals(action)) {
            boolean result = contains(context, spName, name);
            return IPCSpHelper.getCommonResultUri(result + "");
        } else if ("remove".equals(action)) {
            remove(context, spName, name, withCommit);
        } else if ("clear".equals(action)) {
            clear(context, spName, withCommit);
        }
        // save, remove, clear and unrecognised actions all answer null.
        return null;
    }

    /**
     * Synchronized on the provider, so concurrent saves are applied one at a time. The value's
     * runtime type picks the typed put; null, or any type other than Boolean, String, Integer,
     * Long and Float, matches no branch and nothing is written.
     */
    synchronized <T> void save(Context context, String spName, String name, T value, boolean withCommit) {
        ISharePreference sp = getSP(context, spName);
        if (sp == null) {
            return;
        }
        if (value instanceof Boolean) {
            if (withCommit) {
                sp.useCommit().putBoolean(name, (Boolean) value);
            } else {
                sp.putBoolean(name, (Boolean) value);
            }
        }

        if (value instanceof String) {
            if (withCommit) {
                sp.useCommit().putString(name, (String) value);
            } else {
                sp.putString(name, (String) value);
            }
        }

        if (value instanceof Integer) {
            if (withCommit) {
                sp.useCommit().putInt(name, (Integer) value);
            } else {
                sp.putInt(name, (Integer) value);
            }
        }

        if (value instanceof Long) {
            if (withCommit) {
                sp.useCommit().putLong(name, (Long) value);
            } else {
                sp.putLong(name, (Long) value);
            }
        }

        if (value instanceof Float) {
            if (withCommit) {
                sp.useCommit().putFloat(name, (Float) value);
            } else {
                sp.putFloat(name, (Float) value);
            }
        }
    }

    /**
     * Turns the typed value into text by concatenation, so Boolean true becomes "true" and 3L
     * becomes "3"; null stays null so the client can fall back to its own default.
     */
    String get(Context context, String spName, String name, String type) {
        Object value = getValue(context, spName, name, type);
        return value == null ? null : (value + "");
    }


    /**
     * Checks contains first, so a missing key yields null instead of the typed defaults passed
     * below (null, false, 0, 0L, 0.0f). The type is matched ignoring case, and an unrecognised
     * type also yields null.
     */
    private Object getValue(Context context, String spName, String name, String type) {
        if (!contains(context, spName, name)) {
            return null;
        }
        if (type.equalsIgnoreCase("string")) {
            return getString(context, spName, name, null);
        } else if (type.equalsIgnoreCase("boolean")) {
            return getBoolean(context, spName, name, false);
        } else if (type.equalsIgnoreCase("int")) {
            return getInt(context, spName, name, 0);
        } else if (type.equalsIgnoreCase("long")) {
            return getLong(context, spName, name, 0L);
        } else if (type.equalsIgnoreCase("float")) {
            return getFloat(context, spName, name, 0.0f);
        }
        return null;
    }

    String getString(Context context, String spName, String name, String defValue) {
        ISharePreference sp = getSP(context, spName);
        if (sp == null) {
            return defValue;
        }
        return sp.getString(name, defValue);
    }

    int getInt(Context context, String spName, String name, int defValue) {
        ISharePreference sp = getSP(context, spName);
        if (sp == null) {
            return defValue;
        }
        return sp.getInt(name, defValue);
    }

    float getFloat(Context context, String spName, String name, float defValue) {
        ISharePreference sp = getSP(context, spName);
        if (sp == null) {
            return defValue;
        }
        return sp.getFloat(name, defValue);
    }

    boolean getBoolean(Context context, String spName, String name, boolean defValue) {
        ISharePreference sp = getSP(context, spName);
        if (sp == null) {
            return defValue;
        }
        return sp.getBoolean(name, defValue);
    }


    long getLong(Context context, String spName, String name, long defValue) {
        ISharePreference sp = getSP(context, spName);
        if (sp == null) {
            return defValue;
        }
        return sp.getLong(name, defValue);
    }

    boolean contains(Context context, String spName, String key) {
        ISharePreference sp = getSP(context, spName);
        if (sp == null) {
            return false;
        }
        return sp.contains(key);
    }

    /**
     * withCommit selects the store's useCommit() path, the same way save and clear do.
     */
    void remove(Context context, String spName, String key, boolean withCommit) {
        ISharePreference sp = getSP(context, spName);
        if (sp == null) {
            return;
        }
        if (withCommit) {
            sp.useCommit().remove(key);
        } else {
            sp.remove(key);
        }
    }

    void clear(Context context, String spName, boolean withCommit) {
        ISharePreference sp = getSP(context, spName);
        if (sp == null) {
            return;
        }
        if (withCommit) {
            sp.useCommit().clearAll();
        } else {
            sp.clearAll();
        }
    }


    /**
     * Looks the store up by name through BBSpManager.getSp; a null result makes each caller above
     * fall back to its default or do nothing.
     */
    public static ISharePreference getSP(Context context, String spName) {
        return BBSpManager.getSp(spName,false,0);
    }
}
