package com.tradplus.ads.tapjoy;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.tapjoy";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "6.14.2.40.1";
  public static final String NETWORK_VERSION = "13.1.2";

}
