package com.jalnoren.plugin.googleplaypurchases;

public final class PluginBuildConfig {
    /**
     * Debug boolean.
     */
    public static final boolean DEBUG = false;
    /**
     * Library package name string.
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.jalnoren.plugin.googleplaypurchases";
    /**
     * Build type string.
     */
    public static final String BUILD_TYPE = "release";
    /**
     * Version code int.
     */
    public static final int VERSION_CODE = 9577000;
    /**
     * Version name string.
     */
    public static final String VERSION_NAME = "9.57.70.00";

}
