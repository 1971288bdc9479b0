package com.tradplus.ads.helium;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "30.13.9.30.1";

    public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.helium";
    public static final String NETWORK_VERSION = "4.7.1";
}
