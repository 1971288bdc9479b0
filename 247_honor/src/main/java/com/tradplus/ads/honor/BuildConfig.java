package com.tradplus.ads.honor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.honor";
  public static final String BUILD_TYPE = "release";
  public static final String NETWORK_VERSION = "1.0.29.300";
  public static final String VERSION_NAME = "80.15.1.10.1";
}
