/*
 * Checked exception built from either a message text or a wrapped cause.
 */
package com.tradplus.ads.exception;

public class SdkException extends Exception {
    public SdkException(Throwable cause) {
        super(cause);
    }

    public SdkException(String message) {
        super(message);
    }
}
