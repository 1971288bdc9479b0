/* Stand-in for the Maticoo SDK (outside code that can't be had here): an error with a code. */
package com.zmaticoo.sdk.flow.model;

public class ComponentError {

    public static final int INIT_FAILED = 1001;
    public static final int INVALID_PLACEMENT = 1002;
    public static final int NOT_READY = 1003;

    private final int errorCode;
    private final String message;

    public ComponentError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return errorCode + ": " + message;
    }
}
