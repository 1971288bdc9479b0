package com.tradplus.ads.google;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final java.lang.String BUILD_TYPE = "release";
  public static final java.lang.String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.google";
  public static final java.lang.String NETWORK_VERSION = "24.1.0";
  public static final java.lang.String VERSION_NAME = "2.13.9.10.1";
}
