/* Stand-in for the MoPub SDK (outside code that can't be had here): the end of the init. */
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
