package com.tradplus.ads.magnite;

public final class BuildConfig {
  public static final String NETWORK_VERSION = "0.0.12";

  public static final String VERSION_NAME = "83.15.8.10.1";

  public static final String BUILD_TYPE = "release";

  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.magnite";
}
