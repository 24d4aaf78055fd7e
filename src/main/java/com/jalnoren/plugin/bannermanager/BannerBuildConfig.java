/*
 * Compile-time constants for the banner manager's release build: debug flag, application id, build
 * type and version code and name.
 */
package com.jalnoren.plugin.bannermanager;

public final class BannerBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalnoren.plugin.bannermanager";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 9577000;
  public static final String VERSION_NAME = "9.57.70.00";
}
