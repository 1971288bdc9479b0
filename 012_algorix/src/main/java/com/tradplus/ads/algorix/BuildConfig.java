package com.tradplus.ads.algorix;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.algorix";
  public static final String NETWORK_VERSION = "3.8.2";
  public static final String VERSION_NAME = "68.14.6.10";
}
