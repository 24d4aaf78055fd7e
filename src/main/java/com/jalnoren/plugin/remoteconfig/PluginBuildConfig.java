/*
 * Fixed build constants for this plugin: a release build with debug off, plus its application id
 * and its version code and name.
 */
package com.jalnoren.plugin.remoteconfig;

public final class PluginBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalnoren.plugin.remoteconfig";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 9577000;
  public static final String VERSION_NAME = "9.57.70.00";
}
