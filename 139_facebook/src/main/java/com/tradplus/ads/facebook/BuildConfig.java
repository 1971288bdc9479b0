package com.tradplus.ads.facebook;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.facebook";
  public static final String NETWORK_VERSION = "6.16.0";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.10.7.0";
}
