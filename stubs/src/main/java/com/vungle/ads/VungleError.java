/*
 * Stand-in for the Vungle (Liftoff) SDK (com.vungle.ads), which can't be had here.
 */
package com.vungle.ads;

public class VungleError {

    static final int NOT_INITIALIZED = 6;
    static final int INVALID_PLACEMENT = 201;
    static final int NOT_PLAYABLE = 210;

    private final int code;
    private final String errorMessage;

    VungleError(int code, String errorMessage) {
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
