package com.tradplus.ads.chartboostx;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.chartboostx";
  public static final String BUILD_TYPE = "release";
  public static final String NETWORK_VERSION = "9.11.1";
  public static final String VERSION_NAME = "15.16.1.0.1";
}
