package com.jalnoren.utils;

import com.ralbetec.jalnoren.base.interfaces.ISharePreference;
import com.ralbetec.jalnoren.base.sp.BaseSpUtil;

/**
 * The app's settings store (a store of the persist module).
 */
public class SpUtil {
    private static final Store STORE = new Store();

    public static long getLong(String key, long defValue) {
        ISharePreference sp = STORE.getSp();
        return sp == null ? defValue : sp.getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        ISharePreference sp = STORE.getSp();
        if (sp != null) {
            sp.putLong(key, value);
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        ISharePreference sp = STORE.getSp();
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        ISharePreference sp = STORE.getSp();
        if (sp != null) {
            sp.putBoolean(key, value);
        }
    }

    private static class Store extends BaseSpUtil {
        @Override
        protected String getSpName() {
            return "bb_app_sp";
        }

        @Override
        protected ISharePreference getSp() {
            return super.getSp();
        }
    }
}
