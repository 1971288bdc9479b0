/*
 * Converts MoPub error codes into TPError objects. The given text becomes the error, the SDK's
 * integer code is stored as a string, and the enum's toString becomes the message, for standard
 * and native errors alike.
 */
package com.tradplus.ads.mopub;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.nativeads.NativeErrorCode;
import com.tradplus.ads.base.common.TPError;

public class MopubErrorUtil {
    public static TPError getTradPlusErrorCode(String error, MoPubErrorCode errorCode) {
        TPError tpError = new TPError(error);
        tpError.setErrorCode(errorCode.getIntCode() + "");

        String message = errorCode.toString();

        tpError.setErrorMessage(message);
        return tpError;
    }

    public static TPError getTradPlusNativeErrorCode(String error, NativeErrorCode errorCode) {
        TPError tpError = new TPError(error);
        tpError.setErrorCode(errorCode.getIntCode() + "");

        String message = errorCode.toString();

        tpError.setErrorMessage(message);
        return tpError;
    }
}
