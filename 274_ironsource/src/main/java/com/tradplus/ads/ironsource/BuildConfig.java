package com.tradplus.ads.ironsource;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.ironsource";
  public static final String NETWORK_VERSION = "8.5.0";
  public static final String VERSION_NAME = "10.13.0.20.1";
}
