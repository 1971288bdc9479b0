/* Stand-in for the Columbus SDK (com.zeus.gmc.sdk.mobileads.columbus), which can't be had here: the members the adapters call. */
package com.zeus.gmc.sdk.mobileads.columbus.ad;

public class AdError {

    private final int mErrorCode;
    private final String mErrorMessage;

    public AdError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
