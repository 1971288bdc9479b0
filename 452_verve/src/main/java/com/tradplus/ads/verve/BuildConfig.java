package com.tradplus.ads.verve;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
/**
   * The version of this Network for use at runtime.
   */
  public static final String NETWORK_VERSION = "3.6.1";
/**
   * The version name of this adapter.
   */
  public static final String VERSION_NAME = "53.14.7.10.1";
/**
   * The package name of this library.
   */
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.verve";
}
