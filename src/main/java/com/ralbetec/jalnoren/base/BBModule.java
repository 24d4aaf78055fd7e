/*
 * The contract each registered module fills in: name, version, description and dependency names,
 * plus release, which ModuleManagerImpl calls when the module is removed. getModuleImpl is
 * protected, so only subclasses and this package can reach it.
 */
package com.ralbetec.jalnoren.base;

import com.ralbetec.android.base.IModule;

/**
 * Base of every module kept by ModuleManager. getModuleImpl gives the object callers use.
 */
public abstract class BBModule<T> implements IModule {

    protected abstract T getModuleImpl();

    public abstract String getModuleName();

    public abstract int getVersionCode();

    public abstract String getVersionName();

    public abstract String desc();

    public abstract String[] listDependencies();

    public abstract void release();
}
