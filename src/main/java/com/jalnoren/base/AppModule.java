/*
 * Plug-in module base that only adds a hook for reporting bundled SDK versions on top of
 * BaseAppModule.
 */
package com.jalnoren.base;

import android.content.Context;

import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the plug-in modules that wrap an outside SDK: a BaseAppModule that can also tell the
 * versions of the SDKs it carries.
 */
public abstract class AppModule<T> extends BaseAppModule<T> {

    public AppModule(Context context) {
        super(context);
    }

    /**
     * SDK name to version; empty when the module carries none.
     */
    public Map<String, String> getSdkVersions() {
        // A new map on each call; subclasses override this to list their SDKs.
        return new HashMap<>();
    }
}
