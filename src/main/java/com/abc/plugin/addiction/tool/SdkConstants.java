/*
 * Compile-time constants describing this SDK build. As static final primitives and strings, they
 * are copied into every class that reads them, so a change needs those classes recompiled.
 */
package com.abc.plugin.addiction.tool;

public final class SdkConstants {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.abc.plugin.addiction.tool";
  /**
   * This holds the same value as PACKAGE_NAME.
   */
  @Deprecated
  public static final String PACKAGE_NAME_DEPRECATED = "com.abc.plugin.addiction.tool";
  public static final String BUILD_TYPE = "release";
  public static final String CHANNEL_ID = "channelx";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
  public static final int BUILD_NUMBER = 258;
  public static final int TARGET_SERVER = 3;
}
