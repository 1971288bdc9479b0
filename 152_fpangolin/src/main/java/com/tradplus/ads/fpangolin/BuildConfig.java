package com.tradplus.ads.fpangolin;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.fpangolin";
  public static final String BUILD_TYPE = "release";
  public static final String NETWORK_VERSION = "7.1.0.8";
  public static final String VERSION_NAME = "19.14.2.0.1";
}
