package com.tradplus.ads.columbus;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.columbus";
  public static final String NETWORK_VERSION ="3.2.9.0";
  public static final String VERSION_NAME ="76.12.2.0.1";
}
