/*
 * Compile-time build constants for the push module, with the same build type and version values as
 * the cocos2dx module.
 */
package com.jalnoren.plugin.fcmpush;

public final class FcmBuildInfo {
    public static final boolean debug = false;
    public static final String buildType = "release";
    public static final String packageName = "com.jalnoren.plugin.fcmpush";
    public static final int versionCode = 9577000;
    public static final String versionName = "9.57.70.00";
}
