package com.tradplus.ads.maticoo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String NETWORK_VERSION = "1.6.1";
  public static final String VERSION_NAME = "55.11.6.20.1";
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.maticoo";
}
