package com.tradplus.ads.tanx;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.tanx";
  public static final String BUILD_TYPE = "release";
  public static final String NETWORK_VERSION = "3.5.6";
  public static final String VERSION_NAME = "73.15.1.10.1";
}
