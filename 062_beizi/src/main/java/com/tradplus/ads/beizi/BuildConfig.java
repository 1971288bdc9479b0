package com.tradplus.ads.beizi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.beizi";
  public static final String BUILD_TYPE = "release";
  public static final String NETWORK_VERSION = "5.2.2.4";
  public static final String VERSION_NAME = "58.15.7.0.1";
}
