/*
 * One instance, created when the class loads and reached through get, backed by "bb_common_sp"; it
 * keeps the SharedPreferences default of userMMKV.
 */
package com.ralbetec.jalnoren.base.sp;

/**
 * The app's common settings store.
 */
public class CommonSpUtil extends BaseSpUtil {
    private static final CommonSpUtil INSTANCE = new CommonSpUtil();

    public static CommonSpUtil get() {
        return INSTANCE;
    }

    @Override
    protected String getSpName() {
        return "bb_common_sp";
    }
}
