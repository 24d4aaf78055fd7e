/*
 * Subclasses supply the implementation object along with a name, version, description, dependency
 * names and a release step; the context is fixed at construction.
 */
package com.ralbetec.android.base;

import android.content.Context;

/**
 * Base of every platform module kept by BBModuleManager. getIModuleImpl gives the object callers
 * use.
 */
public abstract class BaseModule<T> implements IModule {
    protected final Context mContext;

    public BaseModule(Context context) {
        mContext = context;
    }

    /**
     * The type parameter ties this method to the implementation type, so callers need no cast.
     */
    public abstract T getIModuleImpl();

    public abstract String desc();

    public abstract String getModuleName();

    public abstract int getModuleVersion();

    public abstract void release();

    public abstract String[] listDependencies();
}
