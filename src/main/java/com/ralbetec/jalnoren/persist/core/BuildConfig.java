package com.ralbetec.jalnoren.persist.core;

/**
 * Version of the persist SDK (2.1.3).
 */
public final class BuildConfig {
    public static final int sdkVersionCode = 20103;
}
