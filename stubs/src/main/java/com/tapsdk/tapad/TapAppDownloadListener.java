/*
 * Stand-in for the TapTap ad SDK (com.tapsdk.tapad), which can't be had here.
 */
package com.tapsdk.tapad;

public interface TapAppDownloadListener {
    void onIdle();

    void onDownloadStart();

    void onDownloadComplete();

    void onUpdateDownloadProgress(int progress);

    void onDownloadError();

    void onInstalled();
}
