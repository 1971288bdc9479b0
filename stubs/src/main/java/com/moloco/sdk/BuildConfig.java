/* Stand-in for the Moloco SDK (outside code that can't be had here): the SDK's version. */
package com.moloco.sdk;

public final class BuildConfig {
    public static final String SDK_VERSION_NAME = "4.2.1";
}
