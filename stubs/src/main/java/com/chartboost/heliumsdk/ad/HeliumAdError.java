/*
 * Stand-in for the Helium network SDK's error.
 */
package com.chartboost.heliumsdk.ad;

public class HeliumAdError {

    public final String message;
    public final int code;

    public HeliumAdError(String message, int code) {
        this.message = message;
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
