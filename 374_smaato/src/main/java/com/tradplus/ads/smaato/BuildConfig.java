package com.tradplus.ads.smaato;

public final class BuildConfig {
  public static final String VERSION_NAME = "38.12.4.10.1";
  public static final String NETWORK_VERSION = "22.6.3";
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.smaato";
  public static final boolean DEBUG = false;
  // Field from build type: release
  public static final String BUILD_TYPE = "release";
}
