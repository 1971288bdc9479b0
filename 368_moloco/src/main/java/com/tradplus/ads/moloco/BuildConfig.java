package com.tradplus.ads.moloco;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.moloco";
  public static final String BUILD_TYPE = "release";
  public static final String NETWORK_VERSION = "4.5.0";
  public static final String VERSION_NAME = "82.15.9.0.1";
}
