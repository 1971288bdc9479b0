package com.tradplus.ads.mintegral;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.mintegral";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "18.15.2.20.1";
  public static final String NETWORK_VERSION = "16.10.11";
}
