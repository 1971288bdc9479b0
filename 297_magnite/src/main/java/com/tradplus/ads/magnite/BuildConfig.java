package com.tradplus.ads.magnite;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "83.16.3.0.1";
  public static final String NETWORK_VERSION = "0.0.13";
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.magnite";
}
