package com.tradplus.ads.fyber;

public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.fyber";
  /**
   * Is the build configured to be debug?
   */
  public static final boolean DEBUG = false;
  /**
   * The value 'debug' or 'release', following the build type.
   */
  public static final String BUILD_TYPE = "release";
  public static final String NETWORK_VERSION= "8.2.6";
  public static final String VERSION_NAME= "24.11.4.40.1";
}
