/*
 * Compile-time build constants for this module; as static final primitives and strings, they are
 * inlined into the code that reads them.
 */
package com.jalnoren.plugin.cocos2dx;

public final class Cocos2dxBuildInfo {
    public static final boolean debug = false;
    public static final String buildType = "release";
    public static final String packageName = "com.jalnoren.plugin.cocos2dx";
    public static final int versionCode = 9577000;
    public static final String versionName = "9.57.70.00";
}
