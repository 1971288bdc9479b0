package com.tradplus.ads.bigo;

public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.bigo";
  public final static  boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String NETWORK_VERSION = "4.8.0";
  public final static String VERSION_NAME = "57.12.0.10.1";
}
