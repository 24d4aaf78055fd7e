/*
 * Fixed build constants for this library: debug flag, build type, package name, version code and
 * version name.
 */
package com.jalnoren.baseservice;

public final class BaseServiceBuildConfig {

    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String LIBRARY_PACKAGE_NAME = "com.jalnoren.baseservice";
    public static final int VERSION_CODE = 9577000;
    public static final String VERSION_NAME = "9.57.70.00";
}
