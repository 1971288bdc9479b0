package com.tradplus.ads.ironsource;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.ironsource";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "10.15.1.0.1";
  public static final String NETWORK_VERSION = "9.0.0";
}
