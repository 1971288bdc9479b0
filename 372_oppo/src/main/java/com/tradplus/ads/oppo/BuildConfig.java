package com.tradplus.ads.oppo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.oppo";
  public static final String BUILD_TYPE = "release";
  public static final String NETWORK_VERSION = "7.7.2";
  public static final String VERSION_NAME = "79.15.8.10.1";
}
