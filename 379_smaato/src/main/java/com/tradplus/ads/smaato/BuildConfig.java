package com.tradplus.ads.smaato;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.smaato";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "38.11.6.30.1";
  public static final String NETWORK_VERSION = "22.6.1";
}
