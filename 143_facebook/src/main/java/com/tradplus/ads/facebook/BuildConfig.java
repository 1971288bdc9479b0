package com.tradplus.ads.facebook;

/** The build config file. */
public final class BuildConfig {
  /** The version of this adapter. */
  public static final String VERSION_NAME = "1.13.6.0.1";
  /** The build type of this library. */
  public static final String BUILD_TYPE = "release";
  /** Whether this build is a debug build or not. */
  public static final boolean DEBUG = false;
  /** The version of the network SDK. */
  public static final String NETWORK_VERSION = "6.18.0";

  /** The library's package name. */
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.facebook";
}
