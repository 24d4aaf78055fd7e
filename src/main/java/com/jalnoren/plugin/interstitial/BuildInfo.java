/*
 * Fixed build metadata for this module: a release, non-debug build with its library package,
 * version name and numeric version code.
 */
package com.jalnoren.plugin.interstitial;

/**
 * 模块编译信息
 */
public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String LIBRARY_PACKAGE = "com.jalnoren.plugin.interstitial";
    public static final String VERSION_NAME = "9.57.70.00";
    public static final int VERSION_CODE = 9577000;
}
