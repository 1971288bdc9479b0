package com.tradplus.ads.chartboostx;

/**
 * Automatically generated file. DO NOT MODIFY
 */
final public class BuildConfig {
  public static final boolean DEBUG = false;
  public static final java.lang.String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.chartboostx";
  public static final java.lang.String BUILD_TYPE = "release";
  public static final java.lang.String NETWORK_VERSION = "9.10.2";
  public static final java.lang.String VERSION_NAME = "15.15.3.0.1";
}
