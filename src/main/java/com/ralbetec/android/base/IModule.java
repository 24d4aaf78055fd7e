package com.ralbetec.android.base;

/**
 * Marker for every module object kept by the registries.
 */
public interface IModule {
}
