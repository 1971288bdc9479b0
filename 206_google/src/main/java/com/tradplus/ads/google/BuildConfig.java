package com.tradplus.ads.google;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.google";
  public static final String BUILD_TYPE = "release";
  public static final java.lang.String NETWORK_VERSION = "25.0.0";
  public static final String VERSION_NAME = "2.15.8.0.1";
}
