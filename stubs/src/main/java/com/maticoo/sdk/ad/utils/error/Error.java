/* Stand-in for the Maticoo SDK (outside code that can't be had here): an error with a code. */
package com.maticoo.sdk.ad.utils.error;

public class Error {

    public static final int INVALID_PLACEMENT = 2002;
    public static final int NOT_READY = 2003;

    private final int code;
    private final String message;

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
