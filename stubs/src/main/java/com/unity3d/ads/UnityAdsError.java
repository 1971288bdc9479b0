/*
 * Stand-in for the Unity Ads SDK (com.unity3d.ads), which can't be had here.
 */
package com.unity3d.ads;

public class UnityAdsError {

    static final int NOT_INITIALIZED = 1;
    static final int NO_PLACEMENT = 2;
    static final int NOT_SHOWABLE = 3;

    private final int code;
    private final String message;

    UnityAdsError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
