package com.tradplus.ads.google;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.google";
  public static final String BUILD_TYPE = "release";
  public static final String NETWORK_VERSION = "22.6.0";
  public static final java.lang.String VERSION_NAME = "2.11.0.0.1";
}
