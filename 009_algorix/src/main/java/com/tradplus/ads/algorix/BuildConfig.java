package com.tradplus.ads.algorix;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.algorix";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String NETWORK_VERSION = "3.8.2";
  public static final String VERSION_NAME = "68.13.4.10.1";
}
