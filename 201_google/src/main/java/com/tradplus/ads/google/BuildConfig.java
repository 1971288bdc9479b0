package com.tradplus.ads.google;

public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.google";
  public static final String NETWORK_VERSION = "23.1.0";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.12.0.0.1";
  public static final boolean DEBUG = false;
}
