package com.tradplus.ads.tapjoy;

/**
 * The build config class used for the Tapjoy Adapter for TradPlus.
 */
final public class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.tapjoy";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String NETWORK_VERSION = "13.1.2";
  public static final String VERSION_NAME = "6.11.3.0.1";
}
