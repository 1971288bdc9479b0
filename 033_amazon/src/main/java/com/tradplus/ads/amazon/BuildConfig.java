package com.tradplus.ads.amazon;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.amazon";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "70.12.6.10.1";
  public static final String NETWORK_VERSION = "9.9.5";
}
