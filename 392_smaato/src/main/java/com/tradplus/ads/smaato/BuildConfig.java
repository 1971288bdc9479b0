package com.tradplus.ads.smaato;

public final class BuildConfig {

	/**
     * Represents the third party sdk version which the custom adapter supports.
     */
	public static final String NETWORK_VERSION = "22.6.0";



	/**
     * The custom adapter version.
     */
	public static final String VERSION_NAME = "38.11.4.40.1";



  public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.smaato";
}
