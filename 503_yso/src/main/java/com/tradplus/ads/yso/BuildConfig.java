package com.tradplus.ads.yso;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.yso";
  public static final String NETWORK_VERSION="1.2.7";
  public static final String VERSION_NAME = "77.14.7.10.1";
}
