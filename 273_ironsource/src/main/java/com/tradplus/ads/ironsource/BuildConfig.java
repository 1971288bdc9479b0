package com.tradplus.ads.ironsource;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.ironsource";
  public static final String NETWORK_VERSION = "7.6.0";
  public static final String VERSION_NAME = "10.10.9.0.1";
}
