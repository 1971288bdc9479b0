package com.tradplus.ads.taptap;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.taptap";
  public static final String BUILD_TYPE = "release";
  public static final String NETWORK_VERSION = "3.16.3.47";
  public static final String VERSION_NAME = "63.15.1.10.1";
}
