/*
 * Compile-time constants for the interstitial plugin's release build: debug flag, application id,
 * build type and version code and name.
 */
package com.jalnoren.plugin.babybusinterstitial;

public final class JalnorenInterstitialBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalnoren.plugin.babybusinterstitial";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 9577000;
  public static final String VERSION_NAME = "9.57.70.00";
}
