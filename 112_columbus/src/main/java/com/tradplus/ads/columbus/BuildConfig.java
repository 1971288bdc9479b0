package com.tradplus.ads.columbus;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.columbus";
  public static final String NETWORK_VERSION = "3.4.0.1";
  public static final String VERSION_NAME = "76.13.5.0.1";
}
