package com.tradplus.ads.mintegral;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.mintegral";
  public static final String NETWORK_VERSION = "16.7.21";
  public static final String VERSION_NAME = "18.11.6.30.1";
  public static final boolean DEBUG = false;
}
