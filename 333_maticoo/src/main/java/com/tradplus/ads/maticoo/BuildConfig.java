package com.tradplus.ads.maticoo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.maticoo";
  public static final String BUILD_TYPE = "release";
  public static final String NETWORK_VERSION = "2.0.5.1";
  public static final String VERSION_NAME = "55.15.9.0.1";
}
