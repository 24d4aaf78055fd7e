/*
 * Resolves string resources by name through the application context.
 */
package com.ralbetec.jalnoren.bbmarket.util;

import android.content.Context;

import com.ralbetec.jalnoren.base.BBHelper;

/**
 * Resources looked up by name in the app package.
 */
public class ResourceUtil {

    public static String getString(String resName) {
        Context context = BBHelper.getAppContext();
        int id = context.getResources().getIdentifier(resName, "string", context.getPackageName());
        // getIdentifier gives 0 for an unknown name, and that case returns "" instead of throwing.
        return id == 0 ? "" : context.getString(id);
    }
}
