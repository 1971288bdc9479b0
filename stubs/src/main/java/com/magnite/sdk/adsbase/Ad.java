/*
 * Stand-in for the Magnite SDK (com.magnite.sdk), which can't be had here: an ad, which tells why it failed.
 */
package com.magnite.sdk.adsbase;

public class Ad {

    protected String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
