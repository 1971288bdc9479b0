package com.tradplus.ads.mintegral;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.mintegral";
  public static final String BUILD_TYPE = "release";

  public final static String NETWORK_VERSION = "16.9.71";
  public static final String VERSION_NAME = "18.14.2.0.1";
}
