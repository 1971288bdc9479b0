package com.tradplus.ads.googleima;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.googleima";
  public static final String BUILD_TYPE = "release";
  public static final String NETWORK_VERSION = "3.36.0";
public static final String VERSION_NAME = "48.14.6.10.1";
}
