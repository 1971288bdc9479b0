package com.tradplus.ads.adapter;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.adapter";
  public static final String BUILD_TYPE = "release";
  public static final String NETWORK_VERSION = "1.0.1";
}
