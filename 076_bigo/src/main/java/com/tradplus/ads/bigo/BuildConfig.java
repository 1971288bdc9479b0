package com.tradplus.ads.bigo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.bigo";
  public static final String NETWORK_VERSION = "5.1.0";
  public static final String VERSION_NAME = "57.13.6.20.1";
}
