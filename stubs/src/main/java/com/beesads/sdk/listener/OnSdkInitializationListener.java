/*
 * Stand-in for the Bees ads SDK (com.beesads.sdk with org.wgt.ads), which can't be had here: the
 * SDK start listener.
 */
package com.beesads.sdk.listener;

import org.wgt.ads.common.error.AdsError;

public interface OnSdkInitializationListener {
    void onInitializeSuccess();

    void onInitializeFailed(AdsError error);
}
