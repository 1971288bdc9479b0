package com.tradplus.ads.maio;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.maio";
  public static final String NETWORK_VERSION = "1.1.16";
  public static final String VERSION_NAME = "31.14.2.0";
}
