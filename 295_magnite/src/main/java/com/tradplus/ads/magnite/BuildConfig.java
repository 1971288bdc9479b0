package com.tradplus.ads.magnite;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.magnite";
  public static final String BUILD_TYPE = "release";
  public static final String NETWORK_VERSION  ="0.0.13";
  public static final String VERSION_NAME ="83.16.2.0.1";
}
