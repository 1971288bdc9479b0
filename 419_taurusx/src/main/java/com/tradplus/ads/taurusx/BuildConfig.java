package com.tradplus.ads.taurusx;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.taurusx";
  public static final String BUILD_TYPE = "release";
  public static final String NETWORK_VERSION = "1.1.1";
  public static final String VERSION_NAME = "74.12.2.0.1";
}
