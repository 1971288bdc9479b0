package com.tradplus.ads.google;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.google";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.15.0.0.1";
  public static final String NETWORK_VERSION = "24.7.0";
}
