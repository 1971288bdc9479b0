package com.tradplus.ads.verve;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final java.lang.String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.verve";
  public static final java.lang.String BUILD_TYPE = "release";
  public static final java.lang.String NETWORK_VERSION = "3.2.1";
  public static final java.lang.String VERSION_NAME = "53.13.4.20.1";
}
